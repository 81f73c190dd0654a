package com.renrirex.iplat4mandroid;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's ViewAnimator as on a device (robolectric.properties). Robolectric's own ShadowViewAnimator
 * keeps a displayed index that setDisplayedChild does not wrap: ViewAnimator.addView's
 * setDisplayedChild(1) for its first child then hides that child (the schedule's month grid). With no
 * method of its own, this shadow leaves every call to the framework's code.
 */
@Implements(ViewAnimator.class)
public class ShadowFrameworkViewAnimator extends ShadowViewGroup {
}
