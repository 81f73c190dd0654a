/*
 * Builds the web view once the fragment's view exists and puts it full size into the subclass's
 * parent view. It loads getUrl() after passing it through HttpUtils.resolve, so a set base address
 * moves the page to that host. The web view's resume, pause and destroy follow the fragment's own
 * callbacks.
 */
package com.renrirex.baowu_news.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.renrirex.baowu_news.utils.HttpUtils;

/**
 * A web page in a fragment whose subclass names the parent view of the page; mAgentWeb is made and
 * the page loaded once the view exists.
 */
public abstract class BaseAgentWebFragment extends Fragment {

    protected AgentWeb mAgentWeb;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs in onViewCreated rather than onCreateView because getAgentWebParent may search
        // getView(), which is null until onCreateView has returned.
        mAgentWeb = AgentWeb.with(getActivity())
                .setAgentWebParent(getAgentWebParent(), -1, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator(-1, 2)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
                .interceptUnkownUrl()
                .createAgentWeb()
                .ready()
                .go(HttpUtils.getInstance().resolve(getUrl()));
    }

    protected abstract ViewGroup getAgentWebParent();

    /**
     * Subclasses override this; by default the address is empty.
     */
    protected String getUrl() {
        return "";
    }

    @Override
    public void onResume() {
        // mAgentWeb stays null until onViewCreated has run, so each lifecycle hook checks it
        // first.
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mAgentWeb != null) {
            // Torn down with the view rather than the fragment, because each onViewCreated makes a
            // new one.
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroyView();
    }
}
