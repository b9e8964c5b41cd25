/*
 * Computes the next state from the previous state and one action.
 */
package com.zalvitia.flow;

public interface Reducer<S, A> {

    S update(S oldState, A action);
}
