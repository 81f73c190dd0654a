package com.renrirex.baowu_news.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The news module's HTTP calls (okhttp3), answered on the main thread through the StringCallback.
 * Callers give each address twice: in full and as its path. With a base address set
 * (setBaseUrl, e.g. a test or local server) requests go to base + path, and pages to the base's
 * host with their own path; without one, to the full address.
 */
public class HttpUtils {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static HttpUtils instance;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String baseUrl;

    private HttpUtils() {
    }

    public static synchronized HttpUtils getInstance() {
        if (instance == null) {
            instance = new HttpUtils();
        }
        return instance;
    }

    /** e.g. "http://localhost:8080"; null goes back to the addresses as the callers write them. */
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl == null ? null : baseUrl.replaceAll("/+$", "");
    }

    /** A page address as it is to be loaded: on the base's host when a base is set. */
    public String resolve(String url) {
        HttpUrl page = url == null ? null : HttpUrl.parse(url);
        if (baseUrl == null || page == null) {
            return url;
        }
        String path = page.encodedPath() + (page.encodedQuery() == null ? "" : "?" + page.encodedQuery());
        return baseUrl + path;
    }

    /**
     * POST of a JSON body with the user's token in the "token" header; contentType "" is
     * application/json in UTF-8.
     */
    public void requestForPostJsonParams(String token, String webUrl, String contentType, String url,
                                         String json, StringCallback callback) {
        MediaType type = TextUtils.isEmpty(contentType) ? JSON : MediaType.parse(contentType);
        Request.Builder request = new Request.Builder()
                .url(target(webUrl, url))
                .post(RequestBody.create(type, json));
        if (token != null) {
            request.header("token", token);
        }
        enqueue(request.build(), callback);
    }

    public void requestForGet(String url, String webUrl, StringCallback callback) {
        enqueue(new Request.Builder().url(target(webUrl, url)).get().build(), callback);
    }

    private String target(String webUrl, String url) {
        return baseUrl == null ? url : baseUrl + webUrl;
    }

    private void enqueue(Request request, final StringCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, e, 0);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    final String body = callback.parseNetworkResponse(response, 0);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(body, 0);
                        }
                    });
                } catch (IOException e) {
                    onFailure(call, e);
                }
            }
        });
    }
}
