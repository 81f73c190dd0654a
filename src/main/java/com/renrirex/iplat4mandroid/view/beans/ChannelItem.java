/*
 * Extends AppInfo with display fields that callers set one at a time after the no-argument
 * constructor. name is the only one that has a getter here.
 */
package com.renrirex.iplat4mandroid.view.beans;

import com.renrirex.iplat4mlibrary.model.entity.AppInfo;

import java.io.Serializable;

/**
 * 应用格子/列表项：应用信息加显示序号、名称、选中状态和图标
 */
public class ChannelItem extends AppInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private int orderId;
    /**
     * An int flag rather than a boolean.
     */
    private int selected;
    /**
     * An int value, not an image address.
     */
    private int image;

    public ChannelItem() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public void setImage(int image) {
        this.image = image;
    }
}
