package com.renrirex.iplat4mandroid.view.beans;

import java.io.Serializable;

/**
 * 一般消息: one message of a message type (to-do mapped to an app, or a reminder that can be
 * deleted), passed to the general case detail under the bundle key "gcd". Lists remove it by
 * identity, so equals is not overridden.
 */
public class GeneralCaseforDeletion implements Serializable {

    private static final long serialVersionUID = 1L;

    private MessageType messageType;
    private String msgNo;
    private String subject;
    private String creationDate;
    private String from;
    private String url;

    public GeneralCaseforDeletion() {
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }

    public String getMsgNo() {
        return msgNo;
    }

    public void setMsgNo(String msgNo) {
        this.msgNo = msgNo;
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

    public void setFrom(String from) {
        this.from = from;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
