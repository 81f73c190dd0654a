/*
 * A Robolectric test builds a cyclic WheelView over the digits 0 to 9, logs its changing and
 * scrolling listener events in order, then scrolls by a digit distance over 500 ms and advances
 * the main looper 2 s so the animation ends.
 */
package com.renrirex.baowu_otp.util.wheel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** A digit wheel turned by scroll(value - current, 500) stops on value and says so. */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    @Test
    public void cyclicScrollLandsOnTheDigitAndNotifies() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WheelView wheel = new WheelView(activity, null);
        activity.setContentView(wheel, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        wheel.setAdapter(new NumericWheelAdapter(0, 9));
        wheel.setCyclic(true);
        wheel.setInterpolator(new AnticipateOvershootInterpolator());
        List<String> events = new ArrayList<>();
        // Changes are logged as "old>new"; scroll start and end as "start" and "end@current".
        wheel.addChangingListener((w, oldValue, newValue) -> events.add(oldValue + ">" + newValue));
        wheel.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView w) {
                events.add("start");
            }

            public void onScrollingFinished(WheelView w) {
                events.add("end@" + w.getCurrentItem());
            }
        });
        // setCurrentItem also notifies changing listeners: this shows up as the first event, 0>8.
        wheel.setCurrentItem(8);
        Shadows.shadowOf(Looper.getMainLooper()).idle(); // laid out

        // Distance -7 turns backwards; the overshooting interpolator passes the target and
        // returns, yet the last change must be 2>1 and the wheel must stop on 1.
        wheel.scroll(1 - 8, 500);  // 8 to 1: back through 7..2
        // 2 s covers the 500 ms scroll and any settling.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(1, wheel.getCurrentItem());
        assertEquals("0>8", events.get(0));
        assertEquals("start", events.get(1));
        assertEquals("end@1", events.get(events.size() - 1));
        assertEquals("2>1", events.get(events.size() - 2));

        wheel.setCurrentItem(8);
        // Only the wrap is checked here: (8 + 3) mod 10 = 1.
        wheel.scroll(3, 500);      // on past 9: 8 + 3 wraps round to 1
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, wheel.getCurrentItem());
    }
}
