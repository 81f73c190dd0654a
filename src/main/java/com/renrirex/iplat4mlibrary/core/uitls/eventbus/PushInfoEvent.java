package com.renrirex.iplat4mlibrary.core.uitls.eventbus;

import java.util.HashMap;

/** A push for this app, re-posted on {@link Iplat4mEventBus}: the push's extra info. */
public class PushInfoEvent {

    private final HashMap<String, String> pushInfo;

    public PushInfoEvent(HashMap<String, String> pushInfo) {
        this.pushInfo = pushInfo;
    }

    public HashMap<String, String> getPushInfo() {
        return pushInfo;
    }
}
