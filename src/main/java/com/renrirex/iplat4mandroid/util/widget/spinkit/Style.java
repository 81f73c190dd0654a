/*
 * Styles that SpriteFactory.create accepts; there is only one.
 */
package com.renrirex.iplat4mandroid.util.widget.spinkit;

/**
 * 加载动画样式
 */
public enum Style {
    THREE_BOUNCE
}
