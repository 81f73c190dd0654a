package com.renrirex.stubserver;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** A raw HTTP reply, for REST services that need their own code, content type or headers. */
public final class Reply {
    public final int code;
    public final String contentType;
    public final byte[] body;
    public final Map<String, String> headers = new LinkedHashMap<String, String>();

    public Reply(int code, String contentType, byte[] body) {
        this.code = code;
        this.contentType = contentType;
        this.body = body == null ? new byte[0] : body;
    }

    public static Reply text(int code, String text) {
        return new Reply(code, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply json(int code, Object json) {
        return new Reply(code, "application/json; charset=utf-8",
                String.valueOf(json).getBytes(StandardCharsets.UTF_8));
    }

    public static Reply bytes(String contentType, byte[] body) {
        return new Reply(200, contentType, body);
    }

    public Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }
}
