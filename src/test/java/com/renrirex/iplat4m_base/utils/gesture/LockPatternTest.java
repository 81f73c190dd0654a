/*
 * Drives a 300 by 300 LockPatternView with synthetic touch events and checks the cell list it
 * reports against stored strings through LockPatternUtils.checkPattern. It then checks how
 * clearLock and clearAll act on the "lockdemo" shared preferences. The first test measures and
 * lays the view out before any touch, because the dot positions it aims at come from that size.
 * The second test writes the preferences itself, so it relies on the keys "Alp" and
 * "gestrue_enabled" being the ones LockPatternUtils reads and clears.
 */
package com.renrirex.iplat4m_base.utils.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The pattern a stroke records (a skipped middle dot counts) and how the stored pattern is checked and cleared. */
@RunWith(RobolectricTestRunner.class)
public class LockPatternTest {

    /**
     * Both event times are the current uptime and the meta state is 0. Each call obtains a fresh
     * MotionEvent and sends it through the view's normal touch dispatch, so the listener callbacks
     * fire as they would on a device.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void strokeAcrossTheTopRowRecordsTheSkippedDot() {
        Context context = RuntimeEnvironment.getApplication();
        LockPatternView view = new LockPatternView(context);
        // At exactly 300 by 300 the grid splits into three 100-pixel columns and rows, with dot
        // centres at 50, 150 and 250.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 300);
        // Collects each pattern passed to onPatternDetected. Only that callback is checked, and
        // the other three are left empty.
        final List<List<LockPatternView.Cell>> detected = new ArrayList<>();
        view.setOnPatternListener(new LockPatternView.OnPatternListener() {
            public void onPatternStart() { }
            public void onPatternCleared() { }
            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) { }
            public void onPatternDetected(List<LockPatternView.Cell> pattern) { detected.add(pattern); }
        });
        // dots are at 50, 150, 250: from the top-left dot straight to the top-right, then down to the centre
        touch(view, MotionEvent.ACTION_DOWN, 50, 50);
        // The move jumps straight from dot 0 to dot 2, with no event over dot 1. The test still
        // expects dot 1 to be added.
        touch(view, MotionEvent.ACTION_MOVE, 250, 50);
        // A diagonal move from the top-right dot to the centre dot (row-major index 4) that
        // crosses no other dot centre.
        touch(view, MotionEvent.ACTION_MOVE, 150, 150);
        touch(view, MotionEvent.ACTION_UP, 150, 150);

        // The single ACTION_UP ends the single stroke, so exactly one pattern is reported.
        assertEquals(1, detected.size());
        LockPatternUtils utils = new LockPatternUtils(context);
        // "0124" is the row-major indexes 0, 1, 2, 4. "024" leaves out the skipped middle dot and
        // must fail, and a null stored pattern must not match.
        assertTrue(utils.checkPattern(detected.get(0), "0124"));
        assertFalse(utils.checkPattern(detected.get(0), "024"));
        assertFalse(utils.checkPattern(detected.get(0), null));
    }

    @Test
    public void clearLockDropsThePatternClearAllTheSwitchesToo() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences("lockdemo", Context.MODE_PRIVATE);
        prefs.edit().putString("Alp", "0124").putBoolean("gestrue_enabled", true).commit();
        LockPatternUtils utils = new LockPatternUtils(context);

        // clearLock removes only the stored pattern. The enabled switch written above stays true.
        utils.clearLock();
        assertNull(prefs.getString("Alp", null));
        assertTrue(prefs.getBoolean("gestrue_enabled", false));

        // clearAll removes the switch key entirely, so contains is false rather than the value
        // reading false.
        utils.clearAll();
        assertFalse(prefs.contains("gestrue_enabled"));
    }
}
