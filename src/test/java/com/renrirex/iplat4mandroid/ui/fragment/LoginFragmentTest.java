/*
 * Runs the login path from the launcher. setUp fixes the device id, registers the session content
 * provider, starts a server and clears the saved session, so LaunchActivity routes to
 * LoginActivity. The helpers type credentials and press login, wait for the next activity the
 * application starts, or wait for the first showing AlertDialog that is not the loading
 * ProgressDialog. The tests cover a successful login and where its token is stored, empty fields
 * and a wrong password, rewritten account numbers, device binding, and the screen's shortcut links
 * and fling gesture.
 */
package com.renrirex.iplat4mandroid.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.application.IPlat4MApp;
import com.renrirex.iplat4mandroid.login.UserProviderUtils;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.login.UserSessionContentProvider;
import com.renrirex.iplat4mandroid.ui.activity.HomeActivity;
import com.renrirex.iplat4mandroid.ui.activity.LoginActivity;
import com.renrirex.iplat4mandroid.ui.activity.config.ServiceConfigActivity;
import com.renrirex.iplat4mandroid.view.LaunchActivity;
import com.renrirex.iplat4mandroid.view.SimpleBackActivity;
import com.renrirex.iplat4mlibrary.LibraryServerTest;
import com.renrirex.iplat4mlibrary.core.utils.TelUtils;
import com.renrirex.stubserver.Call;
import com.renrirex.stubserver.MbsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** From the app's start: the launcher routes to the login screen, which logs in against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {
    private MbsServer server;
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A fixed Android ID so the device id sent to the server is the same on each run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f1c9a0e7b2d4c38");
        // Registered so UserProviderUtils can read the session the login writes through the
        // provider.
        Robolectric.setupContentProvider(UserSessionContentProvider.class, UserProviderUtils.AUTHORITY);
        server = LibraryServerTest.start();
        // Empty session values and a reset isMBSLogged flag, so the launcher finds no logged-in
        // user.
        UserSession.getUserSession().setUserId("");
        UserSession.getUserSession().setUserTokenId("");
        IPlat4MApp.isMBSLogged = false;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Intent awaitStarted() throws Exception {
        // A one-element array lets the lambda hand the intent out; getNextStartedActivity removes
        // it from the queue, so it is read only once.
        Intent[] next = new Intent[1];
        LibraryServerTest.idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The app's start: the launcher, then the screen it routes to. */
    private LoginActivity loginScreenFromLauncher() throws Exception {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        Intent login = awaitStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, login).setup().get();
    }

    private static void login(LoginActivity screen, String account, String password) {
        ((EditText) screen.findViewById(R.id.login_edit_account)).setText(account);
        ((EditText) screen.findViewById(R.id.login_edit_pwd)).setText(password);
        screen.findViewById(R.id.login_btn_login).performClick();
    }

    /** The next dialog the screen shows after the loading one. */
    private static AlertDialog awaitDialog() throws Exception {
        // ProgressDialog extends AlertDialog, so the loading dialog is skipped explicitly;
        // isShowing excludes dialogs already dismissed.
        LibraryServerTest.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void seedUserLogsInToHomeWithTheSessionSavedAndSeesTheNotice() throws Exception {
        LoginActivity screen = loginScreenFromLauncher();
        TextView notice = screen.findViewById(R.id.tv_notice_info);
        // The notice is fetched from the server after the screen starts, so it is awaited.
        LibraryServerTest.idleUntil(() -> notice.length() > 0);
        assertEquals("系统将于本周六 22:00 至 24:00 升级，届时暂停服务", notice.getText().toString());

        login(screen, "zhangsan", "zs123456");
        Intent home = awaitStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // NEW_TASK with CLEAR_TASK removes the login task, so back from home cannot return to it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertTrue(screen.isFinishing());
        String token = UserSession.getUserSession().getUserTokenId();
        // The session's token must exist in the server's tokens table, and the same value must be
        // in the shared preferences and in the content provider.
        assertNotNull(server.store().find("tokens", "token", token));
        assertEquals(token, app.getSharedPreferences("iplat4mandroid_baowu_userSession", 0).getString("userTokenId", ""));
        assertEquals(token, UserProviderUtils.getUserProvider().getUserTokenId());

        // the next login screen offers the account again
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("zhangsan", ((EditText) again.findViewById(R.id.login_edit_account)).getText().toString());
    }

    @Test
    public void emptyFieldsPromptWrongPasswordShowsTheErrorDialog() throws Exception {
        LoginActivity screen = loginScreenFromLauncher();
        login(screen, "", "x");
        // Each empty field gives its own toast.
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        login(screen, "zhangsan", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        login(screen, "zhangsan", "wrong");
        AlertDialog dialog = awaitDialog();
        assertEquals("密码错误", shadowOf(dialog).getMessage().toString());
        // The password field is emptied when the error dialog shows.
        assertEquals("", ((EditText) screen.findViewById(R.id.login_edit_pwd)).getText().toString());
    }

    @Test
    public void wuGangAccountsAreSentRewrittenAndShownBackUnrewritten() throws Exception {
        LoginActivity screen = loginScreenFromLauncher();
        EditText account = screen.findViewById(R.id.login_edit_account);
        account.setText("W012345");
        account.getText().insert(2, " ");   // the input filter drops a typed space
        assertEquals("W012345", account.getText().toString());
        login(screen, account.getText().toString(), "p");
        Call call = server.awaitRequest("LoginService", 5000);
        // W012345 is sent as D12345, and the server answers with status -2.
        assertEquals("D12345", call.attr("parameter_userid"));
        assertEquals(-2, call.replyEiInfo().getStatus());

        // A saved account E12345 shows as W112345 on the next login screen.
        IPlat4MApp.set("login_account", "E12345");
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("W112345", ((EditText) again.findViewById(R.id.login_edit_account)).getText().toString());
    }

    @Test
    public void unboundDeviceAsksToBindAndSendsTheRequest() throws Exception {
        LoginActivity screen = loginScreenFromLauncher();
        login(screen, "wangwu", "ww123456");
        AlertDialog ask = awaitDialog();
        // The password stays in the field while the bind question is shown.
        assertEquals("ww123456", ((EditText) screen.findViewById(R.id.login_edit_pwd)).getText().toString());
        // Reset so awaitDialog below waits for the result dialog rather than returning this one.
        ShadowAlertDialog.reset();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click before waiting for the bind request.
        shadowOf(Looper.getMainLooper()).idle();

        Call bind = server.awaitRequest("platmbs/ML00.bindingUserAndDevice", 5000);
        assertEquals(1, bind.replyEiInfo().getStatus());
        assertEquals(TelUtils.getDeviceIdOrUUID(app),
                server.store().findAll("bindings", "userId", "wangwu").get(1).get("deviceId"));
        AlertDialog done = awaitDialog();
        // The result dialog shows the server's own reply message.
        assertEquals(bind.replyEiInfo().getMsg(), shadowOf(done).getMessage().toString());
    }

    @Test
    public void shortcutsDialTheHotLineOpenTheStoreAndTheFlingOpensTheServerScreen() throws Exception {
        LoginActivity screen = loginScreenFromLauncher();
        TextView tel = screen.findViewById(R.id.tv_customer_service_tel);
        // The hot-line number is a clickable span in the text; its first span is clicked directly.
        ClickableSpan[] spans = ((Spanned) tel.getText()).getSpans(0, tel.length(), ClickableSpan.class);
        spans[0].onClick(tel);
        Intent dial = awaitStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:8001234567", dial.getDataString());

        screen.findViewById(R.id.tv_app_store_outside).performClick();
        // The store link opens SimpleBackActivity.
        assertEquals(SimpleBackActivity.class.getName(), awaitStarted().getComponent().getClassName());

        LoginFragment fragment = (LoginFragment) screen.getSupportFragmentManager().findFragmentById(R.id.login_fragment);
        long now = SystemClock.uptimeMillis();
        // A leftward fling, down at x 400 and up at x 100 after 80 ms with an x velocity of -3000,
        // opens the server-address screen.
        fragment.onFling(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 300, 0),
                MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, 100, 300, 0), -3000, 0);
        assertEquals(ServiceConfigActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }
}
