/*
 * Groups apps under a code and name with a local flag; the child list is created lazily on the
 * first add or read, so getChildApp never returns null and both methods share that one list.
 */
package com.renrirex.iplat4mandroid.view.beans;

import java.util.ArrayList;

/**
 * APP分组模型类.
 */
public class ZoneBean {
    public String GroupCode;
    public boolean isLocal;
    public String GroupName;
    private ArrayList<ChannelItem> childApp;

    public void addChildApp(ChannelItem channelItem) {
        if (childApp == null) {
            childApp = new ArrayList<ChannelItem>();
        }
        childApp.add(channelItem);
    }

    public ArrayList<ChannelItem> getChildApp() {
        if (childApp == null) {
            childApp = new ArrayList<ChannelItem>();
        }
        return childApp;
    }


}
