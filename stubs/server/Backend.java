/*
 * Stand-in for the app's server (the routes of utils/Api.kt), which can't be had: an HTTP server on
 * 127.0.0.1 with in-memory state, answering each route in the envelope the app reads,
 * {"code":10200,"message":...,"data":...}. Each area's routes are registered by its own class.
 * The app reaches it through the system property errands.api (see Api.kt), which start() sets.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class Backend {
    public static final String CONTEXT = "/PaoTui-User/";
    public static final int OK = 10200;
    public static final int FAIL = 10201;
    /** The status of Reply.dropped(). */
    private static final int DROPPED = -1;

    private static Backend running;

    public final Users users = new Users();
    public final ShopRoutes shops;
    private final Map<String, Route> routes = new HashMap<>();
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final OssRoutes objects = new OssRoutes();
    /** Each user's orders; tests place orders through it as the dispatcher does. */
    public final OrderRoutes orders;
    public final FeedbackRoutes feedback = FeedbackRoutes.register(this);
    private final HttpServer http;

    /** A route's answer: an envelope, or a file when bytes is set. */
    public static final class Reply {
        final int code;
        final String message;
        final Object data;
        transient byte[] bytes;
        transient String contentType;
        transient int status = 200;
        /** A paged list's total, beside data (left out when null). */
        transient Integer total;

        Reply(int code, String message, Object data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }

        public static Reply ok(Object data) {
            return new Reply(OK, "成功", data == null ? "" : data);
        }

        /** A refusal carries "data": null, which the app's beans read as no data. */
        public static Reply fail(String message) {
            return new Reply(FAIL, message, null);
        }

        public static Reply fail(int code, String message, Object data) {
            return new Reply(code, message, data);
        }

        public static Reply file(byte[] bytes, String contentType) {
            Reply reply = new Reply(OK, "", "");
            reply.bytes = bytes;
            reply.contentType = contentType;
            return reply;
        }

        /** A gateway's HTML error page in place of the envelope. */
        public static Reply gatewayPage() {
            return file("<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8), "text/html").status(502);
        }

        /** A reply whose connection drops before its body: the request fails as with the network down. */
        public static Reply dropped() {
            return new Reply(OK, "", "").status(DROPPED);
        }

        public Reply total(int total) {
            this.total = total;
            return this;
        }

        /** The HTTP status to answer with (200 unless set). */
        public Reply status(int status) {
            this.status = status;
            return this;
        }
    }

    /** A request: its path under CONTEXT (or from the root, "/"), its query and form parameters, and its raw body. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final byte[] body;
        public final String contentType;

        Request(String method, String path, Map<String, String> params, byte[] body, String contentType) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.body = body;
            this.contentType = contentType;
        }

        public String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    public interface Route {
        Reply handle(Request request) throws Exception;
    }

    private Backend() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "backend");
            thread.setDaemon(true);
            return thread;
        }));
        http.createContext("/", this::serve);
        StartRoutes.register(this);
        AccountRoutes.register(this);
        UploadRoutes.register(this);
        WalletRoutes.register(this);
        AccountSettingsRoutes.register(this);
        HomeRoutes.register(this);
        shops = new ShopRoutes(this);
        AddressRoutes.register(this);
        orders = new OrderRoutes(this);
        http.start();
    }

    /**
     * Starts the server once (per class loader) and points the app at it through errands.api, and
     * its picture uploads through errands.upload.
     */
    public static synchronized Backend start() {
        if (running == null) {
            try {
                running = new Backend();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("errands.api", running.baseUrl());
        System.setProperty("errands.upload", "127.0.0.1:" + running.http.getAddress().getPort());
        return running;
    }

    /** The time of now, in the "yyyy-MM-dd HH:mm:ss" form the app's beans show. */
    public static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date());
    }

    /** Page number page (from 1) of rows, size rows to a page; empty past the end. */
    static <T> java.util.List<T> page(java.util.List<T> rows, int page, int size) {
        int from = Math.min((page - 1) * size, rows.size());
        return rows.subList(from, Math.min(from + size, rows.size()));
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + CONTEXT;
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The next request to path is answered by once (a refusal, an odd record), later ones by its route again. */
    public synchronized void answerOnce(String path, Route once) {
        Route route = routes.get(path);
        routes.put(path, r -> {
            routes.put(path, route);
            return once.handle(r);
        });
    }

    private void serve(HttpExchange exchange) throws IOException {
        // the app's routes are under CONTEXT; the picture upload host is the root ("/"), and the
        // object store has every other path
        String path = exchange.getRequestURI().getPath();
        if (!path.startsWith(CONTEXT) && !path.equals("/")) {
            objects.handle(exchange);
            return;
        }
        path = path.startsWith(CONTEXT) ? path.substring(CONTEXT.length()) : path;
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        if (contentType == null || contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        Route route = routes.get(path);
        if (route == null && path.indexOf('/') > 0) {
            // folder routes ("captcha/") serve every path under them
            route = routes.get(path.substring(0, path.lastIndexOf('/') + 1));
        }
        Reply reply;
        int status = 200;
        if (route == null) {
            status = 404;
            reply = Reply.fail("没有这个接口: " + path);
        } else {
            try {
                reply = route.handle(new Request(exchange.getRequestMethod(), path, params, body, contentType));
                status = reply.status;
            } catch (Exception e) {
                status = 500;
                reply = Reply.fail("服务器错误: " + e);
            }
        }
        if (status == DROPPED) {
            exchange.sendResponseHeaders(200, 64);
            exchange.close();
            return;
        }
        byte[] out;
        if (reply.bytes != null) {
            out = reply.bytes;
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        } else {
            JsonObject envelope = gson.toJsonTree(reply).getAsJsonObject();
            if (reply.total != null) {
                envelope.addProperty("total", reply.total);
            }
            out = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        }
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(key, value);
        }
    }
}
