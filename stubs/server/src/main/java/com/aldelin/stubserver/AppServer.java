/*
 * Stand-in for the app's servers (gateway, cloud, H5 message, OSS, ...), which can't be had here:
 * one small HTTP server on 127.0.0.1 that keeps what it is sent and answers from it. Each API group
 * is an AppServer.Api that registers its routes; tests and the start command run it in-process.
 */
package com.aldelin.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class AppServer {
    /** The port the app's server config (assets/server_config_*.json) points at. */
    public static final int PORT = 18600;

    /** An API group: registers its routes on the server. */
    public interface Api {
        void register(AppServer server);
    }

    /** Answers one request. */
    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    /** The API groups this server serves; each area adds its own. */
    private static final Api[] APIS = {
            new GatewayApi(),
            new ContactsApi(),
            new PushApi(),
            new NimRoomApi(),
            new BaseApi(),
            new RazorApi(),
            new GisApi(),
            new ImApi(),
            new OssApi(),
            new H5Api(),
            new CloudApi(),
            new BenchApi(),
            new MineApi(),
    };

    private static AppServer sInstance;

    private final HttpServer server;
    private final List<String[]> prefixes = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();

    private AppServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::dispatch);
        server.setExecutor(Executors.newCachedThreadPool());
        for (Api api : APIS) {
            api.register(this);
        }
        server.start();
    }

    /**
     * Starts the server on PORT once and returns it. Robolectric loads this class again in each of its
     * sandboxes; the server that listens is kept JVM-wide, so a later sandbox answers through it.
     */
    public static synchronized AppServer start() {
        if (sInstance == null) {
            synchronized (System.class) {
                Object running = System.getProperties().get(AppServer.class.getName());
                if (running == null) {
                    try {
                        sInstance = new AppServer(PORT);
                    } catch (IOException e) {
                        throw new IllegalStateException(e);
                    }
                    System.getProperties().put(AppServer.class.getName(), sInstance);
                } else if (running instanceof AppServer) {
                    sInstance = (AppServer) running;
                } else {
                    // started in another sandbox: its routes answer for this one too
                    sInstance = new AppServer();
                }
            }
        }
        return sInstance;
    }

    private AppServer() {
        server = null;
    }

    /** Routes requests whose method matches (or "*") and whose path starts with pathPrefix. */
    public void route(String method, String pathPrefix, Handler handler) {
        prefixes.add(new String[]{method, pathPrefix});
        handlers.add(handler);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = new Request(exchange);
            Handler handler = null;
            int best = -1;
            for (int i = 0; i < prefixes.size(); i++) {
                String[] p = prefixes.get(i);
                if ((p[0].equals("*") || p[0].equalsIgnoreCase(request.method))
                        && request.path.startsWith(p[1]) && p[1].length() > best) {
                    handler = handlers.get(i);
                    best = p[1].length();
                }
            }
            response = handler == null ? Response.status(404, "no route " + request.path) : handler.handle(request);
        } catch (Exception e) {
            response = Response.status(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    /** One request, its body read whole. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final byte[] body;
        private final HttpExchange exchange;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                query.putAll(parseForm(raw));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            body = out.toByteArray();
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The query parameters and, for a form body, its fields. */
        public Map<String, String> params() {
            Map<String, String> all = new LinkedHashMap<>(query);
            String type = header("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                all.putAll(parseForm(text()));
            }
            return all;
        }

        private static Map<String, String> parseForm(String raw) {
            Map<String, String> map = new LinkedHashMap<>();
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                try {
                    map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
            return map;
        }
    }

    /** One answer. */
    public static class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(String json) {
            return new Response(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Response status(int status, String text) {
            return new Response(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
