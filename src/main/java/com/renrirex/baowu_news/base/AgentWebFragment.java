package com.renrirex.baowu_news.base;

import android.view.ViewGroup;

import com.renrirex.baowu_news.R;

/**
 * A web page in a fragment whose layout is fragment_agentweb: the page goes into its
 * R.id.linearLayout; the subclass inflates the layout and gives the address.
 */
public class AgentWebFragment extends BaseAgentWebFragment {

    @Override
    protected ViewGroup getAgentWebParent() {
        return (ViewGroup) getView().findViewById(R.id.linearLayout);
    }
}
