/*
 * Checks the click gate on Robolectric's controllable clock. The first call passes, a call 300 ms
 * later is flagged as a repeat, and a call 1200 ms after that passes again.
 */
package com.renrirex.iplat4mandroid.core.uitls;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The click gate of the service, study and settings entries: true means a repeated click to ignore. */
@RunWith(RobolectricTestRunner.class)
public class IsEffectiveClickTest {

    @Test
    public void secondClickWithinTheIntervalIsIgnored() {
        // Resets the static flag, so the outcome does not depend on calls made by earlier tests in
        // the same process.
        ReflectionHelpers.setStaticField(IsEffectiveClick.class, "clicked", false);
        assertFalse(IsEffectiveClick.checkIsEffectiveClick());
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        assertTrue(IsEffectiveClick.checkIsEffectiveClick());
        // With an explicit 500 ms window, a check made right after the previous one still counts
        // as a fast repeat.
        assertTrue(IsEffectiveClick.isFastDoubleClick(500));
        ShadowSystemClock.advanceBy(Duration.ofMillis(1200));
        assertFalse(IsEffectiveClick.checkIsEffectiveClick());
    }
}
