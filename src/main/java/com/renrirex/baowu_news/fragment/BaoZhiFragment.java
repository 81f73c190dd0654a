/*
 * Shows a fixed newspaper page inside an AgentWeb view. The AgentWeb is placed in the container
 * that getAgentWebParent returns, and it loads the address from getUrl. After super.onViewCreated,
 * the fragment exposes a JavaScript bridge named android and appends a marker to the user agent.
 */
package com.renrirex.baowu_news.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrirex.baowu_news.R;
import com.renrirex.baowu_news.base.AndroidInterface;
import com.renrirex.baowu_news.base.BaseAgentWebFragment;

public class BaoZhiFragment extends BaseAgentWebFragment {

    private ViewGroup mViewGroup;

    public static BaoZhiFragment getInstance(Bundle bundle) {
        BaoZhiFragment fragment = new BaoZhiFragment();

        if (bundle != null){
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mViewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_agentweb, container, false);
        return mViewGroup;
    }

    @Override
    protected ViewGroup getAgentWebParent() {
        // Relies on mViewGroup having been inflated in onCreateView, so it only works once the
        // view exists.
        return (ViewGroup) mViewGroup.findViewById(R.id.linearLayout);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered after super.onViewCreated; page scripts reach these Java methods through the
        // name android.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("android", new AndroidInterface(mAgentWeb, getActivity(), getActivity(), getUrl()));

        String userAgentString =   mAgentWeb.getAgentWebSettings().getWebSettings().getUserAgentString();

        // Appends to the WebView's default user agent instead of replacing it, so the server sees
        // the normal browser string plus the added token.
        mAgentWeb.getAgentWebSettings().getWebSettings().setUserAgentString(userAgentString + " examplecorp");

    }

    @Override
    protected String getUrl() {
        return "https://news.example/appauth/newspapers";
    }
}
