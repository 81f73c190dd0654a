/*
 * Walks GuideActivity through two launches inside one test. The first launch carries a packageName
 * extra, as another app would send. It shows the guide pager, records the caller in IPlat4MApp,
 * and ends on the last page with a click that opens LaunchActivity. The second launch has no extra
 * and goes straight to LaunchActivity. The two launches depend on each other: the second only
 * skips the guide because the first one already ran in the same process, so their order must not
 * change.
 */
package com.renrirex.iplat4mandroid.view.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.application.IPlat4MApp;
import com.renrirex.iplat4mandroid.view.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Started by another app, the first run shows the guide pages, the last leading to the launch screen; later runs go straight there; the calling app is remembered. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void firstRunShowsPagesLaterRunsGoToTheLaunchScreen() throws Exception {
        // Other apps can only start the guide if its manifest entry is exported, so this is
        // checked before anything is launched.
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
                new ComponentName(RuntimeEnvironment.getApplication(), GuideActivity.class), 0).exported);
        // clearActivity on IPlat4MApp is called before each of the two launches, so both start
        // from the same reset.
        IPlat4MApp.clearActivity();
        Intent fromApp = new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class)
                .putExtra("packageName", "com.renrirex.mobileoa");
        // setup() drives create, start and resume, so the pager and its adapter exist before
        // findViewById.
        GuideActivity first = Robolectric.buildActivity(GuideActivity.class, fromApp).setup().get();
        ViewPager pager = first.findViewById(R.id.guide_pager);
        // There are three pages, so index 2 is the last one.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("com.renrirex.mobileoa", IPlat4MApp.getStartAppPackageName());
        // instantiateItem returns the fragment the adapter holds for position 2. A click on its
        // root view is what ends the guide.
        pager.setCurrentItem(2);
        ((Fragment) pager.getAdapter().instantiateItem(pager, 2)).getView().performClick();
        assertTrue(first.isFinishing());
        assertEquals(LaunchActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        IPlat4MApp.clearActivity();
        // Without the packageName extra and after the first run, the activity finishes at once and
        // only forwards to LaunchActivity.
        GuideActivity second = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertTrue(second.isFinishing());
        assertEquals(LaunchActivity.class.getName(),
                shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }
}
