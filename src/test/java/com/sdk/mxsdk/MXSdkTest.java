package com.sdk.mxsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.ImServer;

@RunWith(RobolectricTestRunner.class)
public class MXSdkTest {

    /** Records one callback outcome: the value, or the error code and message. */
    static class Result<T> implements MXCallBack, MXValueCallBack<T> {
        volatile boolean done;
        T value;
        int code;
        String desc;
        boolean onMainThread;

        @Override
        public void onSuccess() {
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

        T get() {
            await(() -> done);
            assertTrue("callback on the main thread", onMainThread);
            assertEquals("error " + code + " " + desc, 0, code);
            return value;
        }

        String error() {
            await(() -> done);
            return code + " " + desc;
        }
    }

    interface Condition {
        boolean met();
    }

    /** Idles the main looper until the condition holds, for at most five seconds. */
    static void await(Condition condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.met()) {
                return;
            }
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
        probe.error();
    }

    @Before
    public void startCore() {
        assertEquals(MXPlatform.MX_SUCCESS, MXCoreImpl.init(RuntimeEnvironment.getApplication(), "app-key", 0));
        ImServer.addChannel("1701_2", "World");
        ImServer.addChannel("1701_3", "Guild");
    }

    static MXSdk loggedIn(String uid) {
        MXSdk sdk = MXSdk.create(1701, uid);
        Result<Void> login = new Result<>();
        sdk.login(ImServer.issueToken(uid), login);
        login.get();
        return sdk;
    }

    <T> T call(java.util.function.Consumer<Result<T>> request) {
        Result<T> result = new Result<>();
        request.accept(result);
        return result.get();
    }

    <T> String fail(java.util.function.Consumer<Result<T>> request) {
        Result<T> result = new Result<>();
        request.accept(result);
        return result.error();
    }

    @Test
    public void m1_accountLoginLogout() {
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
        assertEquals(Arrays.asList(1, 2), states);
        assertSame(alice, CorePlatform.getInstance().getUserInstance(alice.getInstanceId()));

        ImServer.putUserInfo("bob", "Bob", "b.png", "lv9");
        MXUserInfo info = this.<MXUserInfo>call(r -> alice.queryUserInfo("bob", r));
        assertEquals("Bob b.png lv9", info.getNickname() + " " + info.getAvatar() + " " + info.getExt());
        assertEquals(1, this.<List<MXUserInfo>>call(r -> alice.queryUserInfoList(Arrays.asList("bob", "nobody"), r)).size());
        assertTrue(this.<Boolean>call(r -> alice.queryUserIsOnline("bob", r)));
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
        List<MXUserProhibitionInfo> prohibitions = call(r -> alice.queryUserProhibitionInfoList(
                Collections.singletonList(MXPlatform.FunctionType.CHANNEL), r));
        assertEquals(1, prohibitions.size());
        assertEquals("spam", prohibitions.get(0).getReason());

        call(r -> alice.addToBlackList("bob", "rude", true, null, false, r));
        List<MXFriendInfo> black = call(r -> alice.getBlackList(0, 10, r));
        assertEquals("bob rude true null false", black.get(0).getUid() + " " + black.get(0).getExtInfo() + " "
                + black.get(0).getBlockSendMsg() + " " + black.get(0).getBlockInviteGroup() + " " + black.get(0).getBlockInviteSquad());
        call(r -> alice.deleteFromBlackList("bob", r));
        assertTrue(this.<List<MXFriendInfo>>call(r -> alice.getBlackList(0, 10, r)).isEmpty());

        call(alice::logout);
        assertEquals(MXPlatform.MX_STATUS_LOGOUT, alice.getLoginStatus());
        assertFalse(this.<Boolean>call(r -> bob.queryUserIsOnline("alice", r)));
        assertEquals(Arrays.asList(1, 2, 7, 8), states);
    }

    @Test
    public void m2_channelsJoinSendAndRead() {
        MXSdk alice = loggedIn("alice");
        MXSdk bob = loggedIn("bob");
        List<MXChannelMessage> received = new ArrayList<>();
        List<String> events = new ArrayList<>();
        alice.setChannelMessageListener(received::add);
        alice.setChannelEventListener((type, data) -> events.add(type + " " + data));
        assertEquals("World", this.<MXChannelInfo>call(r -> alice.joinChannel("1701_2", r)).getName());
        MXJoinChannelCallbackResult joined = call(r -> bob.joinChannelList(Arrays.asList("1701_2", "1701_3", "nope"), r));
        assertEquals(2, joined.getChannelList().size());
        assertEquals("nope " + ImServer.NO_CHANNEL, joined.getFailedList().get(0).getChannelId() + " " + joined.getFailedList().get(0).getCode());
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
        MXMessageCallbackResult sent = call(r -> assertEquals(0, bob.sendChannelMessage("1701_2", false,
                Collections.singletonList("alice"), message, "cid-1", r).getCode()));
        assertEquals("cid-1", sent.getClientMsgId());
        await(() -> received.size() == 1);
        MXChannelMessage got = received.get(0);
        assertEquals("bob hello world e1 cid-1 " + sent.getMessageId() + " [alice]", got.getFromUid() + " " + got.getContent() + " "
                + got.getExt() + " " + got.getClientMsgId() + " " + got.getSerial() + " " + got.getAtMemberList());
        assertEquals(1, (int) this.<Integer>call(alice::getTotalUnReadChannelMessageCount));
        assertEquals("hello world", this.<List<MXChannelMessage>>call(r -> alice.getHistoryChannelMessageList(10, "1701_2",
                Collections.singletonList(MXPlatform.MessageType.MESSAGE_TEXT), r)).get(0).getContent());
        call(r -> alice.markChannelMessageAsRead("1701_2", r));
        assertEquals(0, (int) this.<Integer>call(alice::getTotalUnReadChannelMessageCount));
        call(r -> bob.quitChannel("1701_2", r));
        assertEquals(1, (int) this.<Integer>call(r -> alice.getChannelMemberCount("1701_2", r)));
    }

    private static void assertSame(Object expected, Object actual) {
        org.junit.Assert.assertSame(expected, actual);
    }
}
