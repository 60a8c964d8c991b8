/*
 * Events from post and postSticky go through one serialized PublishSubject, and each subscriber
 * gets a stream filtered to its class. Sticky events are also stored by their exact runtime class
 * and prepended to the streams that the sticky methods build.
 */
package com.pelrivik.android.base;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * App-wide event bus on RxJava 2: subscribers get the events posted after they subscribe; sticky
 * events are also kept (the last one per class) and handed to later subscribers.
 */
public class RxBus {

    private static volatile RxBus defaultInstance;

    /**
     * Serialized so post may be called from several threads while subscribers still receive one
     * event at a time.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();
    /**
     * Keyed by the event's runtime class. A subclass event is kept under its own class, so
     * toObservableSticky of the parent class does not replay it, though ofType delivers it live.
     */
    private final Map<Class<?>, Object> stickyEvents = new ConcurrentHashMap<>();

    public static RxBus getDefault() {
        if (defaultInstance == null) {
            synchronized (RxBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new RxBus();
                }
            }
        }
        return defaultInstance;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    /** Keeps the event as the last sticky one of its class, then posts it. */
    public void postSticky(Object event) {
        stickyEvents.put(event.getClass(), event);
        post(event);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        return bus.ofType(eventType);
    }

    public <T> Flowable<T> toFlowable(Class<T> eventType) {
        return toObservable(eventType).toFlowable(BackpressureStrategy.BUFFER);
    }

    /** Starts with the kept sticky event of the class, if any, then the new ones. */
    public <T> Observable<T> toObservableSticky(Class<T> eventType) {
        Object sticky = stickyEvents.get(eventType);
        Observable<T> events = toObservable(eventType);
        // The sticky value is read when this method is called, not when the stream is subscribed.
        return sticky == null ? events : events.startWith(eventType.cast(sticky));
    }

    public <T> Flowable<T> toFlowableSticky(Class<T> eventType) {
        return toObservableSticky(eventType).toFlowable(BackpressureStrategy.BUFFER);
    }

    public void removeStickyEvent(Class<?> eventType) {
        stickyEvents.remove(eventType);
    }
}
