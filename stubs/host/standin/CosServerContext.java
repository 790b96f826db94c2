/*
 * Stand-in for the object storage server (context /cos of StandInServer; the client is pointed at it
 * with CosManager.setDomain(StandInServer.baseUrl() + "/cos")). It keeps objects by key in memory:
 * PUT /o/{key}?acl=1|0 stores (413 past MAX_SIZE), GET /o/{key}[?token=] serves (a private object
 * only with a valid, unexpired token), POST /sign?path=&t= signs a path for ten minutes from the
 * client's time t (ms), GET /config gives the upload rules.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CosServerContext implements HttpHandler {
    static final int MAX_SIZE = 1 << 20;
    private static final long SIGN_MILLIS = 10 * 60 * 1000;
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private final Set<String> privateKeys = ConcurrentHashMap.newKeySet();
    private final byte[] secret = new byte[16];

    public CosServerContext() {
        new SecureRandom().nextBytes(secret);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String method = exchange.getRequestMethod();
            if (path.equals("/config") && method.equals("GET")) {
                StandInServer.reply(exchange, 200, new JSONObject().put("maxSize", MAX_SIZE).toString());
            } else if (path.equals("/sign") && method.equals("POST")) {
                String key = query.get("path");
                if (key == null || !query.containsKey("t")) {
                    error(exchange, 400, "path and t required");
                    return;
                }
                long expires = Long.parseLong(query.get("t")) + SIGN_MILLIS;
                String token = expires + "-" + sign(key, expires);
                StandInServer.reply(exchange, 200, new JSONObject().put("path", key).put("token", token).toString());
            } else if (path.startsWith("/o/") && method.equals("PUT")) {
                byte[] body = StandInServer.body(exchange);
                if (body.length > MAX_SIZE) {
                    error(exchange, 413, body.length + " bytes is over " + MAX_SIZE);
                    return;
                }
                String key = path.substring(3);
                objects.put(key, body);
                if ("1".equals(query.get("acl"))) {
                    privateKeys.add(key);
                } else {
                    privateKeys.remove(key);
                }
                StringBuilder md5 = new StringBuilder();
                for (byte b : MessageDigest.getInstance("MD5").digest(body)) {
                    md5.append(String.format("%02x", b));
                }
                StandInServer.reply(exchange, 200, new JSONObject().put("key", key).put("size", body.length)
                        .put("md5", md5.toString()).toString());
            } else if (path.startsWith("/o/") && method.equals("GET")) {
                String key = path.substring(3);
                byte[] data = objects.get(key);
                if (data == null) {
                    error(exchange, 404, "no object " + key);
                } else if (privateKeys.contains(key) && !validToken(key, query.get("token"))) {
                    error(exchange, 403, "private object needs a valid signature");
                } else {
                    StandInServer.reply(exchange, 200, data);
                }
            } else {
                error(exchange, 404, "unknown " + method + " " + path);
            }
        } catch (Exception e) {
            error(exchange, 400, e.toString());
        }
    }

    private boolean validToken(String key, String token) throws Exception {
        int dash = token == null ? -1 : token.indexOf('-');
        if (dash < 0) {
            return false;
        }
        long expires = Long.parseLong(token.substring(0, dash));
        return System.currentTimeMillis() <= expires && sign(key, expires).equals(token.substring(dash + 1));
    }

    private String sign(String key, long expires) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret, "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal((key + "\n" + expires).getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static void error(HttpExchange exchange, int status, String message) throws IOException {
        StandInServer.reply(exchange, status, "{\"message\":" + JSONObject.quote(message) + "}");
    }
}
