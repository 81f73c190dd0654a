package com.renrirex.iplat4mandroid;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mlibrary.IPlat4MHelper;
import com.renrirex.stubserver.MbsServer;
import com.renrirex.stubserver.Sessions;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Test support for the home area: the server replacement, the library pointed at it, a seed user's session. */
public final class HomeServer {
    private HomeServer() {
    }

    /** Starts the server, bootstraps the library against it and gives the session a token of the seed user. */
    public static MbsServer startAs(String userId, String userName) {
        MbsServer server = MbsServer.start();
        IPlat4MHelper.install(RuntimeEnvironment.getApplication());
        IPlat4MHelper.setHostAddress(server.host());
        IPlat4MHelper.getIPlat4MHelper().start();
        UserSession session = UserSession.getUserSession();
        session.setUserId(userId);
        session.setUserName(userName);
        session.setUserTokenId(Sessions.issue(server.store(), userId, "test-device"));
        return server;
    }

    /** Idles the main looper until the condition holds (replies come on a worker thread, then a Handler). */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
