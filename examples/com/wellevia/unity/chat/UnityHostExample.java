/*
 * Each test first runs unity(), then drives one agent singleton through its calls in the same
 * order the game's code makes them. Every call gets a callback object that prints the answer and
 * flags it done, and each call is awaited before the next starts, since later steps build on the
 * finished login or send. Printed serves the three social callback interfaces, and Kefu adapts the
 * VIP agent's callbacks onto a Printed. Waiting means idling the main looper in a loop with a
 * ten-second deadline, so callbacks posted there get to run.
 */
package com.wellevia.unity.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sdk.mxsdk.bean.MXMessageCallbackResult;
import com.tortatix.vipimsdk.WMKefuServiceInfo;
import com.unity3d.player.UnityPlayer;
import com.wellevia.unity.chat.util.GsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import standin.ImChatServer;
import standin.ImServer;
import standin.StandInServer;
import standin.VipServerContext;

/**
 * A Unity host in short: it does Unity's part (the game's activity as UnityPlayer.currentActivity,
 * the stand-in servers started and the SDK settings pointed at them), then calls the agents the way
 * the game's C# code does, printing what comes back. Run it with
 * mvn -B -q test -Dtest=UnityHostExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    /**
     * APP_ID and APP_KEY are registered with ImChatServer in unity() and passed to both agents'
     * Init, so the two must stay a matching pair.
     */
    static final String APP_ID = "1701";
    static final String APP_KEY = "key-1701";

    @Test
    public void socialChat() {
        unity();
        social();
    }

    @Test
    public void vipServiceChat() {
        unity();
        vip();
    }

    /** Unity's part: the stand-in servers (they set chat.server.url, ...) and the game's activity. */
    static void unity() {
        StandInServer.start();
        ImChatServer.addApp(APP_ID, APP_KEY);
        // setup() takes the built activity through its start-up lifecycle before it is stored as
        // UnityPlayer.currentActivity.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Social chat: init, log in as Ann, send Bob a message and fetch it back. */
    static void social() {
        ChatSocialAgent agent = ChatSocialAgent.getInstance();
        agent.switchDebugMode(true);
        Printed init = new Printed("Init");
        agent.Init(APP_ID, APP_KEY, 0, init);
        // Each step waits for its own answer, so Login only follows a finished Init and the send
        // only follows a finished login.
        init.await();
        Printed login = new Printed("Login");
        agent.Login("r1", "Ann", "s1", "http://example.invalid/ann.png", "{\"level\":12}", login);
        login.await();
        ImServer.issueToken("r2");
        Printed sent = new Printed("SendChatMessage");
        agent.SendChatMessage("{\"msgType\":1,\"content\":\"Hello Bob!\"}", "r2", "{\"mood\":\"happy\"}", sent);
        sent.await();
        Printed local = new Printed("FetchLocalChatHistoryMessage");
        agent.FetchLocalChatHistoryMessage("", 10, "r2", local);
        local.await();
        Printed server = new Printed("FetchChatHistoryMessage");
        agent.FetchChatHistoryMessage(10, "r2", server);
        server.await();
    }

    /**
     * VIP service chat: init, log in as role r1 (the VIP desk gave it manager gs1), send the manager a
     * message and fetch the conversation back from the local store.
     */
    static void vip() {
        ChatKefuAgent agent = ChatKefuAgent.getInstance();
        agent.SwitchDebugMode(true);
        Kefu init = new Kefu("Init");
        agent.Init(APP_ID, APP_KEY, init);
        init.await();
        agent.SetMessageType("[1,3]");
        // The manager assignment is made for server s1 and role r1 before Login is called with
        // those same ids.
        VipServerContext.assignManager("s1", "r1", "gs1", "Ann", 3);
        Kefu login = new Kefu("Login");
        // The two lambdas print incoming single messages and state changes directly; they set no
        // done flag, so only the Login answer is awaited.
        agent.Login("acc-1", "tok-1", "r1", "Bob", "s1", "Server 1", "http://example.invalid/bob.png", "2", "30", login,
                json -> System.out.println("onRecNewSingleMessage -> " + json),
                changed -> System.out.println("onStateChanged -> " + changed));
        login.await();
        // GetManagerInfo returns its value directly and is read only after the login has
        // completed; the value is printed as Gson JSON.
        System.out.println("GetManagerInfo -> " + GsonUtil.getJsonString(agent.GetManagerInfo()));
        Kefu sent = new Kefu("SendMessage");
        agent.SendMessage("{\"msgType\":1,\"content\":\"Where is my gift?\"}", "{\"page\":\"shop\"}", sent);
        sent.await();
        Kefu history = new Kefu("FetchHistoryMessage");
        agent.FetchHistoryMessage("", 10, history);
        history.await();
    }

    /** Idles the main looper (where the callbacks arrive) until done, for at most ten seconds. */
    static void await(BooleanSupplier done) {
        // done is checked before the clock, so an answer that has already come returns at once
        // without idling.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer");
            }
            // Each round drains the main looper, where the callbacks are posted, then sleeps 5 ms;
            // an interrupt becomes a test failure rather than being swallowed.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Prints what one social call answers. */
    static class Printed implements ChatSocialCallback.WMChatCallBack, ChatSocialCallback.WMChatValueCallBack,
            ChatSocialCallback.MXValueCallback {
        private final String call;
        /**
         * volatile, so a write of done from any thread is seen by the polling loop.
         */
        private volatile boolean done;

        Printed(String call) {
            this.call = call;
        }

        /**
         * The three onSuccess overloads match the signatures of the three callback interfaces;
         * each, like onFail, prints through print().
         */
        public void onSuccess() {
            print("ok");
        }

        public void onSuccess(String json) {
            print(json);
        }

        public void onSuccess(String clientMsgId, long msgId) {
            print("clientMsgId=" + clientMsgId + " msgId=" + msgId);
        }

        public void onFail(int code, String msg) {
            print("failed " + code + " " + msg);
        }

        private void print(String answer) {
            System.out.println(call + " -> " + answer);
            // done is set only after the line is printed, so the output is there by the time
            // await() returns.
            done = true;
        }

        void await() {
            UnityHostExample.await(() -> done);
        }
    }

    /** Prints what one VIP call answers. */
    static class Kefu implements ChatKefuCallback.WMKefuCallback, ChatKefuCallback.WMKefuValueCallback,
            ChatKefuCallback.MXValueCallback, ChatKefuCallback.MessageListCallback {
        /**
         * Every VIP callback is turned into text and handed to this Printed, which owns the
         * printing and the done flag.
         */
        private final Printed printed;

        Kefu(String call) {
            printed = new Printed(call);
        }

        public void onSuccess() {
            printed.onSuccess();
        }

        public void onSuccess(WMKefuServiceInfo info) {
            // WMKefuServiceInfo is printed as its Gson JSON, while MXMessageCallbackResult goes
            // through String.valueOf.
            printed.onSuccess(GsonUtil.getJsonString(info));
        }

        public void onSuccess(MXMessageCallbackResult result) {
            printed.onSuccess(String.valueOf(result));
        }

        public void onSuccess(String json) {
            printed.onSuccess(json);
        }

        public void onFail(int code, String msg) {
            printed.onFail(code, msg);
        }

        void await() {
            printed.await();
        }
    }
}
