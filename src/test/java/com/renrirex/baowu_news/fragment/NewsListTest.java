/*
 * Robolectric tests drive the news list fragments against a test server held in a JUnit rule, and
 * read results from the list adapters, the server's recorded requests and the next started
 * activity. Each test hosts a fragment in a bare FragmentActivity through host. Replies arrive
 * asynchronously, so each test polls with NewsTestServer.waitFor until the adapter's item count
 * reaches the expected value. Pull gestures are faked by drag on the swipe container; pullAt first
 * scrolls the list to an edge and waits until it can go no further that way. Paging is checked by
 * reading pageNo and the node group from each recorded call's JSON body.
 */
package com.renrirex.baowu_news.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.baosteel.lan.moduleApi.NewsApi;
import com.renrirex.baowu_news.NewsTestServer;
import com.renrirex.baowu_news.R;
import com.renrirex.stubserver.Sessions;
import com.renrirex.baowu_news.activity.XiangQingActivity;
import com.renrirex.baowu_news.utils.SharedPreferencesUtils;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.view.fragment.FragmentNews;
import com.renrirex.iplat4mlibrary.core.ei.agent.IPlat4MBoundHelper;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mlibrary.login.IPlat4MUserInfo;
import com.renrirex.iplat4mlibrary.login.LoginUtils;
import com.renrirex.stubserver.Call;
import com.youth.banner.Banner;

import org.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The news tab, the news list and the topic list against the news service. */
@RunWith(RobolectricTestRunner.class)
public class NewsListTest {

    /**
     * Path under which the server's recorded list calls are looked up by lastRequest, requests and
     * awaitRequest.
     */
    private static final String LIST = "/v1/api/content/listByNodeGroup";

    /**
     * As an instance rule it wraps every test; its token field is the token every list request is
     * expected to carry.
     */
    @Rule
    public final NewsTestServer server = new NewsTestServer();

    /**
     * commitNow runs the add at once, so the fragment's view exists on return; the fragment's own
     * loading still finishes later, which is why callers poll.
     */
    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /**
     * News group "1" with flg set. The adapter then counts one item beside the rows: a full page
     * of 10 rows gives 11, and no rows gives 1.
     */
    private static DataPageFragment newsList() {
        Bundle args = new Bundle();
        args.putString("id", "1");
        args.putBoolean("flg", true);
        return DataPageFragment.getInstance(args);
    }

    /**
     * Fakes a finger drag at x = 100 over 30 ms: down at fromY, a move halfway, a move to toY,
     * then up. A downward drag (50 to 400) at the top refreshes; an upward drag (400 to 50) at the
     * bottom loads more.
     */
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /**
     * Callback target for loginAsyn, which gets this object and the method name "done" as a
     * string, so done must stay public under that name; the test polls reply to learn the login
     * finished.
     */
    public static class LoginScreen {
        public EiInfo reply;

        public void done(EiInfo info) {
            reply = info;
        }
    }

    @Test
    public void newsTabShowsTheNewsListOfTheSignedInUser() throws Exception {
        // the module has no user yet; the app's login fills the session
        RuntimeEnvironment.getApplication().getSharedPreferences(SharedPreferencesUtils.FILE_NAME, 0).edit().clear().commit();
        LoginScreen login = new LoginScreen();
        IPlat4MBoundHelper.getInstance().loginAsyn(LoginUtils.getLoginInfo(RuntimeEnvironment.getApplication(),
                new IPlat4MUserInfo("zhangsan", "zs123456")), login, "done");
        NewsTestServer.waitFor(() -> login.reply != null);
        // Status 1 marks a successful login, after which UserSession holds the token the list
        // request must send.
        assertEquals(1, login.reply.getStatus());

        // Hosts the app's news tab; idling the main looper lets the tab's own fragment
        // transactions run before it is looked up.
        FragmentActivity activity = host(FragmentNews.newInstance("新闻"));
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tab = activity.getSupportFragmentManager().findFragmentById(com.renrirex.iplat4mandroid.R.id.fragment);
        // The fragment in the tab's slot must be the very instance NewsApi hands out.
        assertSame(NewsApi.getInstance().getFragment(), tab);
        try {
            Fragment page = tab.getChildFragmentManager().findFragmentById(R.id.fl_news_content);
            assertTrue(page instanceof DataPageFragment);
            // 11 = the extra banner item plus the 10 rows of page 0.
            NewsTestServer.waitFor(() -> ((DataPageFragment) page).tuiJianAdapter.getItemCount() == 11);
            // The list call carries the signed-in session's token in its token header.
            assertEquals(UserSession.getUserSession().getUserTokenId(), server.server.lastRequest(LIST).header("token"));
        } finally {
            // NewsApi keeps this one tab for the process: free it for the next host
            activity.getSupportFragmentManager().beginTransaction().remove(tab).commitNow();
        }
    }

    @Test
    public void newsListShowsBannerAndRowStylesAndPagesToTheEnd() throws Exception {
        DataPageFragment list = newsList();
        FragmentActivity activity = host(list);
        // Page 0 of the flg list: 10 rows plus the banner item.
        NewsTestServer.waitFor(() -> list.tuiJianAdapter.getItemCount() == 11);
        // the row style follows appType: 0 text, 1 picture beside, 2 large, 3 three pictures, 4 video
        int[] layouts = {R.layout.item_1, R.layout.item_2, R.layout.item_1, R.layout.item_3, R.layout.item_1};
        // Adapter positions 1 to 5 hold the rows of appType 0 to 4; types 0, 2 and 4 all map to
        // item_1.
        for (int i = 0; i < 5; i++) {
            assertEquals(layouts[i], list.tuiJianAdapter.getItemViewType(i + 1));
        }
        assertEquals("宝武集团召开年度工作会议", list.tuiJianAdapter.getItem(0).getTitle());
        // a row with one label (104, after 103 with two) has no second label
        assertEquals("科技/无标签", labels(list, 3));
        Banner banner = list.rlHotfragmt.findViewById(R.id.banner);
        // textIn walks the banner's view tree for a TextView reading exactly "1/3", shown once its
        // three images are in.
        NewsTestServer.waitFor(() -> textIn(banner, "1/3"));

        // pull to refresh: the first page again, not added to the rows
        drag((View) list.sfrecycleview, 50, 400);
        // Right after the pull the rows are cleared, leaving only the banner item, before page 0
        // fills them again.
        assertEquals(1, list.tuiJianAdapter.getItemCount());
        NewsTestServer.waitFor(() -> list.tuiJianAdapter.getItemCount() == 11);

        // pull up at the end: page 1 has the last 3 rows, page 2 none
        list.rlHotfragmt.scrollToPosition(10);
        // canScrollVertically(1) turning false means the last row is on screen, the state the
        // load-more pull needs.
        NewsTestServer.waitFor(() -> !list.rlHotfragmt.canScrollVertically(1));
        drag((View) list.sfrecycleview, 400, 50);
        // 14 = 11 + the 3 rows of page 1.
        NewsTestServer.waitFor(() -> list.tuiJianAdapter.getItemCount() == 14);
        assertEquals("科技/无标签", labels(list, 12));
        list.rlHotfragmt.scrollToPosition(13);
        NewsTestServer.waitFor(() -> !list.rlHotfragmt.canScrollVertically(1));
        drag((View) list.sfrecycleview, 400, 50);
        // Page 2 adds no row, so the count cannot signal its reply; the test waits on loadmore
        // reaching 3 instead and then checks the count is still 14.
        NewsTestServer.waitFor(() -> list.loadmore == 3);
        assertEquals(14, list.tuiJianAdapter.getItemCount());
        List<String> pages = new ArrayList<>();
        for (Call call : server.server.requests(LIST)) {
            assertEquals(server.token, call.header("token"));
            pages.add(call.json().optString("pageNo") + "/" + call.json().getJSONObject("condition").optString("nodeGroupId"));
        }
        // Initial load 0, refresh 0, then pages 1 and 2, all for group 1.
        assertEquals(Arrays.asList("0/1", "0/1", "1/1", "2/1"), pages);

        // a row opens its article
        RecyclerView.ViewHolder row = list.rlHotfragmt.findViewHolderForAdapterPosition(13);
        row.itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(XiangQingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://www.newsportal.example/appauth/article?id=113", next.getStringExtra("url"));
    }

    /** News group 1 without the banner: 13 rows, 10 a page. */
    private static DataPageFragment plainList() {
        Bundle args = new Bundle();
        args.putString("id", "1");
        return DataPageFragment.getInstance(args);
    }

    /**
     * direction -1 scrolls to the top and drags down (refresh); 1 scrolls to the bottom and drags
     * up (load more). Waiting on canScrollVertically keeps the drag from firing before the list
     * reaches the edge.
     */
    private static void pullAt(DataPageFragment list, int position, int direction) throws Exception {
        list.rlHotfragmt.scrollToPosition(position);
        NewsTestServer.waitFor(() -> !list.rlHotfragmt.canScrollVertically(direction));
        drag((View) list.sfrecycleview, direction < 0 ? 50 : 400, direction < 0 ? 400 : 50);
    }

    @Test
    public void loadMoreAfterRefreshAsksForTheSecondPageAgain() throws Exception {
        DataPageFragment list = plainList();
        host(list);
        // No banner item in this variant, so a full page is exactly 10.
        NewsTestServer.waitFor(() -> list.tuiJianAdapter.getItemCount() == 10);
        pullAt(list, 9, 1);
        // 13 = 10 + the last 3 rows on page 1.
        NewsTestServer.waitFor(() -> list.tuiJianAdapter.getItemCount() == 13);
        pullAt(list, 0, -1);
        // Refresh drops back to page 0's 10 rows.
        NewsTestServer.waitFor(() -> list.tuiJianAdapter.getItemCount() == 10);
        pullAt(list, 9, 1);
        NewsTestServer.waitFor(() -> list.tuiJianAdapter.getItemCount() == 13);
        List<String> pages = new ArrayList<>();
        for (Call call : server.server.requests(LIST)) {
            pages.add(call.json().optString("pageNo"));
        }
        // After the refresh the next load asks for page 1 again, so refreshing restarts the page
        // counter.
        assertEquals(Arrays.asList("0", "1", "0", "1"), pages);
    }

    /**
     * Joins the row's two label fields with "/" so one assertion checks both.
     */
    private static String labels(DataPageFragment list, int row) {
        return list.tuiJianAdapter.getItem(row).getBiaoqian() + "/" + list.tuiJianAdapter.getItem(row).getBiaoqian2();
    }

    /**
     * Depth-first search for a TextView whose text equals text; a null root gives false, so it can
     * be polled before the banner view exists.
     */
    private static boolean textIn(View root, String text) {
        if (root == null) {
            return false;
        }
        if (root instanceof TextView) {
            return text.contentEquals(((TextView) root).getText());
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (textIn(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void refusedTokenLeavesTheListEmpty() throws Exception {
        // The session for the server's token is expired, so the list call is refused.
        Sessions.expire(server.server.store(), server.token);
        DataPageFragment list = newsList();
        host(list);
        // the banner (no token) still comes; the list's reply has code 1001 and adds no row
        Call call = server.server.awaitRequest(LIST, 5000);
        assertEquals(1001, ((JSONObject) call.reply()).getInt("code"));
        NewsTestServer.waitFor(() -> textIn(list.rlHotfragmt.findViewById(R.id.banner), "1/3"));
        // 1 is the banner item alone: the refused reply added no row.
        assertEquals(1, list.tuiJianAdapter.getItemCount());
    }

    @Test
    public void topicListOpensTheTopicsNewsPage() throws Exception {
        // Topic list for the ids given as the string "[2]".
        ZhuanTiFragment topics = ZhuanTiFragment.getInstance("[2]");
        FragmentActivity activity = host(topics);
        RecyclerView.Adapter adapter = topics.rlHotfragmt.getAdapter();
        // Two adapter items; position 1 is the row the test expects to hold the topic.
        NewsTestServer.waitFor(() -> adapter.getItemCount() == 2);
        RecyclerView.ViewHolder row = topics.rlHotfragmt.findViewHolderForAdapterPosition(1);
        assertEquals("专题：安全生产", ((TextView) row.itemView.findViewById(R.id.tv_title)).getText().toString());
        // Clicking the topic row starts the article page with the topic's news list URL for node
        // 202.
        row.itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(XiangQingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://news.example/appauth/themeNewsList?nodeId=202", next.getStringExtra("url"));
    }
}
