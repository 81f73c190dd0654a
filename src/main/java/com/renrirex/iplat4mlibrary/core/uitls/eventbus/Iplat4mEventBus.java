package com.renrirex.iplat4mlibrary.core.uitls.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * The library's event bus (the default greenrobot bus): pushes are re-posted on it as
 * {@link PushInfoEvent}s for the pages that subscribe to them.
 */
public class Iplat4mEventBus {

    private Iplat4mEventBus() {
    }

    /** True when some subscriber for push events is registered on the bus. */
    public static boolean isRegister() {
        return EventBus.getDefault().hasSubscriberForEvent(PushInfoEvent.class);
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
