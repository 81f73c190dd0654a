/*
 * Checks the intents that CameraUtils and ExpressApi start from a plain FragmentActivity, reading
 * them from the activity's shadow queues instead of opening real screens. The camera test grants
 * CAMERA first, and then expects the capture intent.
 */
package com.renrirex.iplat4mandroid.core.uitls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;

import com.android.baosteel.lan.express.ExpressActivity;
import com.android.baosteel.lan.moduleApi.ExpressApi;
import com.velnevik.icolleague.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Photo and album for a page, and the express module's entry. */
@RunWith(RobolectricTestRunner.class)
public class CameraUtilsTest {

    @Test
    public void cameraOpensWithThePhotoFileOnceGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Uses request code 7. The capture intent's EXTRA_OUTPUT is a URI whose string form ends
        // in ".jpg".
        CameraUtils.openCamera(activity, 7);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertTrue(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString().endsWith(".jpg"));
    }

    @Test
    public void albumAndExpressModuleOpenTheirScreens() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The first number, 3, reaches the selector intent as max_select_count.
        CameraUtils.openAlbum(activity, 3, 8);
        Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MultiImageSelectorActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(3, album.getIntExtra("max_select_count", 0));

        // This screen is started without a result request, so it is read from the plain
        // started-activity queue.
        ExpressApi.getInstance().openExpressActivity(activity);
        assertEquals(ExpressActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
