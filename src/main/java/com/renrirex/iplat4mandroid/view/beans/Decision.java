/*
 * Carries one approval action as strings: message number, employee id, result code, opinion text,
 * meeting id and canhuiPersonLabel. Every field starts null and changes only through its setter,
 * which stores the value unchecked.
 */
package com.renrirex.iplat4mandroid.view.beans;

public class Decision {
    //消息编号
    private String msgNo;

    public String getMsgNo() {
        return msgNo;
    }

    public void setMsgNo(String msgNo) {
        this.msgNo = msgNo;
    }

    /**
     * Like the other fields, empid is a plain string with no format enforced.
     */
    private String empid;

    public String getEmpid() {
        return empid;
    }

    public void setEmpid(String empid) {
        this.empid = empid;
    }

    //审批结果
    private String opTypeCode;

    public String getOpTypeCode() {
        return opTypeCode;
    }

    public void setOpTypeCode(String opTypeCode) {
        this.opTypeCode = opTypeCode;
    }

    //意见内容
    private String opinions;

    public String getOpinions() {
        return opinions;
    }

    public void setOpinions(String opinions) {
        this.opinions = opinions;
    }

    //会议ID
    private String meetingid;

    public String getMeetingid() {
        return meetingid;
    }

    public void setMeetingid(String meetingid) {
        this.meetingid = meetingid;
    }

    /**
     * Stored exactly as given; the bean never derives it from the other fields.
     */
    private String canhuiPersonLabel;

    public String getCanhuiPersonLabel() {
        return canhuiPersonLabel;
    }

    public void setCanhuiPersonLabel(String canhuiPersonLabel) {
        this.canhuiPersonLabel = canhuiPersonLabel;
    }
}
