/*
 * Holds one friend request. Callers fill it with setters after the no-argument constructor.
 * Because it is Serializable, it travels whole inside a Bundle. No field is checked, so any getter
 * returns null until its setter has run.
 */
package com.renrirex.iplat4mandroid.view.beans;

import java.io.Serializable;

/**
 * 加好友申请: one friend request of the message centre (BSW_YELLOWPAGE_FRIEND), passed to the
 * friend detail under the bundle key "friendApp". friendEmpId is the sender.
 */
public class FriendApp implements Serializable {

    /**
     * A fixed value keeps older serialized copies readable after fields are added; changing it
     * makes those copies fail to load.
     */
    private static final long serialVersionUID = 1L;

    private String subject;
    private String body;
    /**
     * Stored as text, in whatever format the caller passes; no parsing happens here.
     */
    private String creationDate;
    private String msgNo;
    private String friendEmpId;
    private String typeName;

    public FriendApp() {
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getMsgNo() {
        return msgNo;
    }

    public void setMsgNo(String msgNo) {
        this.msgNo = msgNo;
    }

    public String getFriendEmpId() {
        return friendEmpId;
    }

    public void setFriendEmpId(String friendEmpId) {
        this.friendEmpId = friendEmpId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
