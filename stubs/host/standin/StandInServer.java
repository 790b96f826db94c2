/*
 * Stand-in for the outside servers the SDKs talk to (chat server, VIP service server, crash report
 * server, analytics server, object storage server): one JDK HTTP server on 127.0.0.1, a free port,
 * one context per server. It is not the real service; it computes its answers from what it was sent
 * and what it holds. start() also points each SDK's server setting (a system property) at it.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

public final class StandInServer {
    private static HttpServer server;

    private StandInServer() {
    }

    /** Starts the server once per class loader and sets the server settings; returns its base URL. */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.setExecutor(Executors.newCachedThreadPool());
            // one line per outside server: context(path, the setting property for its URL or null, handler)
            context("/cos", null, new CosServerContext());
            context("/crash", "crash.server.url", new CrashServerContext());
            context("/dfga", "dfga.server.url", new DfgaServerContext());
            context("/chat", "chat.server.url", new ChatServerContext());
            context("/vip", "vip.server.url", new VipServerContext());
            server.start();
        }
        return baseUrl();
    }

    public static String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    static void context(String path, String property, HttpHandler handler) {
        server.createContext(path, handler);
        if (property != null) {
            System.setProperty(property, baseUrl() + path);
        }
    }

    static byte[] body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static void reply(HttpExchange exchange, int status, String json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        reply(exchange, status, json.getBytes(StandardCharsets.UTF_8));
    }
}
