/*
 * Robolectric tests log in against an MbsServer started per test, open the token page and poll the
 * main looper until the six digit wheels, status text, countdown and progress bar agree with the
 * server's code for the corrected minute. logIn fakes a connected Wi-Fi network, installs and
 * starts IPlat4MHelper on the server's host and waits for the login callback; openTokenPage comes
 * after it. Calibration is tested with a local SntpResponder, and the no-network test sends two
 * connectivity broadcasts and expects one toast. tearDown destroys the host and stops the server
 * after each test.
 */
package com.renrirex.baowu_otp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrirex.baowu_otp.R;
import com.renrirex.baowu_otp.util.otp.OtpTimeUtil;
import com.renrirex.baowu_otp.util.wheel.WheelView;
import com.renrirex.iplat4mlibrary.IPlat4MHelper;
import com.renrirex.iplat4mlibrary.core.ei.agent.IPlat4MBoundHelper;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mlibrary.login.IPlat4MUserInfo;
import com.renrirex.iplat4mlibrary.login.LoginUtils;
import com.renrirex.otp.timesync.security.SharePreUtil;
import com.renrirex.stubserver.MbsServer;
import com.renrirex.stubserver.ntp.SntpResponder;
import com.renrirex.stubserver.otp.OtpModule;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The token page against the server replacement and the SNTP responder. */
@RunWith(RobolectricTestRunner.class)
public class OTPClientFragmentTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by logIn and openTokenPage; still null if a test never reached them, which tearDown
     * checks.
     */
    private MbsServer server;
    private ActivityController<FragmentActivity> host;

    public static class LoginScreen {
        /**
         * volatile so the polling loop sees a write made on another thread.
         */
        public volatile EiInfo reply;

        public void done(EiInfo info) {
            reply = info;
        }
    }

    /** The app's bootstrap against a fresh server, then a password login of the user. */
    private void logIn(String user, String password) throws Exception {
        // the device is on Wi-Fi (the login form sends the network type name)
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The type name is set by reflection on the field NetworkInfo.getTypeName returns.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        // The helper is installed, pointed at this server's host and started before loginAsyn
        // runs.
        server = MbsServer.start();
        IPlat4MHelper.install(app);
        IPlat4MHelper.setHostAddress(server.host());
        IPlat4MHelper.getIPlat4MHelper().start();
        LoginScreen screen = new LoginScreen();
        IPlat4MBoundHelper.getInstance().loginAsyn(
                LoginUtils.getLoginInfo(app, new IPlat4MUserInfo(user, password)), screen, "done");
        idleUntil(() -> screen.reply != null);
    }

    /** Opens the token page as its host shows it. */
    private OTPClientFragment openTokenPage() {
        // setup drives the activity to resumed; the controller is kept so tearDown can destroy it.
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        OTPClientFragment page = new OTPClientFragment();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, page).commitNow();
        return page;
    }

    @After
    public void tearDown() {
        if (host != null) {
            host.destroy();
        }
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Polls for up to 10 s: each round sleeps 20 ms of real time for background threads and
     * advances the main looper 100 ms so posted work and timers run, failing with "timed out" past
     * the deadline.
     */
    private static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Joins the six wheels' digits in order, e.g. 0, 4, 2, 9, 1, 7 give "042917".
     */
    private static String wheels(OTPClientFragment page) {
        StringBuilder code = new StringBuilder();
        for (int id : new int[]{R.id.wheel_1, R.id.wheel_2, R.id.wheel_3, R.id.wheel_4, R.id.wheel_5, R.id.wheel_6}) {
            code.append(((WheelView) page.getView().findViewById(id)).getCurrentItem());
        }
        return code.toString();
    }

    /** True when the wheels show the server's code for the page's (corrected) minute. */
    private boolean showsExpectedCode(OTPClientFragment page) throws Exception {
        // Read on every poll, so a minute boundary crossed while waiting is followed.
        String minute = OtpTimeUtil.getCurrentTime(app);
        return wheels(page).equals(OtpModule.expectedCode(server.store(), "zhangsan", minute));
    }

    @Test
    public void tokenPageShowsTheServersCodeAndTheCountdown() throws Exception {
        logIn("zhangsan", "zs123456");
        OTPClientFragment page = openTokenPage();

        idleUntil(() -> showsExpectedCode(page));
        assertNotNull(server.lastRequest("otp/mobileTokenExtraKeyValidate"));
        // The page's key check sends the logged-in user's name.
        assertEquals("zhangsan", server.lastRequest("otp/mobileTokenExtraKeyValidate").query("username"));
        TextView status = page.getView().findViewById(R.id.pwd_status);
        // The status text shows the same digits as the wheels.
        idleUntil(() -> status.getText().toString().equals(wheels(page)));

        TextView countdown = page.getView().findViewById(R.id.otp_refer);
        Matcher m = Pattern.compile("密码将在\\s*(\\d+)\\s*秒后刷新").matcher(countdown.getText());
        assertTrue(countdown.getText().toString(), m.matches());
        int left = Integer.parseInt(m.group(1));
        // Seconds left should be 60 minus the corrected second, within 2. A gap of 58 or more is
        // also allowed when the minute rolls over between the page's read and this one, e.g. left
        // 1 against expected 60.
        int expected = 60 - OtpTimeUtil.getCurrentSecond(app);
        assertTrue(left + " vs " + expected, Math.abs(left - expected) <= 2 || Math.abs(left - expected) >= 58);
        ProgressBar bar = page.getView().findViewById(R.id.probar);
        // Elapsed share in percent with integer division: left 45 gives 100 - 4500 / 60 = 25.
        assertEquals(100 - left * 100 / 60, bar.getProgress());
    }

    @Test
    public void userWithoutKeyGetsTheInitErrorAndLeaves() throws Exception {
        // The test expects this user to get the init error instead of a code.
        logIn("lisi", "ls123456");
        openTokenPage();

        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.otp_init_error), message.getText().toString());
        ((android.support.v7.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.get().isFinishing());
    }

    @Test
    public void calibrationStoresTheNtpOffsetAndTheCodeFollowsIt() throws Exception {
        // Zero offset, so the first code follows the device clock.
        new SharePreUtil(app).savePrefs("diffTime", 0);
        logIn("zhangsan", "zs123456");
        OTPClientFragment page = openTokenPage();
        idleUntil(() -> showsExpectedCode(page));

        try (SntpResponder ntp = new SntpResponder()) {
            // The responder answers 5 minutes ahead.
            ntp.setOffsetMillis(5 * 60000);
            // mRestTV starts calibration; one toast announces the start and a later one the
            // success.
            page.mRestTV.performClick();
            assertEquals("开始校准...", ShadowToast.getTextOfLatestToast());
            idleUntil(() -> "时间校准成功".equals(ShadowToast.getTextOfLatestToast()));
        }
        long diff = new SharePreUtil(app).loadPrefs("diffTime", 0);
        // Stored offset within 1 s of 300 000 ms.
        assertTrue("diffTime " + diff, Math.abs(diff - 5 * 60000) < 1000);
        // The button is enabled again once calibration succeeds.
        assertTrue(page.mRestTV.isEnabled());
        idleUntil(() -> showsExpectedCode(page));  // the minute five minutes on
    }

    @Test
    public void noNetworkWarnsOnce() throws Exception {
        logIn("zhangsan", "zs123456");
        openTokenPage();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, and both Wi-Fi and mobile disconnected.
        shadowOf(cm).setActiveNetworkInfo(null);
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        // Cleared so only toasts caused by the broadcasts are counted.
        ShadowToast.reset();

        host.get().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        host.get().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("检测不到网络，请检查网络配置", ShadowToast.getTextOfLatestToast());
        // Two broadcasts give one toast: the warning is not repeated while the network stays down.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
