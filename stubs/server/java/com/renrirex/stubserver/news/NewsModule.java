package com.renrirex.stubserver.news;

import com.renrirex.stubserver.Call;
import com.renrirex.stubserver.MbsModule;
import com.renrirex.stubserver.Registry;
import com.renrirex.stubserver.Reply;
import com.renrirex.stubserver.Sessions;
import com.renrirex.stubserver.Store;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The news API of the news module baowu_news, state from seed/news.json (tables
 * newsBanners, news, newsTopics, newspapers; pictures under www/news/img/):
 * GET /v1/api/banner/list/{position}; POST /v1/api/content/listByNodeGroup {pageNo (from 0),
 * pageSize, condition{nodeGroupId}} and POST /v1/api/node/listByGroup {groupids: id or [ids]}, both
 * for a signed-in user (header "token" = the login's token); the web pages the module opens under
 * /appauth/ (they call the page's window.android). Replies {code, msg, data}: 1000 success,
 * 1001 a token that is unknown or expired, 1002 a body it cannot read.
 */
public class NewsModule implements MbsModule {
    public static final int OK = 1000;
    public static final int BAD_TOKEN = 1001;
    public static final int BAD_REQUEST = 1002;

    @Override
    public void register(Registry registry) {
        registry.rest("GET /v1/api/banner/list/{position}", NewsModule::banners)
                .rest("POST /v1/api/content/listByNodeGroup", NewsModule::newsPage)
                .rest("POST /v1/api/node/listByGroup", NewsModule::topics)
                .rest("GET /appauth/article", NewsModule::article)
                .rest("GET /appauth/themeNewsList", NewsModule::topicPage)
                .rest("GET /appauth/labels", NewsModule::labelPage)
                .rest("GET /appauth/newspapers", NewsModule::newspapers);
    }

    static Object banners(Call call) throws JSONException {
        JSONArray data = new JSONArray();
        for (Map<String, Object> b : call.store().findAll("newsBanners", "position", call.pathParam("position"))) {
            JSONObject row = (JSONObject) Store.toJson(b);
            row.remove("position");
            data.put(row);
        }
        return reply(OK, "成功", data);
    }

    /** The rows of condition.nodeGroupId on page pageNo (from 0), pageSize a page; total = all rows. */
    static Object newsPage(Call call) throws JSONException {
        Object refused = refused(call);
        if (refused != null) {
            return refused;
        }
        JSONObject body = call.json();
        List<Map<String, Object>> rows = call.store().findAll("news", "nodeGroupId",
                body.getJSONObject("condition").get("nodeGroupId").toString());
        int pageNo = body.getInt("pageNo");
        int pageSize = body.getInt("pageSize");
        JSONArray page = new JSONArray();
        for (int i = Math.max(pageNo * pageSize, 0); i < rows.size() && i < (pageNo + 1) * pageSize; i++) {
            JSONObject row = (JSONObject) Store.toJson(rows.get(i));
            row.remove("body");
            row.remove("nodeGroupId");
            page.put(row);
        }
        return reply(OK, "成功", new JSONObject().put("data", page).put("total", rows.size()).put("pageNo", pageNo));
    }

    static Object topics(Call call) throws JSONException {
        Object refused = refused(call);
        if (refused != null) {
            return refused;
        }
        Object ids = call.json().opt("groupids");
        Set<String> groups = new HashSet<String>();
        if (ids instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) ids).length(); i++) {
                groups.add(((JSONArray) ids).get(i).toString());
            }
        } else if (ids != null && ids != JSONObject.NULL) {
            groups.add(ids.toString());
        }
        JSONArray data = new JSONArray();
        for (Map<String, Object> t : call.store().rows("newsTopics")) {
            if (groups.contains(String.valueOf(t.get("groupId")))) {
                JSONObject row = (JSONObject) Store.toJson(t);
                row.remove("groupId");
                row.remove("newsIds");
                data.put(row);
            }
        }
        return reply(OK, "成功", data);
    }

    /** A reply for a request without a valid token or readable body, else null. */
    private static Object refused(Call call) throws JSONException {
        if (Sessions.user(call.store(), call.header("token")) == null) {
            return reply(BAD_TOKEN, "用户未登录或登录已失效，请重新登录", null);
        }
        if (call.json() == null) {
            return reply(BAD_REQUEST, "请求格式错误", null);
        }
        return null;
    }

    /** The article, with its brightness and close buttons; on load it asks for the user's data. */
    static Object article(Call call) {
        Map<String, Object> news = call.store().find("news", "id", call.query("id"));
        if (news == null) {
            return Reply.text(404, "not found: article " + call.query("id"));
        }
        return html(String.valueOf(news.get("title")),
                "<p>" + esc(news.get("addDate")) + "</p><p>" + esc(news.get("body")) + "</p>"
                        + "<button onclick=\"android.liangdu(0.9)\">调亮</button>"
                        + "<button onclick=\"android.liangdu(0.3)\">调暗</button>"
                        + "<button onclick=\"android.tuichu()\">关闭</button>"
                        + "<p id=\"user\"></p><script>"
                        + "function getUserInfo(json){document.getElementById('user').textContent=JSON.parse(json).userName;}"
                        + "android.shuju();</script>");
    }

    static Object topicPage(Call call) {
        Map<String, Object> topic = call.store().find("newsTopics", "nodeId", call.query("nodeId"));
        if (topic == null) {
            return Reply.text(404, "not found: topic " + call.query("nodeId"));
        }
        StringBuilder list = new StringBuilder("<ul>");
        for (Object id : (List<?>) topic.get("newsIds")) {
            list.append(link(call.store().find("news", "id", id)));
        }
        return html(String.valueOf(topic.get("nodeName")), list.append("</ul>").toString());
    }

    static Object labelPage(Call call) {
        StringBuilder list = new StringBuilder("<ul>");
        for (Map<String, Object> news : call.store().rows("news")) {
            for (Object group : (List<?>) news.get("contentGroups")) {
                if (String.valueOf(((Map<?, ?>) group).get("id")).equals(call.query("id"))) {
                    list.append(link(news));
                }
            }
        }
        return html(String.valueOf(call.query("name")), list.append("</ul>").toString());
    }

    /**
     * The issues; each opens the e-paper screen through the page's android object, with the full
     * address of its own page (?date=, the issue's title and date).
     */
    static Object newspapers(Call call) {
        Map<String, Object> issue = call.store().find("newspapers", "date", call.query("date"));
        if (issue != null) {
            return html(String.valueOf(issue.get("title")), "<p>" + esc(issue.get("date")) + "</p>");
        }
        StringBuilder list = new StringBuilder("<ul>");
        for (Map<String, Object> paper : call.store().rows("newspapers")) {
            String title = paper.get("date") + " " + paper.get("title");
            list.append("<li><a href=\"#\" onclick=\"android.dianzibao('http://").append(call.header("Host"))
                    .append("/appauth/newspapers?date=")
                    .append(esc(paper.get("date"))).append("','").append(esc(title)).append("')\">")
                    .append(esc(title)).append("</a></li>");
        }
        return html("数字报", list.append("</ul>").toString());
    }

    private static String link(Map<String, Object> news) {
        return "<li><a href=\"/appauth/article?id=" + esc(news.get("id")) + "\">" + esc(news.get("title")) + "</a></li>";
    }

    private static Reply html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
        return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(Object text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static JSONObject reply(int code, String msg, Object data) throws JSONException {
        JSONObject reply = new JSONObject().put("code", code).put("msg", msg);
        return data == null ? reply : reply.put("data", data);
    }
}
