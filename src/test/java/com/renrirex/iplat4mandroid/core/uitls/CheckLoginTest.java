/*
 * Drives the silent re-login of a stored user against a stub server started for each test, and
 * checks which screen the app opens next. reLogin writes a user id and password into the shared
 * session, saves the session, runs the check on a bare login activity and then waits for the next
 * activity the application starts. The test calls it twice in a row, so the second call runs on
 * the session state the first one left behind.
 */
package com.renrirex.iplat4mandroid.core.uitls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.renrirex.iplat4mandroid.application.IPlat4MApp;
import com.renrirex.iplat4mandroid.login.BaoWuUserSession;
import com.renrirex.iplat4mandroid.login.UserProviderUtils;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.login.UserSessionContentProvider;
import com.renrirex.iplat4mandroid.ui.activity.HomeActivity;
import com.renrirex.iplat4mandroid.ui.activity.LoginActivity;
import com.renrirex.iplat4mlibrary.LibraryServerTest;
import com.renrirex.stubserver.MbsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The silent re-login with the stored credentials (after a correct gesture), home or back to password login. */
@RunWith(RobolectricTestRunner.class)
public class CheckLoginTest {
    private MbsServer server;

    @Before
    public void setUp() {
        // Registers the session content provider under its authority, so session reads and writes
        // through the resolver reach it during the test.
        Robolectric.setupContentProvider(UserSessionContentProvider.class, UserProviderUtils.AUTHORITY);
        // Each test gets its own stub server, and tearDown stops it, so no state carries over
        // between tests.
        server = LibraryServerTest.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the next intent the application queued, polling until one appears; the assertion
     * then requires the unlock activity to have finished itself.
     */
    private Intent reLogin(String storedPassword) throws Exception {
        UserSession session = UserSession.getUserSession();
        session.setUserId("lisi");
        session.setPassWord(storedPassword);
        // Saves the edited session before the check runs, since the check logs in again with the
        // stored values.
        BaoWuUserSession.updateUserSession();
        // The activity is only created, not set up; it just has to receive the finish and start
        // calls.
        Activity unlock = Robolectric.buildActivity(LoginActivity.class).get();
        new CheckLogin().loginSystem(unlock);
        // A one-element holder, because the lambda cannot assign to a local variable directly.
        Intent[] next = new Intent[1];
        LibraryServerTest.idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertTrue(unlock.isFinishing());
        return next[0];
    }

    @Test
    public void storedCredentialsReachHomeExpiredOnesGoBackToLogin() throws Exception {
        // The stub server accepts this password, so the check reaches the home screen and sets the
        // application's logged-in flag.
        assertEquals(HomeActivity.class.getName(), reLogin("ls123456").getComponent().getClassName());
        assertTrue(IPlat4MApp.isMBSLogged);

        // A password the server no longer accepts, which sends the user back to password login.
        Intent login = reLogin("changed-on-the-server");
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login intent must clear the task, so that back cannot return to the screens opened
        // earlier.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("您的登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        // The expired path also resets the stored user id to an empty string.
        assertEquals("", UserSession.getUserSession().getUserId());
    }
}
