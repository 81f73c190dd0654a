/*
 * Runs LaunchActivity and checks where it sends the user, based on what the UserSession singleton
 * holds. routeFromLauncher builds the activity and checks that the EI service was started. It then
 * polls for the next started activity while the launcher's delay runs out.
 */
package com.renrirex.iplat4mandroid.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.renrirex.iplat4mandroid.core.ei.service.EiService;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The launcher starts the EI service, waits 800 ms, then routes by the stored session. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    private static Intent routeFromLauncher() throws Exception {
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(EiService.class.getName(), service.getComponent().getClassName());
        // Polls in wall-clock time for up to five seconds. Each round sleeps 50 ms and idles the
        // main looper so posted work runs. If nothing starts, the assertion below fails with its
        // message.
        long end = System.currentTimeMillis() + 5000;
        Intent next = null;
        while (next == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("the launcher routed nowhere", next);
        // Once it has routed, the launcher finishes itself.
        assertTrue(launch.get().isFinishing());
        return next;
    }

    @Test
    public void noStoredSessionGoesToPasswordLogin() throws Exception {
        // An empty id and token count as no stored session.
        UserSession.getUserSession().setUserId("");
        UserSession.getUserSession().setUserTokenId("");
        assertEquals(LoginActivity.class.getName(), routeFromLauncher().getComponent().getClassName());
    }

    @Test
    public void storedUserAndTokenGoToTheUnlockChooser() throws Exception {
        UserSession.getUserSession().setUserId("zhangsan");
        // Any non-empty id and token route to the chooser, and no server checks the token here.
        UserSession.getUserSession().setUserTokenId("T-1");
        assertEquals(AllotLoginActivity.class.getName(), routeFromLauncher().getComponent().getClassName());
    }
}
