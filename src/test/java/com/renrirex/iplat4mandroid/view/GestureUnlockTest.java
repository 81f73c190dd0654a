/*
 * Drives the gesture unlock end to end against the server inherited from LibraryServerTest. setUp
 * saves a session and a stored pattern. The launcher routes to the chooser, and the chooser starts
 * the unlock screen with that pattern. The tests then draw touch patterns that decide whether a
 * server login runs, where the user lands and what is cleared. Session state lives in the
 * UserSession singleton and reaches the app only once IPlat4MApp.saveUserSession persists it.
 * Started intents come off the application shadow's queue, and each read consumes one.
 */
package com.renrirex.iplat4mandroid.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.widget.TextView;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.application.IPlat4MApp;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.ui.activity.HomeActivity;
import com.renrirex.iplat4mandroid.ui.activity.LoginActivity;
import com.renrirex.iplat4mlibrary.core.utils.TelUtils;
import com.renrirex.iplat4mlibrary.LibraryServerTest;
import com.renrirex.stubserver.MbsServer;
import com.renrirex.stubserver.Sessions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

/** A stored user unlocks with the gesture pattern. */
@RunWith(RobolectricTestRunner.class)
public class GestureUnlockTest extends LibraryServerTest {
    private Application app;
    /**
     * The gesture-lock preferences the app reads: the on/off flag under gestrue_enabled and the
     * pattern under Alp, written as cell indexes.
     */
    private SharedPreferences lock;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Pins the ANDROID_ID secure setting to a fixed value, so anything the app derives from it
        // is the same on every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5ec0e1a2b3c4d5e6");
        UserSession.getUserSession().setUserId("zhangsan");
        // The token is issued into the server's own store, so the session the app presents is one
        // the server knows.
        UserSession.getUserSession().setUserTokenId(Sessions.issue(server.store(), "zhangsan", "test-device"));
        // what the last password login left: the saved session and a gesture pattern (cells 0,1,2,4)
        UserSession.getUserSession().setPassWord("zs123456");
        // Persists the singleton's fields, including the password just set, so a test that changes
        // the password must save again before the launcher runs.
        IPlat4MApp.saveUserSession();
        lock = app.getSharedPreferences("lockdemo", Context.MODE_PRIVATE);
        lock.edit().putBoolean("gestrue_enabled", true).putString("Alp", "0124").commit();
    }

    private Intent next() {
        // Each call consumes one started intent, so loops that look for a given class drop the
        // intents before it.
        return shadowOf(app).getNextStartedActivity();
    }

    /** The chooser for the stored user, started as the app's start routes to it. */
    private Intent chooserIntent() throws Exception {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        Intent[] started = new Intent[1];
        // Polls until the launcher, after its delay, has started the chooser, skipping any other
        // intents. The one-element array carries the match out of the lambda.
        idleUntil(() -> (started[0] = next()) != null
                && started[0].getComponent().getClassName().equals(AllotLoginActivity.class.getName()));
        return started[0];
    }

    private UnlockGestureActivity unlockScreen() throws Exception {
        AllotLoginActivity chooser = Robolectric.buildActivity(AllotLoginActivity.class, chooserIntent())
                .create().start().get();
        Intent unlock = shadowOf(chooser).getNextStartedActivity();
        assertEquals(UnlockGestureActivity.class.getName(), unlock.getComponent().getClassName());
        assertEquals("0124", unlock.getStringExtra("pattern"));
        return Robolectric.buildActivity(UnlockGestureActivity.class, unlock).setup().get();
    }

    private void draw(UnlockGestureActivity activity, int... cells) {
        Gestures.draw(activity.findViewById(R.id.gesturepwd_unlock_lockview), cells);
    }

    @Test
    public void rightPatternLogsInSilentlyAndReachesHome() throws Exception {
        UnlockGestureActivity activity = unlockScreen();
        // Matches the stored pattern, so a silent password login is sent with the saved session.
        draw(activity, 0, 1, 2, 4);
        assertNotNull(server.awaitRequest(MbsServer.LOGIN_KEY, 5000));
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = next()) != null
                && started[0].getComponent().getClassName().equals(HomeActivity.class.getName()));
        assertEquals("zhangsan", server.lastRequest(MbsServer.LOGIN_KEY).attr("parameter_userid"));
    }

    @Test
    public void expiredPasswordSendsToPasswordLogin() throws Exception {
        // The saved password no longer matches the server's, so the silent login after a correct
        // pattern fails.
        UserSession.getUserSession().setPassWord("changed-on-server");
        IPlat4MApp.saveUserSession();
        UnlockGestureActivity activity = unlockScreen();
        draw(activity, 0, 1, 2, 4);
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = next()) != null
                && started[0].getComponent().getClassName().equals(LoginActivity.class.getName()));
        assertEquals("您的登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shortPatternIsNotCountedWrongOnesCountDownFifthLogsOut() throws Exception {
        UnlockGestureActivity activity = unlockScreen();
        TextView tip = activity.findViewById(R.id.gesturepwd_unlock_failtip);
        // Three cells fall below the four-cell minimum. Only a toast shows and the tip keeps its
        // prompt, so no attempt is used up.
        draw(activity, 0, 1, 2);
        assertEquals("输入长度不够(至少4个点)，请重试", ShadowToast.getTextOfLatestToast());
        assertEquals("请绘制手势密码", tip.getText().toString());
        for (int wrong = 1; wrong <= 4; wrong++) {
            draw(activity, 0, 3, 6, 7);
            // The remaining count reads 4, 3, 2 and 1 after the first to fourth wrong patterns.
            assertEquals("密码错误，还可以再输入" + (5 - wrong) + "次", tip.getText().toString());
        }
        // Wrong patterns are rejected on the device, and no login is sent.
        assertNull(server.lastRequest(MbsServer.LOGIN_KEY));
        draw(activity, 0, 3, 6, 7);
        assertEquals("您已 5 次输错密码，请重新登录", ShadowToast.getTextOfLatestToast());
        Intent login = next();
        while (login != null && !login.getComponent().getClassName().equals(LoginActivity.class.getName())) {
            login = next();
        }
        assertNotNull(login);
        assertTrue(activity.isFinishing());
        // The fifth failure removes the stored pattern as well as closing the screen.
        assertFalse(lock.contains("Alp"));
    }

    @Test
    public void noGestureOrDisabledGoesToPasswordLogin() throws Exception {
        lock.edit().remove("Alp").commit();
        Robolectric.buildActivity(AllotLoginActivity.class, chooserIntent()).create().start();
        // With no pattern stored, the chooser goes straight to password login.
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        // an empty pattern turns the gesture lock off for good
        assertFalse(lock.getBoolean("gestrue_enabled", true));
    }

    @Test
    public void unBoundDeletesThisDevicesBinding() throws Exception {
        // Uses the device id the app computes, so the inserted binding row is this device's.
        String deviceId = TelUtils.getDeviceIdOrUUID(app);
        Map<String, Object> binding = new LinkedHashMap<String, Object>();
        binding.put("userId", "zhangsan");
        binding.put("deviceId", deviceId);
        binding.put("status", "1");
        server.store().insert("bindings", binding);
        UnlockGestureActivity activity = unlockScreen();
        activity.unBound(activity);
        // unBound sends the delete with this device's id in row 0 of the result block, after which
        // the user has no bindings left on the server.
        assertEquals(deviceId, server.awaitRequest("platmbs/MPAM03.delete", 5000)
                .eiInfo().getBlock("result").getCellStr(0, "deviceId"));
        assertTrue(server.store().findAll("bindings", "userId", "zhangsan").isEmpty());
    }
}
