/*
 * Contract for a component that picks its own value out of ApplicationState with selector and
 * receives that value through update.
 */
package com.zalvitia.flow;

import com.zalvitia.main.ApplicationState;

public interface ConnectableStateful<T> {

    T selector(ApplicationState state);

    void update(T selected);
}
