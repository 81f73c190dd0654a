/*
 * Checks that handling a push intent in BadgeIntentService raises the static badge count and
 * re-posts the push on the default EventBus, but only when the intent's appCode equals the app's
 * package name. A Receiver registered on the bus collects whatever is posted. The count is
 * compared with the value read before any intent is handled.
 */
package com.renrirex.iplat4mlibrary.core.uitls;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.renrirex.iplat4mlibrary.core.uitls.eventbus.PushInfoEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A push for this app raises the badge count and is re-posted on the bus; others are ignored. */
@RunWith(RobolectricTestRunner.class)
public class BadgeIntentServiceTest {
    /**
     * Subscriber that records every PushInfoEvent the default bus delivers while it is registered.
     */
    public static class Receiver {
        final List<PushInfoEvent> events = new ArrayList<>();

        @Subscribe
        public void onPush(PushInfoEvent event) {
            events.add(event);
        }
    }

    private static Intent push(String appCode) {
        return new Intent(RuntimeEnvironment.getApplication(), BadgeIntentService.class)
                .putExtra("appCode", appCode).putExtra("notification_MESSAGE", "新消息");
    }

    @Test
    public void onlyPushesForThisAppCountAndAreReposted() {
        Receiver receiver = new Receiver();
        EventBus.getDefault().register(receiver);
        try {
            BadgeIntentService service = Robolectric.buildIntentService(BadgeIntentService.class).create().get();
            // The count sits behind a static getter and may carry over from earlier tests, so
            // assertions compare against this baseline rather than zero.
            int before = BadgeIntentService.getmBadgeCount();

            service.onHandleIntent(push("com.other.app"));
            assertEquals(before, BadgeIntentService.getmBadgeCount());
            assertEquals(0, receiver.events.size());

            service.onHandleIntent(push(RuntimeEnvironment.getApplication().getPackageName()));
            assertEquals(before + 1, BadgeIntentService.getmBadgeCount());
            assertEquals(1, receiver.events.size());
        } finally {
            // Unregistering in finally keeps the receiver off the process-wide default bus even
            // when an assertion fails.
            EventBus.getDefault().unregister(receiver);
        }
    }
}
