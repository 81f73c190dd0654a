/*
 * Runs LookPicActivity under Robolectric against a local MbsServer that serves three icon images.
 * Each test builds a photo list pointing at the server and launches the viewer from a plain host
 * activity at position 1. The intent that launch() starts is captured and used to build the
 * activity under test. The first test covers h5 mode: the top bar is hidden, the images load, the
 * counter follows paging and a long press opens the save ActionSheet. The second covers app mode,
 * where the top bar stays, no sheet appears and the left button finishes, and then a launch with a
 * null list.
 */
package com.velnevik.icolleague.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrirex.stubserver.MbsServer;
import com.velnevik.icolleague.R;
import com.velnevik.icolleague.utils.bean.BasePhotoBean;
import com.velnevik.icolleague.utils.widget.ActionSheet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** The image viewer shows the server's pictures and pages through them with an "n/total" counter; a long press offers to save. */
@RunWith(RobolectricTestRunner.class)
public class LookPicActivityTest {

    /**
     * Started before each test and stopped after it, so each test serves its image URLs from its
     * own server.
     */
    private MbsServer server;

    @Before
    public void startServer() throws Exception {
        server = MbsServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private LookPicActivity open(boolean h5Image) {
        ArrayList<BasePhotoBean> photos = new ArrayList<>();
        for (String icon : new String[]{"expense", "elearning", "mobileoa"}) {
            photos.add(new BasePhotoBean(server.host() + "/icons/" + icon + ".png"));
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LookPicActivity.launch(host, photos, 1, h5Image);
        // launch() only starts an activity from the host; the shadow records that intent, so the
        // extras launch() put in are exactly what the viewer is built from.
        Intent started = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(LookPicActivity.class, started).setup().get();
    }

    /**
     * Depth-first search for the first Button whose text equals text. It returns null when none
     * matches, so a missing button surfaces as a NullPointerException at the click.
     */
    private static Button findButton(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void h5ImagesPageWithCounterAndLongPressOffersSave() throws Exception {
        LookPicActivity activity = open(true);
        TextView title = activity.findViewById(R.id.tv_title);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Start position 1 shows as 2/3 because the counter is one-based.
        assertEquals("2/3", title.getText().toString());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.GONE, activity.findViewById(R.id.top_layout).getVisibility());
        // All three pages are attached to the pager at once, so each can be checked for a loaded
        // image.
        assertEquals(3, pager.getChildCount());
        for (int i = 0; i < 3; i++) {
            ImageView page = (ImageView) pager.getChildAt(i);
            // Images arrive off the main thread. Each pass sleeps 10 ms and then runs the queued
            // main-looper work, for up to 300 passes (about 3 s) per page, before asserting a
            // drawable.
            for (int wait = 0; wait < 300 && page.getDrawable() == null; wait++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull(page.getDrawable());
        }

        pager.setCurrentItem(2);
        assertEquals("3/3", title.getText().toString());
        pager.setCurrentItem(0);
        assertEquals("1/3", title.getText().toString());

        assertTrue(pager.getChildAt(0).performLongClick());
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof ActionSheet && sheet.isShowing());
        String save = activity.getString(R.string.base_menu_save_image);
        // Clicking the save entry must also dismiss the sheet.
        findButton(sheet.getWindow().getDecorView(), save).performClick();
        assertFalse(sheet.isShowing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void appImagesKeepTheTopBarAndNoSaveSheet() throws Exception {
        LookPicActivity activity = open(false);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.top_layout).getVisibility());
        ViewPager pager = activity.findViewById(R.id.view_pager);
        pager.getChildAt(0).performLongClick();
        // Robolectric clears shown dialogs between tests, so null means this long press showed
        // none.
        assertNull(ShadowDialog.getLatestDialog());
        activity.findViewById(R.id.btn_left).performClick();
        assertTrue(activity.isFinishing());

        // launched without a list: no pages and no counter, and the screen stays open
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LookPicActivity.launch(host, null, 0, false);
        LookPicActivity empty = Robolectric.buildActivity(LookPicActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals(0, ((ViewPager) empty.findViewById(R.id.view_pager)).getChildCount());
        assertEquals(View.GONE, empty.findViewById(R.id.tv_title).getVisibility());
    }
}
