/*
 * Watches touches at dispatch time, before any view sees them. A down within EDGE_DP dp of the
 * left edge starts tracking. An up whose horizontal travel exceeds the larger of half the window
 * width and the touch slop calls onBackPressed and is swallowed. Every other event passes on
 * unchanged, and when the feature is disabled nothing is tracked.
 */
package com.velnevik.icolleague.utils.widget.SwipebackLayout;

import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 可右滑返回的界面基类：从屏幕左边缘向右滑过半屏即关闭界面（默认开启）
 */
public class SwipeBackActivity extends FragmentActivity {

    /**
     * 左边缘的触发宽度（dp）
     */
    private static final int EDGE_DP = 20;

    private boolean swipeBackEnable = true;

    private boolean tracking;

    private float downX;

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeBackEnable) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    // Example: at density 2.0 the edge zone is 40 px, so a down at x = 35 is
                    // tracked and one at x = 50 is not.
                    tracking = downX <= EDGE_DP * getResources().getDisplayMetrics().density;
                    break;
                case MotionEvent.ACTION_UP:
                    // On a 1080 px window the finger must end more than 540 px to the right of
                    // where it went down; only the start and end x are compared, not the path
                    // between.
                    if (tracking && ev.getX() - downX > Math.max(
                            getWindow().getDecorView().getWidth() / 2,
                            ViewConfiguration.get(this).getScaledTouchSlop())) {
                        tracking = false;
                        onBackPressed();
                        // The down and moves have already reached the views; only this final up is
                        // withheld once the screen is closing.
                        return true;
                    }
                    tracking = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    tracking = false;
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
