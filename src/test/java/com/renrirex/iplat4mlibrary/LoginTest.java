/*
 * Logs in through LoginUtils and IPlat4MBoundHelper.loginAsyn against the in-process server, then
 * checks what ends up in UserSession and in the shared service agent. Success fills the user, key,
 * vector and token. A wrong password clears the agent token. A -6 reply still keeps the
 * credentials and falls back to a default key and vector. A UserSession also survives a Bundle
 * parcel round trip and can be read back from the content provider.
 */
package com.renrirex.iplat4mlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;

import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mlibrary.core.ei.agent.EiServiceAgent;
import com.renrirex.iplat4mlibrary.core.ei.agent.IPlat4MBoundHelper;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mlibrary.login.IPlat4MUserInfo;
import com.renrirex.iplat4mlibrary.login.LoginUtils;
import com.renrirex.stubserver.Call;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The caller-facing login fills the session and the agent; the session travels and persists. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends LibraryServerTest {

    /**
     * The callback is found by the method name "done", so it has to stay public and take an
     * EiInfo.
     */
    public static class LoginScreen {
        public EiInfo reply;

        public void done(EiInfo info) { reply = info; }
    }

    /**
     * Builds the login EiInfo from the user and password, sends it asynchronously, and pumps the
     * main looper until "done" has stored the reply.
     */
    private EiInfo login(String user, String password) throws Exception {
        final LoginScreen screen = new LoginScreen();
        EiInfo info = LoginUtils.getLoginInfo(RuntimeEnvironment.getApplication(), new IPlat4MUserInfo(user, password));
        IPlat4MBoundHelper.getInstance().loginAsyn(info, screen, "done");
        idleUntil(() -> screen.reply != null);
        return screen.reply;
    }

    @Test
    public void loginFillsSessionAndAgentKeyVectorToken() throws Exception {
        EiInfo reply = login("zhangsan", "zs123456");

        // The server received the user id as the form field parameter_userid.
        Call call = server.awaitRequest("LoginService", 5000);
        assertEquals("zhangsan", call.form("parameter_userid"));
        // Status 1 is a successful login. The session fields are then filled from the reply and
        // the server's user record.
        assertEquals(1, reply.getStatus());
        UserSession session = UserSession.getUserSession();
        assertEquals("zhangsan", session.getUserId());
        assertEquals("张三", session.getUserName());
        // The encryption key and vector from the reply are copied into the session unchanged.
        assertEquals(reply.getString("parameter_encyptkey"), session.getEncryptKey());
        assertEquals(reply.getString("parameter_encyptvector"), session.getEncryptVector());
        // The token in the session must exist in the server's token store and must be the same one
        // the shared agent's HTTP agent sends.
        assertNotNull(server.store().find("tokens", "token", session.getUserTokenId()));
        assertEquals(session.getUserTokenId(),
                IPlat4MHelper.getIPlat4MHelper().getServiceAgent().httpAgent.getUserTokenID());
    }

    @Test
    public void aNewAgentLogsInSynchronously() throws Exception {
        EiInfo info = LoginUtils.getLoginInfo(RuntimeEnvironment.getApplication(), new IPlat4MUserInfo("zhangsan", "zs123456"));

        // A new EiServiceAgent, separate from the shared one, logs in synchronously and returns
        // the reply directly.
        EiInfo reply = new EiServiceAgent().login(info);

        assertEquals(1, reply.getStatus());
        assertEquals("zhangsan", server.awaitRequest("LoginService", 5000).form("parameter_userid"));
    }

    @Test
    public void wrongPasswordGivesNegativeStatusAndClearsTheAgentToken() throws Exception {
        // A successful login first gives the agent a token, so the null check after the wrong
        // password shows the token was cleared rather than never set.
        login("zhangsan", "zs123456");
        EiInfo reply = login("zhangsan", "wrong");

        assertEquals(-5, reply.getStatus());
        assertNull(IPlat4MHelper.getIPlat4MHelper().getServiceAgent().httpAgent.getUserTokenID());
    }

    @Test
    public void unauthenticatedReplyGivesTheDefaultKeyAndVector() throws Exception {
        // lisi may only log in from a bound device, and this one has none: the login area's service answers -6
        server.store().find("users", "userId", "lisi").put("bindDevice", "1");
        // Even with status -6, the session keeps the submitted user id and password and uses the
        // default key and vector asserted below.
        EiInfo reply = login("lisi", "ls123456");

        assertEquals(-6, reply.getStatus());
        UserSession session = UserSession.getUserSession();
        assertEquals("lisi", session.getUserId());
        assertEquals("ls123456", session.getPassWord());
        assertEquals("0123456789abcdef", session.getEncryptKey());
        assertEquals("0123456789abcdef", session.getEncryptVector());
    }

    @Test
    public void sessionTravelsInABundleAndIsReadBackFromTheProvider() {
        UserSession session = new UserSession();
        session.setUserId("lisi");
        session.setUserTokenId("T-1");
        Bundle bundle = new Bundle();
        bundle.putParcelable("UserSession", session);
        // The Bundle is written to a Parcel, rewound with setDataPosition(0), and read back with
        // UserSession's class loader, which the Parcelable needs to be rebuilt.
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle read = parcel.readBundle(UserSession.class.getClassLoader());
        assertEquals("T-1", ((UserSession) read.getParcelable("UserSession")).getUserTokenId());

        ContentValues row = new ContentValues();
        row.put("id", 0);
        row.put("userId", "lisi");
        row.put("password", "ls123456");
        row.put("userTokenId", "T-1");
        // This row goes straight into the provider. getRealTimeUserSession must return its user id
        // and password.
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(Uri.parse("content://com.renrirex.iplat4mandroid.provider/USER_SESSION"), row);
        UserSession stored = UserSession.getRealTimeUserSession();
        assertEquals("lisi", stored.getUserId());
        assertEquals("ls123456", stored.getPassWord());
    }
}
