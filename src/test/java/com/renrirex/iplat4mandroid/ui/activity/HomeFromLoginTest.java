/*
 * Drives the main screen against the MbsServer that LibraryServerTest provides. The first test
 * logs a seed account in with the library's asynchronous login, which reports back by calling this
 * class's done method, named by string. It then hands a throwaway activity to enterMainScreen,
 * builds the HomeActivity that was started and switches from the work tab to the service tab. The
 * second test writes the session and a pending push into the singletons by hand and checks that
 * building HomeActivity starts the pushed app's container. Both tests share PushSingleton, so each
 * one sets or clears it before any screen is built.
 */
package com.renrirex.iplat4mandroid.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.application.IPlat4MApp;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.ui.fragment.ServiceFragment;
import com.renrirex.iplat4mandroid.util.helper.PushSingleton;
import com.renrirex.iplat4mandroid.view.fragment.work.FragmentWork;
import com.renrirex.iplat4mlibrary.LibraryServerTest;
import com.renrirex.iplat4mlibrary.core.ei.agent.IPlat4MBoundHelper;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mlibrary.login.IPlat4MUserInfo;
import com.renrirex.iplat4mlibrary.login.LoginUtils;
import com.renrirex.stubserver.Sessions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The main screen from the app's start (and the push target the main screen opens): a seed user logs in through the library login (the login screen's
 * presenter call), the app enters the main screen (work tab), the user switches to the service tab.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFromLoginTest extends LibraryServerTest {
    /**
     * Written by done when the login replies; it stays null until then, which is the condition
     * idleUntil polls on.
     */
    private EiInfo reply;

    /**
     * Callback target: loginAsyn is given this object and the method name "done" as a string, so
     * renaming this method means changing that string too.
     */
    public void done(EiInfo info) {
        reply = info;
    }

    @Test
    public void loginLandsOnTheWorkTabThenTheServiceTabShowsTheUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Clears any push target left by the other test, so it cannot change which screen entering
        // the main screen starts.
        PushSingleton.getInstance().clearPushInfo();
        IPlat4MBoundHelper.getInstance().loginAsyn(LoginUtils.getLoginInfo(app,
                new IPlat4MUserInfo("zhangsan", "zs123456")), this, "done");
        // The login is asynchronous; idleUntil keeps running the looper until the callback has
        // stored a reply.
        idleUntil(() -> reply != null);
        // A status of 1 is the success reply that the rest of the test depends on.
        assertEquals(1, reply.getStatus());

        // enterMainScreen only needs a running activity to start from; the started intent is read
        // back from the application's shadow, not from that activity.
        IPlat4MApp.getApp().enterMainScreen(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric only records a start, so the screen is built from the captured intent to run
        // it.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        Fragment tab = home.getSupportFragmentManager().findFragmentById(R.id.home_container);
        assertTrue(tab instanceof FragmentWork);

        // Clicking the radio button swaps the fragment in home_container; the displayed user name
        // then comes from the session the login created.
        home.findViewById(R.id.rb_home_service).performClick();
        tab = home.getSupportFragmentManager().findFragmentById(R.id.home_container);
        assertTrue(tab instanceof ServiceFragment);
        assertEquals("张三", ((TextView) home.findViewById(R.id.tv_user_name)).getText().toString());
    }

    @Test
    public void pendingPushTargetOpensOnceFromTheMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Instead of logging in, a token is issued straight into the server's store for a device
        // id, so HomeActivity starts with a valid session.
        UserSession.getUserSession().setUserId("zhangsan");
        UserSession.getUserSession().setUserTokenId(
                Sessions.issue(server.store(), "zhangsan", "test-device"));
        PushSingleton push = PushSingleton.getInstance();
        // Marks the push as waiting to be handled; HomeActivity reads the app code and extra from
        // the singleton when it starts.
        push.setConsumed(true);
        push.setAppCode("com.renrirex.mobileoa");
        push.setPushExtra("{\"id\":7}");

        Robolectric.buildActivity(HomeActivity.class).setup();
        // The container is not started during setup itself, so the test waits until a start is
        // recorded.
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        // The pushed app code resolves to an H5 app, so the container activity is the one started.
        assertEquals(HtmlActivity.class.getName(), next.getComponent().getClassName());
        // handled: the next main screen opens nothing; the extra stays for the app's page
        assertFalse(push.isConsumed());
        assertEquals("{\"id\":7}", push.getPushExtra());
    }
}
