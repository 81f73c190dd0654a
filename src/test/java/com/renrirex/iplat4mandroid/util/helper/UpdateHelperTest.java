/*
 * Exercises UpdateHelper.checkVersion against the stub server's packages table. A newer row leads
 * to an update dialog, rows marked must hide the later button, and a matching version leads to no
 * dialog. Tests edit the package rows first and then call check(). check() clears the request log,
 * runs the version check, waits for the request, and then waits until a new dialog appears or 1.5
 * seconds pass.
 */
package com.renrirex.iplat4mandroid.util.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renrirex.iplat4mandroid.HomeServer;
import com.renrirex.stubserver.MbsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipFile;

/** The version check offers a newer version; a mandatory one has no "later" button; the same version shows nothing. */
@RunWith(RobolectricTestRunner.class)
public class UpdateHelperTest {
    /**
     * The request path the helper calls; awaitRequest and requests() match on it.
     */
    private static final String VERSION_CHECK = "platmbs/MA0000.queryForLatestVersion";
    private MbsServer server;
    private AppCompatActivity host;

    @Before
    public void setUp() {
        server = HomeServer.startAs("zhangsan", "张三");
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Dialog check() throws Exception {
        // The dialog already showing is remembered, so an older dialog is not taken as the result
        // of this check.
        Dialog before = ShadowDialog.getLatestDialog();
        server.clearRequests();
        new UpdateHelper(host).checkVersion(host.getPackageName());
        server.awaitRequest(VERSION_CHECK, 5000);
        // Showing no dialog is a valid outcome, so the wait is bounded by a deadline instead of
        // waiting for a dialog indefinitely.
        long end = System.currentTimeMillis() + 1500;
        HomeServer.idleUntil(() -> ShadowDialog.getLatestDialog() != before || System.currentTimeMillis() > end);
        // Returns null when no new dialog appeared before the deadline.
        return ShadowDialog.getLatestDialog() == before ? null : ShadowDialog.getLatestDialog();
    }

    /**
     * Writes the value into every row of packages, changing the stored rows in place.
     */
    private void setPackages(String column, String value) {
        for (Map<String, Object> row : server.store().table("packages")) {
            row.put(column, value);
        }
    }

    @Test
    public void newerVersionIsOfferedAndMustHasNoLaterButton() throws Exception {
        // Copies the second row, so the new package keeps all its other columns and differs only
        // in a higher external version.
        Map<String, Object> newer = new HashMap<>(server.store().table("packages").get(1));
        newer.put("versionExternalNo", "3.1.0");
        server.store().insert("packages", newer);
        AlertDialog dialog = (AlertDialog) check();
        TextView message = dialog.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("新增学习标签"));
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // "update now" downloads the announced version, then asks to install it
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HomeServer.idleUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        // The data path of the install Intent points at the downloaded file. It is opened as a zip
        // to read the version recorded inside it.
        try (ZipFile apk = new ZipFile(shadowOf(host).getNextStartedActivity().getData().getPath())) {
            String properties = new String(apk.getInputStream(apk.getEntry("assets/package.properties")).readAllBytes());
            assertTrue(properties, properties.contains("versionExternalNo=3.1.0"));
        }

        setPackages("must", "true");
        // A second check after every row is marked mandatory. The negative button may be absent or
        // hidden, and either passes.
        Button later = ((AlertDialog) check()).getButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(later == null || later.getVisibility() != View.VISIBLE);
    }

    @Test
    public void sameVersionShowsNoDialog() throws Exception {
        setPackages("versionExternalNo", "1.0");
        assertEquals(null, check());
        // Exactly one version request shows that the check ran and that showing no dialog was its
        // answer.
        assertEquals(1, server.requests(VERSION_CHECK).size());
    }
}
