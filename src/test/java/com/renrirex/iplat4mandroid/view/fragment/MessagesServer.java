package com.renrirex.iplat4mandroid.view.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrirex.iplat4mandroid.HomeServer;
import com.renrirex.iplat4mandroid.view.SimpleBackActivity;
import com.renrirex.stubserver.Call;
import com.renrirex.stubserver.MbsServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Test support for the messages area: the seed user logged in, pages opened as the app opens them. */
final class MessagesServer {
    private MessagesServer() {
    }

    interface Route {
        void open(AppCompatActivity from);
    }

    /** The server replacement, the library pointed at it, zhangsan's session with a real token. */
    static MbsServer start() {
        return HomeServer.startAs("zhangsan", "张三");
    }

    static void idleUntil(Callable<Boolean> condition) throws Exception {
        HomeServer.idleUntil(condition);
    }

    /** Lets the main looper's clock run (delayed posts such as the list's "completed" flag). */
    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens a page the way the app does (UIHelper from a screen) and starts the SimpleBack host it asks for. */
    static SimpleBackActivity openPage(Route route) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        route.open(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(SimpleBackActivity.class, started).setup().get();
    }

    static <T extends Fragment> T page(SimpleBackActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static Bundle bundle(String key, java.io.Serializable value) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(key, value);
        return bundle;
    }

    /** Lays the list out so that its rows exist. */
    static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /** Waits for a request whose key contains the text and returns it. */
    static Call awaitKey(MbsServer server, String text) throws Exception {
        final Call[] found = new Call[1];
        idleUntil(() -> {
            for (Call call : server.requests()) {
                if (call.key() != null && call.key().contains(text)) {
                    found[0] = call;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
