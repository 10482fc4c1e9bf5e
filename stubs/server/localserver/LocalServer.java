/*
 * Stand-in for the app's remote servers: one local HTTP server (JDK HttpServer, state in memory)
 * that answers every API the code calls. Each API family registers its own handler class
 * (see Handlers). The app reaches it through the setting rbw.server.url (default http://127.0.0.1:18080).
 */
package localserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class LocalServer {
    public static final Gson GSON = new Gson();
    private static LocalServer sInstance;

    private final HttpServer mServer;
    private final Map<String, Route> mRoutes = new LinkedHashMap<>();

    /** Answers a request: a String is sent as it is (as HTML when it starts with '<'), bytes as a file, anything else as JSON. */
    public interface Route {
        Object handle(Request request) throws Exception;
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final String body;
        public final Map<String, java.util.List<String>> headers;

        Request(String method, String path, Map<String, String> params, String body,
                Map<String, java.util.List<String>> headers) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.body = body;
            this.headers = headers;
        }

        public String param(String name) {
            return params.get(name);
        }
    }

    /** Starts the server once per JVM on port rbw.server.port (default 18080) and registers all handlers. */
    public static synchronized LocalServer ensureStarted() throws IOException {
        if (sInstance == null) {
            int port = Integer.parseInt(System.getProperty("rbw.server.port", "18080"));
            System.setProperty("rbw.server.url", "http://127.0.0.1:" + port);
            sInstance = new LocalServer(port);
            Handlers.registerAll(sInstance);
            sInstance.mServer.start();
        }
        return sInstance;
    }

    private LocalServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                dispatch(exchange);
            }
        });
    }

    /** Registers a route for a path (exact) or a prefix ending in '*'. */
    public synchronized void route(String path, Route route) {
        mRoutes.put(path, route);
    }

    private synchronized Route find(String path) {
        Route r = mRoutes.get(path);
        if (r != null) return r;
        for (Map.Entry<String, Route> e : mRoutes.entrySet()) {
            String k = e.getKey();
            if (k.endsWith("*") && path.startsWith(k.substring(0, k.length() - 1))) return e.getValue();
        }
        return null;
    }

    private void dispatch(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = read(ex.getRequestBody());
        Map<String, String> params = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) parse(body, params);
        Route route = find(path);
        int code = 200;
        String out;
        byte[] raw = null;
        try {
            if (route == null) {
                code = 404;
                out = "{\"code\":\"404\",\"msg\":\"no such api: " + path + "\"}";
            } else {
                Object o = route.handle(new Request(ex.getRequestMethod(), path, params, body, ex.getRequestHeaders()));
                raw = o instanceof byte[] ? (byte[]) o : null;
                out = o instanceof String ? (String) o : raw != null ? "" : GSON.toJson(o);
            }
        } catch (Exception e) {
            code = 500;
            out = "{\"code\":\"500\",\"msg\":" + GSON.toJson(String.valueOf(e)) + "}";
        }
        byte[] bytes = raw != null ? raw : out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", raw != null ? "application/octet-stream"
                : out.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static void parse(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
            into.put(k, v);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bo.write(buf, 0, n);
        return new String(bo.toByteArray(), StandardCharsets.UTF_8);
    }
}
