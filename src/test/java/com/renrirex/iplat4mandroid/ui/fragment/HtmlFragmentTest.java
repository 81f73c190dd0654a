/*
 * Embeds HtmlFragment in a plain activity, points it at a server page, and listens on the default
 * EventBus for the CommonEvent it posts. The test drives the shadowed web view's back-history flag
 * and its resource loads, and records event types in order. Turning history on and then off must
 * post types 1 and 2 once each, even though two loads happen while history is on. Registration and
 * the server are undone in finally, so a failed assertion does not leave this object subscribed.
 */
package com.renrirex.iplat4mandroid.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.TextView;

import com.renrirex.iplat4m_base.utils.bean.CommonEvent;
import com.renrirex.iplat4mandroid.R;
import com.renrirex.stubserver.MbsServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The H5 page embedded as a tab (no screen hosts it yet: a plain host activity). */
@RunWith(RobolectricTestRunner.class)
public class HtmlFragmentTest {

    /**
     * Event types in arrival order, appended by onEvent.
     */
    private final List<Integer> events = new ArrayList<>();

    /**
     * EventBus finds this method by the annotation and its parameter type, so it receives every
     * CommonEvent posted while registered.
     */
    @Subscribe
    public void onEvent(CommonEvent event) {
        events.add(event.getType());
    }

    @Test
    public void loadsItsPageAndTellsWhetherThePageCanGoBack() {
        MbsServer server = MbsServer.start();
        EventBus.getDefault().register(this);
        try {
            String url = server.host() + "/h5/web/index.html";
            AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, HtmlFragment.newInstance(url, "门户")).commitNow();
            WebView webView = host.findViewById(R.id.wv_html);
            assertEquals(url, shadowOf(webView).getLastLoadedUrl());
            assertEquals("门户", ((TextView) host.findViewById(R.id.tv_app_name)).getText().toString());

            // history appears, then goes: one event each time the state changes
            shadowOf(webView).setCanGoBack(true);
            // Two loads with history available: only the first changes state and posts type 1.
            shadowOf(webView).getWebViewClient().onLoadResource(webView, url + "#a");
            shadowOf(webView).getWebViewClient().onLoadResource(webView, url + "#b");
            shadowOf(webView).setCanGoBack(false);
            // History gone: this load posts type 2.
            shadowOf(webView).getWebViewClient().onLoadResource(webView, url);
            assertEquals(List.of(1, 2), events);
        } finally {
            EventBus.getDefault().unregister(this);
            server.stop();
        }
    }
}
