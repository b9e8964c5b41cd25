/*
 * Broadcasts each published ApplicationState to connected components on the JavaFX thread. Each
 * component gets only its selected slice, and only when that slice changes. close disposes every
 * subscription that connect made.
 */
package com.zalvitia;

import com.zalvitia.flow.ConnectableStateful;
import com.zalvitia.flow.EventBus;
import com.zalvitia.flow.KillHandler;
import com.zalvitia.main.ApplicationState;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.rxjavafx.schedulers.JavaFxScheduler;

import jakarta.inject.Singleton;

@Singleton
public class StoreConnector implements AutoCloseable {
    private final EventBus<ApplicationState> eventBus = EventBus.createWithLastMessage();
    private final CompositeDisposable composite = new CompositeDisposable();

    @Override
    public void close() throws Exception {
        composite.dispose();
    }

    /**
     * distinctUntilChanged compares selector results with equals, so update is skipped when a new
     * state leaves the selected value equal to the last one; an error goes to KillHandler and ends
     * that subscription.
     */
    public <T> void connect(ConnectableStateful<T> connectableStateful) {
        Disposable subscribe = eventBus
                .observable()
                .subscribeOn(JavaFxScheduler.platform())
                .observeOn(JavaFxScheduler.platform())
                .map(connectableStateful::selector)
                .distinctUntilChanged()
                .subscribe(connectableStateful::update, KillHandler::handleException);

        composite.add(subscribe);
    }

    public void update(ApplicationState state) {
        eventBus.publish(state);
    }
}
