package com.android.baosteel.lan.news;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrirex.baowu_news.R;
import com.renrirex.baowu_news.bean.Refresh;
import com.renrirex.baowu_news.fragment.BaoZhiFragment;
import com.renrirex.baowu_news.fragment.DataPageFragment;
import com.renrirex.baowu_news.fragment.ZhuanTiFragment;
import com.renrirex.baowu_news.utils.SharedPreferencesUtils;
import com.renrirex.iplat4mandroid.login.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * The news tab of the host app (handed out by NewsApi): a bar of three columns above the page of
 * the chosen one, 推荐 (the news list of node group NEWS_GROUP, with the banner), 专题 (the topics of
 * TOPIC_GROUPS) and 报纸 (the newspaper page). Pages are made when first chosen and then kept.
 * The signed-in user is handed to the module (its "json" preference, whose token the news API asks
 * for) each time the tab is made. A Refresh(true) (posted when a subscription page closes) makes
 * the pages anew, so the lists load again.
 */
public class NewsFragment extends Fragment implements View.OnClickListener {

    /** Node group of the recommended news list. */
    public static final String NEWS_GROUP = "1";
    /** Node groups of the topic list, as the JSON value of "groupids". */
    public static final String TOPIC_GROUPS = "[2]";

    private static final int[] TABS = {R.id.tv_news_tab_list, R.id.tv_news_tab_topic, R.id.tv_news_tab_paper};
    private View mView;
    private int mTab = R.id.tv_news_tab_list;

    public NewsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        if (UserSession.isUserSessionValid()) {
            UserSession session = UserSession.getUserSession();
            try {
                String json = new JSONObject().put("token", session.getUserTokenId())
                        .put("userId", session.getUserId()).put("userName", session.getUserName()).toString();
                getContext().getSharedPreferences(SharedPreferencesUtils.FILE_NAME, Context.MODE_PRIVATE)
                        .edit().putString("json", json).apply();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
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
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void refresh(Refresh refresh) {
        if (!refresh.i || !isAdded()) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (int tab : TABS) {
            Fragment page = getChildFragmentManager().findFragmentByTag(String.valueOf(tab));
            if (page != null) {
                transaction.remove(page);
            }
        }
        transaction.commitNowAllowingStateLoss();
        show(mTab);
    }

    @Override
    public void onClick(View v) {
        show(v.getId());
    }

    private void show(int tab) {
        mTab = tab;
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
