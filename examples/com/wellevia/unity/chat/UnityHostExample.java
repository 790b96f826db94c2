package com.wellevia.unity.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import standin.ImChatServer;
import standin.ImServer;
import standin.StandInServer;

/**
 * A Unity host in short: it does Unity's part (the game's activity as UnityPlayer.currentActivity,
 * the stand-in servers started and the SDK settings pointed at them), then calls the agents the way
 * the game's C# code does, printing what comes back. Run it with
 * mvn -B -q test -Dtest=UnityHostExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    static final String APP_ID = "1701";
    static final String APP_KEY = "key-1701";

    @Test
    public void socialChat() {
        unity();
        social();
    }

    /** Unity's part: the stand-in servers (they set chat.server.url, ...) and the game's activity. */
    static void unity() {
        StandInServer.start();
        ImChatServer.addApp(APP_ID, APP_KEY);
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Social chat: init, log in as Ann, send Bob a message and fetch it back. */
    static void social() {
        ChatSocialAgent agent = ChatSocialAgent.getInstance();
        agent.switchDebugMode(true);
        Printed init = new Printed("Init");
        agent.Init(APP_ID, APP_KEY, 0, init);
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

    /** Idles the main looper (where the callbacks arrive) until done, for at most ten seconds. */
    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer");
            }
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
        private volatile boolean done;

        Printed(String call) {
            this.call = call;
        }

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
            done = true;
        }

        void await() {
            UnityHostExample.await(() -> done);
        }
    }
}
