/*
 * Callback that passes an int saying which kind of message to show.
 */
package com.renrirex.iplat4mandroid.view.listener;

public interface DetectListener {
    void notifyShowMsgType(int type);
}
