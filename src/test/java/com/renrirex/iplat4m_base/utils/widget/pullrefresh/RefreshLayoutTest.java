/*
 * Places a RefreshLayout with one content child and a QQRefreshHeader inside a real Activity,
 * records every refresh and swipe callback, and feeds it scripted drags. A long downward drag must
 * start a refresh that lasts until refreshComplete. A short pull must not refresh, and neither
 * must a mostly horizontal drag, which reports a direction code to the detector listener instead.
 */
package com.renrirex.iplat4m_base.utils.widget.pullrefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Pull-to-refresh rules used by the service, work and message lists. */
@RunWith(RobolectricTestRunner.class)
public class RefreshLayoutTest {
    private RefreshLayout layout;
    private QQRefreshHeader header;
    /**
     * Each value the refresh listener receives, in order.
     */
    private final List<Boolean> refreshes = new ArrayList<>();
    /**
     * Each code the detector listener receives, in order, so the left and right swipes can be told
     * apart by position.
     */
    private final List<Integer> swipes = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new RefreshLayout(activity);
        layout.addView(new View(activity));
        header = new QQRefreshHeader(activity);
        layout.setRefreshHeader(header);
        layout.setRefreshListener(refreshes::add);
        layout.setDetectorListener(swipes::add);
        // The 480 by 800 layout params give the layout a real height to measure the pull against.
        activity.setContentView(layout, new ViewGroup.LayoutParams(480, 800));
        // Runs the pending layout pass and any posted work before a test touches the layout.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Splits a drag into ten equal moves between one DOWN at (100, 100) and one UP at the end
     * point, one millisecond apart. For example, dy = 600 moves 60 pixels per step. Idling at the
     * end lets posted callbacks run before the asserts.
     */
    private void drag(float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 100 + dx * i / 10, 100 + dy * i / 10, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void longPullRefreshesUntilComplete() {
        // A 600-pixel pull is expected to reach the refresh state, and the header's tip text
        // changes to the refreshing message.
        drag(0, 600);
        assertEquals(1, refreshes.size());
        assertTrue(refreshes.get(0));
        assertTrue(layout.isRefreshing());
        assertEquals("正在刷新…", header.getTipText().toString());

        // Completion may post work to the main looper, so the looper is idled before isRefreshing
        // is read.
        layout.refreshComplete();
        ShadowLooper.idleMainLooper();
        assertFalse(layout.isRefreshing());
    }

    @Test
    public void shortPullOrSwipeDoesNotRefresh() {
        // A 40-pixel pull is expected to stay below the refresh trigger.
        drag(0, 40);
        assertTrue(refreshes.isEmpty());

        // 300 pixels sideways against only 10 down counts as a swipe, not a pull. The left drag
        // gives MSG_TYPE_TODO and the right drag gives MSG_TYPE_MSG.
        drag(-300, 10);
        drag(300, 10);
        assertTrue(refreshes.isEmpty());
        assertEquals(2, swipes.size());
        assertEquals(RefreshLayout.MSG_TYPE_TODO, (int) swipes.get(0));
        assertEquals(RefreshLayout.MSG_TYPE_MSG, (int) swipes.get(1));
    }
}
