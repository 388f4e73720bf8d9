package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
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

    private final ServerSocket server;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "standin-http");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, Route> routes = new HashMap<>();

    public HttpStandIn(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public HttpStandIn route(String name, Route route) {
        routes.put(name, route);
        return this;
    }

    public HttpStandIn start() {
        pool.execute(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    pool.execute(() -> serve(s));
                } catch (IOException e) {
                    return;
                }
            }
        });
        return this;
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    public int port() {
        return server.getLocalPort();
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String[] start = line(in).split(" ");
            int length = 0;
            // Only a Content-Length header sizes the request body. A chunked body, which HTTP/1.1
            // servers must accept, is not decoded here: the body stays empty and the chunk bytes
            // are left unread when the socket closes.
            for (String h; !(h = line(in)).isEmpty(); ) {
                int i = h.indexOf(':');
                if (i > 0 && h.substring(0, i).trim().toLowerCase(Locale.ROOT).equals("content-length")) {
                    length = Integer.parseInt(h.substring(i + 1).trim());
                }
            }
            byte[] body = new byte[length];
            for (int n = 0; n < length; ) {
                int r = in.read(body, n, length - n);
                if (r < 0) break;
                n += r;
            }
            String target = start.length > 1 ? start[1] : "/";
            int q = target.indexOf('?');
            reply(s.getOutputStream(), q < 0 ? target : target.substring(0, q), q < 0 ? null : target.substring(q + 1),
                    new String(body, StandardCharsets.UTF_8));
        } catch (IOException ignored) {
        }
    }

    private void reply(OutputStream out, String path, String query, String body) throws IOException {
        byte[] reply;
        int status = 200;
        String type = "text/plain; charset=utf-8";
        try {
            String route = path.replaceFirst("^/+", "").split("/", 2)[0];
            Map<String, String> params = new LinkedHashMap<>();
            form(query, params);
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
        // Each reply sends Connection: close, and the socket closes after one exchange. Under
        // plain HTTP/1.1 the connection would otherwise stay open for further requests, so here a
        // client makes one request per connection.
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : status == 404 ? " Not Found" : " Server Error")
                + "\r\nContent-Type: " + type + "\r\nContent-Length: " + reply.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(reply);
        out.flush();
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) >= 0 && c != '\n'; ) {
            if (c != '\r') b.write(c);
        }
        return b.toString("ISO-8859-1");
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
}
