package com.renrirex.iplat4mandroid.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.app.Fragment;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test support for the security area: the sub-page host, a pattern drawn with touch events. */
final class Gestures {
    private Gestures() {
    }

    /** An activity to open sub-pages from, as the tabs of the main screen do. */
    static Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The sub-page host that UIHelper just started (SimpleBackActivity showing a page fragment). */
    static SimpleBackActivity simpleBack() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(SimpleBackActivity.class, intent).setup().get();
    }

    static <T extends Fragment> T page(SimpleBackActivity host, Class<T> type) {
        return type.cast(host.getSupportFragmentManager().getFragments().get(0));
    }

    /** Cells are indexes row * 3 + column, as the stored pattern writes them. */
    static void draw(View lockView, int... cells) {
        float size = Math.min(lockView.getWidth(), lockView.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            touch(lockView, t, action, size * (cells[i] % 3 + 0.5f), size * (cells[i] / 3 + 0.5f));
        }
        int last = cells[cells.length - 1];
        touch(lockView, t, MotionEvent.ACTION_UP, size * (last % 3 + 0.5f), size * (last / 3 + 0.5f));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
