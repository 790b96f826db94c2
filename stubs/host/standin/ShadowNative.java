/*
 * Stand-in for the IM core library (libmxcore_javasupport) that com.sdk.mxsdk.im.core.Native binds: a
 * Robolectric shadow of Native, registered in src/test/resources/robolectric.properties. Each
 * @Implementation answers one native from the in-memory IM core and server kept in ImServer, the way
 * native code would: requests answer through their MXResponseEvent on the core thread, events go
 * through CorePlatform's @Keep methods, MXImEvent and the listeners handed to the set natives.
 * A native with no method here returns 0/null/false. To add one, see ImServer's top comment.
 */
package standin;

import static standin.ImServer.FAILED;
import static standin.ImServer.GSON;
import static standin.ImServer.LOCK;
import static standin.ImServer.OK;
import static standin.ImServer.fail;
import static standin.ImServer.map;
import static standin.ImServer.platform;
import static standin.ImServer.user;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sdk.mxsdk.MXPlatform;
import com.sdk.mxsdk.im.core.MXAuditEvent;
import com.sdk.mxsdk.im.core.MXChannelDownloadProgress;
import com.sdk.mxsdk.im.core.MXChannelMessageEvent;
import com.sdk.mxsdk.im.core.MXImEvent;
import com.sdk.mxsdk.im.core.MXImSDKEvent;
import com.sdk.mxsdk.im.core.MXHttpProgress;
import com.sdk.mxsdk.im.core.MXNoticeMessageEvent;
import com.sdk.mxsdk.im.core.MXGroupMessageEvent;
import com.sdk.mxsdk.im.core.MXMessageEvent;
import com.sdk.mxsdk.im.core.MXMessageResult;
import com.sdk.mxsdk.im.core.MXResponseEvent;
import com.sdk.mxsdk.im.core.MXSessionEvent;
import com.sdk.mxsdk.im.core.Native;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.ImServer.Channel;
import standin.ImServer.Client;
import standin.ImServer.Failure;
import standin.ImServer.User;

@Implements(value = Native.class, isInAndroidSdk = false)
public class ShadowNative {
    static final String CHANNEL_EVENT = "pwim_channel_set_event_listener";
    static final String CHANNEL_MESSAGE = "pwim_channel_set_message_listener";
    static final String CHANNEL_AUDIT = "pwim_channel_set_audit_result_listener";

    @Resetter
    public static void reset() {
        ImServer.reset();
        ImChatServer.reset();
    }

    // ---- core and clients ----

    @Implementation
    protected static int pwim_init_sdk(String appKey, int domain, String authCode, String deviceId, String OS, int platform,
                                       String downUrl, String extra, int viewDomain, MXImSDKEvent imsdkEvent, Object userData) {
        synchronized (LOCK) {
            if (deviceId == null || deviceId.isEmpty()) {
                ImServer.post(() -> imsdkEvent.onEvent(MXPlatform.PWIMEVENT_NULL_DEVICE_ID, "device id is null", userData));
                return FAILED;
            }
            ImServer.sdkStarted = true;
            return OK;
        }
    }

    /** A client of user uid in app appId; its id, or NOT_INIT before init_sdk. */
    @Implementation
    protected static int pwim_create_client(int appId, String uid, String token) {
        synchronized (LOCK) {
            return ImServer.sdkStarted ? ImServer.newClient(appId, uid).id : ImServer.NOT_INIT;
        }
    }

    @Implementation
    protected static int pwim_init(int nClientId, boolean autoReconnCfg, boolean reconnectCfg, MXImEvent imEvent, Object userData) {
        synchronized (LOCK) {
            Client client = ImServer.clients.get(nClientId);
            if (client == null) {
                return ImServer.NOT_INIT;
            }
            client.imEvent = imEvent;
            client.userData = userData;
            return OK;
        }
    }

    @Implementation
    protected static int pwim_getLoginStatus(int nClientId) {
        synchronized (LOCK) {
            Client client = ImServer.clients.get(nClientId);
            return client != null && client.loggedIn ? MXPlatform.MX_STATUS_LOGINED : MXPlatform.MX_STATUS_LOGOUT;
        }
    }

    /**
     * Logs the client in with an IM token issued for its uid. A uid logs in on one client at a
     * time: another client logged in as it is signalled offline and logged out.
     */
    @Implementation
    protected static int pwim_request_login(int nClientId, String token, MXResponseEvent event, Object userData) {
        ImServer.post(() -> {
            Client client = ImServer.clients.get(nClientId);
            if (client == null) {
                ImServer.respond(event, nClientId, userData, ImServer.NOT_INIT, "client not created: " + nClientId, null);
                return;
            }
            platform().onRecvLoginEvent(nClientId, 4);
            platform().onConnListenerResult(0, "connecting");
            if (client.uid == null || !client.uid.equals(ImServer.tokens.get(token))) {
                platform().onConnListenerResult(ImServer.BAD_TOKEN, "token invalid");
                platform().onRecvLoginEvent(nClientId, 6);
                ImServer.respond(event, nClientId, userData, ImServer.BAD_TOKEN, "token invalid for " + client.uid, null);
                return;
            }
            for (Client other : ImServer.clientsOf(client.uid)) {
                if (other != client) {
                    other.loggedIn = false;
                    ImServer.signal(other, ImServer.SIGNAL_OFFLINE, null, "logged in on another device");
                }
            }
            client.loggedIn = true;
            platform().onConnListenerResult(2, "connected");
            platform().onRecvLoginEvent(nClientId, 5);
            ImServer.respond(event, nClientId, userData, OK, "ok", null);
        });
        return OK;
    }

    @Implementation
    protected static int pwim_logout(int nClientId) {
        ImServer.post(() -> {
            Client client = ImServer.clients.get(nClientId);
            platform().onRecvLoginEvent(nClientId, 18);
            if (client == null || !client.loggedIn) {
                platform().logoutCallBack(nClientId, ImServer.NOT_LOGGED_IN, "not logged in");
                platform().onRecvLoginEvent(nClientId, 14);
                return;
            }
            client.loggedIn = false;
            platform().logoutCallBack(nClientId, OK, "ok");
            platform().onRecvLoginEvent(nClientId, 7);
        });
        return OK;
    }

    // ---- account ----

    @Implementation
    protected static int pwim_request_register_deviceinfo(int nClientId, int platform, int brand, String deviceToken,
                                                          String systemVersion, int sandBox, MXResponseEvent event, Object opaque) {
        return ImServer.request(nClientId, event, opaque, client -> {
            user(client.uid).device = map("platform", platform, "brand", brand, "token", deviceToken,
                    "osVersion", systemVersion, "pushType", sandBox);
            return null;
        });
    }

    @Implementation
    protected static int pwim_request_userinfo(int nClientId, String address, MXResponseEvent event, Object userData) {
        return ImServer.request(nClientId, event, userData, client -> knownUser(address).info());
    }

    @Implementation
    protected static int pwim_request_userinfolist(int nClientId, String addresslist, MXResponseEvent event, Object userData) {
        return ImServer.request(nClientId, event, userData, client -> {
            List<Object> infos = new ArrayList<>();
            for (String uid : strings(addresslist)) {
                if (ImServer.users.containsKey(uid)) {
                    infos.add(user(uid).info());
                }
            }
            return infos;
        });
    }

    @Implementation
    protected static int pwim_request_userState(int nClientId, String address, MXResponseEvent event, Object userData) {
        return ImServer.request(nClientId, event, userData,
                client -> map("online", ImServer.isOnline(knownUser(address).uid)));
    }

    @Implementation
    protected static int pwim_request_userListState(int nClientId, String address, MXResponseEvent event, Object userData) {
        return ImServer.request(nClientId, event, userData, client -> {
            List<Object> states = new ArrayList<>();
            for (String uid : strings(address)) {
                states.add(map("uid", uid, "online", ImServer.isOnline(uid)));
            }
            return states;
        });
    }

    /** The caller's prohibitions in force for the function types listed (none or ALL: every type). */
    @Implementation
    protected static int pwim_request_silence_list(int nClientId, String sessionIds, MXResponseEvent event, Object userData) {
        return ImServer.request(nClientId, event, userData, client -> {
            if (sessionIds != null && sessionIds.contains("\"")) {
                return ImChatServer.silences(sessionIds); // uids (the chat SDK's silence list)
            }
            List<Integer> types = ints(sessionIds);
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> prohibition : user(client.uid).prohibitions) {
                if ((types.isEmpty() || types.contains(MXPlatform.FunctionType.ALL) || types.contains(prohibition.get("functionType")))
                        && (Long) prohibition.get("endTime") > System.currentTimeMillis()) {
                    list.add(prohibition);
                }
            }
            return list;
        });
    }

    @Implementation
    protected static int pwim_request_getPushReceiveStatus(int nClientId, MXResponseEvent event, Object userData) {
        return ImServer.request(nClientId, event, userData, client -> map("needPush", user(client.uid).needPush));
    }

    @Implementation
    protected static int pwim_request_setPushReceiveStatus(int nClientId, boolean status, MXResponseEvent event, Object opaque) {
        return ImServer.request(nClientId, event, opaque, client -> {
            user(client.uid).needPush = status;
            return null;
        });
    }

    @Implementation
    protected static int pwim_request_blacklist(int nClientId, int offset, int count, MXResponseEvent event, Object opaque) {
        return ImServer.request(nClientId, event, opaque,
                client -> page(new ArrayList<>(user(client.uid).blacklist.values()), offset, count));
    }

    /** Blocks user uid, with ext extInfo and the three flags (-1 not set, 0, 1). */
    @Implementation
    protected static int pwim_request_add_to_blacklist(int nClientId, String uid, String extInfo, int blockSendMsg,
                                                       int blockInviteGroup, int blockInviteSquad, MXResponseEvent event, Object opaque) {
        return ImServer.request(nClientId, event, opaque, client -> {
            knownUser(uid);
            if (uid.equals(client.uid)) {
                throw fail(ImServer.INVALID_PARAMS, "cannot block yourself");
            }
            user(client.uid).blacklist.put(uid, map("uid", uid, "extInfo", extInfo,
                    "blockSendMsg", flag(blockSendMsg), "blockInviteGroup", flag(blockInviteGroup), "blockInviteSquad", flag(blockInviteSquad),
                    "time", System.currentTimeMillis()));
            return null;
        });
    }

    @Implementation
    protected static int pwim_request_remove_from_blacklist(int nClientId, String sessionIds, MXResponseEvent event, Object opaque) {
        return ImServer.request(nClientId, event, opaque, client -> {
            if (user(client.uid).blacklist.remove(sessionIds) == null) {
                throw fail(ImServer.NOT_IN_BLACKLIST, "not in blacklist: " + sessionIds);
            }
            return null;
        });
    }

    // ---- channels ----

    @Implementation
    protected static int pwim_channel_set_event_listener(int nClientId, MXSessionEvent imEvent, Object userData) {
        return ImServer.setListener(nClientId, CHANNEL_EVENT, imEvent);
    }

    @Implementation
    protected static int pwim_channel_clear_event_listener(int nClientId) {
        return ImServer.setListener(nClientId, CHANNEL_EVENT, null);
    }

    @Implementation
    protected static int pwim_channel_set_message_listener(int nClientId, MXChannelMessageEvent imEvent, Object userData) {
        return ImServer.setListener(nClientId, CHANNEL_MESSAGE, imEvent);
    }

    @Implementation
    protected static int pwim_channel_clear__message_listener(int nClientId) {
        return ImServer.setListener(nClientId, CHANNEL_MESSAGE, null);
    }

    @Implementation
    protected static int pwim_channel_set_audit_result_listener(int nClientId, MXAuditEvent imEvent, Object userData) {
        return ImServer.setListener(nClientId, CHANNEL_AUDIT, imEvent);
    }

    @Implementation
    protected static int pwim_channel_clear_audit_result_listener(int nClientId) {
        return ImServer.setListener(nClientId, CHANNEL_AUDIT, null);
    }

    @Implementation
    protected static int pwim_channel_enter_channel(int nClientId, String channelId, MXResponseEvent event, Object userData) {
        return ImServer.request(nClientId, event, userData, client -> {
            Channel channel = ImServer.channel(channelId);
            join(client, channel);
            return channelInfo(channel, client.uid);
        });
    }

    /** Joins each channel of the JSON id array; unknown ones are listed as failed. */
    @Implementation
    protected static int pwim_channel_enter_multi_channels(int nClientId, String channelId, MXResponseEvent event, Object userData) {
        return ImServer.request(nClientId, event, userData, client -> {
            List<Object> joined = new ArrayList<>();
            List<Object> failed = new ArrayList<>();
            for (String id : strings(channelId)) {
                Channel channel = ImServer.channels.get(id);
                if (channel == null) {
                    failed.add(map("channelId", id, "code", ImServer.NO_CHANNEL, "message", "channel not found: " + id));
                } else {
                    join(client, channel);
                    joined.add(channelInfo(channel, client.uid));
                }
            }
            return map("channelList", joined, "failedList", failed);
        });
    }

    @Implementation
    protected static int pwim_channel_exit_channel(int nClientId, String channelId, MXResponseEvent event, Object userData) {
        return ImServer.request(nClientId, event, userData, client -> {
            quit(client, ImServer.memberChannel(client, channelId));
            return null;
        });
    }

    @Implementation
    protected static int pwim_channel_exit_all_channels(int nClientId, MXResponseEvent event, Object userData) {
        return ImServer.request(nClientId, event, userData, client -> {
            for (Channel channel : new ArrayList<>(ImServer.channels.values())) {
                if (channel.members.contains(client.uid)) {
                    quit(client, channel);
                }
            }
            return null;
        });
    }

    /**
     * Takes the message at once (or refuses it with a code) and stores it on the core thread: the
     * sender gets the outcome through MXImEvent.onSendResult, the other members' clients the
     * message, unless it holds a blocked word, which the sender's audit listener hears of instead.
     * content is the MXChannelMessage JSON; plain text is taken as a text message.
     */
    @Implementation
    protected static MXMessageResult pwim_channel_send_message(int nClientId, String channelId, boolean receipt, String content,
                                                               int extra_length, String extra, String clientMsgId, long options) {
        synchronized (LOCK) {
            try {
                Client client = ImServer.loggedIn(nClientId);
                Channel channel = ImServer.memberChannel(client, channelId);
                if (ImServer.prohibited(client.uid, MXPlatform.FunctionType.CHANNEL)) {
                    throw fail(ImServer.PROHIBITED, "prohibited from channel chat");
                }
                JsonObject message;
                try {
                    message = JsonParser.parseString(content).getAsJsonObject();
                } catch (RuntimeException notJson) {
                    message = new JsonObject();
                    message.addProperty("msgType", MXPlatform.MessageType.MESSAGE_TEXT);
                    message.addProperty("content", content);
                }
                message.addProperty("clientMsgId", clientMsgId);
                message.addProperty("serial", ImServer.nextSerial());
                message.addProperty("channelId", channelId);
                message.addProperty("fromUid", client.uid);
                message.addProperty("time", System.currentTimeMillis());
                message.addProperty("needReadReceipt", receipt);
                message.addProperty("ext", extra);
                message.remove("localExt");
                JsonObject stored = message;
                ImServer.post(() -> deliver(client, channel, stored));
                return new MXMessageResult(OK, "ok", clientMsgId);
            } catch (Failure failure) {
                return new MXMessageResult(failure.code, failure.getMessage(), clientMsgId);
            }
        }
    }

    private static void deliver(Client sender, Channel channel, JsonObject message) {
        long serial = message.get("serial").getAsLong();
        ImServer.channelMessages.put(serial, message);
        channel.serials.add(serial);
        if (sender.imEvent != null) {
            sender.imEvent.onSendResult(sender.id, message.get("clientMsgId").getAsString(), ImServer.envelope(OK, "ok",
                    map("clientMsgId", message.get("clientMsgId").getAsString(), "messageId", serial,
                            "time", message.get("time").getAsLong())), sender.userData);
        }
        String text = message.has("content") && !message.get("content").isJsonNull() ? message.get("content").getAsString() : "";
        for (String word : ImServer.blockedWords) {
            if (text.contains(word)) {
                ImServer.cancelled.add(serial);
                MXAuditEvent audit = sender.listener(CHANNEL_AUDIT);
                if (audit != null) {
                    audit.onAuditResult(sender.id, GSON.toJson(map("clientMsgId", message.get("clientMsgId").getAsString(),
                            "serial", serial, "pass", false, "reason", "blocked word: " + word)), sender.userData);
                }
                return;
            }
        }
        for (String member : channel.members) {
            if (member.equals(sender.uid)) {
                continue;
            }
            user(member).unread.merge(channel.id, 1, Integer::sum);
            for (Client client : ImServer.clientsOf(member)) {
                MXChannelMessageEvent listener = client.listener(CHANNEL_MESSAGE);
                if (listener != null) {
                    listener.onRecvMessage(client.id, message.toString(), client.userData);
                }
            }
        }
    }

    /** Each channel of the JSON id array; an unknown id fails the request. */
    @Implementation
    protected static int pwim_channel_request_channel_info(int nClientId, String channelId, MXResponseEvent event, Object userData) {
        return ImServer.request(nClientId, event, userData, client -> {
            List<Object> infos = new ArrayList<>();
            for (String id : strings(channelId)) {
                infos.add(channelInfo(ImServer.channel(id), client.uid));
            }
            return infos;
        });
    }

    @Implementation
    protected static int pwim_channel_request_channel_list(int nClientId, int startPosition, int limit, MXResponseEvent event,
                                                           Object userData) {
        return ImServer.request(nClientId, event, userData, client -> {
            List<Object> joined = new ArrayList<>();
            for (Channel channel : ImServer.channels.values()) {
                if (channel.members.contains(client.uid)) {
                    joined.add(channelInfo(channel, client.uid));
                }
            }
            return page(joined, startPosition, limit);
        });
    }

    /** Members in join order from index startId; revision is the index to go on from. */
    @Implementation
    protected static int pwim_channel_request_channel_member(int nClientId, String channelId, long startId, int subscribed_member_limit,
                                                             MXResponseEvent event, Object userData) {
        return ImServer.request(nClientId, event, userData, client -> {
            List<Object> members = new ArrayList<>();
            for (String uid : ImServer.channel(channelId).members) {
                members.add(user(uid).info());
            }
            List<Object> memberPage = page(members, (int) Math.min(startId, members.size()), subscribed_member_limit);
            long next = Math.min(startId, members.size()) + memberPage.size();
            return map("revision", next, "finished", next >= members.size(), "memberList", memberPage);
        });
    }

    @Implementation
    protected static int pwim_channel_request_channel_total_member(int nClientId, String channelId, MXResponseEvent event, Object userData) {
        return ImServer.request(nClientId, event, userData, client -> ImServer.channel(channelId).members.size());
    }

    /** Unread messages of the joined channels, not counting those set not to disturb. */
    @Implementation
    protected static int pwim_channel_request_channel_totalunread(int nClientId, MXResponseEvent event, Object userData) {
        return ImServer.request(nClientId, event, userData, client -> {
            User user = user(client.uid);
            int total = 0;
            for (Map.Entry<String, Integer> unread : user.unread.entrySet()) {
                if (!user.notDisturb.contains(unread.getKey())) {
                    total += unread.getValue();
                }
            }
            return total;
        });
    }

    @Implementation
    protected static int pwim_channel_request_clear_messages(int nClientId, String channelId, MXResponseEvent event, Object userData) {
        return ImServer.request(nClientId, event, userData, client -> {
            Channel channel = ImServer.memberChannel(client, channelId);
            user(client.uid).localFrom.put(channelId, lastSerial(channel));
            return null;
        });
    }

    @Implementation
    protected static int pwim_channel_request_set_all_hasread(int nClientId, MXResponseEvent event, Object userData) {
        return ImServer.request(nClientId, event, userData, client -> {
            user(client.uid).unread.replaceAll((channelId, count) -> 0);
            return null;
        });
    }

    @Implementation
    protected static int pwim_channel_request_channel_notdisturb(int nClientId, String channelId, boolean on, MXResponseEvent event,
                                                                 Object userData) {
        return ImServer.request(nClientId, event, userData, client -> {
            ImServer.memberChannel(client, channelId);
            if (on) {
                user(client.uid).notDisturb.add(channelId);
            } else {
                user(client.uid).notDisturb.remove(channelId);
            }
            return null;
        });
    }

    /** Marks the channel messageId (the API passes a channel id) read. */
    @Implementation
    protected static int pwim_channel_set_message_hasread(int nClientId, String messageId, MXResponseEvent event, Object opaque) {
        return ImServer.request(nClientId, event, opaque, client -> {
            ImServer.memberChannel(client, messageId);
            user(client.uid).unread.put(messageId, 0);
            return null;
        });
    }

    /** The newest count messages of the channel (before serial messageId if given), newest first. */
    @Implementation
    protected static int pwim_channel_request_history(int nClientId, String channelId, int count, String messageId,
                                                      MXResponseEvent event, Object opaque) {
        return ImServer.request(nClientId, event, opaque, client -> messages(ImServer.memberChannel(client, channelId),
                Long.MIN_VALUE, before(messageId), count, Collections.emptyList(), null));
    }

    /**
     * The locally kept messages (since join or the last clear) before serial atSequenceId (null: the
     * newest), newest first, at most sequenceIdBefore, of the types in the JSON sequenceIdAfter.
     */
    @Implementation
    protected static int pwim_channel_request_local_message(int nClientId, String channelId, String atSequenceId, int sequenceIdBefore,
                                                            String sequenceIdAfter, MXResponseEvent event, Object opaque) {
        return ImServer.request(nClientId, event, opaque, client -> {
            Channel channel = ImServer.channel(channelId);
            Long from = user(client.uid).localFrom.get(channelId);
            return from == null ? Collections.emptyList()
                    : messages(channel, from, before(atSequenceId), sequenceIdBefore, ints(sequenceIdAfter), user(client.uid));
        });
    }

    /** Sets the caller's local ext on each message of the JSON client id array. */
    @Implementation
    protected static int pwim_channel_request_set_message_info(int nClientId, String messageId, String localExt, MXResponseEvent event,
                                                               Object userData) {
        return ImServer.request(nClientId, event, userData, client -> {
            List<String> clientMsgIds = strings(messageId);
            for (String clientMsgId : clientMsgIds) {
                byClientId(clientMsgId);
            }
            for (String clientMsgId : clientMsgIds) {
                user(client.uid).localExt.put(clientMsgId, localExt);
            }
            return null;
        });
    }

    /** The text of a sound message: its content. */
    @Implementation
    protected static int pwim_channel_request_channel_sound_message_to_text(int nClientId, long messageId, MXResponseEvent event,
                                                                            Object opaque) {
        return ImServer.request(nClientId, event, opaque, client -> {
            JsonObject message = ImServer.channelMessage(messageId);
            if (message.get("msgType").getAsInt() != MXPlatform.MessageType.MESSAGE_SOUND) {
                throw fail(ImServer.NOT_SOUND, "not a sound message: " + messageId);
            }
            return message.get("content").getAsString();
        });
    }

    /** The sender withdraws a message; the channel's other logged-in clients hear of it. */
    @Implementation
    protected static int pwim_channel_request_unsend_message(int nClientId, long messageId, MXResponseEvent event, Object userData) {
        return ImServer.request(nClientId, event, userData, client -> {
            JsonObject message = ImServer.channelMessage(messageId);
            if (!client.uid.equals(message.get("fromUid").getAsString())) {
                throw fail(ImServer.NOT_SENDER, "only the sender can withdraw a message");
            }
            ImServer.cancelled.add(messageId);
            Channel channel = ImServer.channels.get(message.get("channelId").getAsString());
            for (String member : channel.members) {
                for (Client other : ImServer.clientsOf(member)) {
                    if (other != client) {
                        platform().onRecvChannelMessageCancel(other.id, messageId);
                    }
                }
            }
            return null;
        });
    }

    /** OK when the caller sent the message with that client id and it is not withdrawn. */
    @Implementation
    protected static int pwim_channel_check_message_can_unsend(int nClientId, String messageId) {
        synchronized (LOCK) {
            try {
                Client client = ImServer.loggedIn(nClientId);
                return client.uid.equals(byClientId(messageId).get("fromUid").getAsString()) ? OK : ImServer.NOT_SENDER;
            } catch (Failure failure) {
                return failure.code;
            }
        }
    }

    /**
     * Writes the file held under cloudUUID to downloadPath in four pieces, reporting progress after
     * each, then answers with the path; a cancel in between deletes the part written.
     */
    @Implementation
    protected static int pwim_channel_request_cloudfile(int nClientId, String cloudUUID, int cloudType, String filepath,
                                                        String downloadPath, MXResponseEvent intentResponseEvent,
                                                        MXChannelDownloadProgress intentChannelDownloadProgress, Object opaque) {
        ImServer.post(() -> {
            try {
                ImServer.loggedIn(nClientId);
                byte[] data = ImServer.files.get(cloudUUID);
                if (data == null) {
                    throw fail(ImServer.NO_FILE, "file not found: " + cloudUUID);
                }
                File file = new File(downloadPath);
                file.getParentFile().mkdirs();
                file.delete();
                String key = downloadKey(nClientId, cloudUUID, downloadPath);
                ImServer.downloads.add(key);
                writePiece(key, data, 0, file, intentResponseEvent, intentChannelDownloadProgress, nClientId, opaque);
            } catch (Failure failure) {
                ImServer.respond(intentResponseEvent, nClientId, opaque, failure.code, failure.getMessage(), null);
            }
        });
        return OK;
    }

    private static void writePiece(String key, byte[] data, int offset, File file, MXResponseEvent event,
                                   MXChannelDownloadProgress progress, int nClientId, Object opaque) {
        if (!ImServer.downloads.contains(key)) {
            file.delete();
            ImServer.respond(event, nClientId, opaque, ImServer.DOWNLOAD_CANCELLED, "download cancelled", null);
            return;
        }
        int end = Math.min(data.length, offset + Math.max(1, (data.length + 3) / 4));
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(data, offset, end - offset);
        } catch (IOException e) {
            ImServer.downloads.remove(key);
            ImServer.respond(event, nClientId, opaque, FAILED, e.getMessage(), null);
            return;
        }
        if (progress != null) {
            progress.onProgress(nClientId, end, data.length, opaque);
        }
        if (end >= data.length) {
            ImServer.downloads.remove(key);
            ImServer.respond(event, nClientId, opaque, OK, "ok", file.getPath());
        } else {
            ImServer.postDelayed(() -> writePiece(key, data, end, file, event, progress, nClientId, opaque), 20);
        }
    }

    @Implementation
    protected static int pwim_channel_cancel_download(int nClientId, String cloudUUID, int cloudType, String filepath, String downloadPath) {
        synchronized (LOCK) {
            return ImServer.downloads.remove(downloadKey(nClientId, cloudUUID, downloadPath)) ? OK : FAILED;
        }
    }

    // ---- helpers of the account and channel natives ----

    private static User knownUser(String uid) {
        if (uid == null || !ImServer.users.containsKey(uid)) {
            throw fail(ImServer.NO_USER, "user not found: " + uid);
        }
        return user(uid);
    }

    private static List<String> strings(String json) {
        try {
            String[] values = GSON.fromJson(json, String[].class);
            return values == null ? Collections.emptyList() : Arrays.asList(values);
        } catch (RuntimeException e) {
            throw fail(ImServer.INVALID_PARAMS, "not a JSON list: " + json);
        }
    }

    private static List<Integer> ints(String json) {
        try {
            Integer[] values = GSON.fromJson(json, Integer[].class);
            return values == null ? Collections.emptyList() : Arrays.asList(values);
        } catch (RuntimeException e) {
            throw fail(ImServer.INVALID_PARAMS, "not a JSON list: " + json);
        }
    }

    private static Boolean flag(int value) {
        return value < 0 ? null : value == 1;
    }

    private static <T> List<T> page(List<T> list, int offset, int count) {
        int from = Math.max(0, Math.min(offset, list.size()));
        return new ArrayList<>(list.subList(from, Math.max(from, Math.min(list.size(), from + Math.max(0, count)))));
    }

    private static Map<String, Object> channelInfo(Channel channel, String uid) {
        User user = user(uid);
        return map("channelId", channel.id, "name", channel.name, "memberCount", channel.members.size(),
                "unreadCount", user.unread.getOrDefault(channel.id, 0), "notDisturb", user.notDisturb.contains(channel.id));
    }

    private static void join(Client client, Channel channel) {
        if (channel.members.add(client.uid)) {
            user(client.uid).localFrom.put(channel.id, lastSerial(channel));
            user(client.uid).unread.put(channel.id, 0);
            channelEvent(client, channel, MXPlatform.ChannelEventType.CHANNEL_JOIN);
        }
    }

    private static void quit(Client client, Channel channel) {
        channel.members.remove(client.uid);
        user(client.uid).unread.remove(channel.id);
        channelEvent(client, channel, MXPlatform.ChannelEventType.CHANNEL_QUIT);
    }

    /** Tells the members' other logged-in clients that client joined or quit. */
    private static void channelEvent(Client client, Channel channel, int type) {
        String data = GSON.toJson(map("channelId", channel.id, "uid", client.uid));
        for (String member : channel.members) {
            for (Client other : ImServer.clientsOf(member)) {
                MXSessionEvent listener = other.listener(CHANNEL_EVENT);
                if (other != client && listener != null) {
                    listener.onEvent(other.id, type, data, other.userData);
                }
            }
        }
    }

    private static long lastSerial(Channel channel) {
        return channel.serials.isEmpty() ? 0 : channel.serials.get(channel.serials.size() - 1);
    }

    private static long before(String serial) {
        try {
            return serial == null || serial.isEmpty() ? Long.MAX_VALUE : Long.parseLong(serial);
        } catch (NumberFormatException e) {
            throw fail(ImServer.INVALID_PARAMS, "not a message serial: " + serial);
        }
    }

    /** Messages with after < serial < before, newest first, not withdrawn, of the types (none: all). */
    private static List<JsonObject> messages(Channel channel, long after, long before, int count, List<Integer> types, User local) {
        List<JsonObject> list = new ArrayList<>();
        for (int i = channel.serials.size() - 1; i >= 0 && list.size() < count; i--) {
            long serial = channel.serials.get(i);
            JsonObject message = ImServer.channelMessages.get(serial);
            if (serial > after && serial < before && !ImServer.cancelled.contains(serial)
                    && (types.isEmpty() || types.contains(message.get("msgType").getAsInt()))) {
                JsonObject copy = message.deepCopy();
                if (local != null) {
                    copy.addProperty("localExt", local.localExt.get(message.get("clientMsgId").getAsString()));
                }
                list.add(copy);
            }
        }
        return list;
    }

    private static JsonObject byClientId(String clientMsgId) {
        for (Map.Entry<Long, JsonObject> entry : ImServer.channelMessages.entrySet()) {
            if (entry.getValue().get("clientMsgId").getAsString().equals(clientMsgId) && !ImServer.cancelled.contains(entry.getKey())) {
                return entry.getValue();
            }
        }
        throw fail(ImServer.NO_MESSAGE, "message not found: " + clientMsgId);
    }

    private static String downloadKey(int nClientId, String cloudUUID, String downloadPath) {
        return nClientId + "|" + cloudUUID + "|" + downloadPath;
    }

    // -- single and guild chat, sessions, guilds, notices, chat downloads (logic in ImChatServer) --

    @Implementation
    protected static int pwim_set_message_listener(int nClientId, MXMessageEvent imEvent, Object userData) {
        return ImServer.setListener(nClientId, "pwim_set_message_listener", imEvent);
    }

    @Implementation
    protected static int pwim_set_group_message_listener(int nClientId, MXGroupMessageEvent event, Object userData) {
        return ImServer.setListener(nClientId, "pwim_set_group_message_listener", event);
    }

    @Implementation
    protected static int pwim_set_session_listener(int nClientId, MXSessionEvent imEvent, Object userData) {
        return ImServer.setListener(nClientId, "pwim_set_session_listener", imEvent);
    }

    @Implementation
    protected static int pwim_set_group_event_listener(int nClientId, MXSessionEvent event, Object opaque) {
        return ImServer.setListener(nClientId, "pwim_set_group_event_listener", event);
    }

    @Implementation
    protected static int pwim_notice_set_notice_listener(int nClientId, MXNoticeMessageEvent event, Object opaque) {
        return ImServer.setListener(nClientId, "pwim_notice_set_notice_listener", event);
    }

    @Implementation
    protected static MXMessageResult pwim_send_message(int nClientId, String sessionId, int msgFormat, String content, int extra_length,
                                                       String extra, String clientMsgId, long sendTime, long options) {
        return ImChatServer.send(nClientId, ImChatServer.SINGLE, sessionId, msgFormat, content, extra, clientMsgId, false, null);
    }

    /** Bit 0 of options marks an @ everyone; atids is a JSON array of the uids @-ed. */
    @Implementation
    protected static MXMessageResult pwim_send_group_message(int nClientId, String sessionId, boolean receipt, String content,
                                                             int extra_length, String extra, int type, String clientMsgId,
                                                             String atids, long sendTime, long options) {
        return ImChatServer.send(nClientId, ImChatServer.GROUP, sessionId, type, content, extra, clientMsgId, (options & 1) != 0, atids);
    }

    @Implementation
    protected static int pwim_request_local_message(int nClientId, String sessionId, int chatType, String itername, int count,
                                                    MXResponseEvent event, Object opaque) {
        return ImServer.request(nClientId, event, opaque, client -> ImChatServer.localMessages(client, sessionId, chatType, itername, count));
    }

    @Implementation
    protected static int pwim_request_history_message(int nClientId, String sessionId, int chatType, int count,
                                                      MXResponseEvent event, Object opaque) {
        return ImServer.request(nClientId, event, opaque, client -> ImChatServer.history(client, sessionId, chatType, count));
    }

    @Implementation
    protected static int pwim_request_sessionInfo(int nClientId, String id, int type, boolean onlyRequestSelf,
                                                  MXResponseEvent event, Object userData) {
        return ImServer.request(nClientId, event, userData, client -> ImChatServer.sessionInfo(client, id, type));
    }

    @Implementation
    protected static int pwim_request_sessionList(int nClientId, long time, boolean needFullData, boolean needNoticeMessage, int count,
                                                  MXResponseEvent event, Object userData) {
        return ImServer.request(nClientId, event, userData, client -> ImChatServer.sessionList(client, time, count));
    }

    @Implementation
    protected static int pwim_request_groupList(int nClientId, int offset, int count, MXResponseEvent event, Object userData) {
        return ImServer.request(nClientId, event, userData, client -> ImChatServer.groupList(client, offset, count));
    }

    @Implementation
    protected static int pwim_request_groupmembers(int nClientId, String groupId, long startId, int count, int roleType,
                                                   MXResponseEvent event, Object userData) {
        return ImServer.request(nClientId, event, userData, client -> ImChatServer.groupMembers(client, groupId, startId, count, roleType));
    }

    @Implementation
    protected static int pwim_notice_request_local_notice(int nClientId, String session_id, String itername, int count,
                                                          MXResponseEvent event, Object userData) {
        return ImServer.request(nClientId, event, userData, client -> ImChatServer.localNotices(client, itername, count));
    }

    @Implementation
    protected static int pwim_notice_request_totalunread(int nClientId, MXResponseEvent event, Object userData) {
        return ImServer.request(nClientId, event, userData, ImChatServer::unreadNotices);
    }

    @Implementation
    protected static int pwim_notice_request_set_all_hasread(int nClientId, MXResponseEvent event, Object userData) {
        return ImServer.request(nClientId, event, userData, ImChatServer::readAllNotices);
    }

    @Implementation
    protected static int pwim_request_cloudfile(int nClientId, String cloudUUID, int cloudType, int mediaQualityType, String filepath,
                                                String downloadPath, MXResponseEvent intentResponseEvent, MXHttpProgress intentProgress,
                                                Object opaque) {
        return ImChatServer.download(nClientId, cloudUUID, filepath, intentResponseEvent, intentProgress, opaque);
    }

    // -- VIP chat (logic in ImKefuServer) --

    @Implementation
    protected static MXMessageResult pwim_resend_message(int nClientId, String msgId) {
        return ImKefuServer.resend(nClientId, msgId);
    }
}
