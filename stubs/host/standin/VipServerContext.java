/*
 * Stand-in for the VIP service server (context /vip, setting vip.server.url). It holds the VIP
 * services assigned per server and role, the accounts it opened and the sessions it issued, and
 * gets IM tokens for the role's IM id from the IM server stand-in (ImServer).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class VipServerContext implements HttpHandler {
    private static final Gson GSON = new Gson();
    /** "serverId/roleId" to the service the VIP desk assigned to that role. */
    private static final Map<String, JsonObject> SERVICES = new HashMap<>();
    /** "serverId/roleId" to its account id. */
    private static final Map<String, String> ACCOUNTS = new HashMap<>();
    /** session to the "serverId/roleId" it was issued for. */
    private static final Map<String, String> SESSIONS = new HashMap<>();

    /**
     * The VIP desk's side: gives the role on that server a service manager (an IM user, IM id and
     * name) and a service level.
     */
    public static synchronized void assignManager(String serverId, String roleId, String managerImId,
                                                  String managerName, int serviceLevel) {
        JsonObject service = new JsonObject();
        service.addProperty("roleImId", "vip_" + serverId + "_" + roleId);
        service.addProperty("gsImId", managerImId);
        service.addProperty("gsName", managerName);
        service.addProperty("gsAvatar", "avatar/" + managerImId);
        service.addProperty("serverId", serverId);
        service.addProperty("roleServiceLevel", serviceLevel);
        SERVICES.put(serverId + "/" + roleId, service);
        ImServer.user(managerImId);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        JsonObject request;
        try {
            request = GSON.fromJson(new String(StandInServer.body(exchange), StandardCharsets.UTF_8), JsonObject.class);
        } catch (RuntimeException e) {
            request = null;
        }
        JsonObject answer;
        if (request == null) {
            answer = answer(1000, "body is not a JSON object", null);
        } else {
            String path = exchange.getRequestURI().getPath();
            synchronized (VipServerContext.class) {
                if (path.endsWith("/account")) {
                    answer = account(request);
                } else if (path.endsWith("/token")) {
                    answer = token(request);
                } else {
                    answer = answer(1004, "no such call: " + path, null);
                }
            }
        }
        StandInServer.reply(exchange, 200, answer.toString());
    }

    /** The role's account and VIP service; keeps the session it gets when this server issued it for the role. */
    private static JsonObject account(JsonObject request) {
        String roleId = text(request, "roleId");
        String serverId = text(request, "serverId");
        if (roleId.isEmpty() || serverId.isEmpty()) {
            return answer(1001, "roleId and serverId are required", null);
        }
        String key = serverId + "/" + roleId;
        JsonObject service = SERVICES.get(key);
        if (service == null) {
            return answer(2001, "no VIP service for role " + roleId + " on server " + serverId, null);
        }
        String accountId = ACCOUNTS.get(key);
        if (accountId == null) {
            accountId = "vip-account-" + (ACCOUNTS.size() + 1);
            ACCOUNTS.put(key, accountId);
        }
        String session = text(request, "session");
        if (!key.equals(SESSIONS.get(session))) {
            session = UUID.randomUUID().toString();
            SESSIONS.put(session, key);
        }
        JsonObject result = new JsonObject();
        result.addProperty("accountId", accountId);
        result.addProperty("session", session);
        result.add("vipService", service);
        return answer(0, "ok", result);
    }

    /** An IM token for the role's IM id, for a session this server issued. */
    private static JsonObject token(JsonObject request) {
        String key = SESSIONS.get(text(request, "session"));
        if (key == null) {
            return answer(2002, "session is not valid", null);
        }
        String roleImId = SERVICES.get(key).get("roleImId").getAsString();
        JsonObject result = new JsonObject();
        result.addProperty("imId", roleImId);
        result.addProperty("imToken", ImServer.issueToken(roleImId));
        return answer(0, "ok", result);
    }

    private static String text(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : "";
    }

    private static JsonObject answer(int code, String message, JsonObject result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        answer.add("result", result);
        return answer;
    }
}
