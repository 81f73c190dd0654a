/*
 * Tests IPlat4MApp as Robolectric starts it. It covers the library bootstrap, the activity list
 * kept by the lifecycle callbacks, the main-screen and login routes with their intent flags, and
 * the pad variants under a large screen qualifier. It also covers logout clearing both the session
 * and its content provider, the push activity's routing, and a release-mode token check against
 * the stub server. Each test reads started activities from the application's shadow queue.
 * isMBSLogged, the activity list and the activated-activity counter are static, so setUp resets
 * them, and the token test restores the debuggable flag in finally.
 */
package com.renrirex.iplat4mandroid.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.DialogInterface;
import android.os.Looper;

import com.renrirex.iplat4mandroid.core.uitls.CrashHandler;
import com.renrirex.iplat4mandroid.login.UserProviderUtils;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.login.UserSessionContentProvider;
import com.renrirex.iplat4mandroid.ui.activity.HomeActivity;
import com.renrirex.iplat4mandroid.ui.activity.HomeActivityPad;
import com.renrirex.iplat4mandroid.ui.activity.JQPushActivity;
import com.renrirex.iplat4mandroid.ui.activity.LoginActivity;
import com.renrirex.iplat4mandroid.ui.activity.tutorial.AdvertisementActivity;
import com.renrirex.iplat4mandroid.util.helper.PushSingleton;
import com.renrirex.iplat4mandroid.view.LaunchActivity;
import com.renrirex.iplat4mlibrary.IPlat4MHelper;
import com.renrirex.iplat4mlibrary.LibraryServerTest;
import com.renrirex.iplat4mlibrary.common.constant.Constants;
import com.renrirex.stubserver.Call;
import com.renrirex.stubserver.MbsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The process start-up, the routing helpers, logout, the push hop, the foreground token check. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The Application Robolectric created for this test, cast to the app's class.
     */
    private IPlat4MApp app;

    @Before
    public void setUp() {
        app = (IPlat4MApp) RuntimeEnvironment.getApplication();
        IPlat4MApp.isMBSLogged = false;
        IPlat4MApp.clearActivity();
        // The counter is a private static field, so it is reset by reflection to start each test
        // at zero.
        ReflectionHelpers.setStaticField(TimeCalculateActivityLifecycleCallbacks.class, "countActivatedActivity", 0);
    }

    @After
    public void tearDown() {
        IPlat4MApp.isMBSLogged = false;
    }

    /**
     * Pops the next intent the app asked to start, or returns null when none is queued.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void startUpBootstrapsTheLibraryWithTheTestHost() {
        // the manifest build is debuggable: the test host and app code of the string resources
        assertFalse(AppContext.isRelease());
        // The default agent service address expected from the debug build's string resources.
        assertEquals("http://localhost:8080/iPlatMBS/AgentService", IPlat4MHelper.getAgentServiceDef());
        assertEquals("com.renrirex.iplat4mandroid", Constants.IPLAT4M);
        assertFalse(Constants.DEVICE_ID.isEmpty());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertNotNull(app.getLockPatternUtils());
        assertNotNull(IPlat4MApp.getDBAdp());
        // the lifecycle callbacks keep the activity list
        Robolectric.buildActivity(JQPushActivity.class).create();
        assertEquals(JQPushActivity.class, IPlat4MApp.mActivityList.get(0).getClass());
    }

    @Test
    public void mainScreenAndLoginRoutesClearTheTask() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).get();
        app.enterMainScreen(login);
        Intent home = nextStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The flags are compared exactly: the home route sets NEW_TASK and CLEAR_TASK and nothing
        // else, and enterMainScreen also sets isMBSLogged.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertTrue(IPlat4MApp.isMBSLogged);

        IPlat4MApp.enterPasswordLogin();
        Intent loginIntent = nextStarted();
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        // enterPasswordLogin sets only NEW_TASK, unlike the clear-task variant used in the pad
        // test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, loginIntent.getFlags());
    }

    @Test
    @Config(qualifiers = "large")
    public void tabletGetsThePadScreens() {
        app.enterMainScreen(Robolectric.buildActivity(LoginActivity.class).get());
        assertEquals(HomeActivityPad.class.getName(), nextStarted().getComponent().getClassName());
        IPlat4MApp.enterPasswordLoginClearTask();
        assertEquals("com.renrirex.iplat4mandroid.ui.activity.LoginActivityPad",
                nextStarted().getComponent().getClassName());
    }

    @Test
    public void logoutEmptiesSessionAndProviderThenOpensTheLaunchScreen() {
        // Registers the session provider under its authority, so saveUserSession and
        // getUserProvider reach it.
        Robolectric.setupContentProvider(UserSessionContentProvider.class, UserProviderUtils.AUTHORITY);
        UserSession session = UserSession.getUserSession();
        session.setUserId("zhangsan");
        session.setUserTokenId("T-1");
        IPlat4MApp.saveUserSession();
        assertEquals("T-1", UserProviderUtils.getUserProvider().getUserTokenId());

        IPlat4MApp.isMBSLogged = true;
        // exitLogin is expected to blank both the in-memory session and the provider copy to empty
        // strings, clear the logged-in flag and start the launch screen.
        IPlat4MApp.exitLogin();

        assertEquals("", UserSession.getUserSession().getUserId());
        assertEquals("", UserProviderUtils.getUserProvider().getUserTokenId());
        assertFalse(IPlat4MApp.isMBSLogged);
        Intent launch = nextStarted();
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void pushTapRemembersTheAppThenOpensLaunchOrHome() {
        // The push payload is JSON whose data object carries JumpAppCode and extraContent, which
        // the activity stores in PushSingleton.
        Intent push = new Intent(app, JQPushActivity.class).putExtra("content",
                "{\"data\":{\"JumpAppCode\":\"com.renrirex.mobileoa\",\"extraContent\":\"id=7\"}}");
        Robolectric.buildActivity(JQPushActivity.class, push).create();
        assertEquals("com.renrirex.mobileoa", PushSingleton.getInstance().getAppCode());
        assertEquals("id=7", PushSingleton.getInstance().getPushExtra());
        // When the user is not logged in, the hop goes to the launch screen. With isMBSLogged set,
        // the same push goes straight to HomeActivity.
        assertEquals(LaunchActivity.class.getName(), nextStarted().getComponent().getClassName());

        IPlat4MApp.isMBSLogged = true;
        Robolectric.buildActivity(JQPushActivity.class, push).create();
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void foregroundTokenCheckForcesReLoginWhenTheTokenIsGone() throws Exception {
        MbsServer server = LibraryServerTest.start();
        try {
            UserSession.getUserSession().setUserId("zhangsan");
            UserSession.getUserSession().setUserTokenId("no-such-token");
            IPlat4MApp.isMBSLogged = true;
            // Clearing FLAG_DEBUGGABLE makes the app treat itself as a release build, where the
            // token check runs. The finally block sets the flag back so later tests see a debug
            // build.
            app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;   // a release build
            ActivityController<AdvertisementActivity> ad = Robolectric.buildActivity(AdvertisementActivity.class,
                    new Intent(app, AdvertisementActivity.class).putExtra("URL", server.host() + "/ad.html"));
            ad.setup();

            // Waits up to five seconds for the server to receive the account check and confirms
            // the stale token was sent.
            Call call = server.awaitRequest("MP50.accountCheck", 5000);
            assertEquals("no-such-token", call.attr("parameter_usertokenid"));
            // The reply is handled on a worker thread and then posted, so the looper is idled
            // until the dialog appears.
            LibraryServerTest.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            // The dialog text must equal the message in the server's reply.
            assertEquals(call.replyEiInfo().getMsg(), shadowOf(dialog).getMessage().toString());
            // Confirming the dialog must start LoginActivity with CLEAR_TASK and drop the
            // logged-in flag.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent login = nextStarted();
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
            assertFalse(IPlat4MApp.isMBSLogged);
        } finally {
            app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
            server.stop();
        }
    }
}
