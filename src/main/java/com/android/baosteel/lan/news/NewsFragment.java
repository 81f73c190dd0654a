package com.android.baosteel.lan.news;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrirex.baowu_news.R;
import com.renrirex.baowu_news.fragment.BaoZhiFragment;
import com.renrirex.baowu_news.fragment.DataPageFragment;
import com.renrirex.baowu_news.fragment.ZhuanTiFragment;

/**
 * The news tab of the host app (handed out by NewsApi): a bar of three columns above the page of
 * the chosen one, 推荐 (the news list of node group NEWS_GROUP, with the banner), 专题 (the topics of
 * TOPIC_GROUPS) and 报纸 (the newspaper page). Pages are made when first chosen and then kept.
 */
public class NewsFragment extends Fragment implements View.OnClickListener {

    /** Node group of the recommended news list. */
    public static final String NEWS_GROUP = "1";
    /** Node groups of the topic list, as the JSON value of "groupids". */
    public static final String TOPIC_GROUPS = "[2]";

    private static final int[] TABS = {R.id.tv_news_tab_list, R.id.tv_news_tab_topic, R.id.tv_news_tab_paper};
    private View mView;

    public NewsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.news_fragment_main, container, false);
        for (int tab : TABS) {
            mView.findViewById(tab).setOnClickListener(this);
        }
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getChildFragmentManager().findFragmentById(R.id.fl_news_content) == null) {
            show(R.id.tv_news_tab_list);
        }
    }

    @Override
    public void onClick(View v) {
        show(v.getId());
    }

    private void show(int tab) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (int other : TABS) {
            Fragment page = getChildFragmentManager().findFragmentByTag(String.valueOf(other));
            if (other != tab && page != null) {
                transaction.hide(page);
            }
            ((TextView) mView.findViewById(other)).setSelected(other == tab);
        }
        Fragment page = getChildFragmentManager().findFragmentByTag(String.valueOf(tab));
        if (page != null) {
            transaction.show(page);
        } else {
            transaction.add(R.id.fl_news_content, newPage(tab), String.valueOf(tab));
        }
        transaction.commitAllowingStateLoss();
    }

    private Fragment newPage(int tab) {
        if (tab == R.id.tv_news_tab_topic) {
            return ZhuanTiFragment.getInstance(TOPIC_GROUPS);
        } else if (tab == R.id.tv_news_tab_paper) {
            return BaoZhiFragment.getInstance(null);
        }
        Bundle args = new Bundle();
        args.putString("id", NEWS_GROUP);
        args.putBoolean("flg", true);
        args.putBoolean("tou", false);
        return DataPageFragment.getInstance(args);
    }
}
