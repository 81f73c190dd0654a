/*
 * Covers what the library does after LibraryServerTest bootstraps it against the in-process
 * server. It checks the derived device constants and service URLs, the version comparison, and
 * fetching the client properties file. It also covers a stable device id, toasts raised off the
 * main thread, and the client-app start paths. Those paths are: offering and downloading an absent
 * base app, the legacy restart into the tab host, and handing a rejected token over to the
 * installed base app. Asynchronous steps are awaited by pumping the main looper through idleUntil.
 */
package com.renrirex.iplat4mlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.renrirex.iplat4mandroid.login.UserProviderUtils;
import com.renrirex.iplat4mlibrary.common.constant.Constants;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mlibrary.core.uitls.ConfigUtil;
import com.renrirex.iplat4mlibrary.core.uitls.StartUpHelper;
import com.renrirex.iplat4mlibrary.core.utils.TelUtils;
import com.renrirex.iplat4mlibrary.core.utils.ToastUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Bootstrap and service URLs, start for client apps, device identity, toasts. */
@RunWith(RobolectricTestRunner.class)
public class LibraryStartTest extends LibraryServerTest {

    @Test
    public void bootstrapFillsDeviceConstantsAndServiceUrls() {
        Application app = RuntimeEnvironment.getApplication();
        // The agent app code is taken from the running application's package during bootstrap, and
        // the device id is filled in there too.
        assertEquals(app.getPackageName(), Constants.AGENT_APP_CODE);
        assertFalse(Constants.DEVICE_ID.isEmpty());
        // Each service URL is the configured host plus a fixed path, so the URLs change together
        // whenever setHostAddress is given a new host.
        assertEquals(server.host() + "/iPlatMBS/LoginService", IPlat4MHelper.getLoginServiceDef());
        assertEquals(server.host() + "/iPlatMBS/AgentService", IPlat4MHelper.getAgentServiceDef());
        assertEquals(server.host() + "/iPlatMBS-B/ServiceCheckServlet", IPlat4MHelper.getCheckServiceDef());
        // versionCompare returns 1 when the first version is higher. For example, "2.0" against
        // "1.9" gives 1.
        assertEquals(1, ConfigUtil.versionCompare("2.0", "1.9"));

        // The properties file is fetched over HTTP and returned as an EiInfo. Status 0 marks a
        // successful read, and each property becomes an attribute.
        EiInfo properties = ConfigUtil.getProperties(server.host() + "/iPlatMBS/config/client.properties");
        assertEquals(0, properties.getStatus());
        assertEquals("2.0.1", properties.getString("versionExternalNo"));
    }

    @Test
    public void deviceIdStaysTheSame() {
        // With external storage reported as mounted, two calls must return the same non-empty id.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        String first = TelUtils.getDeviceIdOrUUID(app);
        assertFalse(first.isEmpty());
        assertEquals(first, TelUtils.getDeviceIdOrUUID(app));
    }

    @Test
    public void toastFromAWorkerThreadShows() throws Exception {
        // The worker is joined before waiting, so the toast can only appear once the main looper
        // is idled, which shows the call was passed to the main thread.
        Thread worker = new Thread(() -> ToastUtils.showShort("已同步"));
        worker.start();
        worker.join();
        idleUntil(() -> "已同步".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void clientAppWithoutSessionOffersTheAbsentBaseAppAndDownloadsIt() throws Exception {
        // A base-app code that no installed package matches makes start(activity) offer a download
        // instead of starting anything.
        IPlat4MHelper.setIPlat4MCode("com.renrirex.base.absent");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        int result = IPlat4MHelper.getIPlat4MHelper().start(activity);

        // The -1 return comes together with the download offer dialog, whose message is asserted
        // next.
        assertEquals(-1, result);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("示例应用未安装，是否下载安装?", String.valueOf(shadowOf(offer).getMessage()));
        // Accepting the dialog starts the download. The test waits until an activity is queued on
        // the activity.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The download request's appcode is "com.renrirex.iplat4mandroid", not the absent code set
        // above.
        assertEquals("com.renrirex.iplat4mandroid", server.awaitRequest("/iPlatMBS/d", 5000).query("appcode"));
        Intent install = shadowOf(activity).getNextStartedActivity();
        // The install intent carries the APK MIME type and points to a downloaded file that is not
        // empty.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).length() > 0);
    }

    @Test
    public void legacyRestartStartsTheTabHost() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // ANDROID_ID is set before StartUpHelper is created, so the helper sees a device id on the
        // legacy path.
        android.provider.Settings.Secure.putString(activity.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3");
        StartUpHelper.getStartUpHelper(activity);
        assertTrue(StartUpHelper.restartIPLAT4M(activity));
        ComponentName tabHost = shadowOf(activity).getNextStartedActivity().getComponent();
        // The started component is resolved through the package manager, and its declared activity
        // name must be the tab host.
        assertEquals("com.renrirex.iplat4mandroid.ui.view.MainTabActivity", activity.getPackageManager().getActivityInfo(tabHost, 0).name);
    }

    @Test
    public void clientAppWithARejectedTokenHandsOverToTheBaseApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registering a launcher activity for com.renrirex.base in the shadow package manager
        // makes the base app count as installed.
        ComponentName base = new ComponentName("com.renrirex.base", "com.renrirex.base.MainActivity");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(base);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(base, launcher);
        IPlat4MHelper.setIPlat4MCode("com.renrirex.base");
        // A stored session with an expired token forces start to verify the token with the server
        // first.
        ContentValues row = new ContentValues();
        row.put("id", 0);
        row.put("userId", "zhangsan");
        row.put("userTokenId", "T-expired");
        app.getContentResolver().insert(UserProviderUtils.USER_SESSION_URI, row);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        IPlat4MHelper.getIPlat4MHelper().start(activity);
        // The test waits for both the verification request and the hand-over, because the activity
        // is only started after the server replies.
        idleUntil(() -> server.lastRequest("MA0000.verficationToken") != null
                && shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals("T-expired", server.lastRequest("MA0000.verficationToken").attr("userTokenId"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(base, started.getComponent());
        // The packageName extra names the calling app. It is the same extra GuideActivity reads to
        // remember its caller.
        assertEquals(app.getPackageName(), started.getStringExtra("packageName"));
    }
}
