/*
 * Exercises ChatKefuAgent, the Unity-facing chat facade, against ImServer and VipServerContext. A
 * second MXSdk user, "gs_1", logs into the IM server as the manager and sends messages through
 * Native straight to role IM ids of the form vip_<serverId>_<roleId>. Agent calls report through
 * Got, whose ok and error wait on the main looper until a callback arrives. AGENT is one shared
 * instance, so each test re-inits it and resets the message types, and a role from an earlier test
 * stays logged in until a new login replaces it.
 */
package com.wellevia.unity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sdk.mxsdk.MXCallBack;
import com.sdk.mxsdk.MXSdk;
import com.sdk.mxsdk.bean.MXMessageCallbackResult;
import com.sdk.mxsdk.bean.MXMessageResult;
import com.sdk.mxsdk.im.core.CorePlatform;
import com.sdk.mxsdk.im.core.Native;
import com.tortatix.vipimsdk.WMKefuServiceInfo;
import com.tortatix.vipimsdk.core.VipSdkManager;
import com.tortatix.vipimsdk.core.bean.RichTextMsg;
import com.unity3d.player.UnityPlayer;
import com.wellevia.dfga.sdk.DfgaTesting;
import com.wellevia.unity.chat.util.GsonUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.DfgaServerContext;
import standin.ImServer;
import standin.StandInServer;
import standin.VipServerContext;

@RunWith(RobolectricTestRunner.class)
public class ChatKefuAgentTest {
    static final ChatKefuAgent AGENT = ChatKefuAgent.getInstance();
    /**
     * Messages the agent passes to its message listener, as JSON strings, in arrival order.
     */
    final List<String> received = new ArrayList<>();
    /**
     * Values given to the manager-change listener; k3 expects a single true after the manager is
     * reassigned.
     */
    final List<Boolean> changes = new ArrayList<>();
    MXSdk manager;

    /** Records what one Unity callback heard. */
    static class Got implements ChatKefuCallback.WMKefuCallback, ChatKefuCallback.WMKefuValueCallback, ChatKefuCallback.MXCallBack,
            ChatKefuCallback.MXValueCallback, ChatKefuCallback.MessageListCallback, ChatKefuCallback.WMKefuDownloadCallback, MXCallBack {
        /**
         * Volatile because callbacks may arrive on threads other than the one polling it in await.
         */
        volatile boolean done;
        Object value;
        int code;
        String msg;
        long[] progress;

        public void onSuccess() {
            done = true;
        }

        public void onSuccess(WMKefuServiceInfo info) {
            value = info;
            done = true;
        }

        public void onSuccess(MXMessageCallbackResult result) {
            value = result;
            done = true;
        }

        public void onSuccess(String s) {
            value = s;
            done = true;
        }

        /** Keeps the first step. */
        public void onProgress(long currentSize, long totalSize) {
            if (progress == null) {
                progress = new long[]{currentSize, totalSize};
            }
        }

        public void onFail(int code, String msg) {
            onError(code, msg);
        }

        public void onError(int code, String msg) {
            this.code = code;
            this.msg = msg;
            done = true;
        }

        /**
         * Waits for any callback, then fails with the callback's message if the code is not 0.
         */
        Got ok() {
            await(() -> done);
            assertEquals(msg, 0, code);
            return this;
        }

        /**
         * Waits, then requires a non-zero code and returns it for the caller to compare.
         */
        int error() {
            await(() -> done);
            assertNotEquals(0, code);
            return code;
        }
    }

    /**
     * Polls for up to 10 s, idling the main looper so callbacks posted to it run and sleeping 5 ms
     * between tries; a timeout fails with "timed out".
     */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Before
    public void setUp() {
        StandInServer.start();
        // The agent works through UnityPlayer.currentActivity, which also holds the session
        // preferences, so a started activity is put there before Init.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        Got init = new Got();
        AGENT.Init("app", "key", init);
        // Init completes its callback before returning, so no wait is used here.
        assertTrue(init.done);
        // Replaces any message-type set an earlier test left behind, such as the "[1]" from k4.
        AGENT.SetMessageType("");
        // Logs in the manager user "gs_1" for this test; its instance id is used to send messages
        // to roles.
        manager = imUser("gs_1");
    }

    /** Leaves the stand-in analytics server without configs for the tests that follow. */
    @After
    public void tearDown() {
        DfgaServerContext.clear();
    }

    static MXSdk imUser(String uid) {
        // App id 10005 and a token issued by ImServer for the same uid.
        MXSdk sdk = MXSdk.create(10005, uid);
        Got login = new Got();
        sdk.login(ImServer.issueToken(uid), login);
        login.ok();
        return sdk;
    }

    Got login(String roleId) {
        Got got = new Got();
        // received::add and changes::add are the message and manager-change listeners, so every
        // login feeds the same two lists.
        AGENT.Login("acc", "tok", roleId, "Name " + roleId, "s1", "Server 1", "a.png", "3", "40", got,
                received::add, changes::add);
        return got;
    }

    WMKefuServiceInfo loginAs(String roleId) {
        // Login only succeeds for a role with an assigned manager, here gs_1, "Ann", level 3 on
        // server s1, values that later tests read back.
        VipServerContext.assignManager("s1", roleId, "gs_1", "Ann", 3);
        return (WMKefuServiceInfo) login(roleId).ok().value;
    }

    static JsonObject json(Object o) {
        // Goes through GsonUtil, so fields are read by their serialised names.
        return JsonParser.parseString(GsonUtil.getJsonString(o)).getAsJsonObject();
    }

    MXMessageResult send(int msgType, String content, Got got) {
        // The JSON is built by concatenation, so content must not contain quotes or backslashes.
        return AGENT.SendMessage("{\"msgType\":" + msgType + ",\"content\":\"" + content + "\"}", "e1", got);
    }

    @Test
    public void k1_switchDebugInitMessageTypes() {
        AGENT.SwitchDebugMode(true);
        assertEquals(1, VipSdkManager.instance.getMode());
        AGENT.SwitchDebugMode(false);
        assertEquals(0, VipSdkManager.instance.getMode());
        assertTrue(CorePlatform.getInstance().isInitState());
        assertFalse(VipSdkManager.instance.getDeviceId().isEmpty());
        AGENT.SetMessageType("[3,5]");
        // Types 1 and 200 join the given 3 and 5.
        assertEquals(new HashSet<>(Arrays.asList(1, 3, 5, 200)), VipSdkManager.instance.getMessageTypes());
    }

    @Test
    public void k2_loginMessagesManagerInfoLogout() {
        // With no manager assigned to r-none, login fails with 2001.
        assertEquals(2001, login("r-none").error());
        WMKefuServiceInfo info = loginAs("r1");
        JsonObject fields = json(info);
        assertEquals("vip_s1_r1", fields.get("roleImId").getAsString());
        assertEquals("gs_1", fields.get("managerImId").getAsString());
        assertEquals("Ann", fields.get("managerName").getAsString());
        assertTrue(fields.get("managerOnline").getAsBoolean());
        assertEquals(3, fields.get("serviceLevel").getAsInt());
        // GetManagerInfo returns what the login callback gave.
        assertEquals(info, AGENT.GetManagerInfo());

        // Sent from gs_1 straight to the role's IM id; it must reach the listener as JSON with the
        // content and the sender.
        Native.pwim_send_message(manager.getInstanceId(), "vip_s1_r1", 1, "welcome", 0, null, "m1", 0, 0);
        await(() -> !received.isEmpty());
        JsonObject message = JsonParser.parseString(received.get(0)).getAsJsonObject();
        assertEquals("welcome", message.get("content").getAsString());
        assertEquals("gs_1", message.get("from").getAsString());

        Got logout = new Got();
        AGENT.Logout(logout);
        logout.ok();
        // Logout clears the manager info and takes the role offline on the IM server.
        assertNull(AGENT.GetManagerInfo());
        assertFalse(ImServer.isOnline("vip_s1_r1"));
    }

    @Test
    public void k2_refusedOrSecondLoginLeavesOneRoleLoggedIn() {
        loginAs("r5");
        // A failed login while r5 is in leaves r5 logged in, as the StartChat after it shows.
        assertEquals(2001, login("r-none").error());
        Got start = new Got();
        AGENT.StartChat(start);
        start.ok();
        AGENT.StopChat();

        // Logging in r6 logs r5 out, so of the two messages below only the one to r6 reaches the
        // listener.
        loginAs("r6");
        await(() -> !ImServer.isOnline("vip_s1_r5"));
        Native.pwim_send_message(manager.getInstanceId(), "vip_s1_r5", 1, "to r5", 0, null, "m5", 0, 0);
        Native.pwim_send_message(manager.getInstanceId(), "vip_s1_r6", 1, "to r6", 0, null, "m6", 0, 0);
        await(() -> !received.isEmpty());
        assertEquals("to r6", JsonParser.parseString(received.get(0)).getAsJsonObject().get("content").getAsString());
        AGENT.Logout(new Got());
        await(() -> !ImServer.isOnline("vip_s1_r6"));
    }

    @Test
    public void k3_startChatSeesManagerChange() throws Exception {
        Got early = new Got();
        AGENT.StartChat(early);
        // StartChat needs a login; before one, the callback reports an error.
        early.error();
        loginAs("r3");
        Got start = new Got();
        AGENT.StartChat(start);
        start.ok();
        assertTrue(changes.isEmpty());

        VipServerContext.assignManager("s1", "r3", "gs_2", "Bob", 3);
        // lastRefreshTime is moved 6 s into the past, so the next StartChat fetches the manager
        // again and sees gs_2.
        Field last = VipSdkManager.class.getDeclaredField("lastRefreshTime");
        last.setAccessible(true);
        last.setLong(VipSdkManager.instance, System.currentTimeMillis() - 6000);
        Got again = new Got();
        AGENT.StartChat(again);
        again.ok();
        assertEquals(Arrays.asList(true), changes);
        assertEquals("gs_2", AGENT.GetManagerInfo().getManagerImId());
        // gs_2 never logged into the IM server, so the new manager shows as offline.
        assertFalse(AGENT.GetManagerInfo().isManagerOnline());
        AGENT.StopChat();
    }

    @Test
    public void k4_sendResendToManager() {
        loginAs("r4");
        Got sent = new Got();
        MXMessageResult result = send(1, "hello", sent);
        assertEquals(0, result.getCode());
        MXMessageCallbackResult first = (MXMessageCallbackResult) sent.ok().value;
        // The returned result and the send callback share the client message id.
        assertEquals(result.getClientMsgId(), first.getClientMsgId());

        Got resent = new Got();
        assertEquals(0, AGENT.ResendMessage(first.getClientMsgId(), resent).getCode());
        MXMessageCallbackResult second = (MXMessageCallbackResult) resent.ok().value;
        // A resend keeps the client message id but gets a new server message id.
        assertEquals(first.getClientMsgId(), second.getClientMsgId());
        assertNotEquals(first.getMessageId(), second.getMessageId());

        Got unknown = new Got();
        AGENT.ResendMessage("no-such-id", unknown);
        assertEquals(ImServer.NO_MESSAGE, unknown.error());

        AGENT.SetMessageType("[1]");
        Got refused = new Got();
        // With only type 1 allowed, type 3 is refused with -3, both as the return code and through
        // the callback.
        assertEquals(-3, send(3, "img-1", refused).getCode());
        assertEquals(-3, refused.error());
    }

    @Test
    public void k5_fetchHistoryFromLocalStore() {
        Got early = new Got();
        AGENT.FetchHistoryMessage("", 10, early);
        early.error();
        loginAs("r5");
        Got empty = new Got();
        AGENT.FetchHistoryMessage("", 10, empty);
        // An empty history comes back as an empty string, not as "[]".
        assertEquals("", empty.ok().value);
        send(1, "question", new Got()).getCode();
        Native.pwim_send_message(manager.getInstanceId(), "vip_s1_r5", 1, "answer", 0, null, "m2", 0, 0);
        // Waits only for the reply; the test expects the role's own send to be in the store by the
        // time the reply arrives.
        await(() -> !received.isEmpty());

        Got fetched = new Got();
        AGENT.FetchHistoryMessage("", 10, fetched);
        JsonArray list = JsonParser.parseString((String) fetched.ok().value).getAsJsonArray();
        // Oldest first: the role's question, then the manager's answer.
        assertEquals(2, list.size());
        assertEquals("question", list.get(0).getAsJsonObject().get("content").getAsString());
        assertEquals("answer", list.get(1).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void k6_downloadIntoFolderOfType() throws Exception {
        loginAs("r6");
        byte[] data = new byte[10000];
        Arrays.fill(data, (byte) 7);
        ImServer.putFile("img-1", data);
        Got got = new Got();
        AGENT.DownloadResource("img-1", 3, got);
        String path = (String) got.ok().value;
        // Type 3 resources are saved in the image folder of the cos path, named after the resource
        // id.
        assertEquals(new File(VipSdkManager.instance.getPathConfig().getCosPath(3), "img-1").getPath(), path);
        assertTrue(path.contains("/cosDir/image/"));
        assertTrue(Arrays.equals(data, Files.readAllBytes(new File(path).toPath())));
        // Only the first progress step is kept: 4096 of 10000 bytes.
        assertEquals(4096, got.progress[0]);
        assertEquals(10000, got.progress[1]);

        Got missing = new Got();
        AGENT.DownloadResource("no-file", 5, missing);
        assertEquals(ImServer.NO_FILE, missing.error());
    }

    @Test
    public void k7_parseRichTextData() {
        RichTextMsg card = AGENT.ParseRichTextData(
                "{\"msgType\":200,\"content\":\"{\\\"title\\\":\\\"Gift\\\",\\\"content\\\":\\\"Open it\\\",\\\"linkUrl\\\":\\\"u\\\"}\"}");
        assertEquals("Gift", card.getTitle());
        assertEquals("Open it", card.getContent());
        assertEquals("u", card.getLinkUrl());
        assertNull(AGENT.ParseRichTextData("{\"msgType\":1,\"content\":\"plain\"}"));
    }

    @Test
    public void k8_clearCachesOnlyLogs() {
        // The log is cleared first, so entry 0 is this call's line.
        ShadowLog.clear();
        AGENT.ClearChatMessageDataForCaches();
        assertEquals("clearChatMessageDataForCaches", ShadowLog.getLogsForTag("UnityChat").get(0).msg);
    }

    @Test
    public void messageTypesDefaultToAllWhenNoneKnown() {
        HashSet<Integer> all = new HashSet<>(Arrays.asList(1, 2, 3, 5, 6, 100, 200));
        // A list of unknown types only, an empty list and unparsable text all give the full set of
        // seven types.
        for (String none : new String[]{"[4,7]", "[]", "not json"}) {
            AGENT.SetMessageType(none);
            assertEquals(none, all, VipSdkManager.instance.getMessageTypes());
        }
    }

    @Test
    public void sessionAndFirstLoginArePerRole() {
        // Sessions are kept in the "ChatSdk" preferences of the current activity, one entry per
        // role id.
        SharedPreferences sessions = UnityPlayer.currentActivity.getSharedPreferences("ChatSdk", Context.MODE_PRIVATE);
        assertTrue(json(loginAs("ra")).get("firstLogin").getAsBoolean());
        String sessionA = sessions.getString("ra", "");
        assertTrue(json(loginAs("rb")).get("firstLogin").getAsBoolean());
        String sessionB = sessions.getString("rb", "");
        assertFalse(sessionA.isEmpty());
        assertNotEquals(sessionA, sessionB);
        // A second login of ra is not a first login; it reuses ra's stored session and makes that
        // the SDK's current one.
        assertFalse(json(loginAs("ra")).get("firstLogin").getAsBoolean());
        assertEquals(sessionA, sessions.getString("ra", ""));
        assertEquals(sessionA, VipSdkManager.instance.session);
    }

    @Test
    public void loginWithoutVipServerAddressFailsThroughCallback() {
        String url = System.getProperty("vip.server.url");
        System.clearProperty("vip.server.url");
        try {
            // Without vip.server.url, the login reports -1 through its callback; finally puts the
            // property back for later tests.
            assertEquals(-1, login("r9").error());
        } finally {
            System.setProperty("vip.server.url", url);
        }
    }

    @Test
    public void d5_vipReporterEventsReachServer() throws Exception {
        // Restarts the analytics side with a 3 s client interval so the chat SDK's events upload
        // within the wait below; Init is called again after it.
        DfgaTesting.start(3, 3600, 10);
        AGENT.Init("app", "key", new Got());
        loginAs("rd");
        // A resend of an unknown id is expected to produce the single SendVipMessageFail event.
        AGENT.ResendMessage("no-such-id", new Got());
        Got sent = new Got();
        send(1, "hi", sent);
        long messageId = ((MXMessageCallbackResult) sent.ok().value).getMessageId();

        Map<String, JSONObject> events = new HashMap<>();
        int refusals = 0;
        // Waits for seven events, one per code; each carries task 9 and app 10005, the chat SDK's
        // version and its device uuid.
        for (JSONObject event : DfgaTesting.accepted("DB_CLIENT_LOG", 7)) {
            refusals += event.getString("code").equals("SendVipMessageFail") ? 1 : 0;
            assertEquals(9, event.getInt("tid"));
            assertEquals(10005, event.getInt("aid"));
            JSONObject value = event.getJSONObject("value");
            assertEquals("1.6.9", value.getString("version"));
            assertEquals(VipSdkManager.instance.getDeviceUuid(), value.getString("deviceId"));
            events.put(event.getString("code"), value);
        }
        assertEquals(new HashSet<>(Arrays.asList("StartVipSDK", "LoginVipTokenSDK", "LoginVipImSDK", "QueryVipAccountInfo",
                "LoginVipManagerSDK", "SendVipMessage", "SendVipMessageFail")), events.keySet());
        assertEquals(1, refusals);
        JSONObject account = events.get("QueryVipAccountInfo");
        assertEquals("success", account.getString("result"));
        assertEquals("vip_s1_rd", account.getString("roleImId"));
        assertEquals("s1", account.getString("serverId"));
        assertEquals("3", account.getString("serviceLevel"));
        assertEquals("gs_1", account.getString("gsImId"));
        // gs_1 is logged in, so the manager's online status is "1".
        assertEquals("1", account.getString("managerOnlineStatus"));
        assertEquals("success", events.get("LoginVipImSDK").getString("result"));
        JSONObject message = events.get("SendVipMessage");
        assertEquals("1", message.getString("messageType"));
        // The reported message id is the one the send callback returned.
        assertEquals(String.valueOf(messageId), message.getString("messageId"));
        assertEquals("vip_s1_rd", message.getString("roleImId"));
    }
}
