/*
 * Adds only the two-argument constructor that layout inflation needs; all behaviour comes from
 * EMMWebView and the chrome client set on it.
 */
package com.renrirex.iplat4mandroid.util.widget.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.velnevik.icolleague.utils.widget.webview.EMMWebView;

/**
 * 支持全屏播放视频的 EMMWebView（全屏由 VideoEnabledWebChromeClient 完成）
 */
public class VideoEnabledWebView extends EMMWebView {

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
