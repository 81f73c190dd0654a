/*
 * Shows the web page named by the url argument in an AgentWeb view. Key events go to AgentWeb
 * first, so the page can consume Back before the activity does.
 */
package com.renrirex.baowu_news.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrirex.baowu_news.R;
import com.renrirex.baowu_news.base.AgentWebFragment;
import com.renrirex.baowu_news.base.FragmentKeyDown;

public class DianZiBaoFragment extends AgentWebFragment implements FragmentKeyDown {
    private ViewGroup mViewGroup;
    /**
     * Rewritten on every getUrl call from the arguments, not cached.
     */
    String url;
    private static final String TAG = "DianZiBaoFragment";

    public static DianZiBaoFragment getInstance(Bundle bundle) {
        DianZiBaoFragment fragment = new DianZiBaoFragment();
        if (bundle != null) {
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
    protected String getUrl() {
        // Double quotes are removed and then surrounding whitespace is trimmed, so an argument of
        // "\" page \"" becomes "page".
        url = getArguments().getString("url");
        url = url.replace("\"", "");
        url = url.trim();
        Log.i(TAG, "getUrl: " + url);
        return url;
    }

    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        // True means AgentWeb consumed the key; false lets the activity handle it.
        return mAgentWeb.handleKeyEvent(keyCode, event);
    }
}
