package com.renrirex.stubserver;

import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;

import org.json.JSONObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request as the server replacement understood it: handed to the service that answers it and
 * then kept in the server's request log ({@link MbsServer#requests()}) together with the reply.
 */
public final class Call {
    /** LOGIN: LoginService; EIINFO: an EiInfo request; JSON: a JSON envelope {"attr":{},"data":{}}
     *  (JSONObject and String agents); REST: a direct HTTP request on a REST path. */
    public enum Kind { LOGIN, EIINFO, JSON, REST }

    final MbsServer server;
    Kind kind;
    String httpMethod;
    String path;
    final Map<String, String> headers = new LinkedHashMap<String, String>();
    final Map<String, String> form = new LinkedHashMap<String, String>();
    final Map<String, String> query = new LinkedHashMap<String, String>();
    final Map<String, String> pathParams = new LinkedHashMap<String, String>();
    String body;
    String postdata;
    EiInfo eiInfo;
    JSONObject json;
    String key;
    String restPath;
    Object reply;
    boolean replyGzipped;

    Call(MbsServer server) {
        this.server = server;
    }

    public Kind kind() { return kind; }

    /** HTTP method of the request (for an envelope with urlAddress: its attr.requestType). */
    public String httpMethod() { return httpMethod; }

    /** The URL path the app posted to, e.g. "/iPlatMBS/AgentService". */
    public String path() { return path; }

    /** Request header (case-insensitive name), or null. */
    public String header(String name) {
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) {
                return e.getValue();
            }
        }
        return null;
    }

    public Map<String, String> headers() { return Collections.unmodifiableMap(headers); }

    /** Form field of the POST (parameter_userid, parameter_usertokenid, appcode, datatype, ...). */
    public String form(String name) { return form.get(name); }

    public Map<String, String> form() { return Collections.unmodifiableMap(form); }

    /** Query parameter of the request URL, or of attr.urlAddress / serviceName for envelopes. */
    public String query(String name) { return query.get(name); }

    public Map<String, String> query() { return Collections.unmodifiableMap(query); }

    /** A {name} segment of the REST route that matched. */
    public String pathParam(String name) { return pathParams.get(name); }

    /** The raw request body (form-encoded or JSON text). */
    public String body() { return body; }

    /** parameter_postdata decoded (Base64, gunzip) to its JSON text; null when absent. */
    public String postdata() { return postdata; }

    /** The decoded EiInfo of a LOGIN or EIINFO request, else null. */
    public EiInfo eiInfo() { return eiInfo; }

    /** The JSON envelope of a JSON request, or the JSON body of a REST request, else null. */
    public JSONObject json() { return json; }

    /** The envelope's "data" object (empty when absent), or the JSON body of a REST request. */
    public JSONObject data() {
        if (json == null) {
            return new JSONObject();
        }
        if (kind == Kind.JSON) {
            JSONObject data = json.optJSONObject("data");
            return data == null ? new JSONObject() : data;
        }
        return json;
    }

    /** "project/SERVICE.method" of an EI or envelope request, the REST path otherwise. */
    public String key() { return key; }

    /** attr.urlAddress of an envelope (the REST URL that the server answers for), else null. */
    public String urlAddress() { return restPath == null ? null : attr("urlAddress"); }

    /**
     * An attribute of the request: the EiInfo attr or the envelope's attr; when neither has it, the
     * form field of that name. Values are given as text.
     */
    public String attr(String name) {
        Object value = null;
        if (eiInfo != null) {
            value = eiInfo.getAttr().get(name);
        } else if (json != null && json.optJSONObject("attr") != null) {
            JSONObject attr = json.optJSONObject("attr");
            value = attr.isNull(name) ? null : attr.opt(name);
        }
        if (value == null) {
            value = form.get(name);
        }
        return value == null ? null : String.valueOf(value);
    }

    /** The token the request carries: form field or attr parameter_usertokenid, or attr userTokenId. */
    public String token() {
        String token = attr("parameter_usertokenid");
        if (token == null || token.isEmpty()) {
            token = attr("userTokenId");
        }
        if (token == null || token.isEmpty()) {
            token = header("parameter_usertokenid");
        }
        return token == null || token.isEmpty() ? null : token;
    }

    /** The user row of the request's valid token, or null (see {@link Sessions}). */
    public Map<String, Object> user() {
        return Sessions.user(store(), token());
    }

    /**
     * The user id: the valid token's user; null for an unknown or expired token; a request without
     * a token: the parameter_userid / userid it names.
     */
    public String userId() {
        Map<String, Object> user = user();
        if (user != null) {
            return String.valueOf(user.get("userId"));
        }
        if (token() != null) {
            return null;
        }
        String userId = attr("parameter_userid");
        return userId != null ? userId : attr("userid");
    }

    public Store store() { return server.store(); }

    public MbsServer server() { return server; }

    /** What the service answered (EiInfo, JSONObject, String, byte[] or Reply); set after the call. */
    public Object reply() { return reply; }

    /** The reply's EiInfo when it was one, else null. */
    public EiInfo replyEiInfo() { return reply instanceof EiInfo ? (EiInfo) reply : null; }

    /** Whether the reply went out gzipped (with the response header Accept-Encoding: gzip). */
    public boolean replyGzipped() { return replyGzipped; }

    @Override
    public String toString() {
        return kind + " " + httpMethod + " " + path + " " + key;
    }
}
