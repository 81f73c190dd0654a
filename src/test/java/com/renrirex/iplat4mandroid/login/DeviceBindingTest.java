/*
 * Walks one user through the binding states on the stub server: login on an unbound device, two
 * binding requests, login while the request is pending, then login after the stored bindings are
 * marked approved. login and requestBinding both send their call through the bound helper and wait
 * on a Screen callback. requestBinding sends an anonymous call with one result row for the device.
 */
package com.renrirex.iplat4mandroid.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.renrirex.iplat4mlibrary.LibraryServerTest;
import com.renrirex.iplat4mlibrary.core.ei.agent.IPlat4MBoundHelper;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mlibrary.core.utils.TelUtils;
import com.renrirex.iplat4mlibrary.login.IPlat4MUserInfo;
import com.renrirex.iplat4mlibrary.login.LoginUtils;
import com.renrirex.stubserver.MbsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * The login replies the device binding rests on: a user bound to devices gets -6 on an
 * unbound device (the agent then keeps the default key), -8 while the request waits, a token once
 * approved; a wrong password still says -5.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceBindingTest {
    private MbsServer server;

    /**
     * Callback target: the helper calls done by name with the reply, and the tests poll reply
     * until it is set.
     */
    public static class Screen {
        public EiInfo reply;

        public void done(EiInfo info) {
            reply = info;
        }
    }

    @Before
    public void setUp() {
        // the device's identity (a device has one; Robolectric's is empty, which makes the id random)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5f1c9a0e7b2d4c38");
        server = LibraryServerTest.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private EiInfo login(String password) throws Exception {
        Screen screen = new Screen();
        IPlat4MBoundHelper.getInstance().loginAsyn(LoginUtils.getLoginInfo(RuntimeEnvironment.getApplication(),
                new IPlat4MUserInfo("wangwu", password)), screen, "done");
        LibraryServerTest.idleUntil(() -> screen.reply != null);
        return screen.reply;
    }

    private EiInfo requestBinding(String deviceId) throws Exception {
        EiInfo request = new EiInfo();
        request.set("projectName", "platmbs");
        request.set("serviceName", "ML00");
        request.set("methodName", "bindingUserAndDevice");
        Map<String, String> row = new HashMap<>();
        row.put("userId", "wangwu");
        row.put("deviceId", deviceId);
        row.put("deviceType", "android");
        row.put("globaldeviceid", deviceId);
        // The binding is a single row in the result block; here the device id and the global
        // device id are the same value.
        request.addBlock("result").addRow(row);
        Screen screen = new Screen();
        // Sent without a token, since binding is requested before any login has succeeded.
        IPlat4MBoundHelper.getInstance().callServiceAnonymous(request, screen, "done");
        LibraryServerTest.idleUntil(() -> screen.reply != null);
        return screen.reply;
    }

    @Test
    public void unboundThenPendingThenApproved() throws Exception {
        EiInfo unbound = login("ww123456");
        assertEquals(-6, unbound.getStatus());
        assertEquals("0123456789abcdef", UserSession.getUserSession().getEncryptKey());
        assertEquals(-5, login("wrong").getStatus());

        // Read from the fixed ANDROID_ID, so it stays the same across calls.
        String deviceId = TelUtils.getDeviceIdOrUUID(RuntimeEnvironment.getApplication());
        assertEquals(1, requestBinding(deviceId).getStatus());
        // A second identical request also succeeds and adds another row, as the count of two
        // shows; duplicate requests are not merged.
        assertEquals(1, requestBinding(deviceId).getStatus());
        assertEquals(2, server.store().findAll("bindings", "userId", "wangwu").size());

        EiInfo pending = login("ww123456");
        assertEquals(-8, pending.getStatus());
        assertTrue(pending.getMsg().contains("审核"));

        // Approval is simulated by setting status 1 on every binding row of this device in the
        // server store.
        for (Map<String, Object> binding : server.store().findAll("bindings", "deviceId", deviceId)) {
            binding.put("status", "1");
        }
        assertEquals(1, login("ww123456").getStatus());
    }
}
