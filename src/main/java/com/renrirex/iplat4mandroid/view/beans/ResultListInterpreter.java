package com.renrirex.iplat4mandroid.view.beans;

/**
 * One field of the meeting detail: its name in the detail data, its label (description) and its
 * display order (ordernum).
 */
public class ResultListInterpreter {

    private String ordernum;
    private String name;
    private String description;

    public ResultListInterpreter() {
    }

    public String getOrdernum() {
        return ordernum;
    }

    public void setOrdernum(String ordernum) {
        this.ordernum = ordernum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
