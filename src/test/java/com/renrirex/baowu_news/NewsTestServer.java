package com.renrirex.baowu_news;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.renrirex.baowu_news.utils.HttpUtils;
import com.renrirex.baowu_news.utils.SharedPreferencesUtils;
import com.renrirex.server.news.NewsService;
import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * The news service of the server replacement on a free local port for one test, with the news
 * module pointed at it (HttpUtils.setBaseUrl) and signed in as a seed user (token in the "json"
 * preference).
 */
public class NewsTestServer extends ExternalResource {

    public static final String TOKEN = "news-token-zhangsan";
    private HttpServer server;

    @Override
    protected void before() throws Throwable {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        NewsService.withSeedTokens().register(server);
        server.start();
        HttpUtils.getInstance().setBaseUrl(url(""));
        signIn(TOKEN);
    }

    @Override
    protected void after() {
        HttpUtils.getInstance().setBaseUrl(null);
        server.stop(0);
    }

    public String url(String path) {
        return "http://localhost:" + server.getAddress().getPort() + path;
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
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
