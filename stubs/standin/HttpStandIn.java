package standin;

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
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * The HTTP side shared by the stand-in servers: a loopback server whose first path segment names
 * the route (the URL's string resource name), with the query and form fields as parameters.
 */
public class HttpStandIn {
    /** A request: the route, its fields (query and form body) and the raw body. */
    public static final class Req {
        public final String route;
        public final String path;
        public final Map<String, String> params;
        public final String body;

        Req(String route, String path, Map<String, String> params, String body) {
            this.route = route;
            this.path = path;
            this.params = params;
            this.body = body;
        }

        public String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }
    }

    public interface Route {
        /** The reply body; a null reply is a 404. */
        Object answer(Req req) throws Exception;
    }

    private final HttpServer server;
    private final Map<String, Route> routes = new HashMap<>();

    public HttpStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "standin-http-" + port);
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
    }

    public HttpStandIn route(String name, Route route) {
        routes.put(name, route);
        return this;
    }

    public HttpStandIn start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] reply;
        int status = 200;
        String type = "text/plain; charset=utf-8";
        try {
            String path = ex.getRequestURI().getPath();
            String route = path.replaceFirst("^/+", "").split("/", 2)[0];
            String body = read(ex.getRequestBody());
            Map<String, String> params = new LinkedHashMap<>();
            form(ex.getRequestURI().getRawQuery(), params);
            form(body, params);
            Route r = routes.get(route);
            Object answer = r == null ? null : r.answer(new Req(route, path, params, body));
            if (answer == null) {
                status = 404;
                reply = "not found".getBytes(StandardCharsets.UTF_8);
            } else if (answer instanceof byte[]) {
                reply = (byte[]) answer;
                type = "application/octet-stream";
            } else {
                String s = answer.toString();
                if (s.startsWith("{") || s.startsWith("[")) type = "application/json; charset=utf-8";
                reply = s.getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, reply.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply);
        }
    }

    /** Adds the fields of "k=v&k=v"; a body with no '=' is the single field noKey. */
    static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        if (!s.contains("=")) {
            into.put("noKey", decode(s));
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i < 0) into.put(decode(pair), "");
            else into.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toString("UTF-8");
    }
}
