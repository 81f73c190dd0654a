/*
 * Shows a page in a web view for one message type: onCreateView inflates the layout and hands it
 * to initView, which finds the LoadWebView and passes any arguments to initBundle, where the
 * MessageType is read, JavaScript, zoom and file access are switched on and the MessageType's HTML
 * path is loaded.
 */
package com.renrirex.iplat4mandroid.view.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.core.uitls.customWebView.LoadWebView;
import com.renrirex.iplat4mandroid.view.base.BaseFragment;
import com.renrirex.iplat4mandroid.view.beans.MessageType;

public class SubmissionWebViewFragment extends BaseFragment {

    private static final String TAG = "SubmissionWebView";

    /**
     * Null until initView runs; initBundle takes null to mean there is no view yet and stops after
     * reading the MessageType.
     */
    private LoadWebView mTodoWV;
    private MessageType mMessageType;
    private String mHtmlPath;

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_submission_webview, container, false);
        initView(view);
        return view;
    }

    @Override
    public void initView(View view) {
        mTodoWV = (LoadWebView) view.findViewById(R.id.wv_todo);
        // Without arguments nothing is loaded and the web view stays blank.
        if (getArguments() != null) initBundle(getArguments());
    }

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        mMessageType = (MessageType) bundle.getSerializable("messageTypes");
        // Called from onCreate (no view yet: the page loads from initView) and again from initView;
        // the bundle must carry a MessageType under "messageTypes".
        if (mTodoWV == null) return;
        WebSettings setting = mTodoWV.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setSupportZoom(true);
        setting.setBuiltInZoomControls(true);
        // Lets the web view open a local file path as well as a web address.
        setting.setAllowFileAccess(true);
        setting.setJavaScriptEnabled(true);
        mHtmlPath = mMessageType.getHtmlPath();
        Log.d(TAG, "==============htmlPath=======" + mHtmlPath);
        mTodoWV.loadUrl(mHtmlPath);
    }
}
