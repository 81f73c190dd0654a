package com.renrirex.iplat4mandroid.ui.activity.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mlibrary.IPlat4MHelper;
import com.renrirex.iplat4mlibrary.LibraryServerTest;
import com.renrirex.stubserver.MbsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** LOGIN-5: the developer's server-address screen moves the host the app calls; a wrong password keeps it. */
@RunWith(RobolectricTestRunner.class)
public class ServiceConfigActivityTest {

    @Test
    public void developerPasswordGuardsTheHost() throws Exception {
        MbsServer server = LibraryServerTest.start();
        try {
            IPlat4MHelper.setHostAddress("http://localhost:8080");
            ServiceConfigActivity screen = Robolectric.buildActivity(ServiceConfigActivity.class).setup().get();
            ((EditText) screen.findViewById(R.id.service_url_text)).setText(server.host());

            ((EditText) screen.findViewById(R.id.develop_pwd_edit)).setText("1111");
            screen.findViewById(R.id.btn_confirm).performClick();
            assertEquals("开发密码不正确!", ShadowToast.getTextOfLatestToast());
            assertEquals("http://localhost:8080/iPlatMBS/AgentService", IPlat4MHelper.getAgentServiceDef());
            assertFalse(screen.isFinishing());

            ((EditText) screen.findViewById(R.id.develop_pwd_edit)).setText("2222");
            screen.findViewById(R.id.btn_confirm).performClick();
            assertEquals(server.host() + "/iPlatMBS/AgentService", IPlat4MHelper.getAgentServiceDef());
            assertEquals(server.host() + "/iPlatMBS/LoginService", IPlat4MHelper.getLoginServiceDef());
            assertTrue(screen.isFinishing());
        } finally {
            server.stop();
        }
    }
}
