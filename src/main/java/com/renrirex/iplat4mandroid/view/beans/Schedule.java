/*
 * Holds one schedule row. Callers fill it with setters and move it between pages whole, because it
 * is Serializable. Every field except attachmentList is a String, so the formats and codes listed
 * in the class comment are not checked here, and a wrong value is stored as given. Since all
 * occurrences of a repeating schedule share one guid, guid alone does not pick out a single
 * occurrence.
 */
package com.renrirex.iplat4mandroid.view.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 日程: one row of the schedule.db table SCHEDULE (a repeating schedule has one row per
 * occurrence, all with the same guid). Times are "yyyy-MM-dd HH:mm"; an all-day end time may be
 * the date alone. isAllday is "Y" or "N"; repeatType "0" none, "3" weekly, "4" monthly.
 */
public class Schedule implements Serializable {

    /**
     * Fixed so serialized schedules stay readable across field changes.
     */
    private static final long serialVersionUID = 1L;

    private String guid;
    private String title;
    private String where;
    private String startTime;
    /**
     * Code that parses this value must accept both the date-only form and the date-with-time form,
     * because an all-day end time may lack the time part.
     */
    private String endTime;
    private String memo;
    private String module;
    private String isAllday;
    private String repeatType;
    private String resource;
    /**
     * Null until setAttachmentList runs. The setter keeps the caller's own list object, so later
     * changes to that list show up here.
     */
    private List<Attachments> attachmentList;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWhere() {
        return where;
    }

    public void setWhere(String where) {
        this.where = where;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getIsAllday() {
        return isAllday;
    }

    public void setIsAllday(String isAllday) {
        this.isAllday = isAllday;
    }

    public String getRepeatType() {
        return repeatType;
    }

    public void setRepeatType(String repeatType) {
        this.repeatType = repeatType;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public List<Attachments> getAttachmentList() {
        return attachmentList;
    }

    public void setAttachmentList(List<Attachments> attachmentList) {
        this.attachmentList = attachmentList;
    }
}
