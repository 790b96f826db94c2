/*
 * Stand-in for the analytics (dfga) server: serves the upload configs it was given (GET
 * /config?type=client|monitor) and takes event uploads (POST /events, POST /sdkError). Every
 * request is kept with whether it was accepted; a malformed body or a missing field is refused.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DfgaServerContext implements HttpHandler {
    private static final Map<String, int[]> CONFIGS = new ConcurrentHashMap<>();
    private static final List<JSONObject> RECEIVED = new ArrayList<>();

    /** The config served for type "client" or "monitor". */
    public static void setConfig(String type, int interval, int batchCount) {
        CONFIGS.put(type, new int[]{interval, batchCount});
    }

    /** Forgets the configs and what was received. */
    public static synchronized void clear() {
        CONFIGS.clear();
        RECEIVED.clear();
    }

    /** Each upload received: {"path", "accepted", "body"} (body is the parsed JSON, or the raw text). */
    public static synchronized List<JSONObject> received() {
        return new ArrayList<>(RECEIVED);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            serve(exchange);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static void serve(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath().substring("/dfga".length());
        if ("/config".equals(path)) {
            String query = exchange.getRequestURI().getQuery();
            String type = query == null ? null : query.replaceAll(".*\\btype=([^&]*).*", "$1");
            int[] config = type == null ? null : CONFIGS.get(type);
            if (config == null) {
                StandInServer.reply(exchange, 404, answer(404, "no config for type " + type).toString());
            } else {
                StandInServer.reply(exchange, 200, answer(0, "ok").put("interval", config[0])
                        .put("batchCount", config[1]).toString());
            }
            return;
        }
        if (!"POST".equals(exchange.getRequestMethod()) || !("/events".equals(path) || "/sdkError".equals(path))) {
            StandInServer.reply(exchange, 404, answer(404, "no such call " + path).toString());
            return;
        }
        String text = new String(StandInServer.body(exchange), StandardCharsets.UTF_8);
        JSONObject entry = new JSONObject();
        String error;
        try {
            JSONObject body = new JSONObject(text);
            entry.put("body", body);
            error = "/events".equals(path) ? checkEvents(body) : checkSdkError(body);
        } catch (JSONException e) {
            entry.put("body", text);
            error = "malformed body: " + e.getMessage();
        }
        entry.put("path", path).put("accepted", error == null);
        synchronized (DfgaServerContext.class) {
            RECEIVED.add(entry);
        }
        StandInServer.reply(exchange, error == null ? 200 : 400,
                (error == null ? answer(0, "ok") : answer(400, error)).toString());
    }

    private static String checkEvents(JSONObject body) throws JSONException {
        if (body.optString("type").isEmpty()) {
            return "missing type";
        }
        JSONArray events = body.optJSONArray("events");
        if (events == null || events.length() == 0) {
            return "missing events";
        }
        for (int i = 0; i < events.length(); i++) {
            String error = checkEvent(events.getJSONObject(i), "timestamp");
            if (error != null) {
                return error;
            }
        }
        return null;
    }

    private static String checkSdkError(JSONObject body) throws JSONException {
        if (body.optJSONObject("device") == null || body.optJSONObject("event") == null) {
            return "missing device or event";
        }
        return checkEvent(body.getJSONObject("event"), "ts");
    }

    private static String checkEvent(JSONObject event, String time) {
        for (String field : new String[]{"aid", "tid", "code", time}) {
            if (!event.has(field) || event.optString(field).isEmpty()) {
                return "event misses " + field;
            }
        }
        return null;
    }

    private static JSONObject answer(int code, String message) throws JSONException {
        return new JSONObject().put("code", code).put("message", message);
    }
}
