package com.renrirex.stubserver;

/**
 * One service of the server replacement: an EI service ("project/SERVICE.method", registered with
 * {@link Registry#service}) or a REST path (registered with {@link Registry#rest}).
 *
 * <p>The result is sent back as it is asked for: an {@code EiInfo} as EiInfo JSON, a
 * {@code JSONObject}/{@code JSONArray} or {@code String} as JSON text, a {@code byte[]} as raw bytes,
 * a {@link Reply} with its own HTTP code, type and headers. Replies on the agent URLs are gzipped
 * when the request asked for it. A thrown exception becomes an error reply with status -1.
 */
public interface Service {
    Object call(Call call) throws Exception;
}
