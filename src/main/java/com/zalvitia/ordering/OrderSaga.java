/*
 * Turns each SetOrdering action into a RequestRefresh published on the injected dispatcher and
 * ignores every other action, and close has nothing to release.
 */
package com.zalvitia.ordering;

import com.zalvitia.charts.actions.RequestRefresh;
import com.zalvitia.flow.Action;
import com.zalvitia.flow.Dispatcher;
import com.zalvitia.flow.Saga;
import com.zalvitia.main.ApplicationState;
import com.zalvitia.ordering.actions.SetOrdering;

import jakarta.inject.Inject;

public record OrderSaga(Dispatcher dispatcher) implements Saga {
    
    @Inject
    public OrderSaga {}

    @Override
    public void update(Action action, ApplicationState state) {
        if (action instanceof SetOrdering) {
            dispatcher.publish(new RequestRefresh());
        }
    }

    @Override
    public void close() throws Exception {}
}
