/*
 * Handles a page's fullscreen video and its file picking. On show, the video view goes into a
 * container, which is the caller's view group or else the window's decor view. The page layout is
 * hidden, the window goes fullscreen, and the screen is forced to landscape unless the app
 * orientation is "1". On hide, each step is undone and the saved orientation restored. File
 * requests store the page's callback and start a chooser. The host activity must forward
 * onActivityResult and onBackPressed here, or pending callbacks are never answered and back never
 * leaves fullscreen.
 */
package com.renrirex.iplat4mandroid.util.widget.webview;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * WebChromeClient：视频全屏播放（页面布局隐藏，视频放入全屏容器）和网页选择文件
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

    /** 选择文件（Android 5.0 以下）的请求码 */
    public static final int FILE_CHOOSER_REQUEST_CODE = 16385;
    /** 选择文件（Android 5.0 及以上）的请求码 */
    public static final int FILE_CHOOSER_REQUEST_CODE_LOLLIPOP = 16386;

    private final Activity activity;
    private final View activityNonVideoView;
    private final ViewGroup activityVideoView;
    private final String orientation;

    /**
     * Non-null exactly while a video is fullscreen; isVideoFullscreen and the guards in both show
     * and hide test it.
     */
    private View videoView;
    private CustomViewCallback videoViewCallback;
    /**
     * The requested orientation is read when fullscreen begins and put back when it ends.
     */
    private int orientationBeforeVideo;

    /**
     * Pending page callbacks. Each is answered once, then cleared, so it cannot fire twice.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessages;

    public VideoEnabledWebChromeClient(Activity activity) {
        this(activity, null, null, null);
    }

    /**
     * @param activityNonVideoView 全屏时隐藏的页面布局
     * @param activityVideoView    全屏视频的容器
     * @param orientation          应用的屏幕方向（"1" 横屏）
     */
    public VideoEnabledWebChromeClient(Activity activity, View activityNonVideoView, ViewGroup activityVideoView, String orientation) {
        this.activity = activity;
        this.activityNonVideoView = activityNonVideoView;
        this.activityVideoView = activityVideoView;
        this.orientation = orientation;
    }

    public boolean isVideoFullscreen() {
        return videoView != null;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A second request while one video is showing is refused at once by telling the WebView
        // its view is already hidden.
        if (videoView != null) {
            callback.onCustomViewHidden();
            return;
        }
        videoView = view;
        videoViewCallback = callback;
        if (activityNonVideoView != null) {
            activityNonVideoView.setVisibility(View.INVISIBLE);
        }
        videoContainer().addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoContainer().setVisibility(View.VISIBLE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        orientationBeforeVideo = activity.getRequestedOrientation();
        // Landscape is forced only when the app orientation is not "1"; with "1" the current
        // orientation is kept.
        if (!"1".equals(orientation)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        // The page's requested orientation is ignored; the two-argument rules apply.
        onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        if (videoView == null) {
            return;
        }
        ViewGroup container = videoContainer();
        container.removeView(videoView);
        // The decor-view fallback is the window's root, so it is not hidden; only a caller's
        // container goes back to GONE.
        if (activityVideoView != null) {
            container.setVisibility(View.GONE);
        }
        if (activityNonVideoView != null) {
            activityNonVideoView.setVisibility(View.VISIBLE);
        }
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.setRequestedOrientation(orientationBeforeVideo);
        // The WebView is told the custom view is gone only after layout, flags and orientation are
        // restored.
        if (videoViewCallback != null) {
            videoViewCallback.onCustomViewHidden();
        }
        videoView = null;
        videoViewCallback = null;
    }

    private ViewGroup videoContainer() {
        if (activityVideoView != null) {
            return activityVideoView;
        }
        // Used whenever no container was given, so the video covers the whole window.
        return (FrameLayout) activity.getWindow().getDecorView();
    }

    /**
     * 返回键：全屏时退出全屏
     *
     * @return 是否已处理
     */
    public boolean onBackPressed() {
        // Returns true only when the back press was used to leave fullscreen; otherwise the host
        // handles it.
        if (isVideoFullscreen()) {
            onHideCustomView();
            return true;
        }
        return false;
    }

    // Android 4.1 - 4.4
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        uploadMessage = uploadMsg;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // A missing or empty accept type lets any file be picked.
        intent.setType(acceptType == null || acceptType.isEmpty() ? "*/*" : acceptType);
        activity.startActivityForResult(Intent.createChooser(intent, "选择文件"), FILE_CHOOSER_REQUEST_CODE);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // An earlier request that is still waiting is answered with null first, so the page is not
        // left waiting on it.
        if (uploadMessages != null) {
            uploadMessages.onReceiveValue(null);
        }
        uploadMessages = filePathCallback;
        try {
            activity.startActivityForResult(fileChooserParams.createIntent(), FILE_CHOOSER_REQUEST_CODE_LOLLIPOP);
        } catch (Exception e) {
            uploadMessages = null;
            return false;
        }
        return true;
    }

    /**
     * 由页面的 onActivityResult 转来：把选中的文件交给网页
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILE_CHOOSER_REQUEST_CODE && uploadMessage != null) {
            // A cancelled pick or missing data gives null, meaning no file was chosen.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        } else if (requestCode == FILE_CHOOSER_REQUEST_CODE_LOLLIPOP && uploadMessages != null) {
            // parseResult turns a non-OK result or empty data into null.
            uploadMessages.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
            uploadMessages = null;
        }
    }
}
