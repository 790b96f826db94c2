/*
 * Stand-in for the crash report server (context /crash, setting crash.server.url). POST /report
 * takes one crash as JSON: crashId, env, the info parts, "dump" and optional "extra" as
 * {"key": remote key, "data": Base64}. It keeps every complete report and answers
 * {"code":0,"message":"stored <key>"}; a missing or undecodable part gives code 400 and nothing
 * is kept.
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public final class CrashServerContext implements HttpHandler {
    /** One stored crash report. */
    public static final class Report {
        public final JsonObject body;
        public final String dumpKey;
        public final byte[] dump;
        public final String extraKey;
        public final byte[] extra;

        Report(JsonObject body, String dumpKey, byte[] dump, String extraKey, byte[] extra) {
            this.body = body;
            this.dumpKey = dumpKey;
            this.dump = dump;
            this.extraKey = extraKey;
            this.extra = extra;
        }
    }

    private static final List<Report> REPORTS = new ArrayList<>();

    /** The reports received so far, oldest first. */
    public static synchronized List<Report> received() {
        return new ArrayList<>(REPORTS);
    }

    public static synchronized void clear() {
        REPORTS.clear();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String error;
        try {
            JsonObject body = JsonParser.parseString(
                    new String(StandInServer.body(exchange), StandardCharsets.UTF_8)).getAsJsonObject();
            error = missing(body, "crashId", "env", "dump");
            JsonObject extra = body.has("extra") ? body.getAsJsonObject("extra") : null;
            if (error == null) {
                error = missing(body.getAsJsonObject("dump"), "key", "data");
            }
            if (error == null && extra != null) {
                error = missing(extra, "key", "data");
            }
            if (error == null) {
                JsonObject dump = body.getAsJsonObject("dump");
                Report report = new Report(body, dump.get("key").getAsString(), decode(dump),
                        extra == null ? null : extra.get("key").getAsString(), extra == null ? null : decode(extra));
                synchronized (CrashServerContext.class) {
                    REPORTS.add(report);
                }
                StandInServer.reply(exchange, 200, "{\"code\":0,\"message\":\"stored " + report.dumpKey + "\"}");
                return;
            }
        } catch (RuntimeException e) {
            error = "bad report: " + e.getMessage();
        }
        StandInServer.reply(exchange, 200, "{\"code\":400,\"message\":\"" + error.replace("\"", "'") + "\"}");
    }

    private static String missing(JsonObject json, String... names) {
        for (String name : names) {
            if (!json.has(name) || json.get(name).isJsonNull()) {
                return "missing " + name;
            }
        }
        return null;
    }

    private static byte[] decode(JsonObject part) {
        return Base64.getDecoder().decode(part.get("data").getAsString());
    }
}
