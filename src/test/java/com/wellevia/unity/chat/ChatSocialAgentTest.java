/*
 * Robolectric tests that drive the ChatSocialAgent singleton the way Unity calls it, against local
 * servers started by StandInServer and filled through ImServer and ImChatServer. Setup resets
 * native and server state and calls Init before every test. Each test then logs a role in and
 * checks the results of its calls. Other players log in directly through MXSdk and send through
 * Native, so their messages reach the agent's listener. Got and Heard record callback results as
 * strings, and await idles the main looper until the expected string arrives.
 */
package com.wellevia.unity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sdk.mxsdk.MXCallBack;
import com.sdk.mxsdk.MXPlatform;
import com.sdk.mxsdk.MXSdk;
import com.sdk.mxsdk.bean.channel.MXChannelMessage;
import com.sdk.mxsdk.im.core.CorePlatform;
import com.sdk.mxsdk.im.core.Native;
import com.unity3d.player.UnityPlayer;
import com.wellevia.chat.ReginCode;
import com.wellevia.chat.core.ChatManager;
import com.wellevia.dfga.sdk.DfgaTesting;
import com.wellevia.dfga.sdk.bean.Event;
import com.wellevia.dfga.sdk.collect.upload.uploader.UploadEventManager;
import com.wellevia.dfga.sdk.core.CollectSwitch;
import com.wellevia.dfga.sdk.core.tracker.FailureCounter;
import com.wellevia.dfga.sdk.utils.ThreadUtils;
import com.wellevia.unity.chat.util.GsonUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.DfgaServerContext;
import standin.ImChatServer;
import standin.ImServer;
import standin.ShadowNative;
import standin.StandInServer;

/**
 * Robolectric's main Looper runs posted work only when it is idled, which is why every wait in
 * this class goes through await.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSocialAgentTest {
    /**
     * APP_ID is parsed to an int for MXSdk.create, and d5 expects it back as the integer aid 1701.
     * APP_KEY is the key registered in setup, and Init with any other key makes the next Login
     * fail with 4001.
     */
    static final String APP_ID = "1701";
    static final String APP_KEY = "key-1701";
    /**
     * The singleton is shared across tests, so whatever one call leaves behind (Init arguments,
     * the logged-in role, the listener) is still there for the next call, until setup calls Init
     * again.
     */
    private final ChatSocialAgent agent = ChatSocialAgent.getInstance();

    /** Records what Unity's callbacks get, in order: "ok", a value, or "fail <code> <msg>". */
    static class Got implements ChatSocialCallback.WMChatCallBack, ChatSocialCallback.WMChatValueCallBack,
            ChatSocialCallback.WMChatSocialOnlineCallback, ChatSocialCallback.MXValueCallback,
            ChatSocialCallback.WMChatJoinChannelCallBack, ChatSocialCallback.WMChatDownloadCallBack,
            ChatSocialCallback.WMChatIntegerCallBack {
        /**
         * Every result is kept in arrival order, but get returns only the first one, so each Got
         * is meant to serve exactly one call.
         */
        final List<String> all = new CopyOnWriteArrayList<>();
        /**
         * Each entry is a {total, current} pair. Progress goes straight into this list, skipping
         * add, so it has no main-thread check and never satisfies get.
         */
        final List<long[]> progress = new CopyOnWriteArrayList<>();

        public void onSuccess() {
            add("ok");
        }

        public void onSuccess(String json) {
            add(json);
        }

        public void onSuccess(Boolean online) {
            add(String.valueOf(online));
        }

        public void onSuccess(Integer count) {
            add(String.valueOf(count));
        }

        /**
         * This is recorded as "clientMsgId#msgId". s6 matches that with a regex, and splits on '#'
         * to get the client id back.
         */
        public void onSuccess(String clientMsgId, long msgId) {
            add(clientMsgId + "#" + msgId);
        }

        /**
         * Joined and failed lists are joined with '|', which s7 splits to check each JSON array on
         * its own.
         */
        public void onSuccess(String joined, String failed) {
            add(joined + "|" + failed);
        }

        public void onProgress(long totalSize, long currentSize) {
            progress.add(new long[]{totalSize, currentSize});
        }

        public void onFail(int code, String msg) {
            add("fail " + code + " " + msg);
        }

        private void add(String s) {
            // A callback delivered on another thread throws this assertion on that thread and
            // records nothing, so the test then fails through get's timeout instead.
            assertTrue("on the main thread", Looper.myLooper() == Looper.getMainLooper());
            all.add(s);
        }

        String get() {
            // This waits for any result, fail strings included, so a failure shows up in the
            // assertEquals that follows instead of as a timeout.
            await(() -> !all.isEmpty());
            return all.get(0);
        }

        JsonArray array() {
            // This throws a Gson parse or cast error if the first result is "ok" or a "fail ..."
            // string.
            return JsonParser.parseString(get()).getAsJsonArray();
        }
    }

    /** Records what the Unity listener gets as "method arguments". */
    static class Heard implements ChatSocialCallback.WMChatListener {
        final List<String> all = new CopyOnWriteArrayList<>();

        public void onConnecting() {
            all.add("connecting");
        }

        public void onConnectFailed(int code, String msg) {
            // Only the code is kept and the message is dropped, so checks can match nothing but
            // the code.
            all.add("connectFailed " + code);
        }

        public void onConnectSuccess() {
            all.add("connected");
        }

        public void onRevNewSingleMessage(String json) {
            all.add("single " + json);
        }

        public void onRevNewGroupMessage(String json) {
            all.add("group " + json);
        }

        public void onRevNewChannelMessage(String json) {
            all.add("channel " + json);
        }

        public void onRevNewNotificationMessage(String json) {
            all.add("notice " + json);
        }

        public void onSessionEvent(int type, String data) {
            // Session data is dropped and only the type is compared; group events below keep their
            // data so s2 can look for a roleId.
            all.add("session " + type);
        }

        public void onGroupEvent(int type, String data) {
            all.add("groupEvent " + type + " " + data);
        }

        public void onChannelEvent(int type, String data) {
            all.add("channelEvent " + type);
        }

        public void onLoginEvent(int type) {
            all.add("login " + type);
        }

        String first(String prefix) {
            // The whole list is passed as what was seen, so a timeout shows every event that did
            // arrive. The earliest entry with the prefix is returned, and s2 strips the seven
            // characters of "single " from it to get the JSON.
            await(() -> all.stream().anyMatch(s -> s.startsWith(prefix)), all);
            return all.stream().filter(s -> s.startsWith(prefix)).findFirst().get();
        }
    }

    /**
     * This is a functional interface, so tests pass lambdas that read server or recorder state.
     */
    interface Condition {
        boolean met();
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    static void await(Condition condition) {
        await(condition, "");
    }

    static void await(Condition condition, Object seen) {
        // The ten-second deadline is wall-clock time, and it covers work done on background
        // threads as well as work posted to the looper.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The looper is idled before each check, so callbacks already posted run first. A
            // condition that becomes true late still passes, because the check comes before the
            // deadline test.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.met()) {
                return;
            }
            assertTrue("timed out; seen " + seen, System.currentTimeMillis() < end);
            try {
                // The short sleep lets background threads finish their network work between idles.
                // An interrupt is turned into a test failure.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Before
    public void unity() {
        // State is reset before the server starts and the app is registered, so no earlier test's
        // registrations, config or failure counts leak into this one. The two analytics config
        // entries and the collection switch matter to d5.
        ShadowNative.reset();
        StandInServer.start();
        ImChatServer.addApp(APP_ID, APP_KEY);
        DfgaServerContext.clear();
        DfgaServerContext.setConfig("client", 1, 50);
        DfgaServerContext.setConfig("monitor", 3600, 50);
        CollectSwitch.getInstance().setDataCollectEnabled(true);
        FailureCounter.reset();
        // Robolectric builds and sets up a real Activity for currentActivity. d5 later takes the
        // application context from it.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        Got init = new Got();
        // Region index 0 is used here. Every test depends on this Init reporting "ok", and a
        // failure here fails them all.
        agent.Init(APP_ID, APP_KEY, 0, init);
        assertEquals("ok", init.get());
    }

    private void login(String roleId, String roleName) {
        Got got = new Got();
        // The avatar URL is built from roleId. Server "s1" and ext {"lv":3} are fixed, and the
        // call blocks until "ok".
        agent.Login(roleId, roleName, "s1", "http://a/" + roleId + ".png", "{\"lv\":3}", got);
        assertEquals("ok", got.get());
    }

    /** Another player, logged in on another device with a token from the chat server's IM. */
    private static MXSdk other(String uid, String nickname) {
        // The user info is registered first so that lookups of this uid by the agent find a
        // nickname. The SDK gets the same integer app id and a token issued by ImServer.
        ImServer.putUserInfo(uid, nickname, "", "");
        MXSdk sdk = MXSdk.create(Integer.parseInt(APP_ID), uid);
        Got got = new Got();
        // MXCallBack is adapted onto a Got, so this SDK's callback must also arrive on the main
        // looper or the timeout fires.
        sdk.login(ImServer.issueToken(uid), new MXCallBack() {
            public void onSuccess() {
                got.onSuccess();
            }

            public void onError(int code, String desc) {
                got.onFail(code, desc);
            }
        });
        assertEquals("ok", got.get());
        return sdk;
    }

    private static String text(String content) {
        // The content is placed between quotes without escaping, so callers pass plain text.
        return "{\"msgType\":1,\"content\":\"" + content + "\"}";
    }

    @Test
    public void s1_switchDebugModeAndInit() {
        // Debug mode is switched on before a second Init with region 2. This checks that the SDK
        // core reports its init state and that ChatManager holds the app id.
        agent.switchDebugMode(true);
        Got got = new Got();
        agent.Init(APP_ID, APP_KEY, 2, got);
        assertEquals("ok", got.get());
        assertTrue(CorePlatform.getInstance().isInitState());
        assertEquals(APP_ID, ChatManager.getInstance().getOneAppId());
    }

    @Test
    public void s2_listenerHearsConnectionMessagesAndEvents() {
        // The listener is set before login so the connect and login events are heard. The other
        // player logs in first so it can send right away.
        Heard heard = new Heard();
        agent.SetChatListener(heard);
        MXSdk bob = other("r2", "Bob");
        login("r1", "Ann");
        heard.first("connected");
        assertEquals("login 2", heard.first("login 2"));
        // The other player's instance sends a text to r1. The listener must get it as JSON, with
        // content and from, followed by session events of types 100 and 106.
        Native.pwim_send_message(bob.getInstanceId(), "r1", 1, "hi Ann", 0, "", "c-1", 0, 0);
        JsonObject single = JsonParser.parseString(heard.first("single ").substring(7)).getAsJsonObject();
        assertEquals("hi Ann", single.get("content").getAsString());
        assertEquals("r2", single.get("from").getAsString());
        heard.first("session 100");
        heard.first("session 106");
        // Joining makes a group event of type 2 whose data carries r1's roleId, and inviting the
        // other player then makes one of type 3.
        agent.JoinGroup("g1", "Knights", 2, new Got());
        assertTrue(heard.first("groupEvent 2").contains("\"roleId\":\"r1\""));
        agent.InviteToGroup("g1", "Knights", "[{\"roleId\":\"r2\",\"nickname\":\"Bob\"}]", new Got());
        heard.first("groupEvent 3");
        Native.pwim_send_group_message(bob.getInstanceId(), "g1", false, "hello guild", 0, "", 1, "c-2", "[\"r1\"]", 0, 0);
        assertTrue(heard.first("group ").contains("hello guild"));
        heard.first("session 108");
        // The channel exists on the server before either side joins. The other player's join must
        // make a channel event of type 1 before its message is heard.
        ImServer.addChannel("c1", "World");
        agent.JoinChannel("[\"c1\"]", new Got());
        bob.joinChannel("c1", null);
        heard.first("channelEvent 1");
        MXChannelMessage shout = new MXChannelMessage();
        shout.setMsgType(MXPlatform.MessageType.MESSAGE_TEXT);
        shout.setContent("anyone?");
        bob.sendChannelMessage("c1", false, null, shout, "c-4", null);
        assertTrue(heard.first("channel ").contains("anyone?"));
        // A notice from the chat server must reach the same listener as a notification message.
        ImChatServer.sendNotice("r1", "maintenance at 5");
        assertTrue(heard.first("notice ").contains("maintenance at 5"));
    }

    @Test
    public void s3_loginUpdateRoleInfoLogout() {
        // Updating role info must change what FetchUserInfo returns: name, avatar and ext change,
        // and the server name does not appear in the JSON.
        login("r1", "Ann");
        Got update = new Got();
        agent.UpdateGameRoleInfo("Annie", "s2", "http://a/new.png", "{}", update);
        assertEquals("ok", update.get());
        Got info = new Got();
        agent.FetchUserInfo("r1", info);
        assertEquals("{\"roleId\":\"r1\",\"roleName\":\"Annie\",\"avatar\":\"http://a/new.png\",\"ext\":\"{}\"}", info.get());

        // another role logged in: only it is online and heard
        Heard heard = new Heard();
        agent.SetChatListener(heard);
        MXSdk cal = other("r3", "Cal");
        // Logging in as r2 on the same agent must take r1 offline. The wait makes sure the switch
        // is done before messages go to both ids.
        login("r2", "Bob");
        await(() -> !ImServer.isOnline("r1"));
        Native.pwim_send_message(cal.getInstanceId(), "r1", 1, "to r1", 0, "", "c-1", 0, 0);
        Native.pwim_send_message(cal.getInstanceId(), "r2", 1, "to r2", 0, "", "c-2", 0, 0);
        assertTrue(heard.first("single ").contains("to r2"));
        // Only the message to r2 is heard, and no login event of type 8 comes up. The whole list
        // is the failure message.
        assertFalse(heard.all.toString(), heard.all.contains("login 8"));
        Got logout = new Got();
        agent.Logout(logout);
        assertEquals("ok", logout.get());
        // After Logout every call fails locally with -1, and the server sees r2 go offline.
        Got after = new Got();
        agent.FetchUserInfo("r1", after);
        assertEquals("fail -1 not logged in", after.get());
        await(() -> !ImServer.isOnline("r2"));
    }

    @Test
    public void s6_singleChatSendAndHistory() {
        MXSdk bob = other("r2", "Bob");
        login("r1", "Ann");
        Got sent = new Got();
        agent.SendChatMessage(text("hello Bob"), "r2", "{\"k\":1}", sent);
        assertTrue(sent.get().matches("[0-9a-f-]{36}#\\d+"));
        Got local = new Got();
        agent.FetchLocalChatHistoryMessage("", 10, "r2", local);
        JsonObject m = local.array().get(0).getAsJsonObject();
        assertEquals("hello Bob", m.get("content").getAsString());
        assertEquals(sent.get().split("#")[0], m.get("clientMsgId").getAsString());
        Native.pwim_send_message(bob.getInstanceId(), "r1", 1, "hi Ann", 0, "", "c-9", 0, 0);
        Got history = new Got();
        // Server history holds both directions in order: the sent message at index 0 and the reply
        // at index 1. A send to an unregistered id fails with 1003.
        agent.FetchChatHistoryMessage(10, "r2", history);
        assertEquals(2, history.array().size());
        assertEquals("hi Ann", history.array().get(1).getAsJsonObject().get("content").getAsString());
        Got nobody = new Got();
        agent.SendChatMessage(text("anyone?"), "r404", "", nobody);
        assertEquals("fail 1003 no user r404", nobody.get());
    }
    @Test
    public void s4_removeFriend() {
        other("r2", "Bob");
        ImChatServer.befriend("r1", "r2");
        login("r1", "Ann");
        Got removed = new Got();
        agent.RemoveFriend("r2", removed);
        assertEquals("ok", removed.get());
        assertFalse(ImChatServer.areFriends("r1", "r2"));
        Got again = new Got();
        agent.RemoveFriend("r2", again);
        assertEquals("fail 4004 r2 is not a friend", again.get());
    }

    @Test
    public void s5_usersOnlineStateAndSilences() {
        other("r2", "Bob");
        ImServer.putUserInfo("r3", "Cid", "", "");
        ImServer.prohibit("r2", MXPlatform.FunctionType.CHANNEL, System.currentTimeMillis() + 60000, "spam");
        ImServer.prohibit("r3", MXPlatform.FunctionType.ALL, System.currentTimeMillis() + 60000, "cheat");
        ImServer.prohibit("r3", MXPlatform.FunctionType.SINGLE, System.currentTimeMillis() - 1, "over");
        login("r1", "Ann");
        Got info = new Got();
        agent.FetchUserInfo("r2", info);
        assertEquals("Bob", JsonParser.parseString(info.get()).getAsJsonObject().get("roleName").getAsString());
        Got online = new Got();
        agent.FetchUserOnlineState("r2", online);
        assertEquals("true", online.get());
        Got list = new Got();
        agent.FetchUserOnlineList("[\"r2\",\"r3\"]", list);
        // The list follows the order of the requested ids.
        assertEquals("[{\"roleId\":\"r2\",\"online\":true},{\"roleId\":\"r3\",\"online\":false}]", list.get());
        Got silences = new Got();
        // Type 3 returns the two silences still running. Type 1 returns only r3's "cheat" record,
        // so r2's channel silence and the expired one are left out.
        agent.GetUserSilenceList(3, "[\"r2\",\"r3\"]", silences);
        assertEquals(2, silences.array().size());
        Got single = new Got();
        agent.GetUserSilenceList(1, "[\"r2\",\"r3\"]", single);
        assertEquals("cheat", single.array().get(0).getAsJsonObject().get("reason").getAsString());
        assertEquals(1, single.array().size());
    }

    @Test
    public void s7_channelsJoinListMembersQuit() {
        ImServer.addChannel("c1", "World");
        ImServer.addChannel("c2", "Trade");
        login("r1", "Ann");
        Got join = new Got();
        agent.JoinChannel("[\"c1\",\"c2\",\"c9\"]", join);
        String[] lists = join.get().split("\\|");
        assertEquals(2, JsonParser.parseString(lists[0]).getAsJsonArray().size());
        assertEquals("c9", JsonParser.parseString(lists[1]).getAsJsonArray().get(0).getAsJsonObject().get("channelId").getAsString());
        Got joined = new Got();
        agent.FetchJoinedChannelList(0, 10, joined);
        // Joined channels come back in join order, so Trade is at index 1. After quitting c1 one
        // channel is left.
        assertEquals("Trade", joined.array().get(1).getAsJsonObject().get("channelName").getAsString());
        Got members = new Got();
        agent.FetchChannelMemberList("c1", 0, 10, members);
        assertTrue(members.get().contains("\"roleName\":\"Ann\""));
        Got quit = new Got();
        agent.QuitChannel("c1", quit);
        assertEquals("ok", quit.get());
        Got left = new Got();
        agent.FetchJoinedChannelList(0, 10, left);
        assertEquals(1, left.array().size());
    }

    @Test
    public void s8_channelMessagesSendAndHistory() {
        ImServer.addChannel("c1", "World");
        login("r1", "Ann");
        agent.JoinChannel("[\"c1\"]", new Got());
        Got sent = new Got();
        agent.SendChannelMessage(text("hello world"), "c1", false, "[]", "{}", sent);
        assertTrue(sent.get().contains("#"));
        Got local = new Got();
        agent.FetchLocalChannelHistoryMessage("", 10, "c1", local);
        assertEquals("hello world", local.array().get(0).getAsJsonObject().get("content").getAsString());
        Got history = new Got();
        agent.FetchChannelHistoryMessage(10, "c1", history);
        assertEquals("c1", history.array().get(0).getAsJsonObject().get("to").getAsString());
        Got notJoined = new Got();
        agent.FetchChannelHistoryMessage(10, "c2", notJoined);
        assertTrue(notJoined.get().startsWith("fail 2001 "));
    }

    @Test
    public void s9_guildManagement() {
        other("r2", "Bob");
        login("r1", "Ann");
        Got join = new Got();
        agent.JoinGroup("g1", "Knights", 2, join);
        assertEquals("ok", join.get());
        Got invite = new Got();
        agent.InviteToGroup("g1", "Knights", "[{\"roleId\":\"r2\",\"nickname\":\"Bob\",\"memberType\":1},{\"roleId\":\"r3\"}]", invite);
        assertEquals("ok", invite.get());
        Got rename = new Got();
        agent.ChangeGroupName("g1", "Paladins", rename);
        assertEquals("ok", rename.get());
        Got groups = new Got();
        agent.FetchJoinedGroupList(0, 10, groups);
        assertEquals("{\"groupId\":\"g1\",\"groupName\":\"Paladins\",\"ownerId\":\"r1\",\"memberCount\":3}",
                groups.array().get(0).toString());
        Got kick = new Got();
        // With the flag set, the owner removes the listed id r3. After ownership passes to r2, the
        // member query with 2 returns r2 alone, and DismissGroup by r1 is refused with 4005.
        agent.ExitGroup("g1", "[\"r3\"]", true, kick);
        assertEquals("ok", kick.get());
        Got owner = new Got();
        agent.ChangeGroupOwner("g1", "r2", owner);
        assertEquals("ok", owner.get());
        Got members = new Got();
        agent.FetchGroupMemberList("g1", 2, 0, 10, members);
        JsonObject page = JsonParser.parseString(members.get()).getAsJsonObject();
        assertEquals("r2", page.getAsJsonArray("memberList").get(0).getAsJsonObject().get("roleId").getAsString());
        assertEquals(1, page.getAsJsonArray("memberList").size());
        Got dismiss = new Got();
        agent.DismissGroup("g1", dismiss);
        assertEquals("fail 4005 not allowed in group g1", dismiss.get());
        Got leave = new Got();
        // With the flag false and an empty list, r1 itself leaves the group, and this succeeds
        // even though r1 is no longer the owner.
        agent.ExitGroup("g1", "[]", false, leave);
        assertEquals("ok", leave.get());
    }

    @Test
    public void s10_guildMessagesSendAndHistory() {
        MXSdk bob = other("r2", "Bob");
        login("r1", "Ann");
        agent.JoinGroup("g1", "Knights", 2, new Got());
        Got invite = new Got();
        agent.InviteToGroup("g1", "Knights", "[{\"roleId\":\"r2\"}]", invite);
        assertEquals("ok", invite.get());
        Got sent = new Got();
        agent.SendGroupMessage(text("to arms"), "g1", true, "[]", "{}", sent);
        assertTrue(sent.get().contains("#"));
        Native.pwim_send_group_message(bob.getInstanceId(), "g1", false, "ready", 0, "", 1, "c-3", "[]", 0, 0);
        Got history = new Got();
        agent.FetchGroupHistoryMessage(10, "g1", history);
        assertEquals(2, history.array().size());
        Got local = new Got();
        agent.FetchLocalGroupHistoryMessage("2", 10, "g1", local);
        assertEquals("to arms", local.array().get(0).getAsJsonObject().get("content").getAsString());
        assertEquals(1, local.array().size());
        Got notMember = new Got();
        agent.FetchGroupHistoryMessage(10, "g2", notMember);
        assertEquals("fail 2002 not a member of group g2", notMember.get());
    }

    @Test
    public void s11_sessions() {
        other("r2", "Bob");
        other("r3", "Cid");
        login("r1", "Ann");
        agent.SendChatMessage(text("one"), "r2", "", new Got());
        Got second = new Got();
        agent.SendChatMessage(text("two"), "r3", "", second);
        // Waiting on the second send also orders the first before the session queries. The
        // untracked first Got is never checked.
        second.get();
        Got session = new Got();
        // A session query by type 1 and peer id returns one session whose lastMessage is "one".
        // The full list puts the most recent peer r3 first, and the pinned-only list is empty.
        agent.FetchSession(1, "r2", session);
        assertEquals(1, session.array().size());
        assertEquals("one", session.array().get(0).getAsJsonObject().getAsJsonObject("lastMessage").get("content").getAsString());
        Got list = new Got();
        agent.FetchSessionList(0, 10, false, list);
        assertEquals("r3", list.array().get(0).getAsJsonObject().get("sessionId").getAsString());
        assertEquals(2, list.array().size());
        Got pinned = new Got();
        agent.FetchSessionList(0, 10, true, pinned);
        assertEquals("[]", pinned.get());
        Got unknown = new Got();
        agent.FetchSession(1, "r404", unknown);
        assertEquals("fail 4004 no session r404", unknown.get());
    }

    @Test
    public void s12_downloads() throws Exception {
        // The last byte is set to 7 so the channel download can be checked for being complete, not
        // just for its length.
        byte[] data = new byte[10000];
        data[9999] = 7;
        ImServer.putFile("u-1", data);
        login("r1", "Ann");
        Got file = new Got();
        agent.DownloadCOSResource("u-1", "r2", 1, 3, file);
        assertEquals(10000, Files.readAllBytes(new File(file.get()).toPath()).length);
        // Progress reports in 4096-byte steps: 4096, then 8192, then 10000. The first and last
        // entries show that, and the callback value is the saved file's path.
        assertEquals("[10000, 4096]", Arrays.toString(file.progress.get(0)));
        assertEquals("[10000, 10000]", Arrays.toString(file.progress.get(file.progress.size() - 1)));
        Got channelFile = new Got();
        agent.DownloadChannelCOSResource("u-1", "c1", 3, channelFile);
        assertEquals(7, Files.readAllBytes(new File(channelFile.get()).toPath())[9999]);
        Got missing = new Got();
        // An unknown resource id fails with 3001 and no path.
        agent.DownloadCOSResource("u-2", "r2", 1, 3, missing);
        assertEquals("fail 3001 no file u-2", missing.get());
    }

    @Test
    public void s13_notifications() {
        login("r1", "Ann");
        // Both notices arrive before any query, so the unread count is "2". Listing from "" with
        // seq "2" returns only the earlier "welcome".
        ImChatServer.sendNotice("r1", "welcome");
        ImChatServer.sendNotice("r1", "maintenance at 5");
        Got count = new Got();
        agent.GetTotalUnReadNotificationMsgCount(count);
        assertEquals("2", count.get());
        Got list = new Got();
        agent.GetLocalNotificationMsgList("", "2", 10, list);
        assertEquals("welcome", list.array().get(0).getAsJsonObject().get("content").getAsString());
        assertEquals(1, list.array().size());
        Got read = new Got();
        // After marking everything read the count is "0". A seq that is not a number is refused
        // locally with -3.
        agent.MarkAllNotificationMsgAsRead(read);
        assertEquals("ok", read.get());
        Got none = new Got();
        agent.GetTotalUnReadNotificationMsgCount(none);
        assertEquals("0", none.get());
        Got badSeq = new Got();
        agent.GetLocalNotificationMsgList("", "last", 10, badSeq);
        assertEquals("fail -3 bad message seq last", badSeq.get());
    }

    @Test
    public void nullOrEmptyMessageTextIsRefusedNotSent() {
        login("r1", "Ann");
        Got none = new Got();
        assertTrue(GsonUtil.getJsonString(agent.SendChatMessage(null, "r2", "", none)).startsWith("{\"code\":-3,"));
        assertEquals("fail -3 message is null", none.get());
        Got empty = new Got();
        agent.SendGroupMessage("", "g1", false, "", "", empty);
        assertEquals("fail -3 message is null", empty.get());
    }
    @Test
    public void exitGroupLeavesOrKicksByItsFlag() {
        other("r2", "Bob");
        login("r1", "Ann");
        agent.JoinGroup("g1", "Knights", 2, new Got());
        Got invite = new Got();
        agent.InviteToGroup("g1", "Knights", "[{\"roleId\":\"r2\"},{\"roleId\":\"r3\"}]", invite);
        assertEquals("ok", invite.get());
        Got kick = new Got();
        agent.ExitGroup("g1", "[\"r2\"]", true, kick);
        assertEquals("ok", kick.get());
        Got leave = new Got();
        agent.ExitGroup("g1", "[\"r3\"]", false, leave);
        assertEquals("ok", leave.get());
        Got rejoin = new Got();
        agent.JoinGroup("g1", "Knights", 0, rejoin);
        assertEquals("ok", rejoin.get());
        Got members = new Got();
        agent.FetchGroupMemberList("g1", -1, 0, 10, members);
        assertEquals("[\"r3\",\"r1\"]", ids(members.get()));
        Got memberKick = new Got();
        agent.ExitGroup("g1", "[\"r3\"]", true, memberKick);
        assertEquals("fail 4005 not allowed in group g1", memberKick.get());
    }

    /**
     * This collects the members' roleIds into a JSON array string, in page order, so the order can
     * be compared.
     */
    private static String ids(String page) {
        JsonArray ids = new JsonArray();
        for (JsonElement m : JsonParser.parseString(page).getAsJsonObject().getAsJsonArray("memberList")) {
            ids.add(m.getAsJsonObject().get("roleId"));
        }
        return ids.toString();
    }

    @Test
    public void unknownRegionIndexStopsInitBeforeTheSdk() {
        Got got = new Got();
        try {
            agent.Init(APP_ID, APP_KEY, ReginCode.values().length, got);
            throw new AssertionError("no exception");
        } catch (ArrayIndexOutOfBoundsException expected) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(got.all.isEmpty());
        }
    }

    @Test
    public void badAppKeyOrTokenIsRefusedAndNoServerFails() {
        login("r1", "Ann");
        Got logout = new Got();
        agent.Logout(logout);
        assertEquals("ok", logout.get());
        Got update = new Got();
        // After Logout the server refuses the old token with 4002.
        agent.UpdateGameRoleInfo("Annie", "s1", "", "", update);
        assertEquals("fail 4002 invalid token", update.get());
        // The wrong-key Init is not awaited, and the Login after it fails with 4001. Setup
        // restores the right key for the next test.
        agent.Init(APP_ID, "wrong-key", 0, new Got());
        Got badKey = new Got();
        agent.Login("r1", "Ann", "s1", "", "", badKey);
        assertEquals("fail 4001 unknown app id or wrong app key", badKey.get());
        // Without the server URL property, Login reports the exception text with -1.
        // System.setProperty throws on null, so this property must be set when the test begins.
        String server = System.clearProperty("chat.server.url");
        try {
            Got noServer = new Got();
            agent.Login("r1", "Ann", "s1", "", "", noServer);
            assertEquals("fail -1 java.lang.IllegalStateException: chat.server.url is not set", noServer.get());
        } finally {
            System.setProperty("chat.server.url", server);
        }
    }

    @Test
    public void d5_chatReporterEventsReachAnalyticsWithTheirFields() throws Exception {
        ImServer.addChannel("c1", "World");
        login("r1", "Ann");
        Got join = new Got();
        agent.JoinChannel("[\"c1\"]", join);
        join.get();
        Got noRole = new Got();
        agent.Login("", "Nobody", "s1", "", "", noRole);
        assertTrue(noRole.get().startsWith("fail"));
        ImChatServer.dropFromChannel("r1", "c1");
        // No rejoin is called here. The wait holds until the server shows r1 back in c1, which
        // means the agent rejoined by itself.
        await(() -> ImServer.channels.get("c1").members.contains("r1"));
        Got rejoined = new Got();
        agent.FetchJoinedChannelList(0, 10, rejoined);
        assertEquals("c1", rejoined.array().get(0).getAsJsonObject().get("channelId").getAsString());
        agent.Init(APP_ID, "wrong-key", 0, new Got());
        Got refused = new Got();
        agent.Login("r9", "Zed", "s1", "", "", refused);
        refused.get();
        // the upload the scheduler runs every interval, run now
        Context app = UnityPlayer.currentActivity.getApplicationContext();
        // The upload is run directly on ThreadUtils for the client-log type. DfgaTesting.accepted
        // then collects up to 10 accepted events of that type.
        ThreadUtils.execute(() -> UploadEventManager.getInstance().uploadEvent(app, UploadEventManager.EventType.DB_CLIENT_LOG, (Event) null));
        Map<String, JSONObject> byCode = new HashMap<>();
        for (JSONObject e : DfgaTesting.accepted("DB_CLIENT_LOG", 10)) {
            assertEquals(3, e.getInt("tid"));
            assertEquals(1701, e.getInt("aid"));
            // The key is code, a space, then the roleId from the value. optString yields "" when
            // roleId is absent, which is why "initSuccess " ends in a space. A later event with
            // the same key replaces the earlier one.
            byCode.put(e.getString("code") + " " + e.getJSONObject("value").optString("roleId"), e.getJSONObject("value"));
        }
        // At least seven distinct code and role pairs must arrive, and the key list is printed on
        // failure.
        assertTrue(byCode.keySet().toString(), byCode.size() >= 7);
        assertEquals("1.6.9", byCode.get("initSuccess ").getString("versionCode"));
        // The login-begin event has no roleId and no userId. The token and IM login events carry
        // r1 as userId.
        assertFalse(byCode.get("loginBegin ").has("userId"));
        assertEquals("r1", byCode.get("getTokenSuccess r1").getString("userId"));
        assertEquals("r1", byCode.get("loginImSuccess r1").getString("userId"));
        // The drop event names c1 as a plain string, and the rejoin event names it as a JSON array
        // string.
        assertEquals("c1", byCode.get("channelOutOfLineQuit r1").getString("channelId"));
        assertEquals("[\"c1\"]", byCode.get("channelRejoinSuccess r1").getString("channelId"));
        assertEquals("1.6.9", byCode.get("getTokenField r9").getString("versionCode"));
    }
}
