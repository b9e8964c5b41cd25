/*
 * Side-effect handler that receives an action together with the application state and can be
 * closed.
 */
package com.zalvitia.flow;

import com.zalvitia.main.ApplicationState;

public interface Saga extends AutoCloseable {

    void update(Action action, ApplicationState state);
}
