/*
 * Stand-in for every ad server the app talks to (the SDK's ad portal, the networks' hosts): one small HTTP server on
 * 127.0.0.1. The JVM's HTTP proxy setting (http.proxyHost/http.proxyPort) points the app at it, so the URLs in the code stay
 * as they are and every request arrives here in proxy form, answered by its Host and path. A network's endpoints are
 * registered by route(host, path, handler); anything else is served from the data files under stubs/host/data/<host>/<path>.
 * Every request it gets is recorded and printed.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdServer {

    /** One received request: host, path, query parameters (decoded) and body. */
    public static class Request {
        public final String method, host, path, query;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final byte[] body;

        Request(String method, String host, String path, String query, byte[] body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.body = body;
            parse(query, params);
            String text = new String(body, StandardCharsets.UTF_8);
            if (!text.isEmpty() && text.indexOf('=') > 0 && !text.startsWith("{")) {
                parse(text, params);
            }
        }

        public String param(String key) {
            return params.get(key);
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        @Override
        public String toString() {
            return method + " " + host + path + (query == null ? "" : "?" + query)
                    + (body.length > 0 ? " [" + body.length + " bytes]" : "");
        }

        private static void parse(String s, Map<String, String> into) {
            if (s == null) return;
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                if (eq <= 0) continue;
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** An answer: status, content type and body. */
    public static class Response {
        public final int status;
        public final String type;
        public final byte[] body;

        public Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Response json(String text) {
            return new Response(200, "application/json", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Response text(int status, String text) {
            return new Response(status, "text/plain", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    public interface Handler {
        Response handle(Request request) throws IOException;
    }

    public static final File DATA = new File("stubs/host/data");

    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final List<Request> received = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;
    public boolean print = true;
    /** Answers go out chunked, without a content length. */
    public boolean chunked = false;

    public AdServer() {
        Routes.register(this);
    }

    /** Registers a handler for a host and a path ("*" as path: every path of that host). */
    public void route(String host, String path, Handler handler) {
        routes.put(host + path, handler);
    }

    public List<Request> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The requests received so far whose host and path contain the given text. */
    public List<Request> received(String hostAndPath) {
        List<Request> found = new ArrayList<>();
        for (Request r : received()) {
            if ((r.host + r.path).contains(hostAndPath)) found.add(r);
        }
        return found;
    }

    /** Starts on a free port of 127.0.0.1 and points the JVM's HTTP proxy setting at it. */
    public AdServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        System.setProperty("http.nonProxyHosts", "");
        return this;
    }

    public void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        if (host != null && host.contains(":")) host = host.substring(0, host.indexOf(':'));
        String path = uri.getRawPath();
        Request request = new Request(exchange.getRequestMethod(), host, path, uri.getRawQuery(),
                readAll(exchange.getRequestBody()));
        received.add(request);
        if (print) System.out.println("[ad server] " + request);
        Response response;
        try {
            Handler handler = routes.get(host + path);
            if (handler == null) handler = routes.get(host + "*");
            response = handler != null ? handler.handle(request) : file(host, path);
        } catch (Exception e) {
            response = Response.text(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", response.type);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : chunked ? 0 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    /** A data file under stubs/host/data/<host>/<path>, or 404. */
    public static Response file(String host, String path) throws IOException {
        File f = new File(new File(DATA, host), path);
        if (!f.isFile() || !f.getCanonicalPath().startsWith(DATA.getCanonicalPath())) {
            return Response.text(404, "not found");
        }
        String name = f.getName();
        String type = name.endsWith(".json") ? "application/json" : name.endsWith(".png") ? "image/png"
                : name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : "application/octet-stream";
        return new Response(200, type, Files.readAllBytes(f.toPath()));
    }

    public static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
