/*
 * Checks ServiceConfigActivity, which changes the server address the app calls and is guarded by a
 * developer password. A login screen is built first against the LibraryServerTest server. The host
 * is then set to a fixed value, and a second server's address is typed into the config screen. A
 * wrong password leaves the agent URL unchanged and the screen open; the right one derives the
 * agent, login and check-service URLs from the new host and closes the screen. Finally the earlier
 * login screen logs in, and its request must reach the second server.
 */
package com.renrirex.iplat4mandroid.ui.activity.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.ui.activity.LoginActivity;
import com.renrirex.iplat4mlibrary.IPlat4MHelper;
import com.renrirex.iplat4mlibrary.LibraryServerTest;
import com.renrirex.iplat4mlibrary.core.uitls.ConfigUtil;
import com.renrirex.stubserver.MbsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The developer's server-address screen moves the host the app calls (the next login, the old screens' store); a wrong password keeps it. */
@RunWith(RobolectricTestRunner.class)
public class ServiceConfigActivityTest {

    @Test
    public void developerPasswordGuardsTheHost() throws Exception {
        MbsServer server = LibraryServerTest.start();
        // Port 0 lets the system pick a free port, so this host differs from the first server's.
        MbsServer other = MbsServer.start(0);
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get(); // asks the first server for its notice
            // A known starting host, so the wrong-password check can compare against a fixed URL.
            IPlat4MHelper.setHostAddress("http://localhost:8080");
            ServiceConfigActivity screen = Robolectric.buildActivity(ServiceConfigActivity.class).setup().get();
            ((EditText) screen.findViewById(R.id.service_url_text)).setText(other.host());

            ((EditText) screen.findViewById(R.id.develop_pwd_edit)).setText("1111");
            screen.findViewById(R.id.btn_confirm).performClick();
            assertEquals("开发密码不正确!", ShadowToast.getTextOfLatestToast());
            // The agent URL is the host plus /iPlatMBS/AgentService, still on the host set above.
            assertEquals("http://localhost:8080/iPlatMBS/AgentService", IPlat4MHelper.getAgentServiceDef());
            assertFalse(screen.isFinishing());

            ((EditText) screen.findViewById(R.id.develop_pwd_edit)).setText("2222");
            screen.findViewById(R.id.btn_confirm).performClick();
            assertEquals(other.host() + "/iPlatMBS/AgentService", IPlat4MHelper.getAgentServiceDef());
            assertEquals(other.host() + "/iPlatMBS/LoginService", IPlat4MHelper.getLoginServiceDef());
            assertTrue(screen.isFinishing());
            // The check-service URL uses its own path, /iPlatMBS-B/ServiceCheckServlet, under the
            // same new host.
            assertEquals(other.host() + "/iPlatMBS-B/ServiceCheckServlet",
                    ConfigUtil.getCurrentCheckService(screen, R.string.checkStatus_serviceUrl));

            ((EditText) login.findViewById(R.id.login_edit_account)).setText("zhangsan");
            ((EditText) login.findViewById(R.id.login_edit_pwd)).setText("zs123456");
            login.findViewById(R.id.login_btn_login).performClick();
            // The login screen built before the change sends its login to the new host.
            assertNotNull(other.awaitRequest("LoginService", 5000));
            LibraryServerTest.idleUntil(login::isFinishing); // logged in, its loading dialog closed
        } finally {
            // Both servers are stopped even when an assertion fails.
            other.stop();
            server.stop();
        }
    }
}
