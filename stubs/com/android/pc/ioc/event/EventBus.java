package com.android.pc.ioc.event;

/**
 * Stand-in for the android-ioc event bus: hands every call on to greenrobot EventBus 2.4.0
 * (de.greenrobot.event.EventBus.getDefault()), so subscribers' onEventMainThread(...) methods
 * receive posted events on the main thread. Registering a subscriber twice is a no-op.
 */
public class EventBus {

    private static final EventBus DEFAULT = new EventBus();

    private final de.greenrobot.event.EventBus bus = de.greenrobot.event.EventBus.getDefault();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public synchronized void register(Object subscriber) {
        if (!bus.isRegistered(subscriber)) {
            bus.register(subscriber);
        }
    }

    public synchronized void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public void post(Object event) {
        bus.post(event);
    }
}
