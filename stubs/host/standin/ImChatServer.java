/*
 * Stand-in state of the chat server and of the chat side of the IM server: apps, roles and their chat
 * tokens, friends and guilds (read by ChatServerContext and by the IM core stand-in alike).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ImChatServer {
    static final int BAD_APP = 1001;
    static final int BAD_TOKEN = 1002;
    static final int BAD_PARAMS = 1003;
    static final int NOT_FOUND = 1004;
    static final int NOT_ALLOWED = 1005;
    static final int ROLE_MEMBER = 0;
    static final int ROLE_ADMIN = 1;
    static final int ROLE_OWNER = 2;

    private static final Map<String, String> apps = new HashMap<>();
    static final Map<String, Role> roles = new HashMap<>();
    private static final Map<String, String> tokens = new HashMap<>();
    private static final Map<String, Set<String>> friends = new HashMap<>();
    static final Map<String, Group> groups = new LinkedHashMap<>();

    private ImChatServer() {
    }

    static final class Refused extends RuntimeException {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final class Role {
        String roleId;
        String roleName;
        String serverId;
        String avatar;
        String ext;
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
    public static synchronized void addApp(String appId, String appKey) {
        apps.put(appId, appKey);
    }

    /** Makes two roles friends (friends are made in the game; the chat server only hears of them). */
    public static synchronized void befriend(String roleA, String roleB) {
        friends.computeIfAbsent(roleA, k -> new HashSet<>()).add(roleB);
        friends.computeIfAbsent(roleB, k -> new HashSet<>()).add(roleA);
    }

    public static synchronized boolean areFriends(String roleA, String roleB) {
        return friends.getOrDefault(roleA, new HashSet<>()).contains(roleB);
    }

    static synchronized JsonObject token(String appId, String appKey, String roleId, String roleName,
                                         String serverId, String avatar, String ext) {
        if (!appKey.equals(apps.get(appId)) || appKey.isEmpty()) {
            throw new Refused(BAD_APP, "unknown app id or wrong app key");
        }
        if (roleId.isEmpty()) {
            throw new Refused(BAD_PARAMS, "roleId is empty");
        }
        roles.computeIfAbsent(roleId, k -> new Role()).roleId = roleId;
        updateRole(roleId, roleName, avatar, serverId, ext);
        String token = imToken(roleId);
        tokens.put(token, roleId);
        JsonObject data = new JsonObject();
        data.addProperty("userId", roleId);
        data.addProperty("token", token);
        return data;
    }

    static synchronized String roleOfToken(String token) {
        String roleId = tokens.get(token);
        if (roleId == null) {
            throw new Refused(BAD_TOKEN, "invalid token");
        }
        return roleId;
    }

    static synchronized void updateRole(String roleId, String roleName, String avatar, String serverId, String ext) {
        Role role = roles.get(roleId);
        role.roleName = roleName;
        role.avatar = avatar;
        role.serverId = serverId;
        role.ext = ext;
    }

    static synchronized void removeFriend(String me, String friendId) {
        if (!areFriends(me, friendId)) {
            throw new Refused(NOT_FOUND, friendId + " is not a friend");
        }
        friends.get(me).remove(friendId);
        friends.get(friendId).remove(me);
    }

    static synchronized void joinGroup(String me, String groupId, String groupName, int memberType) {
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
        group.members.put(me, member(me, roles.get(me).roleName, memberType, ""));
        groupEvent(group, 2, me);
    }

    static synchronized void inviteToGroup(String me, String groupId, String groupName, JsonArray invited) {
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
        }
    }

    static synchronized void dismissGroup(String me, String groupId) {
        Group group = memberGroup(me, groupId, ROLE_OWNER);
        groupEvent(group, 6, me);
        groups.remove(groupId);
    }

    static synchronized void exitGroup(String me, String groupId, List<String> roleIds, boolean kicked) {
        Group group = memberGroup(me, groupId, kicked ? ROLE_ADMIN : ROLE_MEMBER);
        if (!kicked) {
            groupEvent(group, 4, me);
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
            groupEvent(group, 5, roleId);
            group.members.remove(roleId);
        }
    }

    static synchronized void renameGroup(String me, String groupId, String groupName) {
        Group group = memberGroup(me, groupId, ROLE_ADMIN);
        group.groupName = groupName;
        groupEvent(group, 8, groupName);
    }

    static synchronized void changeGroupOwner(String me, String groupId, String ownerId) {
        Group group = memberGroup(me, groupId, ROLE_OWNER);
        Member owner = group.members.get(ownerId);
        if (owner == null) {
            throw new Refused(NOT_FOUND, ownerId + " is not a member");
        }
        group.members.get(me).memberType = ROLE_MEMBER;
        owner.memberType = ROLE_OWNER;
        groupEvent(group, 13, ownerId);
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

    private static void groupEvent(Group group, int type, String about) {
        // TODO raise through the members' group event listeners
    }

    private static String imToken(String uid) {
        return "tk-" + uid + "-" + System.nanoTime();
    }
}
