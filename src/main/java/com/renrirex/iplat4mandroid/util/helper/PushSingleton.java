/*
 * One shared record of a pending push message: its target app code, its extra data, and whether it
 * has been handled yet.
 */
package com.renrirex.iplat4mandroid.util.helper;

/**
 * Push推送消息单例
 *
 */

public class PushSingleton {

    //是否已经处理标志
    private boolean isConsumed;

    //指定APPCode
    private String appCode;

    //业务参数
    private String pushExtra;

    private PushSingleton(){

    }

    /**
     * Resets to false and empty strings; before the first set or clear, appCode and pushExtra are
     * null instead.
     */
    public void clearPushInfo(){
        isConsumed = false;
        appCode = "";
        pushExtra = "";
    }

    public static PushSingleton getInstance(){
        return PushSingletonHolder.INSTANCE;
    }

    public boolean isConsumed() {
        return isConsumed;
    }

    public void setConsumed(boolean consumed) {
        isConsumed = consumed;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public void setPushExtra(String pushExtra) {
        this.pushExtra = pushExtra;
    }

    public String getAppCode() {
        return appCode;
    }


    public String getPushExtra() {
        return pushExtra;
    }

    /**
     * The holder class creates the instance on the first getInstance call.
     */
    private static class PushSingletonHolder{
        private static final PushSingleton INSTANCE = new PushSingleton();
    }
}
