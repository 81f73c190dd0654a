package com.renrirex.baowu_news;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.renrirex.baowu_news.utils.HttpUtils;
import com.renrirex.baowu_news.utils.SharedPreferencesUtils;
import com.renrirex.iplat4mlibrary.LibraryServerTest;
import com.renrirex.stubserver.MbsServer;
import com.renrirex.stubserver.Sessions;

import org.junit.rules.ExternalResource;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * The server replacement for one test (the library pointed at it as the app starts), with the news
 * module pointed at it (HttpUtils.setBaseUrl) and signed in as the seed user zhangsan (a token the
 * server issued, in the "json" preference).
 */
public class NewsTestServer extends ExternalResource {

    public MbsServer server;
    public String token;

    @Override
    protected void before() throws Throwable {
        server = LibraryServerTest.start();
        HttpUtils.getInstance().setBaseUrl(server.host());
        token = Sessions.issue(server.store(), "zhangsan", "news-test");
        signIn(token);
    }

    @Override
    protected void after() {
        HttpUtils.getInstance().setBaseUrl(null);
        server.stop();
    }

    public String url(String path) {
        return server.host() + path;
    }

    public static void signIn(String token) {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        context.getSharedPreferences(SharedPreferencesUtils.FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString("json", "{\"token\":\"" + token + "\",\"userName\":\"张三\"}").commit();
    }

    public String get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url(path)).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Runs the main looper until the condition holds (replies come from okhttp's threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
