/*
 * Covers the advert flow of the tutorial screens. One test starts AdvertisementActivity through
 * its static helper from a login screen that is created but never set up. It then builds the
 * advert screen from the captured intent and checks the loaded link, the user agent and the result
 * returned on back. The other test adds a GuideFragment holding a local image file to a plain host
 * and waits for Glide to set the drawable.
 */
package com.renrirex.iplat4mandroid.ui.activity.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.ImageView;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.ui.activity.LoginActivity;
import com.renrirex.iplat4mandroid.ui.fragment.GuideFragment;
import com.renrirex.iplat4mandroid.util.enity.AdBean;
import com.renrirex.iplat4mlibrary.LibraryServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** The advert image shows from its local file; the advertisement page loads its link with the app's user agent; back returns to the caller. */
@RunWith(RobolectricTestRunner.class)
public class AdvertisementActivityTest {

    @Test
    public void loadsTheLinkAndBackReturnsToTheCaller() {
        // Built but not set up: the caller only has to record the start.
        Activity caller = Robolectric.buildActivity(LoginActivity.class).get();
        AdvertisementActivity.startActivityForResult(caller, "http://localhost:8080/ad.html", 1);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        // The request code given to the helper comes back unchanged.
        assertEquals(1, started.requestCode);

        AdvertisementActivity ad = Robolectric.buildActivity(AdvertisementActivity.class, started.intent).setup().get();
        // The web view is reached through the activity's mAgentWeb field.
        WebView web = ad.mAgentWeb.getWebCreator().getWebView();
        assertEquals("http://localhost:8080/ad.html", shadowOf(web).getLastLoadedUrl());
        // Only the suffix appended to the user agent is checked.
        assertTrue(web.getSettings().getUserAgentString().endsWith("baosteel"));

        ad.findViewById(R.id.iv_title_back).performClick();
        assertTrue(ad.isFinishing());
        // Back sets no result, so the caller sees RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(ad).getResultCode());
    }

    /** Glide's local-file path needs java.io opened to it (surefire's argLine). */
    @Test
    public void advertImageShowsFromALocalFile() throws Exception {
        AdBean ad = new AdBean();
        // A relative path, resolved against the working directory, so the test expects to run from
        // the project root.
        ad.imgUrl = new File("stubs/server/resources/www/icons/elearning.png").getAbsolutePath();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, GuideFragment.getInstance(ad)).commitNow();
        ImageView image = host.findViewById(R.id.guide_img);
        // Glide loads asynchronously, so the test polls until the image has a drawable; never
        // getting one fails the test.
        LibraryServerTest.idleUntil(() -> image.getDrawable() != null);
    }
}
