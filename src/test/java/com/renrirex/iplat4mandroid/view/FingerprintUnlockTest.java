/*
 * Tests fingerprint unlock on the login path and on the fingerprint settings page, with the sensor
 * driven through ShadowFingerprintManager. setUp stores a logged-in session, turns on the
 * fingerprint and gesture flags and stores a pattern in the lockdemo preferences. It also reports
 * detected hardware with one enrolled finger, and tests change these values before navigating.
 * Login tests start at the chooser that IPlat4MApp.enterAllotLogin launches and follow the Intents
 * it queues. Settings tests click the switch on FingerSettingsFragment and pass the verify
 * screen's result back to the host themselves.
 */
package com.renrirex.iplat4mandroid.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.core.uitls.UIHelper;
import com.renrirex.iplat4mandroid.application.IPlat4MApp;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.ui.activity.HomeActivity;
import com.renrirex.iplat4mandroid.ui.activity.LoginActivity;
import com.renrirex.iplat4mandroid.view.fragment.FingerSettingsFragment;
import com.renrirex.iplat4mlibrary.LibraryServerTest;
import com.renrirex.stubserver.MbsServer;
import com.renrirex.stubserver.Sessions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.util.ReflectionHelpers;

/** The fingerprint sensor is the shadow's. */
@RunWith(RobolectricTestRunner.class)
public class FingerprintUnlockTest extends LibraryServerTest {
    private Application app;
    /**
     * The preferences file the lock screens read and write; tests inspect it directly.
     */
    private SharedPreferences lock;
    /**
     * Shadow of the system fingerprint service. Its success, failure and enrolled-count calls
     * drive the screens under test.
     */
    private ShadowFingerprintManager sensor;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        UserSession session = UserSession.getUserSession();
        session.setUserId("zhangsan");
        session.setPassWord("zs123456");
        session.setUserTokenId(Sessions.issue(server.store(), "zhangsan", "test-device"));
        // Saves the session set above, as it would be for a stored user.
        IPlat4MApp.saveUserSession();
        lock = app.getSharedPreferences("lockdemo", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the values are in place before any screen reads them.
        lock.edit().putBoolean("finger_enabled", true).putBoolean("gestrue_enabled", true).putString("Alp", "0124").commit();
        sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        // With one enrolled finger the chooser goes to the fingerprint screen. Tests set zero to
        // reach the enrolment paths.
        sensor.setDefaultFingerprints(1);
    }

    private Intent next() {
        // Takes the next Intent started from the application and removes it from the queue.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Discards queued Intents until it finds one for the given class, and returns null when the
     * queue runs out. Starts of other classes consumed along the way are lost.
     */
    private Intent nextOf(Class<?> type) {
        Intent intent = next();
        while (intent != null && !intent.getComponent().getClassName().equals(type.getName())) {
            intent = next();
        }
        return intent;
    }

    /** The chooser (IPlat4MApp.enterAllotLogin, as the start screen does for a stored user) and what it started. */
    private AllotLoginActivity chooser() {
        // enterAllotLogin queues the chooser's Intent on the application. The chooser is then
        // built from that Intent and brought to the started state.
        IPlat4MApp.enterAllotLogin();
        return Robolectric.buildActivity(AllotLoginActivity.class, nextOf(AllotLoginActivity.class)).create().start().get();
    }

    private FingerprintMainActivity fingerprintScreenFromChooser() {
        // The chooser's own next start, expected to be the fingerprint screen, marked as coming
        // from login.
        Intent intent = shadowOf(chooser()).getNextStartedActivity();
        assertEquals(FingerprintMainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("from_login", intent.getStringExtra("start_from"));
        FingerprintMainActivity activity = Robolectric.buildActivity(FingerprintMainActivity.class, intent).setup().get();
        // Idles the main looper so work posted during setup runs before the test drives the
        // sensor.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void matchingFingerLogsInSilentlyAndReachesHome() throws Exception {
        fingerprintScreenFromChooser();
        sensor.authenticationSucceeds();
        // A recognized finger sends the login request without any typed input. The test waits for
        // that request before waiting for Home.
        assertNotNull(server.awaitRequest(MbsServer.LOGIN_KEY, 5000));
        // idleUntil comes from LibraryServerTest; nextOf keeps draining until HomeActivity appears
        // among the started Intents.
        idleUntil(() -> nextOf(HomeActivity.class) != null);
    }

    @Test
    public void failedFingerSaysSoAndDoesNotLogIn() {
        FingerprintMainActivity activity = fingerprintScreenFromChooser();
        sensor.authenticationFails();
        shadowOf(Looper.getMainLooper()).idle();
        // The status text lives in the fragment tagged fingerprintFragment inside the screen.
        TextView status = (TextView) activity.getFragmentManager().findFragmentByTag("fingerprintFragment")
                .getView().findViewById(R.id.fingerprint_status);
        assertEquals(app.getString(R.string.fingerprint_not_recognized), status.getText().toString());
        // A failed match leaves the screen open and sends no login request.
        assertNull(server.lastRequest(MbsServer.LOGIN_KEY));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void sensorLockOutLogsOutToPasswordLogin() {
        fingerprintScreenFromChooser();
        // The shadow keeps the callback of the pending authenticate call in a private field.
        // Reading it lets the test deliver a lockout error directly.
        FingerprintManager.AuthenticationCallback callback = ReflectionHelpers.getField(sensor, "pendingCallback");
        callback.onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_LOCKOUT, "too many attempts");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.finger_error_max_times), shadowOf(dialog).getMessage().toString());
        // Confirming the dialog logs out: password login is started and the finger_enabled key is
        // removed, not just set to false.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(nextOf(LoginActivity.class));
        assertFalse(lock.contains("finger_enabled"));
    }

    @Test
    public void chooserOrderWhenTheDeviceHasASensor() {
        // enrolled but fingerprint unlock off: password login, the gesture is not offered
        lock.edit().putBoolean("finger_enabled", false).commit();
        // Each chooser call queues fresh Intents; nextOf skips past any left from earlier steps.
        chooser();
        assertNotNull(nextOf(LoginActivity.class));
        // on, but no finger enrolled: an offer to enrol
        lock.edit().putBoolean("finger_enabled", true).commit();
        sensor.setDefaultFingerprints(0);
        chooser();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.fingerprint_recognition_not_enrolled_or_close), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting the offer opens the system fingerprint enrolment settings.
        assertEquals(Settings.ACTION_FINGERPRINT_ENROLL, next().getAction());
    }

    @Test
    public void fingerRemovedSinceChoosingFallsBackToPasswordLogin() {
        // The Intent is captured while a finger is enrolled. Removing the finger before the
        // fingerprint screen is built simulates a change between choosing and arriving.
        Intent intent = shadowOf(chooser()).getNextStartedActivity();
        sensor.setDefaultFingerprints(0);
        Robolectric.buildActivity(FingerprintMainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(nextOf(LoginActivity.class));
    }

    @Test
    public void turningFingerprintOnVerifiesTheFingerFirst() {
        // Clears every lock key so the switch starts off.
        lock.edit().clear().commit();
        UIHelper.showFingerSettings(Gestures.caller());
        SimpleBackActivity host = Gestures.simpleBack();
        ToggleButton toggle = Gestures.page(host, FingerSettingsFragment.class).getView().findViewById(R.id.tb_finger_enabled);
        toggle.performClick();
        // The switch does not set the flag itself. It starts the fingerprint screen for a result,
        // marked as coming from settings.
        Intent verify = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals("from_finger_setting", verify.getStringExtra("start_from"));
        FingerprintMainActivity screen = Robolectric.buildActivity(FingerprintMainActivity.class, verify).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The flag stays false while verification is pending.
        assertFalse(lock.getBoolean("finger_enabled", false));
        sensor.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The verify screen's result is passed to the settings host explicitly, and only after
        // that is the flag set.
        shadowOf(host).receiveResult(verify, shadowOf(screen).getResultCode(), null);
        assertTrue(lock.getBoolean("finger_enabled", false));
    }

    @Test
    public void fingerprintStaysOnWhenTheSettingsPageStartsAgainBeforeTheResult() {
        lock.edit().clear().commit();
        UIHelper.showFingerSettings(Gestures.caller());
        ActivityController<SimpleBackActivity> controller = Robolectric.buildActivity(SimpleBackActivity.class, next()).setup();
        SimpleBackActivity host = controller.get();
        ToggleButton toggle = Gestures.page(host, FingerSettingsFragment.class).getView().findViewById(R.id.tb_finger_enabled);
        toggle.performClick();
        Intent verify = shadowOf(host).getNextStartedActivityForResult().intent;
        // the verify screen covered the page, which starts again before its result arrives
        controller.pause().stop().start();
        shadowOf(host).receiveResult(verify, android.app.Activity.RESULT_OK, null);
        controller.resume();
        assertTrue(lock.getBoolean("finger_enabled", false));
        // Both the stored flag and the switch must still read on after resume.
        assertTrue(toggle.isChecked());
    }

    @Test
    public void turningFingerprintOnWithoutEnrolledFingerOffersEnrolment() {
        lock.edit().clear().commit();
        sensor.setDefaultFingerprints(0);
        UIHelper.showFingerSettings(Gestures.caller());
        SimpleBackActivity host = Gestures.simpleBack();
        ToggleButton toggle = Gestures.page(host, FingerSettingsFragment.class).getView().findViewById(R.id.tb_finger_enabled);
        toggle.performClick();
        // With no enrolled finger the switch reverts to off and no verify screen starts; only the
        // enrolment dialog appears.
        assertFalse(toggle.isChecked());
        assertNull(nextOf(FingerprintMainActivity.class));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.fingerprint_recognition_need_enrolled), shadowOf(dialog).getMessage().toString());
    }
}
