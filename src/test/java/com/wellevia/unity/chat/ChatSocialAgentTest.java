package com.wellevia.unity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sdk.mxsdk.MXCallBack;
import com.sdk.mxsdk.MXSdk;
import com.sdk.mxsdk.im.core.Native;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.ImChatServer;
import standin.ImServer;
import standin.ShadowNative;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChatSocialAgentTest {
    static final String APP_ID = "1701";
    static final String APP_KEY = "key-1701";
    private final ChatSocialAgent agent = ChatSocialAgent.getInstance();

    /** Records what Unity's callbacks get, in order: "ok", a value, or "fail <code> <msg>". */
    static class Got implements ChatSocialCallback.WMChatCallBack, ChatSocialCallback.WMChatValueCallBack,
            ChatSocialCallback.WMChatSocialOnlineCallback, ChatSocialCallback.MXValueCallback,
            ChatSocialCallback.WMChatJoinChannelCallBack, ChatSocialCallback.WMChatDownloadCallBack,
            ChatSocialCallback.WMChatIntegerCallBack {
        final List<String> all = new CopyOnWriteArrayList<>();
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

        public void onSuccess(String clientMsgId, long msgId) {
            add(clientMsgId + "#" + msgId);
        }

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
            assertTrue("on the main thread", Looper.myLooper() == Looper.getMainLooper());
            all.add(s);
        }

        String get() {
            await(() -> !all.isEmpty());
            return all.get(0);
        }

        JsonArray array() {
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
            await(() -> all.stream().anyMatch(s -> s.startsWith(prefix)), all);
            return all.stream().filter(s -> s.startsWith(prefix)).findFirst().get();
        }
    }

    interface Condition {
        boolean met();
    }

    /** Idles the main looper until the condition holds, for at most five seconds. */
    static void await(Condition condition) {
        await(condition, "");
    }

    static void await(Condition condition, Object seen) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.met()) {
                return;
            }
            assertTrue("timed out; seen " + seen, System.currentTimeMillis() < end);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Before
    public void unity() {
        ShadowNative.reset();
        StandInServer.start();
        ImChatServer.addApp(APP_ID, APP_KEY);
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        Got init = new Got();
        agent.Init(APP_ID, APP_KEY, 0, init);
        assertEquals("ok", init.get());
    }

    private void login(String roleId, String roleName) {
        Got got = new Got();
        agent.Login(roleId, roleName, "s1", "http://a/" + roleId + ".png", "{\"lv\":3}", got);
        assertEquals("ok", got.get());
    }

    /** Another player, logged in on another device with a token from the chat server's IM. */
    private static MXSdk other(String uid, String nickname) {
        ImServer.putUserInfo(uid, nickname, "", "");
        MXSdk sdk = MXSdk.create(Integer.parseInt(APP_ID), uid);
        Got got = new Got();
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
        return "{\"msgType\":1,\"content\":\"" + content + "\"}";
    }

    @Test
    public void s1_switchDebugModeAndInit() {
        agent.switchDebugMode(true);
        Got got = new Got();
        agent.Init(APP_ID, APP_KEY, 2, got);
        assertEquals("ok", got.get());
    }

    @Test
    public void s2_listenerHearsConnectionMessagesAndEvents() {
        Heard heard = new Heard();
        agent.SetChatListener(heard);
        MXSdk bob = other("r2", "Bob");
        login("r1", "Ann");
        heard.first("connected");
        assertEquals("login 2", heard.first("login 2"));
        Native.pwim_send_message(bob.getInstanceId(), "r1", 1, "hi Ann", 0, "", "c-1", 0, 0);
        JsonObject single = JsonParser.parseString(heard.first("single ").substring(7)).getAsJsonObject();
        assertEquals("hi Ann", single.get("content").getAsString());
        assertEquals("r2", single.get("from").getAsString());
        heard.first("session 100");
        heard.first("session 106");
        agent.JoinGroup("g1", "Knights", 2, new Got());
        assertTrue(heard.first("groupEvent 2").contains("\"roleId\":\"r1\""));
        agent.InviteToGroup("g1", "Knights", "[{\"roleId\":\"r2\",\"nickname\":\"Bob\"}]", new Got());
        heard.first("groupEvent 3");
        Native.pwim_send_group_message(bob.getInstanceId(), "g1", false, "hello guild", 0, "", 1, "c-2", "[\"r1\"]", 0, 0);
        assertTrue(heard.first("group ").contains("hello guild"));
        heard.first("session 108");
        ImServer.addChannel("c1", "World");
        agent.JoinChannel("[\"c1\"]", new Got());
        bob.joinChannel("c1", null);
        heard.first("channelEvent 1");
        ImChatServer.sendNotice("r1", "maintenance at 5");
        assertTrue(heard.first("notice ").contains("maintenance at 5") || heard.all.toString().contains("maintenance at 5"));
    }

    @Test
    public void s3_loginUpdateRoleInfoLogout() {
        login("r1", "Ann");
        Got update = new Got();
        agent.UpdateGameRoleInfo("Annie", "s2", "http://a/new.png", "{}", update);
        assertEquals("ok", update.get());
        Got info = new Got();
        agent.FetchUserInfo("r1", info);
        assertEquals("Annie", JsonParser.parseString(info.get()).getAsJsonObject().get("roleName").getAsString());
        Got logout = new Got();
        agent.Logout(logout);
        assertEquals("ok", logout.get());
        Got after = new Got();
        agent.FetchUserInfo("r1", after);
        assertEquals("fail -1 not logged in", after.get());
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
        agent.FetchChatHistoryMessage(10, "r2", history);
        assertEquals(2, history.array().size());
        assertEquals("hi Ann", history.array().get(1).getAsJsonObject().get("content").getAsString());
    }
}
