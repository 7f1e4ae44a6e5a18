/*
 * App-wide event bus: sendEvent pushes any object to current subscribers, and getEvent subscribes
 * to one class of events, subclasses included.
 */
package com.elsania.common.util;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class RxBus {

    /**
     * Serialized so sendEvent calls from several threads never overlap; a PublishSubject replays
     * no past events to late subscribers.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    private RxBus() {
    }

    public static RxBus get() {
        return Holder.BUS;
    }

    public void sendEvent(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> getEvent(Class<T> eventType) {
        return bus.ofType(eventType);
    }

    private static class Holder {
        private static final RxBus BUS = new RxBus();
    }
}
