/*
 * Stand-in for okhttputils 2.6.x (com.zhy.http.okhttp.callback.StringCallback), which no registry
 * serves: the members the news module calls, handing on to okhttp3. The caller's request runs on
 * okhttp3; parseNetworkResponse reads its body as text, and onResponse/onError are the answers, given
 * on the main thread by whoever ran the call (baowu_news HttpUtils).
 */
package com.zhy.http.okhttp.callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback {

    /** The body of a reply as text; a reply with a status other than 2xx is an error. */
    public String parseNetworkResponse(Response response, int id) throws IOException {
        try {
            if (!response.isSuccessful()) {
                throw new IOException("request failed, response's code is : " + response.code());
            }
            return response.body().string();
        } finally {
            response.close();
        }
    }

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
