/*
 * Stand-in for the chat server's data and the chat side of the IM core and server: apps, chat tokens,
 * friends, guilds (read by ChatServerContext and by the IM natives alike), single and guild messages
 * (the server's store and each user's local store), sessions, notices and file downloads. Roles are
 * IM users of ImServer (the role id is the uid). State is guarded by ImServer.LOCK; events go out on
 * the IM core thread, the way native code raises them.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sdk.mxsdk.MXPlatform;
import com.sdk.mxsdk.im.core.MXGroupMessageEvent;
import com.sdk.mxsdk.im.core.MXHttpProgress;
import com.sdk.mxsdk.im.core.MXMessageEvent;
import com.sdk.mxsdk.im.core.MXMessageResult;
import com.sdk.mxsdk.im.core.MXNoticeMessageEvent;
import com.sdk.mxsdk.im.core.MXResponseEvent;
import com.sdk.mxsdk.im.core.MXSessionEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class ImChatServer {
    static final int BAD_APP = 4001;
    static final int BAD_TOKEN = 4002;
    static final int BAD_PARAMS = 4003;
    static final int NOT_FOUND = 4004;
    static final int NOT_ALLOWED = 4005;
    static final int SINGLE = 1;
    static final int GROUP = 2;
    static final int ROLE_MEMBER = 0;
    static final int ROLE_ADMIN = 1;
    static final int ROLE_OWNER = 2;
    private static final Set<Integer> RESOURCE_TYPES = new HashSet<>(Arrays.asList(MXPlatform.MessageType.MESSAGE_IMAGE,
            MXPlatform.MessageType.MESSAGE_SOUND, MXPlatform.MessageType.MESSAGE_VIDEO, MXPlatform.MessageType.MESSAGE_FILE));

    private static final Map<String, String> apps = new HashMap<>();
    private static final Map<String, String> tokens = new HashMap<>();
    private static final Map<String, Set<String>> friends = new HashMap<>();
    static final Map<String, Group> groups = new LinkedHashMap<>();
    /** The server's messages per conversation ("1:a|b" or "2:groupId"), in order. */
    private static final Map<String, List<JsonObject>> conversations = new HashMap<>();
    /** Each user's local store: conversation, then msgSeq. */
    private static final Map<String, Map<String, TreeMap<Long, JsonObject>>> local = new HashMap<>();
    /** Each user's sessions by "type:sessionId". */
    private static final Map<String, Map<String, JsonObject>> sessions = new HashMap<>();
    private static final Map<String, List<JsonObject>> notices = new HashMap<>();

    private ImChatServer() {
    }

    static final class Refused extends RuntimeException {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final class Member {
        String roleId;
        String nickname;
        int memberType;
        String ext;
    }

    static final class Group {
        String groupId;
        String groupName;
        final Map<String, Member> members = new LinkedHashMap<>();
    }

    /** Registers an app the chat server serves (the game's app id and key). */
    public static void addApp(String appId, String appKey) {
        synchronized (ImServer.LOCK) {
            apps.put(appId, appKey);
        }
    }

    /** Makes two roles friends (friends are made in the game; the chat server only hears of them). */
    public static void befriend(String roleA, String roleB) {
        synchronized (ImServer.LOCK) {
            friends.computeIfAbsent(roleA, k -> new HashSet<>()).add(roleB);
            friends.computeIfAbsent(roleB, k -> new HashSet<>()).add(roleA);
        }
    }

    public static boolean areFriends(String roleA, String roleB) {
        synchronized (ImServer.LOCK) {
            return friends.getOrDefault(roleA, new HashSet<>()).contains(roleB);
        }
    }

    /** The system (the game's operators) sends uid a notice. */
    public static void sendNotice(String uid, String content) {
        synchronized (ImServer.LOCK) {
            notice(uid, content);
        }
    }

    /** The IM server drops uid from a channel (as on a lost connection) and tells the user's clients. */
    public static void dropFromChannel(String uid, String channelId) {
        synchronized (ImServer.LOCK) {
            ImServer.channel(channelId).members.remove(uid);
            String data = ImServer.GSON.toJson(ImServer.map("channelId", channelId, "uid", uid));
            ImServer.post(() -> {
                for (ImServer.Client c : ImServer.clientsOf(uid)) {
                    MXSessionEvent l = c.listener(ShadowNative.CHANNEL_EVENT);
                    if (l != null) {
                        l.onEvent(c.id, MXPlatform.ChannelEventType.CHANNEL_OUT_OF_LINE_QUIT, data, c.userData);
                    }
                }
            });
        }
    }

    static void reset() {
        apps.clear();
        tokens.clear();
        friends.clear();
        groups.clear();
        conversations.clear();
        local.clear();
        sessions.clear();
        notices.clear();
    }

    // ---- the chat server (ChatServerContext, holding ImServer.LOCK) ----

    static JsonObject token(String appId, String appKey, String roleId, String roleName, String serverId,
                            String avatar, String ext) {
        if (appKey.isEmpty() || !appKey.equals(apps.get(appId))) {
            throw new Refused(BAD_APP, "unknown app id or wrong app key");
        }
        if (roleId.isEmpty()) {
            throw new Refused(BAD_PARAMS, "roleId is empty");
        }
        String token = ImServer.issueToken(roleId);
        tokens.put(token, roleId);
        updateRole(roleId, roleName, avatar, serverId, ext);
        JsonObject data = new JsonObject();
        data.addProperty("userId", roleId);
        data.addProperty("token", token);
        return data;
    }

    static String roleOfToken(String token) {
        String roleId = tokens.get(token);
        if (roleId == null) {
            throw new Refused(BAD_TOKEN, "invalid token");
        }
        return roleId;
    }

    static void updateRole(String roleId, String roleName, String avatar, String serverId, String ext) {
        ImServer.putUserInfo(roleId, roleName.isEmpty() ? roleId : roleName, avatar, ext);
    }

    static void removeFriend(String me, String friendId) {
        if (!areFriends(me, friendId)) {
            throw new Refused(NOT_FOUND, friendId + " is not a friend");
        }
        friends.get(me).remove(friendId);
        friends.get(friendId).remove(me);
        notice(friendId, me + " removed you from friends");
    }

    static void joinGroup(String me, String groupId, String groupName, int memberType) {
        Group group = groups.get(groupId);
        if (group == null) {
            if (groupId.isEmpty()) {
                throw new Refused(BAD_PARAMS, "groupId is empty");
            }
            group = new Group();
            group.groupId = groupId;
            group.groupName = groupName;
            groups.put(groupId, group);
        }
        group.members.put(me, member(me, ImServer.user(me).nickname, memberType, ""));
        groupEvent(group, MXPlatform.GroupEventType.GROUP_POSITIVE_JOIN, me);
    }

    static void inviteToGroup(String me, String groupId, JsonArray invited) {
        Group group = memberGroup(me, groupId, ROLE_MEMBER);
        if (invited == null || invited.size() == 0) {
            throw new Refused(BAD_PARAMS, "no member to invite");
        }
        for (JsonElement e : invited) {
            JsonObject m = e.getAsJsonObject();
            String roleId = m.get("roleId").getAsString();
            group.members.put(roleId, member(roleId, m.has("nickname") ? m.get("nickname").getAsString() : roleId,
                    m.has("memberType") ? m.get("memberType").getAsInt() : ROLE_MEMBER,
                    m.has("ext") ? m.get("ext").getAsString() : ""));
            groupEvent(group, 3, roleId);
            notice(roleId, me + " invited you to " + group.groupName);
        }
    }

    static void dismissGroup(String me, String groupId) {
        Group group = memberGroup(me, groupId, ROLE_OWNER);
        groupEvent(group, MXPlatform.GroupEventType.GROUP_DISMISS, me);
        for (String roleId : group.members.keySet()) {
            if (!roleId.equals(me)) {
                notice(roleId, group.groupName + " was dismissed");
            }
        }
        groups.remove(groupId);
    }

    /** Leaves the group, or (kicked) removes the listed roles of lower rank than me. */
    static void exitGroup(String me, String groupId, List<String> roleIds, boolean kicked) {
        Group group = memberGroup(me, groupId, kicked ? ROLE_ADMIN : ROLE_MEMBER);
        if (!kicked) {
            groupEvent(group, MXPlatform.GroupEventType.GROUP_POSITIVE_OUT, me);
            group.members.remove(me);
            return;
        }
        if (roleIds.isEmpty()) {
            throw new Refused(BAD_PARAMS, "no role to kick");
        }
        for (String roleId : roleIds) {
            Member member = group.members.get(roleId);
            if (member == null || member.memberType >= group.members.get(me).memberType) {
                throw new Refused(NOT_ALLOWED, roleId + " can't be kicked");
            }
        }
        for (String roleId : roleIds) {
            groupEvent(group, MXPlatform.GroupEventType.GROUP_KICK_OUT, roleId);
            group.members.remove(roleId);
            notice(roleId, "you were removed from " + group.groupName);
        }
    }

    static void renameGroup(String me, String groupId, String groupName) {
        Group group = memberGroup(me, groupId, ROLE_ADMIN);
        group.groupName = groupName;
        groupEvent(group, MXPlatform.GroupEventType.GROUP_CHANGE_NAME, me);
    }

    static void changeGroupOwner(String me, String groupId, String ownerId) {
        Group group = memberGroup(me, groupId, ROLE_OWNER);
        Member owner = group.members.get(ownerId);
        if (owner == null) {
            throw new Refused(NOT_FOUND, ownerId + " is not a member");
        }
        group.members.get(me).memberType = ROLE_MEMBER;
        owner.memberType = ROLE_OWNER;
        groupEvent(group, MXPlatform.GroupEventType.GROUP_CHANGE_MEMBERS_OWNER, ownerId);
    }

    private static Group memberGroup(String me, String groupId, int leastType) {
        Group group = groups.get(groupId);
        if (group == null) {
            throw new Refused(NOT_FOUND, "no group " + groupId);
        }
        Member member = group.members.get(me);
        if (member == null || member.memberType < leastType) {
            throw new Refused(NOT_ALLOWED, "not allowed in group " + groupId);
        }
        return group;
    }

    private static Member member(String roleId, String nickname, int memberType, String ext) {
        Member m = new Member();
        m.roleId = roleId;
        m.nickname = nickname;
        m.memberType = memberType;
        m.ext = ext;
        return m;
    }

    /** Tells the group's online members (the one it is about included) what changed. */
    private static void groupEvent(Group group, int type, String roleId) {
        String data = ImServer.GSON.toJson(ImServer.map("groupId", group.groupId, "groupName", group.groupName, "roleId", roleId));
        for (String member : new ArrayList<>(group.members.keySet())) {
            ImServer.post(() -> {
                for (ImServer.Client c : ImServer.clientsOf(member)) {
                    MXSessionEvent l = c.listener("pwim_set_group_event_listener");
                    if (l != null) {
                        l.onEvent(c.id, type, data, c.userData);
                    }
                }
            });
        }
    }

    private static void notice(String uid, String content) {
        List<JsonObject> list = notices.computeIfAbsent(uid, k -> new ArrayList<>());
        JsonObject n = new JsonObject();
        n.addProperty("msgId", list.size() + 1);
        n.addProperty("msgSeq", list.size() + 1);
        n.addProperty("from", "system");
        n.addProperty("to", "system");
        n.addProperty("msgType", MXPlatform.MessageType.MESSAGE_TEXT);
        n.addProperty("content", content);
        n.addProperty("time", System.currentTimeMillis());
        n.addProperty("status", 1);
        n.addProperty("read", false);
        list.add(n);
        ImServer.post(() -> {
            for (ImServer.Client c : ImServer.clientsOf(uid)) {
                MXNoticeMessageEvent l = c.listener("pwim_notice_set_notice_listener");
                if (l != null) {
                    l.onRecvMessage(c.id, n.toString(), c.userData);
                }
            }
        });
    }

    // ---- the IM core (natives) ----

    /** pwim_send_message / pwim_send_group_message: checks at once, delivers on the core thread. */
    static MXMessageResult send(int instanceId, int chatType, String to, int msgType, String content, String extra,
                                String clientMsgId, boolean atAll, String atIdsJson) {
        synchronized (ImServer.LOCK) {
            ImServer.Client client;
            try {
                client = ImServer.loggedIn(instanceId);
                if (to == null || to.isEmpty() || clientMsgId == null || clientMsgId.isEmpty()) {
                    throw ImServer.fail(ImServer.INVALID_PARAMS, "receiver or client message id is empty");
                }
                if (chatType == SINGLE && !ImServer.users.containsKey(to)) {
                    throw ImServer.fail(ImServer.NO_USER, "no user " + to);
                }
                if (chatType == GROUP && groupOf(client, to) == null) {
                    throw ImServer.fail(ImServer.NOT_MEMBER, "not a member of group " + to);
                }
                if (ImServer.prohibited(client.uid, chatType)) {
                    throw ImServer.fail(ImServer.PROHIBITED, "you are muted");
                }
            } catch (ImServer.Failure f) {
                return new MXMessageResult(f.code, f.getMessage(), clientMsgId);
            }
            String[] atIds = atIdsJson == null ? null : ImServer.GSON.fromJson(atIdsJson, String[].class);
            List<String> at = atIds == null ? new ArrayList<>() : Arrays.asList(atIds);
            ImServer.post(() -> deliver(client, chatType, to, msgType, content, extra, clientMsgId, atAll, at));
            return new MXMessageResult(ImServer.OK, "ok", clientMsgId);
        }
    }

    private static void deliver(ImServer.Client client, int chatType, String to, int msgType, String content, String extra,
                                String clientMsgId, boolean atAll, List<String> at) {
        String key = conversation(chatType, client.uid, to);
        List<JsonObject> messages = conversations.computeIfAbsent(key, k -> new ArrayList<>());
        JsonObject m = new JsonObject();
        m.addProperty("clientMsgId", clientMsgId);
        m.addProperty("msgId", ImServer.nextSerial());
        m.addProperty("msgSeq", messages.size() + 1);
        m.addProperty("from", client.uid);
        m.addProperty("to", to);
        m.addProperty("chatType", chatType);
        m.addProperty("msgType", msgType);
        m.addProperty("content", content);
        m.addProperty("ext", extra);
        m.addProperty("time", System.currentTimeMillis());
        m.addProperty("status", 1);
        if (RESOURCE_TYPES.contains(msgType)) {
            m.addProperty("resourceUuid", content);
        }
        messages.add(m);
        List<String> members = chatType == SINGLE ? Arrays.asList(client.uid, to)
                : new ArrayList<>(groups.get(to).members.keySet());
        for (String uid : members) {
            boolean sender = uid.equals(client.uid);
            String sessionId = chatType == SINGLE ? (sender ? to : client.uid) : to;
            if (sender || ImServer.isOnline(uid)) {
                keepLocal(uid, key, m);
            }
            JsonObject session = sessions.computeIfAbsent(uid, k -> new LinkedHashMap<>()).get(chatType + ":" + sessionId);
            boolean created = session == null;
            if (created) {
                session = new JsonObject();
                session.addProperty("sessionId", sessionId);
                session.addProperty("sessionType", chatType);
                session.addProperty("top", false);
                session.addProperty("unreadCount", 0);
                sessions.get(uid).put(chatType + ":" + sessionId, session);
            }
            session.add("lastMessage", m);
            session.addProperty("updateTime", m.get("time").getAsLong());
            session.addProperty("unreadCount", session.get("unreadCount").getAsInt() + (sender ? 0 : 1));
            for (ImServer.Client c : ImServer.clientsOf(uid)) {
                MXSessionEvent sessionListener = c.listener("pwim_set_session_listener");
                if (sessionListener != null) {
                    String data = session.toString();
                    if (created) {
                        sessionListener.onEvent(c.id, MXPlatform.SessionEventType.SESSION_CREATE, data, c.userData);
                    }
                    sessionListener.onEvent(c.id, MXPlatform.SessionEventType.SESSION_MESSAGE_CHANGE, data, c.userData);
                    if (!sender && (atAll || at.contains(uid))) {
                        sessionListener.onEvent(c.id, atAll ? MXPlatform.SessionEventType.SESSION_MESSAGE_ATALL : MXPlatform.SessionEventType.SESSION_MESSAGE_ATME, data, c.userData);
                    }
                }
                if (sender) {
                    continue;
                }
                if (chatType == SINGLE) {
                    MXMessageEvent l = c.listener("pwim_set_message_listener");
                    if (l != null) {
                        l.onRecvMessage(c.id, m.toString(), c.userData);
                    }
                } else {
                    MXGroupMessageEvent l = c.listener("pwim_set_group_message_listener");
                    if (l != null) {
                        l.onRecvMessage(c.id, m.toString(), c.userData);
                    }
                }
            }
        }
        if (client.imEvent != null) {
            client.imEvent.onSendResult(client.id, clientMsgId, ImServer.envelope(ImServer.OK, "ok", ImServer.map(
                    "clientMsgId", clientMsgId, "messageId", m.get("msgId").getAsLong(), "time", m.get("time").getAsLong())),
                    client.userData);
        }
    }

    /** pwim_request_local_message: up to count messages of the local store before msgSeq itername (empty: the newest). */
    static List<JsonObject> localMessages(ImServer.Client client, String sessionId, int chatType, String itername, int count) {
        long before = itername == null || itername.isEmpty() ? Long.MAX_VALUE : seq(itername);
        checkCount(count);
        TreeMap<Long, JsonObject> store = local.computeIfAbsent(client.uid, k -> new HashMap<>())
                .getOrDefault(conversation(chatType, client.uid, sessionId), new TreeMap<>());
        List<JsonObject> out = new ArrayList<>(store.headMap(before, false).values());
        return out.subList(Math.max(0, out.size() - count), out.size());
    }

    /** pwim_request_history_message: the newest count messages of the server, kept locally too. */
    static List<JsonObject> history(ImServer.Client client, String sessionId, int chatType, int count) {
        checkCount(count);
        if (chatType == GROUP && groupOf(client, sessionId) == null) {
            throw ImServer.fail(ImServer.NOT_MEMBER, "not a member of group " + sessionId);
        }
        String key = conversation(chatType, client.uid, sessionId);
        List<JsonObject> all = conversations.getOrDefault(key, new ArrayList<>());
        List<JsonObject> out = all.subList(Math.max(0, all.size() - count), all.size());
        for (JsonObject m : out) {
            keepLocal(client.uid, key, m);
        }
        return out;
    }

    static JsonObject sessionInfo(ImServer.Client client, String sessionId, int type) {
        JsonObject session = sessions.getOrDefault(client.uid, new HashMap<>()).get(type + ":" + sessionId);
        if (session == null) {
            throw ImServer.fail(NOT_FOUND, "no session " + sessionId);
        }
        return session;
    }

    /** Sessions updated before time (0: now), newest first (by time, then by the last message's serial). */
    static List<JsonObject> sessionList(ImServer.Client client, long time, int count) {
        checkCount(count);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : sessions.getOrDefault(client.uid, new HashMap<>()).values()) {
            if (time <= 0 || s.get("updateTime").getAsLong() < time) {
                out.add(s);
            }
        }
        out.sort(Comparator.comparingLong((JsonObject x) -> x.get("updateTime").getAsLong())
                .thenComparingLong(x -> x.getAsJsonObject("lastMessage").get("msgId").getAsLong()).reversed());
        return out.subList(0, Math.min(count, out.size()));
    }

    static List<Map<String, Object>> groupList(ImServer.Client client, int offset, int count) {
        checkCount(count);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Group g : groups.values()) {
            if (g.members.containsKey(client.uid)) {
                String owner = "";
                for (Member m : g.members.values()) {
                    owner = m.memberType == ROLE_OWNER ? m.roleId : owner;
                }
                out.add(ImServer.map("groupId", g.groupId, "groupName", g.groupName, "ownerId", owner,
                        "memberCount", g.members.size()));
            }
        }
        return out.subList(Math.min(Math.max(offset, 0), out.size()), Math.min(Math.max(offset, 0) + count, out.size()));
    }

    /** Members in joining order from position startId (1 is the first), of roleType (-1 all). */
    static Map<String, Object> groupMembers(ImServer.Client client, String groupId, long startId, int count, int roleType) {
        checkCount(count);
        Group group = groupOf(client, groupId);
        if (group == null) {
            throw ImServer.fail(ImServer.NOT_MEMBER, "not a member of group " + groupId);
        }
        List<Member> page = new ArrayList<>();
        long position = 0;
        long next = 0;
        for (Member m : group.members.values()) {
            position++;
            if (position < startId || (roleType >= 0 && m.memberType != roleType)) {
                continue;
            }
            if (page.size() == count) {
                next = position;
                break;
            }
            page.add(m);
        }
        return ImServer.map("nextFromId", next, "finished", next == 0, "memberList", page);
    }

    /** pwim_request_silence_list with a JSON array of uids: those users' prohibitions in force. */
    static List<Map<String, Object>> silences(String uidsJson) {
        List<Map<String, Object>> out = new ArrayList<>();
        String[] uids = ImServer.GSON.fromJson(uidsJson, String[].class);
        for (String uid : uids == null ? new String[0] : uids) {
            for (Map<String, Object> p : ImServer.users.containsKey(uid) ? ImServer.user(uid).prohibitions : new ArrayList<Map<String, Object>>()) {
                if ((Long) p.get("endTime") > System.currentTimeMillis()) {
                    out.add(p);
                }
            }
        }
        return out;
    }

    /** Notices before msgSeq itername (empty: the newest), oldest first. */
    static List<JsonObject> localNotices(ImServer.Client client, String itername, int count) {
        long before = itername == null || itername.isEmpty() ? Long.MAX_VALUE : seq(itername);
        checkCount(count);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : notices.getOrDefault(client.uid, new ArrayList<>())) {
            if (n.get("msgSeq").getAsLong() < before) {
                out.add(n);
            }
        }
        return out.subList(Math.max(0, out.size() - count), out.size());
    }

    static int unreadNotices(ImServer.Client client) {
        int unread = 0;
        for (JsonObject n : notices.getOrDefault(client.uid, new ArrayList<>())) {
            unread += n.get("read").getAsBoolean() ? 0 : 1;
        }
        return unread;
    }

    static Object readAllNotices(ImServer.Client client) {
        for (JsonObject n : notices.getOrDefault(client.uid, new ArrayList<>())) {
            n.addProperty("read", true);
        }
        return null;
    }

    /** pwim_request_cloudfile: writes the stored file to filepath in 4 KB steps with progress; answers the path. */
    static int download(int instanceId, String uuid, String filepath, MXResponseEvent event, MXHttpProgress progress, Object opaque) {
        return ImServer.request(instanceId, event, opaque, client -> {
            byte[] data = ImServer.files.get(uuid);
            if (data == null) {
                throw ImServer.fail(ImServer.NO_FILE, "no file " + uuid);
            }
            File file = new File(filepath);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                for (int done = 0; done < data.length; ) {
                    int step = Math.min(4096, data.length - done);
                    out.write(data, done, step);
                    done += step;
                    if (progress != null) {
                        progress.onProgress(instanceId, done, data.length, opaque);
                    }
                }
            } catch (IOException e) {
                throw ImServer.fail(ImServer.FAILED, e.toString());
            }
            return filepath;
        });
    }

    private static Group groupOf(ImServer.Client client, String groupId) {
        Group group = groups.get(groupId);
        return group != null && group.members.containsKey(client.uid) ? group : null;
    }

    private static void keepLocal(String uid, String key, JsonObject m) {
        local.computeIfAbsent(uid, k -> new HashMap<>()).computeIfAbsent(key, k -> new TreeMap<>())
                .put(m.get("msgSeq").getAsLong(), m);
    }

    private static String conversation(int chatType, String me, String other) {
        if (chatType == GROUP) {
            return GROUP + ":" + other;
        }
        return SINGLE + ":" + (me.compareTo(other) < 0 ? me + "|" + other : other + "|" + me);
    }

    private static long seq(String itername) {
        try {
            return Long.parseLong(itername);
        } catch (NumberFormatException e) {
            throw ImServer.fail(ImServer.INVALID_PARAMS, "bad message seq " + itername);
        }
    }

    private static void checkCount(int count) {
        if (count <= 0) {
            throw ImServer.fail(ImServer.INVALID_PARAMS, "count must be positive");
        }
    }
}
