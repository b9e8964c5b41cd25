/*
 * Wraps an RxJava subject as a bus whose publish may be called from several threads, because the
 * subject is serialized. create gives a bus that only forwards later messages.
 * createWithLastMessage gives a bus that also hands the latest message to each new subscriber.
 */
package com.zalvitia.flow;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class EventBus<T> {
    private final Subject<T> subject;

    private EventBus(Subject<T> subject) {
        this.subject = subject.toSerialized();
    }

    public static <T> EventBus<T> create() {
        return new EventBus<>(PublishSubject.create());
    }

    public static <T> EventBus<T> createWithLastMessage() {
        return new EventBus<>(BehaviorSubject.create());
    }

    public void publish(T message) {
        subject.onNext(message);
    }

    public Observable<T> observable() {
        return subject;
    }
}
