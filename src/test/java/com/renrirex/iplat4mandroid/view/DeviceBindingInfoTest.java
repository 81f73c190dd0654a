/*
 * Walks from the settings page to the device binding page and checks the device id shown there
 * against Constants.DEVICE_ID. The test user's token is issued from the stub server's store before
 * navigation. Gestures helpers find the SimpleBackActivity each step starts and the fragment
 * inside it.
 */
package com.renrirex.iplat4mandroid.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.core.uitls.IsEffectiveClick;
import com.renrirex.iplat4mandroid.core.uitls.UIHelper;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.ui.fragment.SettingsFragment;
import com.renrirex.iplat4mandroid.view.fragment.FragmentDeviceBundle;
import com.renrirex.iplat4mlibrary.LibraryServerTest;
import com.renrirex.iplat4mlibrary.common.constant.Constants;
import com.renrirex.stubserver.Sessions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The settings' "device info" opens this device's binding page (page 11). */
@RunWith(RobolectricTestRunner.class)
public class DeviceBindingInfoTest extends LibraryServerTest {

    @Test
    public void settingsDeviceInfoShowsTheBindingDevice() {
        UserSession.getUserSession().setUserId("zhangsan");
        // The token is issued in the server's own store for a named device, so the session carries
        // a token the stub server knows.
        UserSession.getUserSession().setUserTokenId(Sessions.issue(server.store(), "zhangsan", "test-device"));
        UIHelper.showSetting(Gestures.caller());
        SimpleBackActivity settings = Gestures.simpleBack();
        Gestures.page(settings, SettingsFragment.class);
        // Resets the static click guard so this click is not dropped as a repeat of an earlier
        // one.
        ReflectionHelpers.setStaticField(IsEffectiveClick.class, "clicked", false);
        settings.findViewById(R.id.ll_device_info).performClick();
        SimpleBackActivity info = Gestures.simpleBack();
        assertTrue(Gestures.page(info, FragmentDeviceBundle.class) != null);
        // the id the library bound this device with at start (IPlat4MHelper)
        assertFalse(Constants.DEVICE_ID.isEmpty());
        assertEquals(Constants.DEVICE_ID, ((TextView) info.findViewById(R.id.tv_device_id)).getText().toString());
    }
}
