package q.rorbin.badgeview;

import android.view.View;

/**
 * Stand-in for BadgeView's (q.rorbin.badgeview) Badge interface: the members the app calls only.
 */
public interface Badge {

    /** Shows the badge over the given view. */
    Badge bindTarget(View targetView);

    /** Corner of the target the badge sits in (android.view.Gravity flags). */
    Badge setBadgeGravity(int gravity);

    /** Distance from that corner; dp when isDpValue, else px. */
    Badge setGravityOffset(float offset, boolean isDpValue);

    /** 0 hides the badge, a negative number shows a plain dot, above 99 shows "99+". */
    Badge setBadgeNumber(int badgeNumber);

    /** Text instead of a number; null hides the badge, "" shows a plain dot. */
    Badge setBadgeText(String badgeText);
}
