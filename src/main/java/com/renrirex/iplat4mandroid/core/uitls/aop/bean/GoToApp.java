/*
 * Carries the target app and entry time for a jump record; AppJumpAspect serialises it with toJson
 * as a log entry's scene info.
 */
package com.renrirex.iplat4mandroid.core.uitls.aop.bean;

/**
 * 跳转应用
 */
public class GoToApp extends GsonBaseBean {
    private String targetApp;
    private String entryTime;

    public String getTargetApp() {
        return targetApp;
    }

    public void setTargetApp(String targetApp) {
        this.targetApp = targetApp;
    }

    public String getEntryTime() {
        return entryTime;
    }

    public void setEntryTime(String entryTime) {
        this.entryTime = entryTime;
    }
}
