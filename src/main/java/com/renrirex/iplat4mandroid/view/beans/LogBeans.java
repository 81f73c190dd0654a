/*
 * Holds one behaviour-log entry on top of GsonBaseBean. The scene and log text fields have
 * setters. serviceName, methodName and logType have getters only, so they can be set only by
 * reflection, such as when the entry is read back from its JSON.
 */
package com.renrirex.iplat4mandroid.view.beans;

import com.renrirex.iplat4mandroid.core.uitls.aop.bean.GsonBaseBean;

/**
 * 一条行为日志：以 JSON 写入 crash 目录的日志文件，由 LogUpload 读回后作为 ML07.insert 的一行上传
 */
public class LogBeans extends GsonBaseBean {

    private String sceneNo;
    private String sceneInfo;
    private String logContent;
    private String logDesc;
    /**
     * Neither this field nor the two below has a setter, so a new entry built with the setters
     * leaves all three null.
     */
    private String serviceName;
    private String methodName;
    private String logType;

    public String getSceneNo() {
        return sceneNo;
    }

    public void setSceneNo(String sceneNo) {
        this.sceneNo = sceneNo;
    }

    public String getSceneInfo() {
        return sceneInfo;
    }

    public void setSceneInfo(String sceneInfo) {
        this.sceneInfo = sceneInfo;
    }

    public String getLogContent() {
        return logContent;
    }

    public void setLogContent(String logContent) {
        this.logContent = logContent;
    }

    public String getLogDesc() {
        return logDesc;
    }

    public void setLogDesc(String logDesc) {
        this.logDesc = logDesc;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getLogType() {
        return logType;
    }
}
