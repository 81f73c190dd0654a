/*
 * Robolectric tests host SplashFragment in a bare FragmentActivity under the tag "splash" before
 * each test, then advance the main looper's clock to check the countdown text, a tap on the image
 * and the skip label. Looking the fragment up by tag is how the tests tell whether it has removed
 * itself.
 */
package com.renrirex.baowu_news.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.renrirex.baowu_news.R;
import com.renrirex.baowu_news.activity.XiangQingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The splash ad over its host: "跳过N" counting down, then gone; a tap opens the article. */
@RunWith(RobolectricTestRunner.class)
public class SplashFragmentTest {

    /**
     * A tap on the image must pass this URL on unchanged as the url extra.
     */
    private static final String ARTICLE = "https://www.newsportal.example/appauth/article?id=101";
    private FragmentActivity host;
    private SplashFragment splash;

    /**
     * Runs before each test, so each starts with a newly added splash; commitNow makes its view
     * available at once.
     */
    @Before
    public void addSplash() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        splash = SplashFragment.newInstance("http://localhost:1/news/img/blue.png", ARTICLE);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, splash, "splash").commitNow();
    }

    /**
     * Reads the countdown label, which also acts as the skip button.
     */
    private String skipText() {
        return ((TextView) splash.getView().findViewById(R.id.tv_time)).getText().toString();
    }

    @Test
    public void countsDownFiveSecondsThenLeaves() {
        // The first idle runs the first tick: 5 seconds left.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("跳过5", skipText());
        // a little over two seconds: the host's frames may move the ticks on by some milliseconds
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // 2.1 s on the clock: 5 - 2 = 3.
        assertEquals("跳过3", skipText());
        // The tap opens the article; removal is checked only after 4 more seconds, when 2.1 + 4 is
        // past the five-second count.
        splash.getView().findViewById(R.id.iv_splash).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(XiangQingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ARTICLE, next.getStringExtra("url"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(host.getSupportFragmentManager().findFragmentByTag("splash"));
    }

    @Test
    public void skipLeavesAtOnce() {
        assertSame(splash, host.getSupportFragmentManager().findFragmentByTag("splash"));
        // Tapping the label skips the count; one idle suffices for the removal.
        splash.getView().findViewById(R.id.tv_time).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(host.getSupportFragmentManager().findFragmentByTag("splash"));
    }
}
