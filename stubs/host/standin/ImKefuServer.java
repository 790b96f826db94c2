/*
 * Stand-in logic of the IM core natives only the VIP chat calls (resend); the single chat itself is
 * ImChatServer's. Reached through ShadowNative.
 */
package standin;

import com.google.gson.JsonObject;
import com.sdk.mxsdk.im.core.MXMessageResult;

final class ImKefuServer {
    private ImKefuServer() {
    }

    /**
     * pwim_resend_message: sends again, as a new message with the same client id, the single message
     * of that client id the sender's local store keeps.
     */
    static MXMessageResult resend(int instanceId, String clientMsgId) {
        synchronized (ImServer.LOCK) {
            JsonObject message;
            try {
                message = kept(ImServer.loggedIn(instanceId), clientMsgId);
            } catch (ImServer.Failure f) {
                return new MXMessageResult(f.code, f.getMessage(), clientMsgId);
            }
            String content = message.get("content").isJsonNull() ? null : message.get("content").getAsString();
            String ext = message.get("ext") == null || message.get("ext").isJsonNull() ? null : message.get("ext").getAsString();
            return ImChatServer.send(instanceId, ImChatServer.SINGLE, message.get("to").getAsString(),
                    message.get("msgType").getAsInt(), content, ext, clientMsgId, false, null);
        }
    }

    private static JsonObject kept(ImServer.Client client, String clientMsgId) {
        for (String uid : ImServer.users.keySet()) {
            for (JsonObject message : ImChatServer.localMessages(client, uid, ImChatServer.SINGLE, "", Integer.MAX_VALUE)) {
                if (message.get("clientMsgId").getAsString().equals(clientMsgId) && client.uid.equals(message.get("from").getAsString())) {
                    return message;
                }
            }
        }
        throw ImServer.fail(ImServer.NO_MESSAGE, "no message " + clientMsgId + " to resend");
    }
}
