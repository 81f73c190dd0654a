/*
 * Immutable EventBus message whose only content is an int type, set once in the constructor.
 */
package com.renrirex.iplat4m_base.utils.bean;

/**
 * 通用事件（EventBus）：1 网页可以后退，2 网页不能后退
 */
public class CommonEvent {

    private final int type;

    public CommonEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
