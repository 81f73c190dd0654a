/*
 * Tests AccessAppHelper against a stub MBS server that is started for each test. Each test passes
 * an app code to the helper and waits with HomeServer.idleUntil for the started Intent, toast or
 * dialog. It then checks the server's request log and store tables. The server and activity fields
 * are built by setUp before every test, and tearDown stops the server afterwards.
 */
package com.renrirex.iplat4mandroid.util.helper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.renrirex.iplat4mandroid.HomeServer;
import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.ui.activity.HtmlActivity;
import com.renrirex.iplat4mandroid.util.enity.HtmlBean;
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

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opening an app by code, and downloading a native app that is not installed. */
@RunWith(RobolectricTestRunner.class)
public class AccessAppHelperTest {
    /**
     * Stub server with the test user logged in. Its store and request log are what the visit and
     * download assertions read.
     */
    private MbsServer server;
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        server = HomeServer.startAs("zhangsan", "张三");
        // A bare AppCompatActivity, created, started and resumed by setup(). The helper uses it as
        // the context it starts activities and dialogs from.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls the application shadow until an activity start is queued. The Intent is kept in a
     * one-element array because the lambda cannot assign to a local variable.
     * getNextStartedActivity removes the Intent from the queue, so the captured value is the only
     * copy.
     */
    private Intent nextStarted() throws Exception {
        Intent[] next = new Intent[1];
        HomeServer.idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void h5AppOpensInHtmlActivityAndTheVisitIsCounted() throws Exception {
        // An H5 app code: the helper looks up its info and launches HtmlActivity with an HtmlBean
        // extra.
        new AccessAppHelper(activity).requestAccessApp("com.renrirex.mail");

        Intent next = nextStarted();
        assertEquals(HtmlActivity.class.getName(), next.getComponent().getClassName());
        HtmlBean bean = (HtmlBean) next.getSerializableExtra(AccessAppHelper.APP_INFO_KEY);
        // The expected address is built from server.host(), so it follows whichever address the
        // stub server is bound to.
        assertEquals(server.host() + "/h5/work/index.html?app=mail", bean.getAppAddress());
        assertEquals("0", bean.getAuthType());
        // The visit is recorded by a separate request. Waiting for it avoids reading the visits
        // table before the insert arrives.
        server.awaitRequest("MA0000.insertVisitedApp", 5000);
        assertEquals(1, server.store().findAll("visits", "appCode", "com.renrirex.mail").size());
    }

    @Test
    public void noCodeOrAnotherUsersAppIsRefused() throws Exception {
        // An empty code is rejected on the device: a toast appears and no app-info request reaches
        // the server.
        new AccessAppHelper(activity).requestAccessApp("");
        assertEquals(activity.getString(R.string.tip_unknow_app), ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("MA0000.getAppInfoByAppcode"));

        // Clears the first toast so the wait below can only end on the refusal for the second
        // code.
        ShadowToast.reset();
        new AccessAppHelper(activity).requestAccessApp("com.renrirex.equipment");

        HomeServer.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.txt_you_not_authorized), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nativeAppNotInstalledIsDownloadedAfterThePrompt() throws Exception {
        new AccessAppHelper(activity).requestAccessApp("com.renrirex.docs");
        HomeServer.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("公文应用未安装，是否下载安装?", shadowOf(prompt).getMessage().toString());

        // Accepting the prompt downloads the package and then starts an ACTION_VIEW Intent for it.
        // The file is checked under the downloads directory, named after the app code.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        File apk = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "com.renrirex.docs.apk");
        assertTrue(apk.length() > 0);
        server.awaitRequest("MA0000.downloadApp", 5000);
        // The download record holds the version from the server's package data, read from the
        // first matching row.
        assertEquals("3.2.1", server.store().findAll("downloads", "appCode", "com.renrirex.docs").get(0).get("version"));
    }
}
