package com.renrirex.iplat4mandroid.util.callback;

/**
 * 一个回调接口,类似BroadCastReceiver的接口
 *
 */
public interface ActivityInterface {
    /**
     * 发送消息到页面
     *
     * @param msg 消息内容
     */
    void sendMessage(String msg);
}
