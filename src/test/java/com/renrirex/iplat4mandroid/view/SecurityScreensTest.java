/*
 * Drives three screens with Robolectric shadows and no server: the quick-login offer dialog, the
 * device-admin activation that comes before password login, and the screen shown when the security
 * check fails. The dialog helpers click a button and then idle the main looper. That way, work
 * posted by the click has run before the test reads preferences or started intents.
 */
package com.renrirex.iplat4mandroid.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.login.DeviceAdminActiveActivity;
import com.renrirex.iplat4mandroid.mdm.client.DeviceAdminSampleReceiver;
import com.renrirex.iplat4mandroid.ui.activity.LoginActivity;
import com.renrirex.iplat4mandroid.view.fragment.OneTouchDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The quick-login offer, the device admin before password login, the security-check screen. */
@RunWith(RobolectricTestRunner.class)
public class SecurityScreensTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private AlertDialog clickIn(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * Shows the offer through the platform FragmentManager, not the support one, and idles so the
     * dialog is up before it is looked up.
     */
    private AlertDialog quickLoginOffer(Activity host) {
        new OneTouchDialogFragment().show(host.getFragmentManager(), "one_touch");
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is found as the latest AlertDialog, since no reference to the fragment is
        // kept.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void quickLoginLaterIsRememberedNowSetsUpTheGesture() {
        // A plain activity hosts the dialog and receives the intents started for a result.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        long before = System.currentTimeMillis();
        clickIn(quickLoginOffer(host), DialogInterface.BUTTON_NEGATIVE);
        long remind = app.getSharedPreferences("ComRenrirex", Context.MODE_PRIVATE).getLong("remind_quick_login", 0);
        // Declining stores the current time, so the value must lie between the times read before
        // and after the click.
        assertTrue(remind >= before && remind <= System.currentTimeMillis());

        // no fingerprint sensor, no pattern yet: pattern creation
        clickIn(quickLoginOffer(host), DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(CreateGestureActivity.class.getName(), started.intent.getComponent().getClassName());
        // Gesture creation is started for a result, with request code 2.
        assertEquals(2, started.requestCode);

        // a pattern already stored: the gesture lock is just turned on
        app.getSharedPreferences("lockdemo", Context.MODE_PRIVATE).edit().putString("Alp", "0124").commit();
        clickIn(quickLoginOffer(host), DialogInterface.BUTTON_POSITIVE);
        // Reading with a default of false shows the flag was written as true.
        assertTrue(app.getSharedPreferences("lockdemo", Context.MODE_PRIVATE).getBoolean("gestrue_enabled", false));
    }

    @Test
    public void inactiveDeviceAdminIsActivatedBeforePasswordLogin() {
        DeviceAdminActiveActivity activity = Robolectric.buildActivity(DeviceAdminActiveActivity.class).setup().get();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Setup alone starts the system activation request for a result, with request code 1.
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, started.intent.getAction());
        assertEquals(1, started.requestCode);
        ComponentName admin = started.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN);
        assertEquals(DeviceAdminSampleReceiver.class.getName(), admin.getClassName());

        // refused: asked again, or the app is left
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        // After a refusal, the positive button is the one that repeats the request.
        clickIn((AlertDialog) ShadowAlertDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        // the user activates it
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(admin);
        // The admin is marked active on the shadow policy manager first, then RESULT_OK is
        // delivered, and password login starts.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // already active on the next start: straight to password login
        Robolectric.buildActivity(DeviceAdminActiveActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void securityCheckFailureShowsTheReasonAndEndsTheApp() {
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        StatusCheckActivity check = Robolectric.buildActivity(StatusCheckActivity.class,
                new Intent(app, StatusCheckActivity.class).putExtra("msg", "设备已被 root，禁止使用")).setup().get();
        // The failure reason arrives in the msg extra and is shown unchanged.
        assertEquals("设备已被 root，禁止使用", ((TextView) check.findViewById(R.id.tv_check_content)).getText().toString());
        // Going back from this screen finishes not only it but also another open activity, so the
        // whole app ends.
        check.onBackPressed();
        assertTrue(check.isFinishing());
        assertTrue(other.isFinishing());
    }
}
