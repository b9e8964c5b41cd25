/*
 * Application-wide channel for actions. publish pushes the given actions onto a
 * PublishSubject-backed bus one by one, in argument order, and publishes nothing when called with
 * no arguments. observe exposes that stream, and a subscriber only sees actions published after it
 * subscribed.
 */
package com.zalvitia.flow;

import io.reactivex.Observable;

import jakarta.inject.Singleton;

@Singleton
public class Dispatcher {
    private final EventBus<Action> eventBus = EventBus.create();

    public void publish(Action... actions) {
        for (Action action : actions) {
            eventBus.publish(action);
        }
    }

    public Observable<Action> observe() {
        return eventBus.observable();
    }
}
