package com.renrirex.server.news;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * The news API of the server replacement (news module baowu_news, issue 13), with its state loaded
 * from the seed news/news-seed.json: the banner list (GET /v1/api/banner/list/{position}), the news of
 * a node group page by page (POST /v1/api/content/listByNodeGroup, pageNo from 0) and the topics of
 * node groups (POST /v1/api/node/listByGroup), both behind the "token" header; the web pages the
 * module opens under /appauth/ (they call the page's window.android); and the seed's pictures, plain
 * placeholder images, under /news/img/. Replies are {code, msg, data}; code 1000 is success, 1001 a
 * token that the token check refuses, 1002 a request it cannot read.
 */
public class NewsService implements HttpHandler {

    public static final int OK = 1000;
    public static final int BAD_TOKEN = 1001;
    public static final int BAD_REQUEST = 1002;

    private final JsonObject seed;
    private final Predicate<String> tokenCheck;

    /** tokenCheck: whether a "token" header belongs to a signed-in user. */
    public NewsService(Predicate<String> tokenCheck) {
        try (InputStream in = NewsService.class.getResourceAsStream("/news/news-seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("news seed", e);
        }
        this.tokenCheck = tokenCheck;
    }

    /** The tokens listed in the seed are the signed-in users'. */
    public static NewsService withSeedTokens() {
        NewsService[] service = new NewsService[1];
        service[0] = new NewsService(token -> token != null && service[0].seedTokens().contains(token));
        return service[0];
    }

    public Set<String> seedTokens() {
        Set<String> tokens = new HashSet<>();
        seed.getAsJsonArray("tokens").forEach(t -> tokens.add(t.getAsString()));
        return tokens;
    }

    public void register(HttpServer server) {
        server.createContext("/v1/api/", this);
        server.createContext("/appauth/", this);
        server.createContext("/news/img/", this);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
            if (path.startsWith("/v1/api/banner/list/")) {
                json(exchange, reply(OK, banners(path.substring("/v1/api/banner/list/".length()), base)));
            } else if (path.equals("/v1/api/content/listByNodeGroup")) {
                JsonObject body = tokenAndBody(exchange);
                if (body != null) {
                    json(exchange, reply(OK, page(body, base)));
                }
            } else if (path.equals("/v1/api/node/listByGroup")) {
                JsonObject body = tokenAndBody(exchange);
                if (body != null) {
                    json(exchange, reply(OK, topics(body.get("groupids"), base)));
                }
            } else if (path.startsWith("/appauth/")) {
                String html = webPage(path.substring("/appauth/".length()), query);
                send(exchange, html == null ? 404 : 200, "text/html; charset=utf-8",
                        (html == null ? "not found" : html).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/news/img/") && !path.contains("..")) {
                try (InputStream in = NewsService.class.getResourceAsStream("/news/img/" + path.substring(10))) {
                    if (in == null) {
                        send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    } else {
                        send(exchange, 200, "image/png", readAll(in));
                    }
                }
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    /** The body of a POST when its token passes, else null after the error reply. */
    private JsonObject tokenAndBody(HttpExchange exchange) throws IOException {
        if (!tokenCheck.test(exchange.getRequestHeaders().getFirst("token"))) {
            json(exchange, error(BAD_TOKEN, "token无效，请重新登录"));
            return null;
        }
        try {
            return JsonParser.parseString(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (RuntimeException e) {
            json(exchange, error(BAD_REQUEST, "请求格式错误"));
            return null;
        }
    }

    private JsonArray banners(String position, String base) {
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("banners")) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("position").getAsString().equals(position)) {
                JsonObject copy = b.deepCopy();
                copy.remove("position");
                copy.addProperty("imageUrl", base + b.get("imageUrl").getAsString());
                out.add(copy);
            }
        }
        return out;
    }

    /** {data:[the page's rows], total}: rows of condition.nodeGroupId, pageSize per page from page 0. */
    private JsonObject page(JsonObject body, String base) {
        String group = body.getAsJsonObject("condition").get("nodeGroupId").getAsString();
        int pageNo = body.get("pageNo").getAsInt();
        int pageSize = body.get("pageSize").getAsInt();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("news")) {
            if (e.getAsJsonObject().get("nodeGroupId").getAsString().equals(group)) {
                rows.add(e.getAsJsonObject());
            }
        }
        JsonArray data = new JsonArray();
        for (int i = pageNo * pageSize; i >= 0 && i < rows.size() && i < (pageNo + 1) * pageSize; i++) {
            data.add(row(rows.get(i), base));
        }
        JsonObject out = new JsonObject();
        out.add("data", data);
        out.addProperty("total", rows.size());
        out.addProperty("pageNo", pageNo);
        return out;
    }

    private static JsonObject row(JsonObject news, String base) {
        JsonObject row = news.deepCopy();
        row.remove("body");
        row.remove("nodeGroupId");
        if (news.has("imageUrl")) {
            JsonArray images = new JsonArray();
            news.getAsJsonArray("imageUrl").forEach(i -> images.add(base + i.getAsString()));
            row.add("imageUrl", images);
        }
        return row;
    }

    /** groupids: one group id or an array of them. */
    private JsonArray topics(JsonElement groupids, String base) {
        Set<String> groups = new HashSet<>();
        if (groupids != null && groupids.isJsonArray()) {
            groupids.getAsJsonArray().forEach(g -> groups.add(g.getAsString()));
        } else if (groupids != null && !groupids.isJsonNull()) {
            groups.add(groupids.getAsString());
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("topics")) {
            JsonObject t = e.getAsJsonObject();
            if (groups.contains(t.get("groupId").getAsString())) {
                JsonObject copy = t.deepCopy();
                copy.remove("groupId");
                copy.addProperty("imageUrl", base + t.get("imageUrl").getAsString());
                out.add(copy);
            }
        }
        return out;
    }

    /** The module's web pages; null for an unknown page or id. */
    private String webPage(String name, Map<String, String> query) {
        switch (name) {
            case "article": {
                JsonObject news = news(query.get("id"));
                if (news == null) {
                    return null;
                }
                return html(news.get("title").getAsString(),
                        "<p>" + esc(news.get("addDate").getAsString()) + "</p><p>" + esc(news.get("body").getAsString()) + "</p>"
                                + "<button onclick=\"android.liangdu(0.9)\">调亮</button>"
                                + "<button onclick=\"android.liangdu(0.3)\">调暗</button>"
                                + "<button onclick=\"android.tuichu()\">关闭</button>"
                                + "<p id=\"user\"></p>"
                                + "<script>function getUserInfo(json){document.getElementById('user').textContent=json;}"
                                + "android.shuju();</script>");
            }
            case "themeNewsList": {
                JsonElement ids = seed.getAsJsonObject("topicNews").get(String.valueOf(query.get("nodeId")));
                if (ids == null) {
                    return null;
                }
                StringBuilder list = new StringBuilder("<ul>");
                ids.getAsJsonArray().forEach(id -> list.append(link(news(id.getAsString()))));
                return html("专题", list.append("</ul>").toString());
            }
            case "labels": {
                StringBuilder list = new StringBuilder("<ul>");
                for (JsonElement e : seed.getAsJsonArray("news")) {
                    for (JsonElement g : e.getAsJsonObject().getAsJsonArray("contentGroups")) {
                        if (g.getAsJsonObject().get("id").getAsString().equals(query.get("id"))) {
                            list.append(link(e.getAsJsonObject()));
                        }
                    }
                }
                return html(String.valueOf(query.get("name")), list.append("</ul>").toString());
            }
            case "newspapers": {
                StringBuilder list = new StringBuilder("<ul>");
                for (JsonElement e : seed.getAsJsonArray("newspapers")) {
                    JsonObject p = e.getAsJsonObject();
                    String title = p.get("date").getAsString() + " " + p.get("title").getAsString();
                    list.append("<li><a href=\"#\" onclick=\"android.dianzibao('/appauth/newspapers?date=")
                            .append(esc(p.get("date").getAsString())).append("','").append(esc(title))
                            .append("')\">").append(esc(title)).append("</a></li>");
                }
                return html("数字报", list.append("</ul>").toString());
            }
            default:
                return null;
        }
    }

    private JsonObject news(String id) {
        for (JsonElement e : seed.getAsJsonArray("news")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String link(JsonObject news) {
        return "<li><a href=\"/appauth/article?id=" + esc(news.get("id").getAsString()) + "\">"
                + esc(news.get("title").getAsString()) + "</a></li>";
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static JsonObject reply(int code, JsonElement data) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("msg", "成功");
        out.add("data", data);
        return out;
    }

    private static JsonObject error(int code, String msg) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("msg", msg);
        return out;
    }

    private static void json(HttpExchange exchange, JsonObject body) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                out.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
