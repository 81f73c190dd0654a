package com.renrirex.iplat4mandroid.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renrirex.iplat4mandroid.HomeServer;
import com.renrirex.stubserver.MbsServer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.ui.activity.config.ServiceConfigActivity;
import com.renrirex.iplat4mandroid.ui.view.Adapter.MyInfoListViewAdapter;
import com.renrirex.iplat4mandroid.ui.view.login.ExitApplication;
import com.renrirex.iplat4mandroid.ui.view.login.Login;
import com.renrirex.baowu_otp.util.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The old login page and the refresh-frequency picker, started directly. (The tab host cannot be
 * created under Robolectric SDK 35: LocalActivityManager.startActivity fails in ActivityThread.)
 */
@RunWith(RobolectricTestRunner.class)
public class OldLoginTabsTest {

    private static MotionEvent at(float x) {
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, 100, 0);
    }

    /** Browsing without login opens the tab host; a left fling opens the server settings, a short one does not. */
    @Test
    public void loginPageLeadsToTabsAndSettings() throws Exception {
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "5f1c9a0e7b2d4c38"); // the device, for the update check
        MbsServer server = HomeServer.startAs("zhangsan", "zhangsan");
        Login login;
        try {
            login = Robolectric.setupActivity(Login.class);
        } finally {
            server.stop();
        }
        login.findViewById(R.id.tv_unauthapp).performClick();
        assertEquals(MainTabActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        assertFalse(login.onFling(at(300), at(200), -1000, 0));
        assertTrue(login.onFling(at(300), at(100), -1000, 0));
        assertEquals(ServiceConfigActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the settings list's second row, which opens the refresh-frequency picker. */
    private static AlertDialog openRefreshFrequencyPicker() {
        MyInfoListViewAdapter adapter = new MyInfoListViewAdapter(RuntimeEnvironment.getApplication());
        adapter.addData("我的信息");
        adapter.addData("任务刷新");
        View row = adapter.getView(1, null, new ListView(RuntimeEnvironment.getApplication()));
        row.findViewById(R.id.title).performClick();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** The second row opens the frequency wheel; the chosen frequency is kept and stored. */
    @Test
    public void refreshFrequencyWheelSaves() {
        AlertDialog dialog = openRefreshFrequencyPicker();
        WheelView wheel = dialog.findViewById(R.id.todotaskpicker_wheelview);
        wheel.setCurrentItem(2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ExitApplication.globalCurrentFrequency);
        assertEquals(2, RuntimeEnvironment.getApplication()
                .getSharedPreferences("iplat4mandroid_currentTaskUpdateFrequency", 0)
                .getInt("CurrentTaskUpdateFrequency", -1));
    }

    /** Confirmed without turning the wheel, the picker keeps the saved frequency (here "never"). */
    @Test
    public void refreshFrequencyWheelKeepsTheSavedChoice() {
        ExitApplication.globalCurrentFrequency = 0;
        AlertDialog dialog = openRefreshFrequencyPicker();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ExitApplication.globalCurrentFrequency);
        assertEquals(0, RuntimeEnvironment.getApplication()
                .getSharedPreferences("iplat4mandroid_currentTaskUpdateFrequency", 0)
                .getInt("CurrentTaskUpdateFrequency", -1));
    }
}
