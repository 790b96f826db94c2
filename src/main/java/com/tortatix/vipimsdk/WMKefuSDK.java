/*
 * A singleton that chains VIP server calls (VipHttpClient) and native IM core calls into login,
 * chat, send and download operations for one role at a time. Its mutable state (the IM client sdk,
 * serviceInfo, chatOpen and sentMessages) lives on the single instance and is read by every
 * operation; init clears the first three. Callers must call init, then queryAccountInfo. Sends,
 * message lists and onStartChat are refused until both sdk and serviceInfo are set. Per-message
 * send callbacks are kept in CorePlatform keyed by client id, and core answers are handed on
 * through CorePlatform.
 */
package com.tortatix.vipimsdk;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.sdk.mxsdk.MXCallBack;
import com.sdk.mxsdk.MXPlatform;
import com.sdk.mxsdk.MXSdk;
import com.sdk.mxsdk.MXValueCallBack;
import com.sdk.mxsdk.bean.MXMessage;
import com.sdk.mxsdk.bean.MXMessageCallbackResult;
import com.sdk.mxsdk.bean.MXMessageResult;
import com.sdk.mxsdk.bean.MXProgressInfo;
import com.sdk.mxsdk.im.core.CorePlatform;
import com.sdk.mxsdk.im.core.MXHttpProgress;
import com.sdk.mxsdk.im.core.MXMessageEvent;
import com.sdk.mxsdk.im.core.MXResponseEvent;
import com.sdk.mxsdk.im.core.Native;
import com.sdk.mxsdk.im.core.bean.StandardBaseResult;
import com.sdk.mxsdk.im.core.helpler.JsonHelper;
import com.sdk.mxsdk.im.core.impl.MXCoreImpl;
import com.tortatix.vipimsdk.core.VipHttpClient;
import com.tortatix.vipimsdk.core.VipSdkManager;
import com.tortatix.vipimsdk.core.bean.DeviceInfo;
import com.tortatix.vipimsdk.core.bean.RichTextMsg;
import com.tortatix.vipimsdk.core.bean.VipService;
import com.tortatix.vipimsdk.core.dfga.DfgaReporter;
import com.tortatix.vipimsdk.core.util.Logger;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The VIP service chat SDK. Login asks the VIP server (vip.server.url) for the role's account and
 * service with the session cached for the role, gets an IM token for the role's IM id with that
 * session, logs the role into the IM core and asks the core whether the service manager is on line.
 * Messages go to and come from that manager through the IM core. Results reach callers on the main
 * thread; each outcome is reported through DfgaReporter.
 */
public class WMKefuSDK {
    /** The VIP SDK's app id, in the IM core as in the analytics (DfgaReporter). */
    private static final int APP_ID = 10005;
    private static final Gson GSON = new Gson();
    private static final WMKefuSDK INSTANCE = new WMKefuSDK();

    /**
     * Holds context, role, server id, session, VIP service and refresh timing; every flow reads
     * the role's data back from it rather than from its arguments.
     */
    private final VipSdkManager manager = VipSdkManager.instance;
    private SingleMessageListener singleMessageListener;
    private WMKefuCusStateChangeListener stateListener;
    /**
     * Set only after a full login succeeds and cleared by init and logout; together with sdk it
     * gates every chat operation.
     */
    private WMKefuServiceInfo serviceInfo;
    /**
     * Client of the role last logged in successfully; replaced only once a new login and its
     * online query both succeed, and kept by logout.
     */
    private MXSdk sdk;
    /**
     * True from onStartChat until onStopChat, logout or init; only while true do incoming messages
     * trigger a manager refresh.
     */
    private boolean chatOpen;
    /** The messages sent since start, by client id, for the resend reports. */
    private final Map<String, MXMessage> sentMessages = new HashMap<>();

    private WMKefuSDK() {
    }

    public static WMKefuSDK getInstance() {
        return INSTANCE;
    }

    /** Debug mode is VipSdkManager's mode 1: the SDK's debug log is written. */
    public void startDebug(boolean enable) {
        manager.setMode(enable ? 1 : 0);
    }

    /**
     * Starts afresh (no role logged in): keeps the context, the device id and the folders, starts
     * the IM core and the analytics.
     */
    public void init(Context context) {
        // After this reset every chat call is refused until queryAccountInfo succeeds again;
        // sentMessages is not cleared.
        sdk = null;
        serviceInfo = null;
        chatOpen = false;
        // Later lines read manager.getContext() back, so setContext must run first.
        manager.setContext(context);
        manager.setDeviceId(manager.getDeviceUuid());
        manager.getPathConfig();
        // Domain 0 is passed as the region. An already-started core returns success without
        // restarting. The code is only logged: analytics start even when the core failed, and
        // loginIm then reports a null client as "IM core not started".
        int code = MXCoreImpl.init(manager.getContext(), String.valueOf(APP_ID), 0);
        Logger.info("IM core start %s", code);
        DfgaReporter.initDfga(manager.getContext());
        DfgaReporter.reportStartSdk(manager.getContext());
    }

    /** TEXT and RICH_TEXT are kept whatever the list (VipSdkManager.setMessageTypes). */
    public void setMessageTypeArray(MsgType[] types) {
        manager.setMessageTypes(types);
    }

    public void setSingleMessageListener(SingleMessageListener listener) {
        singleMessageListener = listener;
    }

    public void setVipCusStateChangedListener(WMKefuCusStateChangeListener listener) {
        stateListener = listener;
    }

    public WMKefuServiceInfo getWMKefuServiceInfo() {
        return serviceInfo;
    }

    /**
     * The login: account and service, IM token, IM login, the manager's online state. A refused
     * login puts back the role logged in before.
     */
    public void queryAccountInfo(final GameRoleInfo role, final WMKefuValueCallback<WMKefuServiceInfo> caller) {
        final Context context = manager.getContext();
        // Role and server id are captured before updateRoleInfo, so a failure at any later step
        // can put them back.
        final GameRoleInfo roleBefore = manager.getRoleInfo();
        final String serverBefore = manager.getServerId();
        // Wraps the caller: success passes through unchanged, while failure first restores the
        // earlier role. Each step below reports its own failure to DfgaReporter before calling
        // this wrapper.
        final WMKefuValueCallback<WMKefuServiceInfo> cb = new WMKefuValueCallback<WMKefuServiceInfo>() {
            @Override
            public void onSuccess(WMKefuServiceInfo info) {
                caller.onSuccess(info);
            }

            @Override
            public void onFail(int code, String msg) {
                // Role and server id are restored before loadSession is called.
                manager.setRoleInfo(roleBefore);
                manager.setServerId(serverBefore);
                manager.loadSession();
                caller.onFail(code, msg);
            }
        };
        // queryAccount builds its request from manager.getRoleInfo(), so the new role must be in
        // place before it runs.
        manager.updateRoleInfo(role);
        manager.setServerId(role.getServerId());
        queryAccount(new VipHttpClient.Callback() {
            @Override
            public void onSuccess(JsonElement result) {
                // Read back from the manager, where queryAccount has just stored it under this
                // role's id.
                final VipService service = manager.getVipService();
                JsonObject body = new JsonObject();
                // The /token body takes manager.session directly, without calling loadSession
                // again.
                body.addProperty("session", manager.session);
                VipHttpClient.post("/token", body, new VipHttpClient.Callback() {
                    @Override
                    public void onSuccess(JsonElement result) {
                        DfgaReporter.reportLoginTokenSuccess(context);
                        // The imToken string of the /token answer goes to the IM login; cb is
                        // passed on so an IM failure also restores the earlier role.
                        loginIm(service, result.getAsJsonObject().get("imToken").getAsString(), cb);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        DfgaReporter.reportLoginTokenFail(context, msg);
                        cb.onFail(code, msg);
                    }
                });
            }

            @Override
            public void onFail(int code, String msg) {
                DfgaReporter.reportQueryAccountFail(context, msg);
                cb.onFail(code, msg);
            }
        });
    }

    /** Asks the VIP server for the current role's account and service; keeps the session and service. */
    private void queryAccount(final VipHttpClient.Callback cb) {
        // Body is the role's fields as Gson names them (roleId, serverId and so on), plus session
        // and deviceInfo.
        JsonObject body = GSON.toJsonTree(manager.getRoleInfo()).getAsJsonObject();
        body.addProperty("session", manager.loadSession());
        body.add("deviceInfo", GSON.toJsonTree(DeviceInfo.createDeviceInfo()));
        VipHttpClient.post("/account", body, new VipHttpClient.Callback() {
            @Override
            public void onSuccess(JsonElement result) {
                JsonObject account = result.getAsJsonObject();
                // The answer must carry session, accountId and vipService; the server's session
                // replaces the cached one.
                manager.saveSession(account.get("session").getAsString());
                manager.setAccountId(account.get("accountId").getAsString());
                // Stored under the current role's id, which later readers (queryAccountInfo,
                // checkManager, reported) fetch through getVipService.
                manager.putVipService(manager.getRoleInfo().getRoleId(), GSON.fromJson(account.get("vipService"), VipService.class));
                // The raw answer goes on only after the manager is updated, so callbacks can read
                // the new state from it.
                cb.onSuccess(result);
            }

            @Override
            public void onFail(int code, String msg) {
                cb.onFail(code, msg);
            }
        });
    }

    private void loginIm(final VipService service, String token, final WMKefuValueCallback<WMKefuServiceInfo> cb) {
        final Context context = manager.getContext();
        // Reuses the current client when it already belongs to this IM id (for example, logging in
        // the same role again, or after logout); any other role gets a new client from
        // MXSdk.create.
        final MXSdk client = sdk != null && sdk.getUid().equals(service.getRoleImId()) ? sdk
                : MXSdk.create(APP_ID, service.getRoleImId());
        if (client == null) {
            DfgaReporter.reportLoginImFail(context, "IM core not started");
            cb.onFail(MXPlatform.MX_NOT_INIT, "IM core not started");
            return;
        }
        // Only a new client gets the message listener, so a reused one is not registered twice.
        if (client != sdk) {
            listen(client);
        }
        client.login(token, new MXCallBack() {
            @Override
            public void onSuccess() {
                DfgaReporter.reportLoginImSuccess(context);
                // The IM login alone is not success: the manager's online state must be answered
                // first, and an error here fails the whole login.
                client.queryUserIsOnline(service.getGsImId(), new MXValueCallBack<Boolean>() {
                    @Override
                    public void onSuccess(Boolean online) {
                        // The earlier client is logged out only at this point, so any failure
                        // above leaves it in place as the active client.
                        if (sdk != null && sdk != client) {
                            sdk.logout(null); // the role logged in before
                        }
                        sdk = client;
                        // A null answer counts as offline. isFirstLogin is read before
                        // markFirstLoginDone is called.
                        serviceInfo = new WMKefuServiceInfo(service, Boolean.TRUE.equals(online), manager.isFirstLogin());
                        manager.markFirstLoginDone();
                        // Starts the interval that onStartChat and incoming messages test with
                        // isRefreshDue.
                        manager.markRefreshTime();
                        DfgaReporter.reportQueryAccountInfo(context, service, serviceInfo.isManagerOnline());
                        DfgaReporter.reportLoginManagerSuccess(context);
                        cb.onSuccess(serviceInfo);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        cb.onFail(code, msg);
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                DfgaReporter.reportLoginImFail(context, msg);
                cb.onFail(code, msg);
            }
        });
    }

    /** New single messages of the role's IM client reach the single message listener on the main thread. */
    private void listen(MXSdk client) {
        // Bound to this client's instance id, with sContext passed as userData.
        Native.pwim_set_message_listener(client.getInstanceId(), new MXMessageEvent() {
            @Override
            public void onRecvMessage(int instanceId, String messageJson, Object userData) {
                // Parsing runs on the core's callback thread; delivery and the refresh check are
                // posted to the main thread.
                final MXMessage message = JsonHelper.fromJson(messageJson, MXMessage.class);
                CorePlatform.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The listener field is read at delivery time, so one set after login
                        // still receives messages; a null parse result is not delivered.
                        if (singleMessageListener != null && message != null) {
                            singleMessageListener.onRecNewSingleMessage(message);
                        }
                        // Incoming traffic during an open chat triggers the refresh;
                        // checkManager(null) updates serviceInfo and the state listener but
                        // reports no open-chat outcome.
                        if (chatOpen && manager.isRefreshDue()) {
                            checkManager(null);
                        }
                    }
                });
            }
        }, MXCoreImpl.sContext);
    }

    /**
     * Opens the chat: when a refresh is due the service is asked again from the VIP server; the
     * manager's online state is asked from the IM core. A changed service reaches the state listener.
     */
    public void onStartChat(final WMKefuCallback cb) {
        final Context context = manager.getContext();
        // Both are needed, so after logout (serviceInfo null) the chat cannot open even though sdk
        // is kept.
        if (sdk == null || serviceInfo == null) {
            DfgaReporter.reportOpenChatFail(context, "not logged in");
            fail(cb, MXPlatform.MX_FAILED, "not logged in");
            return;
        }
        // Set before the outcome is known, so it stays true even when opening fails.
        chatOpen = true;
        // Within the refresh interval the VIP server is skipped and only the online state is
        // asked.
        if (!manager.isRefreshDue()) {
            checkManager(cb);
            return;
        }
        // queryAccount stores the refreshed VipService in the manager, and checkManager reads it
        // next, so a new manager id is detected there.
        queryAccount(new VipHttpClient.Callback() {
            @Override
            public void onSuccess(JsonElement result) {
                checkManager(cb);
            }

            @Override
            public void onFail(int code, String msg) {
                DfgaReporter.reportOpenChatFail(context, msg);
                cb.onFail(code, msg);
            }
        });
    }

    /** Asks the manager's online state; cb (when given) hears the open-chat outcome. */
    private void checkManager(final WMKefuCallback cb) {
        final Context context = manager.getContext();
        // Taken from the manager, so a refresh just made by queryAccount is the one compared.
        final VipService service = manager.getVipService();
        // Marked when the query starts, whatever its outcome.
        manager.markRefreshTime();
        sdk.queryUserIsOnline(service.getGsImId(), new MXValueCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean online) {
                boolean isOnline = Boolean.TRUE.equals(online);
                // A change is either the online state flipping or the manager IM id differing from
                // serviceInfo. For example, stored online true with answer false gives new info
                // and onStateChanged(true). The first-login flag is carried over.
                if (serviceInfo != null && (isOnline != serviceInfo.isManagerOnline()
                        || !service.getGsImId().equals(serviceInfo.getManagerImId()))) {
                    serviceInfo = new WMKefuServiceInfo(service, isOnline, serviceInfo.isFirstLogin());
                    if (stateListener != null) {
                        stateListener.onStateChanged(true);
                    }
                }
                // Without cb, as in the message-triggered refresh, neither success nor error is
                // reported.
                if (cb != null) {
                    DfgaReporter.reportOpenChatSuccess(context, service, isOnline);
                    cb.onSuccess();
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (cb != null) {
                    DfgaReporter.reportOpenChatFail(context, msg);
                    cb.onFail(code, msg);
                }
            }
        });
    }

    public void onStopChat() {
        chatOpen = false;
    }

    public void logout(final MXCallBack cb) {
        final Context context = manager.getContext();
        if (sdk == null) {
            DfgaReporter.reportLogoutFail(context, "not logged in");
            // The refusal goes through CorePlatform.onError rather than calling cb directly.
            CorePlatform.getInstance().onError(cb, MXPlatform.MX_FAILED, "not logged in");
            return;
        }
        sdk.logout(new MXCallBack() {
            @Override
            public void onSuccess() {
                DfgaReporter.reportLogoutSuccess(context);
                // Only serviceInfo and chatOpen are cleared; sdk stays, so a later login with the
                // same IM id reuses this client and its listener.
                serviceInfo = null;
                chatOpen = false;
                cb.onSuccess();
            }

            @Override
            public void onError(int code, String msg) {
                DfgaReporter.reportLogoutFail(context, msg);
                cb.onError(code, msg);
            }
        });
    }

    /**
     * Sends msg to the service manager; a message type not set (setMessageTypeArray) is refused.
     * Resource messages carry their uuid as the content. clientMsgId null: a new one.
     */
    public MXMessageResult sendSingleMessage(final MXMessage msg, long options, String clientMsgId, String ext,
                                             final MXValueCallBack<MXMessageCallbackResult> cb) {
        // The id is fixed first, so even a refused send is reported and returned under it.
        String id = clientMsgId == null ? UUID.randomUUID().toString() : clientMsgId;
        if (sdk == null || serviceInfo == null) {
            return refuse(MXPlatform.MX_FAILED, "not logged in", id, cb);
        }
        // The not-logged-in check comes first; the type is then checked against the manager's list
        // from setMessageTypeArray.
        if (msg == null || !manager.supportsMessageType(msg.getMsgType())) {
            return refuse(MXPlatform.INVALID_PARAMS, "message type not set: " + (msg == null ? null : msg.getMsgType()), id, cb);
        }
        // For example, an image with a resource uuid sends that uuid, while a text message whose
        // uuid is empty sends its content.
        String content = TextUtils.isEmpty(msg.getResourceUuid()) ? msg.getContent() : msg.getResourceUuid();
        // Counted in UTF-8 bytes, not chars: ext "é" gives 2 and a null ext gives 0.
        int extLength = ext == null ? 0 : ext.getBytes(StandardCharsets.UTF_8).length;
        // Kept for resend reports; reusing a client id replaces the earlier entry.
        sentMessages.put(id, msg);
        // Registered before the native call so that sent() can find and fail it when the core
        // refuses at once.
        CorePlatform.getInstance().addMessageCallBack(id, reported(msg, cb));
        // The receiver is the manager IM id held in serviceInfo.
        return sent(id, Native.pwim_send_message(sdk.getInstanceId(), serviceInfo.getManagerImId(), msg.getMsgType(), content,
                extLength, ext, id, System.currentTimeMillis(), options));
    }

    /** Sends again the message of this client id that the IM core keeps. */
    public MXMessageResult resendMessage(String clientMsgId, final MXValueCallBack<MXMessageCallbackResult> cb) {
        if (sdk == null || serviceInfo == null) {
            return refuse(MXPlatform.MX_FAILED, "not logged in", clientMsgId, cb);
        }
        // sentMessages is held only in memory, so an id sent before this process started is not
        // found; a bare MXMessage holding just the client id is then reported.
        MXMessage msg = sentMessages.get(clientMsgId);
        if (msg == null) {
            msg = new MXMessage();
            msg.setClientMsgId(clientMsgId);
        }
        CorePlatform.getInstance().addMessageCallBack(clientMsgId, reported(msg, cb));
        // The core resends by client id alone; the message object here serves only the report.
        return sent(clientMsgId, Native.pwim_resend_message(sdk.getInstanceId(), clientMsgId));
    }

    /** The outcome reported (send or send fail) before cb hears it. */
    private MXValueCallBack<MXMessageCallbackResult> reported(final MXMessage message, final MXValueCallBack<MXMessageCallbackResult> cb) {
        // Context and service are captured when the send starts, so the report names the service
        // the message was sent to even if a refresh changes it later.
        final Context context = manager.getContext();
        final VipService service = manager.getVipService();
        return new MXValueCallBack<MXMessageCallbackResult>() {
            @Override
            public void onSuccess(MXMessageCallbackResult result) {
                // The report is written before cb hears the outcome.
                DfgaReporter.reportSendMessage(context, message, String.valueOf(result.getMessageId()), service);
                cb.onSuccess(result);
            }

            @Override
            public void onError(int code, String msg) {
                DfgaReporter.reportSendMessageFail(context, msg);
                cb.onError(code, msg);
            }
        };
    }

    /** A send the core refused at once fails its callback too, which reports it (reported). */
    private MXMessageResult sent(String clientMsgId, MXMessageResult result) {
        // A null result counts as failure with MX_FAILED and "message not sent".
        if (result == null || result.getCode() != MXPlatform.MX_SUCCESS) {
            MXValueCallBack<MXMessageCallbackResult> cb = CorePlatform.getInstance().getMessageCallBack(clientMsgId);
            // Removed so the callback does not stay registered under this id after it is failed
            // here.
            CorePlatform.getInstance().removeMessageCallBack(clientMsgId);
            int code = result == null ? MXPlatform.MX_FAILED : result.getCode();
            String msg = result == null ? "message not sent" : result.getMessage();
            CorePlatform.getInstance().onError(cb, code, msg);
            // The returned result carries the client id along with the failure code and message.
            return new MXMessageResult(code, msg, clientMsgId);
        }
        return result;
    }

    private MXMessageResult refuse(int code, String msg, String clientMsgId, MXValueCallBack<MXMessageCallbackResult> cb) {
        // Nothing is registered and nothing reaches the core; the report and the cb error happen
        // right away.
        DfgaReporter.reportSendMessageFail(manager.getContext(), msg);
        CorePlatform.getInstance().onError(cb, code, msg);
        return new MXMessageResult(code, msg, clientMsgId);
    }

    /** Up to count locally kept messages with the manager before fromMsgSeq (empty: the newest). */
    public void getLocalSingleMessageList(String fromMsgSeq, int count, final MXValueCallBack<List<MXMessage>> cb) {
        if (sdk == null || serviceInfo == null) {
            CorePlatform.getInstance().onError(cb, MXPlatform.MX_FAILED, "not logged in");
            return;
        }
        // Asks only for single messages with the current manager. The answer JSON is parsed into
        // StandardBaseResult<List<MXMessage>> and handed with cb to CorePlatform.callBack.
        Native.pwim_request_local_message(sdk.getInstanceId(), serviceInfo.getManagerImId(), MXPlatform.Type.SINGLE_MESSAGE,
                fromMsgSeq, count, new MXResponseEvent() {
                    @Override
                    public void onResponse(int instanceId, int request, int code, String result, Object userData) {
                        CorePlatform.getInstance().callBack(cb, JsonHelper.fromJson(result,
                                new TypeToken<StandardBaseResult<List<MXMessage>>>() {
                                }));
                    }
                }, MXCoreImpl.sContext);
    }

    /** Downloads the resource into the path config's folder for its type, reporting progress. */
    public void downloadCOSResource(String uuid, int resType, final WMKefuDownloadCallback cb) {
        // Only the client is required, not serviceInfo, so downloads still run after logout.
        if (sdk == null) {
            CorePlatform.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    cb.onError(MXPlatform.MX_FAILED, "not logged in");
                }
            });
            return;
        }
        // For example, resType 3 (IMAGE) with uuid "u1" saves to cosImagePath/u1, and an unknown
        // type goes to the file folder.
        String dir = manager.getPathConfig().getCosPath(resType);
        Native.pwim_request_cloudfile(sdk.getInstanceId(), uuid, resType, 0, new File(dir, uuid).getPath(), dir,
                new MXResponseEvent() {
                    @Override
                    public void onResponse(int instanceId, int request, int code, String result, Object userData) {
                        // Adapts the core's string result to the download callback's onSuccess and
                        // onError.
                        CorePlatform.getInstance().callBack(new MXValueCallBack<String>() {
                            @Override
                            public void onSuccess(String path) {
                                cb.onSuccess(path);
                            }

                            @Override
                            public void onError(int code, String msg) {
                                cb.onError(code, msg);
                            }
                        }, JsonHelper.fromJson(result, new TypeToken<StandardBaseResult<String>>() {
                        }));
                    }
                }, new MXHttpProgress() {
                    @Override
                    public void onProgress(int instanceId, long currentSize, long totalSize, Object userData) {
                        // Built on the core's thread before posting, so each main-thread update
                        // keeps its own sizes.
                        final MXProgressInfo info = new MXProgressInfo(currentSize, totalSize);
                        CorePlatform.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                cb.onProgress(info);
                            }
                        });
                    }
                }, MXCoreImpl.sContext);
    }

    /** The rich-text card of a RICH_TEXT message; null for any other message or unreadable content. */
    public RichTextMsg parseRichTextData(MXMessage msg) {
        if (msg == null || msg.getMsgType() != MsgType.RICH_TEXT.msgType) {
            return null;
        }
        try {
            // Gson returns null for null content; malformed JSON is caught below.
            return GSON.fromJson(msg.getContent(), RichTextMsg.class);
        } catch (JsonSyntaxException e) {
            Logger.info("rich text not readable: %s", e.getMessage());
            return null;
        }
    }

    private static void fail(final WMKefuCallback cb, final int code, final String msg) {
        // Posted through CorePlatform's main-thread runner, like the other outcomes.
        CorePlatform.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                cb.onFail(code, msg);
            }
        });
    }
}
