/*
 * Marker interface for every message that the dispatcher, store, reducers and sagas pass around.
 */
package com.zalvitia.flow;

public interface Action {
}
