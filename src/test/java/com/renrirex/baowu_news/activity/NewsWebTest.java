package com.renrirex.baowu_news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.renrirex.baowu_news.NewsTestServer;
import com.renrirex.baowu_news.R;
import com.renrirex.baowu_news.base.AndroidInterface;
import com.renrirex.baowu_news.bean.Refresh;
import com.android.baosteel.lan.news.NewsFragment;
import com.renrirex.baowu_news.fragment.BaoZhiFragment;
import com.renrirex.baowu_news.fragment.DataPageFragment;
import com.renrirex.baowu_news.fragment.DianZiBaoFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

/** The module's web pages, served by the news service. */
@RunWith(RobolectricTestRunner.class)
public class NewsWebTest {

    @Rule
    public final NewsTestServer server = new NewsTestServer();

    private static WebView webViewIn(View root) {
        if (root instanceof WebView) {
            return (WebView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                WebView found = webViewIn(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <T extends android.app.Activity> ActivityController<T> start(Class<T> screen, Intent extras) {
        return Robolectric.buildActivity(screen, extras).setup();
    }

    @Test
    public void newspaperPageLoadsFromTheNewsServer() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, BaoZhiFragment.getInstance(null)).commitNow();
        WebView web = webViewIn(host.findViewById(R.id.linearLayout));
        assertEquals(server.url("/appauth/newspapers"), shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getUserAgentString().endsWith(" examplecorp"));
        // its entries open the e-paper screen with the page through the page's android object
        String paper = server.url("/appauth/newspapers?date=2026-12-16");
        assertTrue(server.get("/appauth/newspapers").contains("android.dianzibao('" + paper + "','2026-12-16 宝武报 第一版')"));
        ((AndroidInterface) shadowOf(web).getJavascriptInterface("android")).dianzibao(paper, "2026-12-16 宝武报 第一版");
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(DianZiBaoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(paper + " 2026-12-16 宝武报 第一版", next.getStringExtra("url") + " " + next.getStringExtra("title"));
    }

    @Test
    public void ePaperScreenShowsItsTitleAndGoesBackInThePage() {
        String paper = server.url("/appauth/newspapers?date=2026-12-16");
        Intent intent = new Intent().putExtra("url", "\"" + paper + "\"").putExtra("title", "宝武报");
        DianZiBaoActivity screen = start(DianZiBaoActivity.class, intent).get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fl_titlebar).getVisibility());
        assertEquals("宝武报", ((TextView) screen.findViewById(R.id.tv_base_title)).getText().toString());
        WebView web = webViewIn(screen.findViewById(R.id.webview));
        assertEquals(paper, shadowOf(web).getLastLoadedUrl());

        // the reader follows a link in the page
        shadowOf(web).pushEntryToHistory(paper);
        shadowOf(web).pushEntryToHistory(server.url("/appauth/article?id=101"));
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(paper, web.getUrl());
        // nothing left to go back to: the key is the screen's
        assertFalse(((DianZiBaoFragment) screen.getSupportFragmentManager().findFragmentById(R.id.webview))
                .onFragmentKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }

    @Test
    public void articlePageCallsChangeBrightnessAndClose() throws Exception {
        String article = server.url("/appauth/article?id=101");
        XiangQingActivity screen = start(XiangQingActivity.class, new Intent().putExtra("url", article)).get();
        assertEquals(View.GONE, screen.findViewById(R.id.fl_titlebar).getVisibility());
        WebView web = webViewIn(screen.findViewById(R.id.webview));
        ShadowWebView shadow = shadowOf(web);
        assertEquals(article, shadow.getLastLoadedUrl());
        assertTrue(web.getSettings().getUserAgentString().endsWith(" examplecorp"));
        String page = server.get("/appauth/article?id=101");
        assertTrue(page.contains("android.liangdu(0.3)") && page.contains("android.tuichu()") && page.contains("android.shuju()"));

        // what the page's buttons and script call
        AndroidInterface android = (AndroidInterface) shadow.getJavascriptInterface("android");
        android.liangdu(0.3f);
        assertEquals(0.3f, screen.getWindow().getAttributes().screenBrightness, 0.001f);
        android.shuju();
        assertTrue(shadow.getLastEvaluatedJavascript().startsWith("getUserInfo('{\"token\":\"" + server.token));
        android.tuichu();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void articleScreenKeepsItsOneArticleWhenRecreated() {
        String first = server.url("/appauth/article?id=101");
        ActivityController<XiangQingActivity> screen = start(XiangQingActivity.class, new Intent().putExtra("url", first));
        // a second article opened from the first, then the first screen turned
        start(XiangQingActivity.class, new Intent().putExtra("url", server.url("/appauth/article?id=102")));
        screen.recreate();
        ViewGroup page = screen.get().findViewById(R.id.webview);
        assertEquals(1, page.getChildCount());
        assertEquals(first, shadowOf(webViewIn(page)).getLastLoadedUrl());
    }

    public static class RefreshSubscriber {
        final List<Boolean> got = new ArrayList<>();

        @Subscribe
        public void onEvent(Refresh refresh) {
            got.add(refresh.i);
        }
    }

    @Test
    public void leavingAfterSubscribingAsksTheListsToRefresh() {
        RefreshSubscriber lists = new RefreshSubscriber();
        EventBus.getDefault().register(lists);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewsFragment tab = new NewsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        Fragment before = tab.getChildFragmentManager().findFragmentById(R.id.fl_news_content);
        try {
            ActivityController<SouSuoAndDingYue> screen = start(SouSuoAndDingYue.class,
                    new Intent().putExtra("url", server.url("/appauth/labels?id=11&name=要闻")).putExtra("flg", "订阅"));
            assertFalse(screen.get().isFinishing());
            screen.pause().stop().destroy();
            assertEquals(1, lists.got.size());
            assertTrue(lists.got.get(0));
            // the news tab makes its list anew
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Fragment after = tab.getChildFragmentManager().findFragmentById(R.id.fl_news_content);
            assertTrue(after instanceof DataPageFragment && after != before && !before.isAdded());
        } finally {
            EventBus.getDefault().unregister(lists);
        }
    }
}
