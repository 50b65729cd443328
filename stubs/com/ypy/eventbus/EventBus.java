/*
 * Stand-in for the com.ypy EventBus (not served by any registry): hands every call on to the default
 * de.greenrobot.event.EventBus 2.4, which uses the same onEvent / onEventMainThread conventions.
 */
package com.ypy.eventbus;

public class EventBus {
    private static final EventBus DEFAULT = new EventBus();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    private static de.greenrobot.event.EventBus bus() {
        return de.greenrobot.event.EventBus.getDefault();
    }

    public void register(Object subscriber) {
        bus().register(subscriber);
    }

    public void unregister(Object subscriber) {
        bus().unregister(subscriber);
    }

    public boolean isRegistered(Object subscriber) {
        return bus().isRegistered(subscriber);
    }

    public void post(Object event) {
        bus().post(event);
    }
}
