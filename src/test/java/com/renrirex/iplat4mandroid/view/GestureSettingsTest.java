/*
 * Drives the gesture-lock settings page through creating a pattern, changing it and logging out
 * after it is forgotten. The pattern is stored in the lockdemo preferences under Alp and the
 * enabled flag under gestrue_enabled. openPage builds the page from the current preferences, so
 * tests write preferences before calling it. Screens started for a result are built from the
 * captured Intent and drawn on with Gestures.draw. Their result is then handed back to the host
 * with receiveResult.
 */
package com.renrirex.iplat4mandroid.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.core.uitls.UIHelper;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.ui.activity.LoginActivity;
import com.renrirex.iplat4mandroid.view.fragment.GestureSettingsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The gesture-lock settings page, with pattern creation (CreateGestureActivity). */
@RunWith(RobolectricTestRunner.class)
public class GestureSettingsTest {
    private Application app;
    private SharedPreferences lock;
    /**
     * Set by openPage; nextForResult reads from it, so openPage must run first.
     */
    private SimpleBackActivity host;
    /**
     * Root view of GestureSettingsFragment, where the switch and rows are looked up.
     */
    private View page;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        UserSession.getUserSession().setUserId("zhangsan");
        lock = app.getSharedPreferences("lockdemo", Context.MODE_PRIVATE);
    }

    /** The settings page ("device lock", page 39) as the preferences stand now. */
    private void openPage() {
        UIHelper.showGestureSettings(Gestures.caller());
        host = Gestures.simpleBack();
        page = Gestures.page(host, GestureSettingsFragment.class).getView();
    }

    private ShadowActivity.IntentForResult nextForResult() {
        return shadowOf(host).getNextStartedActivityForResult();
    }

    /** Draws in CreateGestureActivity and hands its result back to the settings page. */
    private CreateGestureActivity create(Intent intent) {
        // Fails early if the page started another screen instead of the creation screen.
        assertEquals(CreateGestureActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CreateGestureActivity.class, intent).setup().get();
    }

    private void drawIn(CreateGestureActivity screen, int... cells) {
        // Cells are indexes into the lock view's grid; for example 0, 1, 2, 5 ends up stored as
        // the string 0125.
        Gestures.draw(screen.findViewById(R.id.gesturepwd_create_lockview), cells);
    }

    @Test
    public void turningTheLockOnCreatesAndStoresThePattern() {
        openPage();
        page.findViewById(R.id.tb_gesture_enabled).performClick();
        Intent intent = nextForResult().intent;
        // isNeedShowClose is set, so the creation screen shows the close button used in the
        // refusal test.
        assertTrue(intent.getBooleanExtra("isNeedShowClose", false));
        CreateGestureActivity screen = create(intent);
        // The same pattern is drawn twice, as first entry and then confirmation; the screen
        // finishes once they match.
        drawIn(screen, 0, 1, 2, 5);
        drawIn(screen, 0, 1, 2, 5);
        assertTrue(screen.isFinishing());
        Intent result = shadowOf(screen).getResultIntent();
        // The result carries the raw cell bytes. The page turns them into the digit string stored
        // under Alp.
        assertArrayEquals(new byte[]{0, 1, 2, 5}, result.getByteArrayExtra("pattern"));
        shadowOf(host).receiveResult(intent, shadowOf(screen).getResultCode(), result);
        assertEquals("0125", lock.getString("Alp", null));
        assertTrue(lock.getBoolean("gestrue_enabled", false));
        // The modify row becomes visible once a pattern is stored.
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_modifier_password).getVisibility());
    }

    @Test
    public void creationRefusesShortAndMismatchedPatterns() {
        openPage();
        page.findViewById(R.id.tb_gesture_enabled).performClick();
        CreateGestureActivity screen = create(nextForResult().intent);
        TextView tip = screen.findViewById(R.id.gesturepwd_create_text);
        // Three cells are too short and the screen asks again; four cells are accepted as the
        // first entry.
        drawIn(screen, 0, 1, 2);
        assertEquals(app.getString(R.string.gesture_too_short), tip.getText().toString());
        drawIn(screen, 0, 1, 2, 5);
        assertEquals(app.getString(R.string.gesture_draw_again), tip.getText().toString());
        // The confirmation differs only in its last cell, so it is rejected and the screen stays
        // open.
        drawIn(screen, 0, 1, 2, 4);
        assertEquals(app.getString(R.string.gesture_mismatch), tip.getText().toString());
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.gesturepwd_create_close).performClick();
        // Closing without a match cancels, so the page receives no pattern.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void modifyingVerifiesTheOldPatternFirst() {
        lock.edit().putString("Alp", "0125").putBoolean("gestrue_enabled", true).commit();
        openPage();
        page.findViewById(R.id.ll_modifier_password).performClick();
        Intent verify = nextForResult().intent;
        // The stored pattern is passed to the unlock screen, which compares the drawing against
        // it.
        assertEquals("0125", verify.getStringExtra("pattern"));
        UnlockGestureActivity unlock = Robolectric.buildActivity(UnlockGestureActivity.class, verify).setup().get();
        Gestures.draw(unlock.findViewById(R.id.gesturepwd_unlock_lockview), 0, 1, 2, 5);
        assertTrue(unlock.isFinishing());
        shadowOf(host).receiveResult(verify, shadowOf(unlock).getResultCode(), shadowOf(unlock).getResultIntent());
        // Once the old pattern is confirmed, the page starts creation of a new one.
        assertNotNull(create(nextForResult().intent));
    }

    @Test
    public void forgettingThePatternLogsOut() {
        lock.edit().putString("Alp", "0125").putBoolean("gestrue_enabled", true).commit();
        openPage();
        page.findViewById(R.id.ll_forget_password).performClick();
        // Forgetting the pattern logs out at once: a toast, the login screen, and the stored
        // pattern removed.
        assertEquals("请重新登陆", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(lock.contains("Alp"));
    }
}
