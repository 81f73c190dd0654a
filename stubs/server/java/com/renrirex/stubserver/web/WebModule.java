package com.renrirex.stubserver.web;

import com.renrirex.iplat4mlibrary.common.IPlat4MServiceStatus;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.stubserver.Call;
import com.renrirex.stubserver.MbsModule;
import com.renrirex.stubserver.Registry;
import com.renrirex.stubserver.Replies;
import com.renrirex.stubserver.Reply;
import com.renrirex.stubserver.Store;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Web services: the H5 app authorisation (MAAM48.getBcaApprove), the document
 * conversion service that document preview calls (project FileService) with the converted pages
 * it hands out, and the token endpoint of the H5 plugin getEPlatToken. Data: seed/web.json.
 */
public class WebModule implements MbsModule {

    /** Extensions the converter turns into a page (the document types of the app's FileService). */
    static final Set<String> CONVERTIBLE = new HashSet<String>(Arrays.asList("doc", "docx", "xls", "xlsx",
            "ppt", "pptx", "pdf", "txt", "wps", "et", "dps", "rtf", "html", "htm", "tif"));

    @Override
    public void register(Registry registry) {
        registry.service("platmbs/MAAM48.getBcaApprove", WebModule::bcaApprove)
                .service("FileService/", WebModule::convert)
                .rest("GET /fileview/{id}", WebModule::view)
                .rest("POST /eplat/oauth/token", WebModule::eplatToken);
    }

    /**
     * platmbs/MAAM48.getBcaApprove: attr parameter_appcode; token required (else -6). Attr
     * isUserExists "true" when table bcaApprovals has the token's user for that app, else "false".
     */
    static Object bcaApprove(Call call) {
        Map<String, Object> user = call.user();
        if (user == null) {
            return Replies.refused(call);
        }
        boolean approved = false;
        for (Map<String, Object> row : call.store().findAll("bcaApprovals", "appCode", call.attr("parameter_appcode"))) {
            approved |= String.valueOf(user.get("userId")).equals(String.valueOf(row.get("userId")));
        }
        EiInfo reply = Replies.ok(approved ? "认证通过" : "暂无权限");
        reply.set("isUserExists", String.valueOf(approved));
        return reply;
    }

    /**
     * Project FileService (anonymous): attrs fileurl (with a name=FILE parameter), appcode. A
     * document type is converted: a row in table conversions and attr fileurl = the page
     * /fileview/{id}; status -1 without a file name or for another type.
     */
    static Object convert(Call call) {
        String fileUrl = call.attr("fileurl");
        String name = fileUrl == null ? null : queryParameter(fileUrl, "name");
        if (name == null || name.isEmpty()) {
            return Replies.status(IPlat4MServiceStatus.FAILED, "缺少文件名");
        }
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        if (!CONVERTIBLE.contains(type)) {
            return Replies.status(IPlat4MServiceStatus.FAILED, "不支持的文件类型：" + type);
        }
        Map<String, Object> row = new HashMap<String, Object>();
        String id = UUID.randomUUID().toString().replace("-", "");
        row.put("id", id);
        row.put("fileurl", fileUrl);
        row.put("name", name);
        row.put("appcode", call.attr("appcode"));
        call.store().insert("conversions", row);
        EiInfo reply = Replies.ok("转换成功");
        reply.set("fileurl", call.server().host() + "/fileview/" + id);
        return reply;
    }

    /** GET /fileview/{id}: the converted page (title = file name); 404 for an unknown id. */
    static Object view(Call call) {
        Map<String, Object> row = call.store().find("conversions", "id", call.pathParam("id"));
        if (row == null) {
            return Reply.text(404, "not found");
        }
        String name = escape(String.valueOf(row.get("name")));
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head>"
                + "<body><h1>" + name + "</h1><p>" + escape(String.valueOf(row.get("fileurl"))) + "</p></body></html>";
        return Reply.bytes("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * POST /eplat/oauth/token (form grant_type=password, client_id, client_secret, scope,
     * username, password): the client must be in table eplatClients and the password that of the
     * user in table users; answers {access_token, token_type, expires_in, scope}, else 401
     * {error}.
     */
    static Object eplatToken(Call call) throws Exception {
        Store store = call.store();
        Map<String, Object> client = store.find("eplatClients", "clientId", call.form("client_id"));
        if (client == null || !String.valueOf(client.get("clientSecret")).equals(call.form("client_secret"))) {
            return Reply.json(401, new JSONObject().put("error", "invalid_client"));
        }
        Map<String, Object> user = store.find("users", "userId", call.form("username"));
        if (!"password".equals(call.form("grant_type")) || user == null
                || !String.valueOf(user.get("password")).equals(call.form("password"))) {
            return Reply.json(401, new JSONObject().put("error", "invalid_grant"));
        }
        String token = UUID.randomUUID().toString();
        Map<String, Object> row = new HashMap<String, Object>();
        row.put("accessToken", token);
        row.put("userId", call.form("username"));
        row.put("clientId", call.form("client_id"));
        store.insert("eplatTokens", row);
        return new JSONObject().put("access_token", token).put("token_type", "bearer")
                .put("expires_in", 7200).put("scope", call.form("scope"));
    }

    private static String queryParameter(String url, String name) {
        int q = url.indexOf('?');
        if (q < 0) {
            return null;
        }
        for (String pair : url.substring(q + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                try {
                    return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                } catch (Exception e) {
                    return pair.substring(eq + 1);
                }
            }
        }
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
