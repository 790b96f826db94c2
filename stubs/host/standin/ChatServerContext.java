/*
 * Stand-in for the chat server: chat tokens for the roles of a known app (IM tokens issued by the IM
 * server stand-in), role info, friends and guild management. Its state lives in ImChatServer, which
 * the IM core stand-in reads too (the same roles and guilds). POST <path> with a JSON body; the answer
 * is {"code":0,"message":"ok","data":...}, a non-zero code for a refused request.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class ChatServerContext implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
        JsonObject answer = new JsonObject();
        try {
            JsonObject in = JsonParser.parseString(new String(StandInServer.body(exchange), StandardCharsets.UTF_8)).getAsJsonObject();
            synchronized (ImServer.LOCK) {
                answer.add("data", answer(path, in));
            }
            answer.addProperty("code", 0);
            answer.addProperty("message", "ok");
        } catch (ImChatServer.Refused e) {
            answer.addProperty("code", e.code);
            answer.addProperty("message", e.getMessage());
        } catch (RuntimeException e) {
            answer.addProperty("code", ImChatServer.BAD_PARAMS);
            answer.addProperty("message", "bad request: " + e);
        }
        StandInServer.reply(exchange, 200, answer.toString());
    }

    private static JsonElement answer(String path, JsonObject in) {
        if (path.equals("/token")) {
            return ImChatServer.token(text(in, "appId"), text(in, "appKey"), text(in, "roleId"),
                    text(in, "roleName"), text(in, "serverId"), text(in, "avatar"), text(in, "ext"));
        }
        String me = ImChatServer.roleOfToken(text(in, "token"));
        String groupId = text(in, "groupId");
        switch (path) {
            case "/role/update":
                ImChatServer.updateRole(me, text(in, "roleName"), text(in, "avatar"), text(in, "serverId"), text(in, "ext"));
                break;
            case "/friend/remove":
                ImChatServer.removeFriend(me, text(in, "friendId"));
                break;
            case "/group/join":
                ImChatServer.joinGroup(me, groupId, text(in, "groupName"), in.get("memberType").getAsInt());
                break;
            case "/group/invite":
                ImChatServer.inviteToGroup(me, groupId, in.getAsJsonArray("members"));
                break;
            case "/group/dismiss":
                ImChatServer.dismissGroup(me, groupId);
                break;
            case "/group/exit":
                List<String> roleIds = new ArrayList<>();
                for (JsonElement id : in.has("roleIds") ? in.getAsJsonArray("roleIds") : new JsonArray()) {
                    roleIds.add(id.getAsString());
                }
                ImChatServer.exitGroup(me, groupId, roleIds, in.get("kicked").getAsBoolean());
                break;
            case "/group/rename":
                ImChatServer.renameGroup(me, groupId, text(in, "groupName"));
                break;
            case "/group/owner":
                ImChatServer.changeGroupOwner(me, groupId, text(in, "ownerId"));
                break;
            default:
                throw new ImChatServer.Refused(ImChatServer.NOT_FOUND, "no such call: " + path);
        }
        return new JsonObject();
    }

    private static String text(JsonObject in, String name) {
        JsonElement e = in.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
