/*
 * Runs the MX chat SDK against ImServer under Robolectric, covering login, user queries, push
 * settings, blacklist, prohibitions, channels, local message storage, withdrawal, downloads, error
 * codes and event delivery. Each test sends requests through an MXSdk instance and collects the
 * answer in a Result. It then waits with await, which keeps idling the main looper because
 * callbacks are delivered there. Every Result.get also asserts that the callback ran on the main
 * thread with code 0. Before each test the core is initialized and the channels 1701_2 and 1701_3
 * are registered. settle flushes pending requests by queuing a probe behind them.
 */
package com.sdk.mxsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.sdk.mxsdk.bean.MXFriendInfo;
import com.sdk.mxsdk.bean.MXMessageCallbackResult;
import com.sdk.mxsdk.bean.MXProgressInfo;
import com.sdk.mxsdk.bean.MXUserInfo;
import com.sdk.mxsdk.bean.MXUserOnLineStatus;
import com.sdk.mxsdk.bean.MXUserProhibitionInfo;
import com.sdk.mxsdk.bean.channel.MXChannelInfo;
import com.sdk.mxsdk.bean.channel.MXChannelMemberResult;
import com.sdk.mxsdk.bean.channel.MXChannelMessage;
import com.sdk.mxsdk.bean.channel.MXJoinChannelCallbackResult;
import com.sdk.mxsdk.im.core.CorePlatform;
import com.sdk.mxsdk.im.core.SdkVersion;
import com.sdk.mxsdk.im.core.impl.MXCoreImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;

import standin.ImServer;

@RunWith(RobolectricTestRunner.class)
public class MXSdkTest {

    /** Records one callback outcome: the value, or the error code and message. */
    static class Result<T> implements MXCallBack, MXValueCallBack<T> {
        /**
         * volatile because the callback may set it from another thread while await polls it on the
         * test thread; the other fields are written before done, so seeing done true makes them
         * visible too.
         */
        volatile boolean done;
        T value;
        int code;
        String desc;
        /**
         * Recorded when the callback completes, so get can assert that the SDK delivered it on the
         * main thread.
         */
        boolean onMainThread;

        @Override
        public void onSuccess() {
            // Lets one Result serve both MXCallBack and MXValueCallBack; a plain success records a
            // null value.
            onSuccess(null);
        }

        @Override
        public void onSuccess(T value) {
            this.value = value;
            finish();
        }

        @Override
        public void onError(int code, String desc) {
            this.code = code;
            this.desc = desc;
            finish();
        }

        private void finish() {
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }

        /**
         * Waits for completion, then fails the test unless the callback ran on the main thread
         * with code 0; the failure message carries code and text, such as "error -3 uid is null".
         */
        T get() {
            await(() -> done);
            assertTrue("callback on the main thread", onMainThread);
            assertEquals("error " + code + " " + desc, 0, code);
            return value;
        }

        /**
         * Waits for completion without asserting anything and returns "code message"; a success
         * therefore gives "0 null".
         */
        String error() {
            await(() -> done);
            return code + " " + desc;
        }
    }

    interface Condition {
        boolean met();
    }

    /** Idles the main looper until the condition holds, for at most ten seconds (a busy machine). */
    static void await(Condition condition) {
        // Ten-second deadline; each pass idles the main looper first, so posted callbacks run
        // before the condition is checked.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.met()) {
                return;
            }
            // The deadline is checked after the condition, so a condition met on the last pass
            // still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the core finish what it was asked (it answers in order on its one thread). */
    static void settle(MXSdk sdk) {
        Result<Boolean> probe = new Result<>();
        sdk.getPushReceiveStatus(probe);
        // error() rather than get(): the probe may fail, for example when the instance is not
        // logged in, and only its arrival matters.
        probe.error();
    }

    @Before
    public void startCore() {
        // init must report MX_SUCCESS before any MXSdk is created; it runs before every test.
        assertEquals(MXPlatform.MX_SUCCESS, MXCoreImpl.init(RuntimeEnvironment.getApplication(), "app-key", 0));
        // Registers the two channels the tests join; their names, World and Guild, come back
        // through getName.
        ImServer.addChannel("1701_2", "World");
        ImServer.addChannel("1701_3", "Guild");
    }

    static MXSdk loggedIn(String uid) {
        // Creates an instance for app 1701, logs in with a token ImServer issued for that uid, and
        // blocks until the login has succeeded on the main thread.
        MXSdk sdk = MXSdk.create(1701, uid);
        Result<Void> login = new Result<>();
        sdk.login(ImServer.issueToken(uid), login);
        login.get();
        return sdk;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    <T> T call(Consumer<Result> request) {
        Result result = new Result();
        request.accept(result);
        return (T) result.get();
    }

    @SuppressWarnings("rawtypes")
    String fail(Consumer<Result> request) {
        Result result = new Result();
        request.accept(result);
        return result.error();
    }

    /**
     * Walks one account through its life: login and status, user info and online queries, push
     * settings, prohibitions and blacklist, then logout, checking the login events seen along the
     * way.
     */
    @Test
    public void m1_accountLoginLogout() {
        // bob logs in first, so he exists and is online for alice's queries.
        MXSdk bob = loggedIn("bob");
        MXSdk alice = MXSdk.create(1701, "alice");
        List<Integer> states = new ArrayList<>();
        alice.setLoginEventListener(states::add);
        assertEquals(MXPlatform.MX_STATUS_LOGOUT, alice.getLoginStatus());
        Result<Void> login = new Result<>();
        alice.login(ImServer.issueToken("alice"), login);
        login.get();
        assertEquals(MXPlatform.MX_STATUS_LOGINED, alice.getLoginStatus());
        assertEquals("alice", alice.getUid());
        assertEquals(1701, alice.getAppId());
        // The listener was set before login, so it saw both events the login produced.
        assertEquals(Arrays.asList(1, 2), states);
        // CorePlatform maps the instance id back to this same MXSdk object.
        assertSame(alice, CorePlatform.getInstance().getUserInstance(alice.getInstanceId()));

        ImServer.putUserInfo("bob", "Bob", "b.png", "lv9");
        MXUserInfo info = this.<MXUserInfo>call(r -> alice.queryUserInfo("bob", r));
        assertEquals("Bob b.png lv9", info.getNickname() + " " + info.getAvatar() + " " + info.getExt());
        // An unknown uid is dropped from the list result rather than failing it: two uids are
        // asked for and one is returned.
        assertEquals(1, this.<List<MXUserInfo>>call(r -> alice.queryUserInfoList(Arrays.asList("bob", "nobody"), r)).size());
        assertTrue(this.<Boolean>call(r -> alice.queryUserIsOnline("bob", r)));
        // Results come back in the order asked; carol is offline because she never logged in.
        List<MXUserOnLineStatus> online = call(r -> alice.queryUserIsOnlineList(Arrays.asList("bob", "carol"), r));
        assertEquals("bob true carol false", online.get(0).getUid() + " " + online.get(0).isOnline() + " "
                + online.get(1).getUid() + " " + online.get(1).isOnline());

        call(r -> alice.reportPushToken(MXPlatform.PUSH_PLATFORM_JPUSH, MXPlatform.PUSH_BRAND_XIAOMI, "push-1", r));
        assertEquals("push-1", ImServer.user("alice").device.get("token"));
        assertTrue(this.<Boolean>call(alice::getPushReceiveStatus));
        call(r -> alice.setPushReceiveStatus(false, r));
        assertFalse(this.<Boolean>call(alice::getPushReceiveStatus));

        ImServer.prohibit("alice", MXPlatform.FunctionType.CHANNEL, System.currentTimeMillis() + 60000, "spam");
        ImServer.prohibit("alice", MXPlatform.FunctionType.GROUP, System.currentTimeMillis() + 60000, "spam");
        // Two prohibitions exist, but the query names only CHANNEL, so one comes back.
        List<MXUserProhibitionInfo> prohibitions = call(r -> alice.queryUserProhibitionInfoList(
                Collections.singletonList(MXPlatform.FunctionType.CHANNEL), r));
        assertEquals(1, prohibitions.size());
        assertEquals("spam", prohibitions.get(0).getReason());

        // The arguments after the reason are three block flags, with null passed for the second;
        // the list returns them as true, null and false.
        call(r -> alice.addToBlackList("bob", "rude", true, null, false, r));
        List<MXFriendInfo> black = call(r -> alice.getBlackList(0, 10, r));
        assertEquals("bob rude true null false", black.get(0).getUid() + " " + black.get(0).getExtInfo() + " "
                + black.get(0).getBlockSendMsg() + " " + black.get(0).getBlockInviteGroup() + " " + black.get(0).getBlockInviteSquad());
        call(r -> alice.deleteFromBlackList("bob", r));
        assertTrue(this.<List<MXFriendInfo>>call(r -> alice.getBlackList(0, 10, r)).isEmpty());

        // Logout is checked from both sides: alice's own status, and bob's online query about her.
        call(alice::logout);
        assertEquals(MXPlatform.MX_STATUS_LOGOUT, alice.getLoginStatus());
        assertFalse(this.<Boolean>call(r -> bob.queryUserIsOnline("alice", r)));
        assertEquals(Arrays.asList(1, 2, 7, 8), states);
    }

    /**
     * Covers channel joining and membership queries, sending with an @ list, delivery to another
     * member, unread counts, history, marking read and quitting.
     */
    @Test
    public void m2_channelsJoinSendAndRead() {
        MXSdk alice = loggedIn("alice");
        MXSdk bob = loggedIn("bob");
        List<MXChannelMessage> received = new ArrayList<>();
        List<String> events = new ArrayList<>();
        // The listeners are set before anyone joins, so alice catches bob's join event.
        alice.setChannelMessageListener(received::add);
        alice.setChannelEventListener((type, data) -> events.add(type + " " + data));
        assertEquals("World", this.<MXChannelInfo>call(r -> alice.joinChannel("1701_2", r)).getName());
        // A batch join is judged per channel: the unknown "nope" lands in the failed list with
        // NO_CHANNEL, while the two real channels are joined.
        MXJoinChannelCallbackResult joined = call(r -> bob.joinChannelList(Arrays.asList("1701_2", "1701_3", "nope"), r));
        assertEquals(2, joined.getChannelList().size());
        assertEquals("nope " + ImServer.NO_CHANNEL, joined.getFailedList().get(0).getChannelId() + " " + joined.getFailedList().get(0).getCode());
        // alice sees only bob's join of 1701_2, because she is not in 1701_3; it arrives as event
        // type 1 with JSON data.
        assertEquals(Collections.singletonList("1 {\"channelId\":\"1701_2\",\"uid\":\"bob\"}"), events);
        assertEquals(2, (int) this.<Integer>call(r -> alice.getChannelMemberCount("1701_2", r)));
        MXChannelMemberResult members = call(r -> alice.getChannelMemberList("1701_2", 1, 10, r));
        assertEquals("bob 2 true", members.getMemberList().get(0).getUid() + " " + members.getRevision() + " " + members.isFinished());
        assertEquals(2, this.<List<MXChannelInfo>>call(r -> bob.getJoinedChannelList(0, 10, r)).size());
        assertEquals("1701_3", this.<List<MXChannelInfo>>call(r -> bob.getChannelInfo(Collections.singletonList("1701_3"), r)).get(0).getChannelId());

        MXChannelMessage message = new MXChannelMessage();
        message.setMsgType(MXPlatform.MessageType.MESSAGE_TEXT);
        message.setContent("hello world");
        message.setExt("e1");
        // sendChannelMessage also returns a result synchronously; its code 0 is asserted inside
        // the request, before the callback result is awaited.
        MXMessageCallbackResult sent = call(r -> assertEquals(0, bob.sendChannelMessage("1701_2", false,
                Collections.singletonList("alice"), message, "cid-1", r).getCode()));
        assertEquals("cid-1", sent.getClientMsgId());
        // Delivery to alice is asynchronous, so the test waits on her listener rather than on the
        // send callback.
        await(() -> received.size() == 1);
        MXChannelMessage got = received.get(0);
        // The received message carries the sender, content, ext, the client id, the server message
        // id as its serial, and the @ list.
        assertEquals("bob hello world e1 cid-1 " + sent.getMessageId() + " [alice]", got.getFromUid() + " " + got.getContent() + " "
                + got.getExt() + " " + got.getClientMsgId() + " " + got.getSerial() + " " + got.getAtMemberList());
        assertEquals(1, (int) this.<Integer>call(alice::getTotalUnReadChannelMessageCount));
        assertEquals("hello world", this.<List<MXChannelMessage>>call(r -> alice.getHistoryChannelMessageList(10, "1701_2",
                Collections.singletonList(MXPlatform.MessageType.MESSAGE_TEXT), r)).get(0).getContent());
        // Marking the channel read takes alice's total unread count from 1 to 0.
        call(r -> alice.markChannelMessageAsRead("1701_2", r));
        assertEquals(0, (int) this.<Integer>call(alice::getTotalUnReadChannelMessageCount));
        // After bob quits, the member count goes from 2 to 1.
        call(r -> bob.quitChannel("1701_2", r));
        assertEquals(1, (int) this.<Integer>call(r -> alice.getChannelMemberCount("1701_2", r)));
    }

    /**
     * Checks that connection, withdrawal and signaling events reach their listeners on the main
     * thread and in order, even when the core raises them from another thread.
     */
    @Test
    public void m3_coreEventsReachListenersOnMainThread() throws Exception {
        List<String> seen = new ArrayList<>();
        // Set on CorePlatform without an instance id and before login, so the first connecting and
        // connected pair is recorded.
        CorePlatform.getInstance().setConnectListener(new MXListener.MXConnectListener() {
            @Override
            public void onConnectSuccess() {
                seen.add("connected " + onMain());
            }

            @Override
            public void onConnecting() {
                seen.add("connecting " + onMain());
            }

            @Override
            public void onConnectFailed(int code, String desc) {
                seen.add("failed " + code + " " + desc);
            }
        });
        MXSdk alice = loggedIn("alice");
        int id = alice.getInstanceId();
        CorePlatform.getInstance().setOnSignalingListener(id, new MXListener.MXSignalingListener() {
            @Override
            public void onRecvProhibitionSignaling(MXUserProhibitionInfo info) {
                seen.add("prohibited " + info.getFunctionType() + " " + info.getReason());
            }

            @Override
            public void onRecvUserInfoChanged(MXUserInfo info) {
                seen.add("info " + info.getNickname());
            }

            @Override
            public void onRecvDeviceOffline(String ext) {
                seen.add("offline " + ext);
            }

            @Override
            public void onRecvCustomSignaling(String content, String ext) {
                seen.add("custom " + content + " " + ext);
            }
        });
        CorePlatform.getInstance().addMessageCancelListener(id, serial -> seen.add("cancel " + serial));
        CorePlatform.getInstance().addMessageByGroupManagerCancelListener(id, serial -> seen.add("manager cancel " + serial));
        CorePlatform.getInstance().addNotificationMessageCancelListener(id, serial -> seen.add("notice cancel " + serial));
        // The three withdrawal events are raised from a plain thread; join ensures they are queued
        // before the ImServer events that follow.
        Thread core = new Thread(() -> {
            CorePlatform.getInstance().onRecvMessageCancel(id, 11);
            CorePlatform.getInstance().onRecvMessageCancelByGroupManagerManager(id, 12);
            CorePlatform.getInstance().onRecvNotificationMessageCancel(id, 13);
        });
        core.start();
        core.join();
        // A user-info change, a SINGLE prohibition and a custom signal sent through ImServer.post
        // reach alice, and the expected list shows they arrive in that order.
        ImServer.putUserInfo("alice", "Alice", null, null);
        ImServer.prohibit("alice", MXPlatform.FunctionType.SINGLE, System.currentTimeMillis() + 1000, "flood");
        ImServer.post(() -> ImServer.signal("alice", 1000, "{\"gift\":1}", "x"));
        // A second login as alice produces the second connecting and connected entries and sends
        // the first instance the device-offline signal, after which that instance reports LOGOUT.
        loggedIn("alice");
        assertEquals(Arrays.asList("connecting true", "connected true", "cancel 11", "manager cancel 12", "notice cancel 13",
                "info Alice", "prohibited 1 flood", "custom {\"gift\":1} x", "connecting true",
                "offline logged in on another device", "connected true"), seen);
        assertEquals(MXPlatform.MX_STATUS_LOGOUT, alice.getLoginStatus());
    }

    /**
     * The latch is released from ImServer.post, so unInit runs only after ImServer has run that
     * task; get then still requires a successful logout answer on the main thread.
     */
    @Test
    public void logoutResultQueuedBeforeUnInitStillReachesItsCallback() throws Exception {
        MXSdk alice = loggedIn("alice");
        Result<Void> logout = new Result<>();
        alice.logout(logout);
        CountDownLatch answered = new CountDownLatch(1);
        ImServer.post(answered::countDown);
        answered.await();
        CorePlatform.getInstance().unInit();
        logout.get();
    }

    /**
     * Used inside listeners to record whether each event arrived on the main thread.
     */
    private static boolean onMain() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Pins the version string and three constants, so any change to these values fails here.
     */
    @Test
    public void m4_versionAndConstants() {
        assertEquals("2.3.13.0", SdkVersion.getShowVersionInfo());
        assertEquals(-3, MXPlatform.INVALID_PARAMS);
        assertEquals(3, MXPlatform.FunctionType.CHANNEL);
        assertEquals(10, MXPlatform.LoginEventType.TOKEN_NEED_REFRESH);
    }

    /**
     * An empty uid, an empty token and a null device token are each rejected with -3 and a message
     * naming the field, and no login event follows.
     */
    @Test
    public void emptyUidOrTokenGivesMinus3WithoutRequest() {
        List<Integer> states = new ArrayList<>();
        MXSdk nobody = MXSdk.create(1701, "");
        nobody.setLoginEventListener(states::add);
        assertEquals("-3 uid is null", fail(r -> nobody.login("token", r)));
        MXSdk alice = MXSdk.create(1701, "alice");
        alice.setLoginEventListener(states::add);
        assertEquals("-3 token is null", fail(r -> alice.login("", r)));
        assertEquals("-3 deviceToken is null", fail(r -> alice.reportPushToken(MXPlatform.PUSH_PLATFORM_UMENG, MXPlatform.PUSH_BRAND_APPLE, null, r)));
        // settle flushes anything the calls might have queued before the listener list is checked.
        settle(alice);
        assertTrue(states.isEmpty());
    }

    /**
     * Requests with a null callback must not be sent: after the log is cleared, only settle's
     * probe leaves an onResponse line.
     */
    @Test
    public void queryWithNullCallbackSendsNothing() {
        MXSdk alice = loggedIn("alice");
        ShadowLog.clear();
        alice.queryUserInfo("alice", null);
        alice.getBlackList(0, 10, null);
        alice.getChannelMemberCount("1701_2", null);
        alice.getTotalUnReadChannelMessageCount(null);
        settle(alice);
        int answered = 0;
        // Counts log lines that mention onResponse; the test relies on each answered request
        // writing one.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            answered += item.msg.contains("onResponse") ? 1 : 0;
        }
        assertEquals("only the probe was answered", 1, answered);
    }

    /**
     * Server error codes and messages reach onError unchanged, before and after login, for
     * account, user, blacklist and channel calls.
     */
    @Test
    public void nonzeroCodeReachesOnErrorWithItsMessage() {
        MXSdk alice = MXSdk.create(1701, "alice");
        assertEquals(ImServer.NOT_LOGGED_IN + " not logged in", fail(r -> alice.queryUserInfo("alice", r)));
        assertEquals(ImServer.NOT_LOGGED_IN + " not logged in", fail(alice::logout));
        // A token issued for bob is refused for alice with BAD_TOKEN.
        assertEquals(ImServer.BAD_TOKEN + " token invalid for alice", fail(r -> alice.login(ImServer.issueToken("bob"), r)));
        MXSdk bob = loggedIn("bob");
        assertEquals(ImServer.NO_USER + " user not found: ghost", fail(r -> bob.queryUserIsOnline("ghost", r)));
        assertEquals(ImServer.NOT_IN_BLACKLIST + " not in blacklist: alice", fail(r -> bob.deleteFromBlackList("alice", r)));
        assertEquals(ImServer.NO_CHANNEL + " channel not found: 9", fail(r -> bob.joinChannel("9", r)));
        assertEquals(ImServer.NOT_MEMBER + " not a member of channel 1701_2", fail(r -> bob.quitChannel("1701_2", r)));
        MXChannelMessage message = new MXChannelMessage();
        Result<MXMessageCallbackResult> send = new Result<>();
        // The send's returned result and its callback both carry NOT_MEMBER, so this failure is
        // reported twice.
        assertEquals(ImServer.NOT_MEMBER, bob.sendChannelMessage("1701_2", false, null, message, null, send).getCode());
        assertEquals(ImServer.NOT_MEMBER + " not a member of channel 1701_2", send.error());
    }

    /**
     * Raw core login events are translated before they reach the listener: fed 4, 5, 6, 12, 13,
     * 19, 18, 7, 14, 9 in that order, the listener sees 1 through 10, so 19 becomes 6 and 9
     * becomes 10. No login is needed, because events are injected straight into CorePlatform by
     * instance id.
     */
    @Test
    public void nativeLoginEventsAreMapped() {
        MXSdk alice = MXSdk.create(1701, "alice");
        List<Integer> states = new ArrayList<>();
        alice.setLoginEventListener(states::add);
        for (int event : new int[]{4, 5, 6, 12, 13, 19, 18, 7, 14, 9}) {
            CorePlatform.getInstance().onRecvLoginEvent(alice.getInstanceId(), event);
        }
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10), states);
    }

    /**
     * Only the sender may withdraw a channel message; the withdrawal reaches other members' cancel
     * listener with the serial and removes the message from history.
     */
    @Test
    public void withdrawnChannelMessageReachesCancelListener() {
        MXSdk alice = loggedIn("alice");
        MXSdk bob = loggedIn("bob");
        List<Long> withdrawn = new ArrayList<>();
        alice.setChannelMessageCancelListener(withdrawn::add);
        call(r -> alice.joinChannel("1701_2", r));
        call(r -> bob.joinChannel("1701_2", r));
        MXChannelMessage message = new MXChannelMessage();
        message.setContent("oops");
        long serial = this.<MXMessageCallbackResult>call(r -> bob.sendChannelMessage("1701_2", false, null, message, "c9", r))
                .getMessageId();
        // isCancelableChannelMessage is keyed by client id and is true only on the sending
        // instance.
        assertFalse(alice.isCancelableChannelMessage("c9"));
        assertTrue(bob.isCancelableChannelMessage("c9"));
        assertEquals(ImServer.NOT_SENDER + " only the sender can withdraw a message", fail(r -> alice.cancelChannelMessage(serial, r)));
        call(r -> bob.cancelChannelMessage(serial, r));
        await(() -> withdrawn.size() == 1);
        assertEquals(serial, (long) withdrawn.get(0));
        assertFalse(bob.isCancelableChannelMessage("c9"));
        assertTrue(this.<List<MXChannelMessage>>call(r -> alice.getHistoryChannelMessageList(10, "1701_2", null, r)).isEmpty());
    }

    /**
     * Exercises review results, unread counting with do-not-disturb, local ext tags, local paging
     * with type filters, sound-to-text, and clearing local history versus server history.
     */
    @Test
    public void localChannelStoreUnreadAndReview() {
        MXSdk alice = loggedIn("alice");
        MXSdk bob = loggedIn("bob");
        call(r -> alice.joinChannel("1701_2", r));
        call(r -> alice.joinChannel("1701_3", r));
        call(r -> bob.joinChannel("1701_2", r));
        call(r -> bob.joinChannel("1701_3", r));
        List<String> audits = new ArrayList<>();
        bob.setChannelMessageAuditResultListener((cid, serial, pass, reason) -> audits.add(cid + " " + pass + " " + reason));
        // Any content containing "cheat" now fails review, so "cheat codes" is rejected and
        // reported to bob's audit listener.
        ImServer.blockedWords.add("cheat");
        for (String text : new String[]{"one", "two", "cheat codes", "three"}) {
            MXChannelMessage message = new MXChannelMessage();
            // "two" is sent as a sound message, so the type filter and channelSoundMessageToText
            // can be checked later.
            message.setMsgType(text.equals("two") ? MXPlatform.MessageType.MESSAGE_SOUND : MXPlatform.MessageType.MESSAGE_TEXT);
            message.setContent(text);
            call(r -> bob.sendChannelMessage("1701_2", false, null, message, "c-" + text, r));
        }
        MXChannelMessage guild = new MXChannelMessage();
        guild.setContent("guild");
        call(r -> bob.sendChannelMessage("1701_3", false, null, guild, null, r));
        await(() -> audits.size() == 1);
        assertEquals("c-cheat codes false blocked word: cheat", audits.get(0));
        // alice's unread count is 4: three messages passed review in 1701_2, plus the one in
        // 1701_3; the rejected message is not counted.
        assertEquals(4, (int) this.<Integer>call(alice::getTotalUnReadChannelMessageCount));
        call(r -> alice.setChannelNotDisturb("1701_3", true, r));
        assertTrue(this.<List<MXChannelInfo>>call(r -> alice.getChannelInfo(Collections.singletonList("1701_3"), r)).get(0).isNotDisturb());
        // With 1701_3 set to not-disturb, its message no longer counts, which leaves 3.
        assertEquals(3, (int) this.<Integer>call(alice::getTotalUnReadChannelMessageCount));

        call(r -> alice.setChannelMessagesLocalExt(Arrays.asList("c-one", "c-three"), "seen", r));
        // Local pages run newest first: a page of 2 gives three and then two, and only the
        // messages tagged above carry "seen".
        List<MXChannelMessage> page = call(r -> alice.getLocalChannelMessageList("1701_2", 2, null, null, r));
        assertEquals("three seen two null", page.get(0).getContent() + " " + page.get(0).getLocalExt() + " "
                + page.get(1).getContent() + " " + page.get(1).getLocalExt());
        // Paging from two's serial with a TEXT-only filter leaves just "one": two is the anchor,
        // and the rejected message never appeared in the local list.
        List<MXChannelMessage> older = call(r -> alice.getLocalChannelMessageList("1701_2", 2,
                String.valueOf(page.get(1).getSerial()), Collections.singletonList(MXPlatform.MessageType.MESSAGE_TEXT), r));
        assertEquals(1, older.size());
        assertEquals("one", older.get(0).getContent());
        assertEquals("two", this.<String>call(r -> alice.channelSoundMessageToText(page.get(1).getSerial(), r)));

        // Clearing local storage empties the local list, but server history still returns the
        // three reviewed messages.
        call(r -> alice.clearLocalChannelMessage("1701_2", r));
        assertTrue(this.<List<MXChannelMessage>>call(r -> alice.getLocalChannelMessageList("1701_2", 10, null, null, r)).isEmpty());
        assertEquals(3, this.<List<MXChannelMessage>>call(r -> alice.getHistoryChannelMessageList(10, "1701_2", null, r)).size());
        call(alice::markAllChannelMessageAsRead);
        assertEquals(0, (int) this.<Integer>call(alice::getTotalUnReadChannelMessageCount));
        call(alice::quitAllChannels);
        assertTrue(this.<List<MXChannelInfo>>call(r -> alice.getJoinedChannelList(0, 10, r)).isEmpty());
    }

    /**
     * Downloads a 20-byte resource and checks the file name, its bytes and its progress: four
     * reports giving 25, 50, 75 and 100 percent mean 5-byte steps, for example 5 * 100 / 20 = 25.
     */
    @Test
    public void channelFileDownloadsWithProgress() throws Exception {
        MXSdk alice = loggedIn("alice");
        byte[] data = "0123456789abcdefghij".getBytes("UTF-8");
        ImServer.putFile("cos/voice-1", data);
        List<Long> progress = new ArrayList<>();
        Result<String> done = new Result<>();
        alice.downloadChannelCOSResource("cos/voice-1", "v1.amr", MXPlatform.MessageType.MESSAGE_SOUND,
                Environment.DIRECTORY_MUSIC, new MXDownloadCallback() {
                    @Override
                    public void onProgress(MXProgressInfo info) {
                        // Integer percent; a report of 10 of 20 bytes gives 50.
                        progress.add(info.getCurrentSize() * 100 / info.getTotalSize());
                    }

                    @Override
                    public void onSuccess(String path) {
                        done.onSuccess(path);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        done.onError(code, desc);
                    }
                });
        File file = new File(done.get());
        assertEquals("v1.amr", file.getName());
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
        assertEquals(Arrays.asList(25L, 50L, 75L, 100L), progress);
        // Cancelling a download that has already finished fails with FAILED.
        assertEquals(ImServer.FAILED + " no such download",
                fail(r -> alice.cancelDownloadChannelCOSResource("cos/voice-1", "v1.amr", MXPlatform.MessageType.MESSAGE_SOUND, Environment.DIRECTORY_MUSIC, r)));
    }
}
