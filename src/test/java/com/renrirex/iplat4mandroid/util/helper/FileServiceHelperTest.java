/*
 * Runs FileServiceHelper under the xlarge qualifier, so the app sees a tablet screen. It checks
 * that a file URL on the stub server leads to WebActivityPad, carrying a file-view URL on that
 * same server.
 */
package com.renrirex.iplat4mandroid.util.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.renrirex.iplat4mandroid.HomeServer;
import com.renrirex.iplat4mandroid.ui.activity.WebActivity;
import com.renrirex.iplat4mandroid.ui.activity.WebActivityPad;
import com.renrirex.stubserver.MbsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** On a tablet: the converted document opens in the tablet preview page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge")
public class FileServiceHelperTest {

    @Test
    public void tabletPreviewOpensWebActivityPad() throws Exception {
        MbsServer server = HomeServer.startAs("zhangsan", "张三");
        // try/finally stops the server even when an assertion fails, since this class has no
        // @After.
        try {
            AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            new FileServiceHelper(host).callFileService(server.host() + "/files/plan?name=plan.xlsx");
            // peek waits without consuming the Intent, so getNextStartedActivity below still
            // returns it.
            HomeServer.idleUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
            Intent preview = shadowOf(host).getNextStartedActivity();
            assertEquals(WebActivityPad.class.getName(), preview.getComponent().getClassName());
            // Only the prefix is checked; the rest of the view path is chosen by the server.
            assertTrue(preview.getStringExtra(WebActivity.FILE_VIEW_URL).startsWith(server.host() + "/fileview/"));
        } finally {
            server.stop();
        }
    }
}
