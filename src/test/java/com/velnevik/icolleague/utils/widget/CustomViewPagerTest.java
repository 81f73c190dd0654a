/*
 * Checks CustomViewPager's swipe gate under Robolectric. A three-page pager laid out at 480x300 is
 * given a simulated leftward drag. The drag leaves the current item unchanged until
 * setScanScroll(true), while setCurrentItem works either way. canScroll is then probed directly:
 * it reports a HorizontalListView under the touch as able to take the drag, and a plain View as
 * not.
 */
package com.velnevik.icolleague.utils.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The non-swipe pager ignores drags until swiping is switched on, and leaves drags in a HorizontalListView alone. */
@RunWith(RobolectricTestRunner.class)
public class CustomViewPagerTest {

    /**
     * Synthesises a drag along y=100: a down at x=400, ten moves of 35 px at 10 ms steps ending at
     * 400 - 10*35 = 50, then an up at x=50 and 110 ms. That is 350 px of travel, far beyond
     * ViewPager's touch slop.
     */
    private static void swipeLeft(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 100, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 400 - i * 35, 100, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 50, 100, 0));
    }

    @Test
    public void swipesOnlyWhenAllowed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomViewPager pager = new CustomViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        activity.setContentView(pager, new ViewGroup.LayoutParams(480, 300));
        // Measured and laid out by hand so the pager has its 480x300 size and its pages before the
        // first touch arrives.
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 300);

        swipeLeft(pager);
        assertEquals(0, pager.getCurrentItem());
        pager.setCurrentItem(2);
        assertEquals(2, pager.getCurrentItem());

        pager.setScanScroll(true);
        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());

        // canScroll(view, checkV, dx, x, y) is ViewPager's hook asking whether a child can take a
        // horizontal drag of dx at (x, y). A true result means the pager leaves that drag to the
        // child.
        assertTrue(pager.canScroll(new HorizontalListView(activity, null), false, 20, 5, 5));
        assertFalse(pager.canScroll(new View(activity), false, 20, 5, 5));
    }
}
