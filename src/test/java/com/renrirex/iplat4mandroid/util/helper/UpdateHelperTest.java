package com.renrirex.iplat4mandroid.util.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

import java.util.Map;

/** HOME-7: the version check offers a newer version; a mandatory one has no "later" button; the same version shows nothing. */
@RunWith(RobolectricTestRunner.class)
public class UpdateHelperTest {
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
        Dialog before = ShadowDialog.getLatestDialog();
        server.clearRequests();
        new UpdateHelper(host).checkVersion(host.getPackageName());
        server.awaitRequest(VERSION_CHECK, 5000);
        long end = System.currentTimeMillis() + 1500;
        HomeServer.idleUntil(() -> ShadowDialog.getLatestDialog() != before || System.currentTimeMillis() > end);
        return ShadowDialog.getLatestDialog() == before ? null : ShadowDialog.getLatestDialog();
    }

    private void setPackages(String column, String value) {
        for (Map<String, Object> row : server.store().table("packages")) {
            row.put(column, value);
        }
    }

    @Test
    public void newerVersionIsOfferedAndMustHasNoLaterButton() throws Exception {
        AlertDialog dialog = (AlertDialog) check();
        TextView message = dialog.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("新增学习标签"));
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.dismiss();

        setPackages("must", "true");
        Button later = ((AlertDialog) check()).getButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(later == null || later.getVisibility() != View.VISIBLE);
    }

    @Test
    public void sameVersionShowsNoDialog() throws Exception {
        setPackages("versionExternalNo", "1.0");
        assertEquals(null, check());
        assertEquals(1, server.requests(VERSION_CHECK).size());
    }
}
