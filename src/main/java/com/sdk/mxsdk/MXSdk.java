/*
 * A client handle that holds its native instance id and forwards every account and channel call
 * with that id as the first argument. Account calls go through a dynamic proxy over a fresh
 * MXAccountImpl, and channel calls go to a per-client MXChannelImpl. Events come back through one
 * static MXImEvent shared by all clients: signaling is handed to CorePlatform together with the
 * instance id, and send results are matched to their callback by clientMsgId. A few methods
 * reshape their arguments on the way: the not-disturb flag is inverted, a file name becomes a path
 * under the external files dir, and a channel message is filled from the arguments before it is
 * sent.
 */
package com.sdk.mxsdk;

import com.google.gson.reflect.TypeToken;
import com.sdk.mxsdk.api.MXSdkAccountAPI;
import com.sdk.mxsdk.api.MXSdkChannelAPI;
import com.sdk.mxsdk.bean.MXFriendInfo;
import com.sdk.mxsdk.bean.MXMessageCallbackResult;
import com.sdk.mxsdk.bean.MXMessageResult;
import com.sdk.mxsdk.bean.MXUserInfo;
import com.sdk.mxsdk.bean.MXUserOnLineStatus;
import com.sdk.mxsdk.bean.MXUserProhibitionInfo;
import com.sdk.mxsdk.bean.channel.MXChannelInfo;
import com.sdk.mxsdk.bean.channel.MXChannelMemberResult;
import com.sdk.mxsdk.bean.channel.MXChannelMessage;
import com.sdk.mxsdk.bean.channel.MXJoinChannelCallbackResult;
import com.sdk.mxsdk.im.core.CorePlatform;
import com.sdk.mxsdk.im.core.MXImEvent;
import com.sdk.mxsdk.im.core.Native;
import com.sdk.mxsdk.im.core.api.MXAccountAPI;
import com.sdk.mxsdk.im.core.api.MXChannelAPI;
import com.sdk.mxsdk.im.core.bean.IMSignalingResult;
import com.sdk.mxsdk.im.core.bean.StandardBaseResult;
import com.sdk.mxsdk.im.core.helpler.JsonHelper;
import com.sdk.mxsdk.im.core.impl.MXAccountImpl;
import com.sdk.mxsdk.im.core.impl.MXChannelImpl;
import com.sdk.mxsdk.im.core.impl.MXCoreImpl;
import com.sdk.mxsdk.im.core.util.Logger;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.List;

/**
 * One user's IM client. Start the core once with MXCoreImpl.init(context, appKey, domain), then
 * MXSdk.create(appId, uid) makes the client (pwim_create_client + pwim_init), keeps it in
 * CorePlatform under its instance id and returns it; login(token) then logs the user in. The
 * account and channel calls go to MXAccountImpl (behind its logging proxy) and MXChannelImpl
 * with this client's instance id. Work without an MXSdk*API method calls Native with
 * getInstanceId(), the way MXAccountImpl does.
 */
public class MXSdk implements MXSdkAccountAPI, MXSdkChannelAPI {
    /**
     * Full class name, used as the log tag when create() fails.
     */
    private static final String TAG = MXSdk.class.getName();

    /** Core events of every client: account signals and the outcome of sent messages. */
    private static final MXImEvent IM_EVENT = new MXImEvent() {
        @Override
        public void onSignaling(int instanceId, String signalJson, Object userData) {
            // The signal JSON is parsed into IMSignalingResult and passed to CorePlatform along
            // with instanceId, which tells which client it concerns; userData is not used.
            CorePlatform.getInstance().onSignalingListener(instanceId, JsonHelper.fromJson(signalJson, IMSignalingResult.class));
        }

        @Override
        public void onSendResult(int instanceId, String clientMsgId, String resultJson, Object userData) {
            CorePlatform platform = CorePlatform.getInstance();
            // The callback is looked up by clientMsgId and its entry removed before it runs, so an
            // answered message leaves nothing behind. The result JSON is parsed through an
            // anonymous TypeToken subclass, which lets Gson keep the generic type
            // StandardBaseResult<MXMessageCallbackResult> despite erasure.
            MXValueCallBack<MXMessageCallbackResult> callBack = platform.getMessageCallBack(clientMsgId);
            platform.removeMessageCallBack(clientMsgId);
            platform.callBack(callBack, JsonHelper.fromJson(resultJson,
                    new TypeToken<StandardBaseResult<MXMessageCallbackResult>>() {
                    }));
        }
    };

    /**
     * Native id returned by pwim_create_client; it is the first argument of every account and
     * channel call below.
     */
    private final int instanceId;
    private final int appId;
    private final String uid;
    private final MXAccountAPI account;
    /**
     * Each client creates its own MXChannelImpl when it is constructed.
     */
    private final MXChannelAPI channel = new MXChannelImpl();

    private MXSdk(int instanceId, int appId, String uid) {
        this.instanceId = instanceId;
        this.appId = appId;
        this.uid = uid;
        // MXAccountImpl is the InvocationHandler, so every call on account, which can only be an
        // MXAccountAPI method, runs through its invoke(); each client gets a new handler.
        account = (MXAccountAPI) Proxy.newProxyInstance(MXAccountAPI.class.getClassLoader(),
                new Class<?>[]{MXAccountAPI.class}, new MXAccountImpl());
    }

    /**
     * Creates the client of user uid in app appId on the started core and keeps it in
     * CorePlatform; returns null when the core refuses it (e.g. not started).
     */
    public static MXSdk create(int appId, String uid) {
        int instanceId = Native.pwim_create_client(appId, uid, "");
        // Any id of 0 or below counts as a refusal: it is logged with its value and null is
        // returned, so callers must check for null.
        if (instanceId <= 0) {
            Logger.e(TAG, "pwim_create_client " + instanceId);
            return null;
        }
        // The static IM_EVENT is registered for this instance together with the core's context,
        // which makes MXCoreImpl.init a precondition of create().
        int code = Native.pwim_init(instanceId, true, true, IM_EVENT, MXCoreImpl.sContext);
        if (code != MXPlatform.MX_SUCCESS) {
            Logger.e(TAG, "pwim_init " + code);
            // A failed init destroys the native client again, and nothing is put into
            // CorePlatform, so a refused create leaves no client without an MXSdk.
            Native.pwim_destroy_client(instanceId);
            return null;
        }
        MXSdk sdk = new MXSdk(instanceId, appId, uid);
        // Registered only after both native steps have succeeded, under the same id that the
        // events carry.
        CorePlatform.getInstance().putUserInstance(instanceId, sdk);
        return sdk;
    }

    public int getInstanceId() {
        return instanceId;
    }

    @Override
    public void setLoginEventListener(MXListener.MXLoginEventListener loginEventListener) {
        account.setLoginEventListener(instanceId, loginEventListener);
    }

    @Override
    public void clearLoginEventListener() {
        account.clearLoginEventListener(instanceId);
    }

    @Override
    public int getLoginStatus() {
        return account.getLoginStatus(instanceId);
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public int getAppId() {
        return appId;
    }

    @Override
    public void login(String token, MXCallBack callback) {
        // The uid fixed at create() is always used, so this client can only log in its own user;
        // the token is passed through unchanged.
        account.login(instanceId, uid, token, callback);
    }

    @Override
    public void logout(MXCallBack callback) {
        account.logout(instanceId, callback);
    }

    @Override
    public void reportPushToken(int platform, int brand, String pushToken, MXCallBack callback) {
        account.reportPushToken(instanceId, platform, brand, pushToken, callback);
    }

    @Override
    public void setPushReceiveStatus(boolean status, MXCallBack callback) {
        account.setPushReceiveStatus(instanceId, status, callback);
    }

    @Override
    public void getPushReceiveStatus(MXValueCallBack<Boolean> callback) {
        account.getPushReceiveStatus(instanceId, callback);
    }

    @Override
    public void queryUserInfo(String uid, MXValueCallBack<MXUserInfo> callback) {
        // Here uid is the parameter, not this client's field, so any user can be queried; the same
        // holds for queryUserIsOnline and addToBlackList.
        account.queryUserInfo(instanceId, uid, callback);
    }

    @Override
    public void queryUserInfoList(List<String> uids, MXValueCallBack<List<MXUserInfo>> callback) {
        account.queryUserInfoList(instanceId, uids, callback);
    }

    @Override
    public void queryUserIsOnline(String uid, MXValueCallBack<Boolean> callback) {
        account.queryUserIsOnline(instanceId, uid, callback);
    }

    @Override
    public void queryUserIsOnlineList(List<String> uids, MXValueCallBack<List<MXUserOnLineStatus>> callback) {
        account.queryUserIsOnlineList(instanceId, uids, callback);
    }

    @Override
    public void queryUserProhibitionInfoList(List<Integer> appIds, MXValueCallBack<List<MXUserProhibitionInfo>> callback) {
        account.queryUserProhibitionInfoList(instanceId, appIds, callback);
    }

    @Override
    public void getBlackList(int offset, int count, MXValueCallBack<List<MXFriendInfo>> callback) {
        account.getBlackList(instanceId, offset, count, callback);
    }

    @Override
    public void addToBlackList(String uid, String extInfo, Boolean blockSendMsg, Boolean blockInviteGroup,
                               Boolean blockInviteSquad, MXCallBack callback) {
        account.addToBlackList(instanceId, uid, extInfo, blockSendMsg, blockInviteGroup, blockInviteSquad, callback);
    }

    @Override
    public void deleteFromBlackList(String uids, MXCallBack callback) {
        // uids is a single String that is not split here; it goes to the account implementation
        // unchanged.
        account.deleteFromBlackList(instanceId, uids, callback);
    }

    @Override
    public void setChannelEventListener(MXListener.MXChannelEventListener channelEventListener) {
        channel.setChannelEventListener(instanceId, channelEventListener);
    }

    @Override
    public void clearChannelEventListener() {
        channel.clearChannelEventListener(instanceId);
    }

    @Override
    public void setChannelMessageListener(MXListener.MXChannelMessageListener channelMessageListener) {
        channel.setChannelMessageListener(instanceId, channelMessageListener);
    }

    @Override
    public void clearChannelMessageListener() {
        channel.clearChannelMessageListener(instanceId);
    }

    @Override
    public void setChannelMessageCancelListener(MXListener.MXChannelMessageCancelListener channelMessageCancelListener) {
        channel.setChannelMessageCancelListener(instanceId, channelMessageCancelListener);
    }

    @Override
    public void clearChannelMessageCancelListener() {
        channel.clearChannelMessageCancelListener(instanceId);
    }

    @Override
    public void setChannelMessageAuditResultListener(MXListener.MXChannelMessageAuditListener channelMessageAuditListener) {
        channel.setChannelMessageAuditResultListener(instanceId, channelMessageAuditListener);
    }

    @Override
    public void clearChannelMessageAuditResultListener() {
        channel.clearChannelMessageAuditResultListener(instanceId);
    }

    @Override
    public void getChannelInfo(List<String> channelIds, MXValueCallBack<List<MXChannelInfo>> callback) {
        channel.getChannelInfo(instanceId, channelIds, callback);
    }

    @Override
    public void getChannelMemberList(String channelId, long revision, int count, MXValueCallBack<MXChannelMemberResult> callback) {
        channel.getChannelMemberList(instanceId, channelId, revision, count, callback);
    }

    @Override
    public void getChannelMemberCount(String channelId, MXValueCallBack<Integer> callback) {
        channel.getChannelMemberCount(instanceId, channelId, callback);
    }

    @Override
    public void getJoinedChannelList(int offset, int count, MXValueCallBack<List<MXChannelInfo>> callback) {
        channel.getJoinedChannelList(instanceId, offset, count, callback);
    }

    @Override
    public void joinChannel(String channelId, MXValueCallBack<MXChannelInfo> callback) {
        channel.joinChannel(instanceId, channelId, callback);
    }

    @Override
    public void joinChannelList(List<String> channelIds, MXValueCallBack<MXJoinChannelCallbackResult> callback) {
        channel.joinChannelList(instanceId, channelIds, callback);
    }

    @Override
    public void quitChannel(String channelId, MXCallBack callback) {
        channel.quitChannel(instanceId, channelId, callback);
    }

    @Override
    public void quitAllChannels(MXCallBack callback) {
        channel.quitAllChannels(instanceId, callback);
    }

    @Override
    public void markChannelMessageAsRead(String channelId, MXCallBack callback) {
        channel.markChannelMessageAsRead(instanceId, channelId, callback);
    }

    @Override
    public void markAllChannelMessageAsRead(MXCallBack callback) {
        channel.markAllChannelMessageAsRead(instanceId, callback);
    }

    /** flag is "do not disturb"; the channel API takes whether to receive. */
    @Override
    public void setChannelNotDisturb(String channelId, boolean flag, MXCallBack callback) {
        // Example: setChannelNotDisturb(id, true, cb) passes false to the channel API, and passing
        // false sends true.
        channel.setChannelNotDisturb(instanceId, channelId, !flag, callback);
    }

    @Override
    public void getTotalUnReadChannelMessageCount(MXValueCallBack<Integer> callback) {
        channel.getTotalUnReadChannelMessageCount(instanceId, callback);
    }

    /** The core takes a count of the newest messages, so time is passed on as that count. */
    @Override
    public void getHistoryChannelMessageList(int time, String channelId, List<Integer> typeList,
                                             MXValueCallBack<List<MXChannelMessage>> callback) {
        // For instance, time 20 asks the core for the 20 newest messages of channelId.
        channel.getHistoryChannelMessageList(instanceId, time, channelId, typeList, callback);
    }

    /**
     * Sends message to channelId from this user; at-all is taken from the message, the at-list and
     * cid from the arguments, the ext from the message.
     */
    @Override
    public MXMessageResult sendChannelMessage(String channelId, boolean needReadReceipt, List<String> atMemberList,
                                              MXChannelMessage message, String cid,
                                              MXValueCallBack<MXMessageCallbackResult> callback) {
        // The caller's message object is changed in place: channelId, needReadReceipt and
        // clientMsgId are overwritten before sending, so cid replaces any id the message held, and
        // clientMsgId is the key onSendResult above uses to find the callback.
        message.setChannelId(channelId);
        message.setNeedReadReceipt(needReadReceipt);
        message.setClientMsgId(cid);
        // This client's own uid goes in as the sender, at-all and ext are read from the filled
        // message, and the MXMessageResult is returned directly, apart from the callback.
        return channel.sendChannelMessage(instanceId, uid, message.isAtAll(), atMemberList, message, message.getExt(), callback);
    }

    @Override
    public void cancelChannelMessage(long serial, MXCallBack callback) {
        channel.cancelChannelMessage(instanceId, serial, callback);
    }

    @Override
    public boolean isCancelableChannelMessage(String cid) {
        return channel.isCancelableChannelMessage(instanceId, cid);
    }

    @Override
    public void clearLocalChannelMessage(String channelId, MXCallBack callback) {
        channel.clearLocalChannelMessage(instanceId, channelId, callback);
    }

    @Override
    public void setChannelMessagesLocalExt(List<String> cids, String ext, MXCallBack callback) {
        channel.setChannelMessagesLocalExt(instanceId, cids, ext, callback);
    }

    @Override
    public void getLocalChannelMessageList(String channelId, int count, String message, List<Integer> types,
                                           MXValueCallBack<List<MXChannelMessage>> callback) {
        channel.getLocalChannelMessageList(instanceId, channelId, count, message, types, callback);
    }

    @Override
    public void channelSoundMessageToText(long serial, MXValueCallBack<String> callback) {
        channel.channelSoundMessageToText(instanceId, serial, callback);
    }

    /** The file urlKey lands in the app's files dir of type dirType under fileName. */
    @Override
    public void downloadChannelCOSResource(String urlKey, String fileName, int downloadType, String dirType,
                                           MXDownloadCallback callback) {
        // The path comes from storePath, so cancelDownloadChannelCOSResource has to get the same
        // fileName and dirType to name the same target file.
        channel.downloadChannelCOSResource(instanceId, null, urlKey, downloadType, storePath(fileName, dirType), callback);
    }

    @Override
    public void cancelDownloadChannelCOSResource(String urlKey, String fileName, int downloadType, String dirType,
                                                 MXCallBack callback) {
        channel.cancelDownloadChannelCOSResource(instanceId, null, urlKey, downloadType, storePath(fileName, dirType), callback);
    }

    private static String storePath(String fileName, String dirType) {
        // Example: fileName voice.amr with dirType Download gives voice.amr in the app's external
        // files dir under Download. MXCoreImpl.sContext must already be set by MXCoreImpl.init.
        // getExternalFilesDir returns null when shared storage isn't available, and new File(null,
        // fileName) is then just fileName.
        return new File(MXCoreImpl.sContext.getExternalFilesDir(dirType), fileName).getPath();
    }
}
