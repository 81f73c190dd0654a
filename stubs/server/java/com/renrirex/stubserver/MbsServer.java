package com.renrirex.stubserver;

import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mlibrary.core.utils.json.EiInfo2Json;
import com.renrirex.iplat4mlibrary.core.utils.json.Json2EiInfo;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * The replacement of the iPlatMBS server: a small HTTP server on 127.0.0.1 that speaks the app's
 * own protocol (see stubs/server/README.md). Tests start it in-process:
 *
 * <pre>
 *   MbsServer server = MbsServer.start();          // a free local port
 *   IPlat4MHelper.setHostAddress(server.host());   // "http://localhost:PORT"
 *   ...
 *   Call call = server.awaitRequest("MA0000.verficationToken", 5000);
 *   server.stop();
 * </pre>
 *
 * <p>Its state ({@link #store()}) is loaded from every seed file on the class path, seed/*.json, and
 * changed by the calls ("${host}" in a seed stands for {@link #host()}). The services come from the modules that the seed files name ("modules").
 * Each request, with the reply it got, is kept in the request log ({@link #requests()}).
 *
 * <p>Start command: {@code java -cp ... com.renrirex.stubserver.MbsServer [port]} (default 8080).
 */
public final class MbsServer {
    public static final String LOGIN_PATH = "/iPlatMBS/LoginService";
    public static final String AGENT_PATH = "/iPlatMBS/AgentService";
    public static final String CHECK_PATH = "/iPlatMBS-B/ServiceCheckServlet";
    /** The registry key of the LoginService handler. */
    public static final String LOGIN_KEY = "LoginService";

    private final Store store = new Store();
    private final Registry registry = new Registry();
    private final List<Call> log = new ArrayList<Call>();
    private HttpServer http;
    private ExecutorService executor;

    private MbsServer() {
    }

    /** The port the start command takes by default (the app's host string resources name it). */
    public static final int DEFAULT_PORT = 8080;

    /** The port of the last server started in this class loader (a Robolectric sandbox). */
    private static volatile int lastPort;

    /**
     * Starts a server on a free local port: the port of the previous server of this class loader
     * when that one has stopped, so that URLs the app's singletons keep (IPlat4MBoundHelper's
     * agents) stay valid from one test to the next; any free port otherwise.
     */
    public static MbsServer start() {
        if (lastPort != 0) {
            try {
                return start(lastPort);
            } catch (IllegalStateException e) {
                if (!(e.getCause() instanceof IOException)) {
                    throw e;
                }
                // still taken: a free one
            }
        }
        return start(0);
    }

    /** Starts a server on the given local port (0: a free one). */
    public static MbsServer start(int port) {
        MbsServer server = new MbsServer();
        try {
            server.http = HttpServer.create(
                    new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("MbsServer: port " + port + " not free", e);
        }
        try {
            server.loadSeeds();
        } catch (Exception e) {
            server.http.stop(0);
            throw new IllegalStateException("MbsServer: seeds or modules did not load", e);
        }
        server.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "MbsServer");
            t.setDaemon(true);
            return t;
        });
        server.http.setExecutor(server.executor);
        server.http.createContext("/", server::handle);
        server.http.start();
        lastPort = server.port();
        return server;
    }

    /** "http://localhost:PORT", what IPlat4MHelper.setHostAddress takes. */
    public String host() {
        return "http://localhost:" + port();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public Store store() {
        return store;
    }

    /** The dispatch tables; a test may add a module's services at run time. */
    public Registry registry() {
        return registry;
    }

    /** Every request handled so far, oldest first. */
    public List<Call> requests() {
        synchronized (log) {
            return new ArrayList<Call>(log);
        }
    }

    /** The last request handled, or null. */
    public Call lastRequest() {
        synchronized (log) {
            return log.isEmpty() ? null : log.get(log.size() - 1);
        }
    }

    /** Every handled request that {@link #lastRequest(String)} would match, oldest first. */
    public List<Call> requests(String key) {
        List<Call> found = new ArrayList<Call>();
        synchronized (log) {
            for (Call call : log) {
                if (matches(call, key)) {
                    found.add(call);
                }
            }
        }
        return found;
    }

    /**
     * The last request whose key is the given one ("project/SERVICE.method", or "SERVICE.method" for
     * any project, "LoginService", a REST path) or whose URL path is it; null when none.
     */
    public Call lastRequest(String key) {
        synchronized (log) {
            for (int i = log.size() - 1; i >= 0; i--) {
                if (matches(log.get(i), key)) {
                    return log.get(i);
                }
            }
            return null;
        }
    }

    /** Waits until a request of that key has been answered (see {@link #lastRequest(String)}). */
    public Call awaitRequest(String key, long timeoutMillis) throws InterruptedException {
        long end = System.nanoTime() + timeoutMillis * 1_000_000L;
        synchronized (log) {
            while (true) {
                Call call = lastRequest(key);
                long left = (end - System.nanoTime()) / 1_000_000L;
                if (call != null || left <= 0) {
                    return call;
                }
                log.wait(left);
            }
        }
    }

    public void clearRequests() {
        synchronized (log) {
            log.clear();
        }
    }

    private static boolean matches(Call call, String key) {
        String k = call.key == null ? "" : call.key;
        return k.equals(key) || k.endsWith("/" + key) || key.equals(call.path);
    }

    // ---------------------------------------------------------------- seeds and modules

    private void loadSeeds() throws Exception {
        Map<String, String> seeds = new TreeMap<String, String>();
        ClassLoader loader = MbsServer.class.getClassLoader();
        Enumeration<URL> dirs = loader.getResources("seed");
        while (dirs.hasMoreElements()) {
            URL dir = dirs.nextElement();
            if ("file".equals(dir.getProtocol())) {
                File[] files = new File(dir.toURI()).listFiles();
                for (File f : files == null ? new File[0] : files) {
                    if (f.getName().endsWith(".json")) {
                        seeds.put(f.getName(), read(new java.io.FileInputStream(f)));
                    }
                }
            } else if ("jar".equals(dir.getProtocol())) {
                JarFile jar = ((JarURLConnection) dir.openConnection()).getJarFile();
                for (JarEntry entry : Collections.list(jar.entries())) {
                    String name = entry.getName();
                    if (name.startsWith("seed/") && name.endsWith(".json")
                            && name.indexOf('/', 5) < 0) {
                        seeds.put(name.substring(5), read(jar.getInputStream(entry)));
                    }
                }
            }
        }
        if (seeds.isEmpty()) {
            throw new IllegalStateException("no seed/*.json on the class path");
        }
        for (Map.Entry<String, String> seed : seeds.entrySet()) {
            JSONObject json;
            try {
                json = new JSONObject(seed.getValue().replace("${host}", host()));
                store.load(json);
            } catch (Exception e) {
                throw new IllegalStateException("bad seed file seed/" + seed.getKey(), e);
            }
            JSONArray modules = json.optJSONArray("modules");
            for (int i = 0; modules != null && i < modules.length(); i++) {
                MbsModule module = (MbsModule) Class.forName(modules.getString(i), true, loader)
                        .getDeclaredConstructor().newInstance();
                module.register(registry);
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return new String(readAll(stream), StandardCharsets.UTF_8);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        Call call = new Call(this);
        try {
            call.httpMethod = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
            call.path = exchange.getRequestURI().getPath();
            parseQuery(exchange.getRequestURI().getRawQuery(), call.query);
            for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
                call.headers.put(h.getKey(), h.getValue().isEmpty() ? "" : h.getValue().get(0));
            }
            call.body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            Reply reply;
            synchronized (store) {
                if (call.path.equals(LOGIN_PATH) || call.path.equals(AGENT_PATH)
                        || call.path.equals(CHECK_PATH)) {
                    reply = agentCall(call);
                } else {
                    reply = restCall(call);
                }
            }
            send(exchange, reply);
        } catch (Exception e) {
            e.printStackTrace();
            call.reply = e;
            send(exchange, Reply.text(500, String.valueOf(e)));
        } finally {
            exchange.close();
            synchronized (log) {
                log.add(call);
                log.notifyAll();
            }
        }
    }

    /** LoginService, AgentService and ServiceCheckServlet: form POSTs with parameter_postdata. */
    private Reply agentCall(Call call) throws Exception {
        boolean login = call.path.equals(LOGIN_PATH);
        parseQuery(call.body, call.form);
        call.postdata = decodePostdata(call.form.get("parameter_postdata"));
        JSONObject json = null;
        if (call.postdata != null && !call.postdata.trim().isEmpty()) {
            try {
                json = new JSONObject(call.postdata);
            } catch (Exception e) {
                json = null;
            }
        }
        Object result;
        if (json == null && !(login && (call.postdata == null || call.postdata.trim().isEmpty()))) {
            call.kind = login ? Call.Kind.LOGIN : Call.Kind.EIINFO;
            result = Replies.status(-1, "请求数据格式错误！");
        } else if (login || json.has("blocks")) {
            call.kind = login ? Call.Kind.LOGIN : Call.Kind.EIINFO;
            call.eiInfo = json == null ? new EiInfo() : Json2EiInfo.parse(call.postdata);
            result = dispatchService(call, login);
        } else {
            call.kind = Call.Kind.JSON;
            call.json = json;
            String url = call.attr("urlAddress");
            if (url != null && !url.trim().isEmpty()) {
                result = dispatchUrlAddress(call, url.trim());
            } else {
                result = dispatchService(call, false);
            }
        }
        call.reply = result;
        Reply reply = toReply(result);
        reply.header("Encryption-Encoding", "false");
        if ("gzip".equalsIgnoreCase(call.header("Accept-Encoding"))) {
            call.replyGzipped = true;
            reply = new Reply(reply.code, reply.contentType, gzip(reply.body))
                    .header("Accept-Encoding", "gzip").header("Encryption-Encoding", "false");
        }
        return reply;
    }

    private Object dispatchService(Call call, boolean login) throws Exception {
        Service service;
        if (login) {
            call.key = LOGIN_KEY;
            service = registry.findService("", LOGIN_KEY);
        } else {
            String project = nonNull(call.attr("projectName"));
            String name = nonNull(call.attr("serviceName"));
            int q = name.indexOf('?');
            if (q >= 0) {
                parseQuery(name.substring(q + 1), call.query);
                name = name.substring(0, q);
            }
            String method = nonNull(call.attr("methodName"));
            String serviceAndMethod = method.isEmpty() ? name : name + "." + method;
            call.key = project + "/" + serviceAndMethod;
            service = registry.findService(project, serviceAndMethod);
            if (service == null && method.isEmpty() && name.contains("/")) {
                // a path as service name ("getzxptMsg/ID", "/getAnnouncementList/ID/..."): the REST
                // route "/project/path" answers it (method = attr requestType, default GET)
                String type = call.attr("requestType");
                call.httpMethod = type == null || type.isEmpty() ? "GET" : type.toUpperCase(Locale.ROOT);
                call.restPath = decodePath(("/" + project + "/" + name).replaceAll("/+", "/"));
                service = registry.findRest(call.httpMethod, call.restPath, call.pathParams);
            }
        }
        if (service == null) {
            return error(call, -1, "服务不存在：" + call.key);
        }
        return invoke(call, service);
    }

    /** A JSON envelope naming a REST URL in attr.urlAddress: the server answers for that URL. */
    private Object dispatchUrlAddress(Call call, String url) throws Exception {
        String rest = url.replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/]*", "");
        int q = rest.indexOf('?');
        if (q >= 0) {
            parseQuery(rest.substring(q + 1), call.query);
            rest = rest.substring(0, q);
        }
        call.restPath = decodePath(rest);
        call.key = call.restPath;
        String type = call.attr("requestType");
        call.httpMethod = type == null || type.isEmpty() ? "GET" : type.toUpperCase(Locale.ROOT);
        Service service = registry.findRest(call.httpMethod, call.restPath, call.pathParams);
        if (service == null) {
            return error(call, -1, "服务不存在：" + call.httpMethod + " " + call.restPath);
        }
        return invoke(call, service);
    }

    /** A direct HTTP request: a REST route, else a file under www/ on the class path. */
    private Reply restCall(Call call) throws Exception {
        call.kind = Call.Kind.REST;
        call.key = call.path;
        call.restPath = null;
        String contentType = nonNull(call.header("Content-Type"));
        if (contentType.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(call.body, call.form);
        } else if (call.body.trim().startsWith("{")) {
            try {
                call.json = new JSONObject(call.body);
            } catch (Exception ignored) {
                call.json = null;
            }
        }
        Service service = registry.findRest(call.httpMethod, call.path, call.pathParams);
        Object result;
        if (service != null) {
            result = invoke(call, service);
        } else {
            URL file = call.path.contains("..") ? null
                    : MbsServer.class.getClassLoader().getResource("www" + call.path);
            if (file != null && !"GET".equals(call.httpMethod)) {
                result = Reply.text(405, "method not allowed");
            } else if (file != null && !call.path.endsWith("/")) {
                result = Reply.bytes(contentTypeOf(call.path), readAll(file.openStream()));
            } else {
                result = Reply.text(404, "not found: " + call.httpMethod + " " + call.path);
            }
        }
        call.reply = result;
        return toReply(result);
    }

    private Object invoke(Call call, Service service) {
        try {
            Object result = service.call(call);
            return result != null ? result : error(call, -1, "服务无返回：" + call.key);
        } catch (Exception e) {
            StringWriter trace = new StringWriter();
            e.printStackTrace(new PrintWriter(trace));
            System.err.println("MbsServer: " + call + " failed\n" + trace);
            return error(call, -1, "服务处理出错：" + e);
        }
    }

    /** An error reply in the form the request's kind reads. */
    private static Object error(Call call, int status, String msg) {
        switch (call.kind) {
            case JSON:
                return Replies.envelope(status, msg);
            case REST:
                return Reply.text(404, msg);
            default:
                return Replies.status(status, msg);
        }
    }

    private static Reply toReply(Object result) {
        if (result instanceof Reply) {
            return (Reply) result;
        }
        if (result instanceof EiInfo) {
            return Reply.json(200, EiInfo2Json.toJsonString((EiInfo) result));
        }
        if (result instanceof byte[]) {
            return Reply.bytes("application/octet-stream", (byte[]) result);
        }
        return Reply.json(200, result);
    }

    private static void send(HttpExchange exchange, Reply reply) throws IOException {
        Headers headers = exchange.getResponseHeaders();
        headers.set("Content-Type", reply.contentType);
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            headers.set(h.getKey(), h.getValue());
        }
        boolean head = "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
        exchange.sendResponseHeaders(reply.code, head ? -1 : (reply.body.length == 0 ? -1 : reply.body.length));
        if (!head && reply.body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
    }

    // ---------------------------------------------------------------- codecs

    /**
     * parameter_postdata as text: plain JSON when the request was not compressed, otherwise
     * Base64 of gzip (or Base64 of the plain bytes).
     */
    static String decodePostdata(String postdata) throws IOException {
        if (postdata == null) {
            return null;
        }
        String trimmed = postdata.trim();
        if (trimmed.isEmpty() || trimmed.startsWith("{") || trimmed.startsWith("[")) {
            return trimmed;
        }
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(trimmed);
        } catch (IllegalArgumentException e) {
            return trimmed;
        }
        if (bytes.length >= 2 && (bytes[0] & 0xff) == 0x1f && (bytes[1] & 0xff) == 0x8b) {
            try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
                bytes = readAll(in);
            }
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(data);
        }
        return out.toByteArray();
    }

    private static void parseQuery(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static String decodePath(String path) throws IOException {
        return URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
    }

    private static String contentTypeOf(String path) {
        if (path.endsWith(".json")) return "application/json; charset=utf-8";
        if (path.endsWith(".properties") || path.endsWith(".txt")) return "text/plain; charset=utf-8";
        if (path.endsWith(".html") || path.endsWith(".htm")) return "text/html; charset=utf-8";
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    // ---------------------------------------------------------------- start command

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        MbsServer server = start(port);
        System.out.println("MbsServer listening on " + server.host());
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        Thread.currentThread().join();
    }
}
