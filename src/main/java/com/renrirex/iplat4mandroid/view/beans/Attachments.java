package com.renrirex.iplat4mandroid.view.beans;

import java.io.Serializable;

/**
 * 附件: one file attached to a message, meeting or schedule. Passed between pages under the
 * bundle key "attachments"; the fields are the columns of the schedule.db table Attachments.
 */
public class Attachments implements Serializable {

    private static final long serialVersionUID = 1L;

    private String attachmentGuid;
    private String attachmentName;
    private String attachmentType;
    private String attachmentUrl;
    private String attachmentSize;

    public Attachments() {
    }

    public void setAttachmentGuid(String attachmentGuid) {
        this.attachmentGuid = attachmentGuid;
    }

    public String getAttachmentName() {
        return attachmentName;
    }

    public void setAttachmentName(String attachmentName) {
        this.attachmentName = attachmentName;
    }

    public String getAttachmentType() {
        return attachmentType;
    }

    public void setAttachmentType(String attachmentType) {
        this.attachmentType = attachmentType;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }

    public void setAttachmentSize(String attachmentSize) {
        this.attachmentSize = attachmentSize;
    }
}
