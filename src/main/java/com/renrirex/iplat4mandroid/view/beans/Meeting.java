/*
 * Holds one meeting to-do. Callers fill it with setters after the no-argument constructor, and it
 * is carried whole in a Bundle because it is Serializable. Of its twelve fields, only msgNo, body,
 * typeName, subject and creationDate have getters; the rest have setters only.
 */
package com.renrirex.iplat4mandroid.view.beans;

import java.io.Serializable;

/**
 * 会议任务: one meeting to-do of the message centre (typeCode SPES_MEETING_TASK), passed to the
 * meeting detail under the bundle key "meeting".
 */
public class Meeting implements Serializable {

    /**
     * Kept fixed so a serialized meeting stays readable after fields are added.
     */
    private static final long serialVersionUID = 1L;

    private String msgNo;
    private String body;
    private String typeName;
    private String typeCode;
    /**
     * Kept as text, not a boolean; its values are whatever the caller sets.
     */
    private String readStatus;
    private String from;
    private String to;
    private String subject;
    /**
     * Stored exactly as the setter gets it, with no parsing or format check.
     */
    private String creationDate;
    private String identification;
    private String proxy;
    private String url;

    public Meeting() {
    }

    public String getMsgNo() {
        return msgNo;
    }

    public void setMsgNo(String msgNo) {
        this.msgNo = msgNo;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public void setReadStatus(String readStatus) {
        this.readStatus = readStatus;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }

    public void setProxy(String proxy) {
        this.proxy = proxy;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
