/*
 * Bridges calls from the Unity side to the WMKefuSDK singleton and carries the results back to the
 * caller's ChatKefuCallback interfaces. Each public method logs its inputs, forwards the call to
 * the SDK, and wraps the SDK callbacks so that a null or empty message, path or JSON string
 * reaches the caller as "". Chat messages cross the boundary as JSON: incoming MXMessage objects
 * are wrapped in WMChatMessage and serialized with GsonUtil, and outgoing JSON is turned back into
 * MXMessage through WMChatMessage.toMXMessage. The class keeps no fields of its own, so all
 * session state lives inside the SDK. Init hands the SDK the application context taken from
 * UnityPlayer.currentActivity, and Login registers the message and state listeners before it
 * queries account info.
 */
package com.wellevia.unity.chat;

import android.text.TextUtils;

import com.sdk.mxsdk.MXCallBack;
import com.sdk.mxsdk.MXValueCallBack;
import com.sdk.mxsdk.bean.MXMessage;
import com.sdk.mxsdk.bean.MXMessageCallbackResult;
import com.sdk.mxsdk.bean.MXMessageResult;
import com.sdk.mxsdk.bean.MXProgressInfo;
import com.unity3d.player.UnityPlayer;
import com.tortatix.vipimsdk.GameRoleInfo;
import com.tortatix.vipimsdk.MsgType;
import com.tortatix.vipimsdk.SingleMessageListener;
import com.tortatix.vipimsdk.WMKefuCallback;
import com.tortatix.vipimsdk.WMKefuCusStateChangeListener;
import com.tortatix.vipimsdk.WMKefuDownloadCallback;
import com.tortatix.vipimsdk.WMKefuSDK;
import com.tortatix.vipimsdk.WMKefuServiceInfo;
import com.tortatix.vipimsdk.WMKefuValueCallback;
import com.tortatix.vipimsdk.core.bean.RichTextMsg;
import com.google.gson.reflect.TypeToken;
import com.wellevia.unity.chat.bean.WMChatMessage;
import com.wellevia.unity.chat.util.GsonUtil;
import com.wellevia.unity.chat.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stateless facade with a single shared instance; every method delegates to
 * WMKefuSDK.getInstance().
 */
public class ChatKefuAgent {

    /**
     * Private so the only instance is the one created by Holder.
     */
    private ChatKefuAgent() {

    }

    /**
     * 获取客服工具类实例
     */
    public static ChatKefuAgent getInstance() {
        // Holder is loaded on the first call here, and JVM class initialization creates INSTANCE
        // exactly once, even when several threads call at the same time.
        return Holder.INSTANCE;
    }

    /**
     * 内部类单例模式
     */
    private static class Holder {
        public static final ChatKefuAgent INSTANCE = new ChatKefuAgent();
    }

    /**
     * 切换调试模式
     * @param enable
     */
    public void SwitchDebugMode(boolean enable) {
        // The local log switch is turned on whatever the value of enable; only the SDK's debug
        // mode follows the argument.
        LogUtil.setDebug();
        LogUtil.d("enable=" + enable);
        WMKefuSDK.getInstance().startDebug(enable);
    }

    /**
     * 初始化
     * @param appId
     * @param appKey
     */
    public void Init(String appId, String appKey, ChatKefuCallback.WMKefuCallback wmKefuCallback) {
        LogUtil.setDebug();
        LogUtil.d("appId" + appId);
        // UnityPlayer.currentActivity must be non-null here, or this line throws a
        // NullPointerException before any callback runs.
        WMKefuSDK.getInstance().init(UnityPlayer.currentActivity.getApplicationContext());
        LogUtil.d("init success");

        // Success is reported as soon as init returns, on the calling thread; this method has no
        // path that calls onFail.
        if (wmKefuCallback != null) {
            wmKefuCallback.onSuccess();
        }
    }

    /**
     * 设置消息类型
     * @param type
     */
    public void SetMessageType(String type) {
        LogUtil.d("setMessageType type=" + type);
        List<MsgType> msgTypeList = new ArrayList<>();
        // type is expected as a JSON array of integer codes: "[1,3,200]" maps to TEXT, IMAGE and
        // RICH_TEXT in that order.
        if (!TextUtils.isEmpty(type)) {
            List<Integer> typeList = GsonUtil.fromJson(type, new TypeToken<List<Integer>>() {}.getType());
            if (typeList != null && typeList.size() > 0) {
                for (int t : typeList) {
                    switch (t) {
                        case 1: // 普通文字
                            msgTypeList.add(MsgType.TEXT);
                            break;

                        case 2: // 表情
                            msgTypeList.add(MsgType.EMOTION);
                            break;

                        case 3: // 图片
                            msgTypeList.add(MsgType.IMAGE);
                            break;

                        case 5: // 语音
                            msgTypeList.add(MsgType.AUDIO);
                            break;

                        case 6: // 视频
                            msgTypeList.add(MsgType.VIDEO);
                            break;

                        case 100: // 自定义
                            msgTypeList.add(MsgType.CUSTOM);
                            break;

                        case 200: // 富文本
                            msgTypeList.add(MsgType.RICH_TEXT);
                            break;

                        // Unknown codes such as 4 are dropped without notice. Duplicates are kept,
                        // so "[1,1]" adds TEXT twice.
                        default:
                            break;
                    }
                }
            }
        }
        // 设置默认消息类型
        if (msgTypeList.isEmpty()) {
            msgTypeList.add(MsgType.TEXT);
            msgTypeList.add(MsgType.EMOTION);
            msgTypeList.add(MsgType.IMAGE);
            msgTypeList.add(MsgType.AUDIO);
            msgTypeList.add(MsgType.VIDEO);
            msgTypeList.add(MsgType.CUSTOM);
            msgTypeList.add(MsgType.RICH_TEXT);
        }

        MsgType[] msgTypes = new MsgType[msgTypeList.size()];
        // toArray fills the presized array and returns that same array, so the SDK receives
        // exactly msgTypeList's entries.
        msgTypes = msgTypeList.toArray(msgTypes);
        LogUtil.d("msgTypes=" + Arrays.toString(msgTypes));
        WMKefuSDK.getInstance().setMessageTypeArray(msgTypes);
    }

    /**
     * 登录
     * @param accountId
     * @param accountToken
     * @param roleId
     * @param roleName
     * @param serverId
     * @param serverName
     * @param roleAvatar
     * @param roleVip
     * @param roleLevel
     * @param singleMessageListener
     * @param wmKefuCusStateChangeListener
     */
    public void Login(String accountId, String accountToken, String roleId, String roleName,
                      String serverId, String serverName, String roleAvatar, String roleVip, String roleLevel,
                      final ChatKefuCallback.WMKefuValueCallback callback,
                      final ChatKefuCallback.SingleMessageCallback singleMessageListener,
                      final ChatKefuCallback.WMKefuCusStateChangeListener wmKefuCusStateChangeListener) {
        LogUtil.d("roleId=" + roleId
                + ", roleName=" + roleName
                + ", serverId=" + serverId
                + ", serverName=" + serverName
                + ", avatar=" + roleAvatar
                + ", vipLevel=" + roleVip
                + ", roleLevel=" + roleLevel);
        // 新消息监听
        WMKefuSDK.getInstance().setSingleMessageListener(new SingleMessageListener() {
            @Override
            public void onRecNewSingleMessage(MXMessage mxMessage) {
                String msgJson = GsonUtil.getJsonString(new WMChatMessage(mxMessage));
                LogUtil.d("onRecNewSingleMessage mxMessage=" + msgJson);
                if (singleMessageListener != null) {
                    // Null means no listener; the message is still logged and then discarded.
                    singleMessageListener.onRecNewSingleMessage(TextUtils.isEmpty(msgJson) ? "" : msgJson);
                }
            }
        });

        // 客服状态变化监听
        WMKefuSDK.getInstance().setVipCusStateChangedListener(new WMKefuCusStateChangeListener() {
            @Override
            public void onStateChanged(boolean changed) {
                LogUtil.d("onStateChanged changed=" + changed);
                if (wmKefuCusStateChangeListener != null) {
                    wmKefuCusStateChangeListener.onStateChanged(changed);
                }
            }
        });

        // GameRoleInfo takes its arguments in a different order from Login: role id, server id,
        // role name, server name, level, VIP, avatar. Keep this order when editing either
        // signature.
        GameRoleInfo gameRoleInfo = new GameRoleInfo(roleId, serverId, roleName, serverName, roleLevel, roleVip, roleAvatar);
        WMKefuSDK.getInstance().queryAccountInfo(gameRoleInfo, new WMKefuValueCallback<WMKefuServiceInfo>() {
            @Override
            public void onFail(int code, String msg) {
                LogUtil.d("queryAccountInfo onError code=" + code + ", msg=" + msg);
                if (callback != null) {
                    // Failures are passed on with the SDK's code unchanged, and a null or empty
                    // message becomes "".
                    callback.onFail(code, TextUtils.isEmpty(msg) ? "" : msg);
                }
            }

            @Override
            public void onSuccess(WMKefuServiceInfo wmKefuServiceInfo) {
                LogUtil.d("queryAccountInfo onSuccess wmKefuServiceInfo=" + GsonUtil.getJsonString(wmKefuServiceInfo));
                if (callback != null) {
                    // The service info object is passed on as is, not as JSON, unlike chat
                    // messages.
                    callback.onSuccess(wmKefuServiceInfo);
                }
            }
        });
    }

    /**
     * 登出
     */
    public void Logout(final ChatKefuCallback.MXCallBack callBack) {
        LogUtil.d("Logout");
        // Success and failure both arrive asynchronously from the SDK; a null callBack means the
        // result is only logged.
        WMKefuSDK.getInstance().logout(new MXCallBack() {
            @Override
            public void onSuccess() {
                LogUtil.d("logout onSuccess");
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }

            @Override
            public void onError(int code, String msg) {
                LogUtil.e("logout onFail code=" + code + ", msg=" + msg);
                if (callBack != null) {
                    callBack.onError(code, TextUtils.isEmpty(msg) ? "" : msg);
                }
            }
        });
    }

    /**
     * 获取客服配置信息
     */
    public WMKefuServiceInfo GetManagerInfo() {
        // A synchronous read of whatever service info the SDK currently holds; nothing is fetched
        // here.
        WMKefuServiceInfo wmKefuServiceInfo = WMKefuSDK.getInstance().getWMKefuServiceInfo();
        LogUtil.d("info=" + GsonUtil.getJsonString(wmKefuServiceInfo));
        return wmKefuServiceInfo;
    }

    /**
     * 开启聊天
     * @param callback
     */
    public void StartChat(final ChatKefuCallback.WMKefuCallback callback) {
        LogUtil.d("startChat");
        // Opens a chat session through the SDK; the outcome arrives through the wrapped callback,
        // with an empty message text normalized to "".
        WMKefuSDK.getInstance().onStartChat(new WMKefuCallback() {
            @Override
            public void onFail(int code, String msg) {
                LogUtil.d("startChat onFail code=" + code + ", msg=" + msg);
                if (callback != null) {
                    callback.onFail(code, TextUtils.isEmpty(msg) ? "" : msg);
                }
            }

            @Override
            public void onSuccess() {
                LogUtil.d("startChat onSuccess");
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * 关闭聊天
     */
    public void StopChat() {
        LogUtil.d("stopChat");
        // A fire-and-forget call: no callback and no return value.
        WMKefuSDK.getInstance().onStopChat();
    }

    /**
     * 发送消息
     * @param sendMsgJson
     * @param ext
     * @param callBack
     */
    public MXMessageResult SendMessage(String sendMsgJson, String ext, final ChatKefuCallback.MXValueCallback callBack) {
        LogUtil.d("msgJson=" + sendMsgJson
                + ", ext=" + ext);
        // Parses the JSON string into an MXMessage; this is the string overload of toMXMessage,
        // while ParseRichTextData uses the object overload.
        MXMessage mxMessage = WMChatMessage.toMXMessage(sendMsgJson);
        LogUtil.d("mxMessage=" + GsonUtil.getJsonString(mxMessage));
        // The second and third arguments are fixed at 0 and null. The SDK's immediate
        // MXMessageResult is returned to the caller, and the final outcome arrives later through
        // callBack.
        return WMKefuSDK.getInstance().sendSingleMessage(mxMessage, 0, null, ext, new MXValueCallBack<MXMessageCallbackResult>() {
            @Override
            public void onError(int code, String msg) {
                LogUtil.d("sendMessage onError code=" + code + ", msg=" + msg);
                if (callBack != null) {
                    callBack.onFail(code, TextUtils.isEmpty(msg) ? "" : msg);
                }
            }

            @Override
            public void onSuccess(MXMessageCallbackResult mxMessageCallbackResult) {
                LogUtil.d("sendMessage mxMessageCallbackResult=" + mxMessageCallbackResult);
                if (callBack != null) {
                    // The callback result object is passed on as is; only its toString form is
                    // logged.
                    callBack.onSuccess(mxMessageCallbackResult);
                }
            }
        });
    }

    /**
     * 重发消息
     * @param cltMsgId
     * @param callBack
     */
    public MXMessageResult ResendMessage(String cltMsgId, final ChatKefuCallback.MXValueCallback callBack) {
        LogUtil.d("clientMsgId=" + cltMsgId);
        // The message is identified only by its client message id, and the SDK's immediate result
        // is returned just as in SendMessage.
        return WMKefuSDK.getInstance().resendMessage(cltMsgId, new MXValueCallBack<MXMessageCallbackResult>() {
            @Override
            public void onError(int code, String msg) {
                LogUtil.d("resendMessage code=" + code + ", msg=" + msg);
                if (callBack != null) {
                    callBack.onFail(code, TextUtils.isEmpty(msg) ? "" : msg);
                }
            }

            @Override
            public void onSuccess(MXMessageCallbackResult mxMessageCallbackResult) {
                LogUtil.d("resendMessage mxMessageCallbackResult=" + mxMessageCallbackResult);
                if (callBack != null) {
                    callBack.onSuccess(mxMessageCallbackResult);
                }
            }
        });
    }

    /**
     * 获取本地消息
     * @param fromMsgSeq
     * @param num
     * @param callBack
     */
    public void FetchHistoryMessage(String fromMsgSeq, int num, final ChatKefuCallback.MessageListCallback callBack) {
        LogUtil.d("fromMsgSeq=" + fromMsgSeq + ", count=" + num);
        // fromMsgSeq and num go to the SDK unchanged, so any paging rules for the local history
        // are the SDK's own.
        WMKefuSDK.getInstance().getLocalSingleMessageList(fromMsgSeq, num, new MXValueCallBack<List<MXMessage>>() {
            @Override
            public void onError(int code, String msg) {
                LogUtil.d("fetchHistoryMessage onError code=" + code + ", msg=" + msg);
                if (callBack != null) {
                    callBack.onFail(code, TextUtils.isEmpty(msg) ? "" : msg);
                }
            }

            @Override
            public void onSuccess(List<MXMessage> mxMessageList) {
                if (callBack != null) {
                    // Three messages become a JSON array of three WMChatMessage objects. A null or
                    // empty list gives "" rather than "[]", so the Unity side must treat "" as no
                    // history.
                    if (mxMessageList != null && mxMessageList.size() > 0) {
                        List<WMChatMessage> wmChatMessageList = new ArrayList<>(mxMessageList.size());
                        for (MXMessage mxMessage : mxMessageList) {
                            // Each message is logged twice, before and after conversion, so the
                            // converted form can be compared with the raw SDK data.
                            LogUtil.d("fetchHistoryMessage mxMessage=" + GsonUtil.getJsonString(mxMessage));
                            WMChatMessage wmChatMessage = new WMChatMessage(mxMessage);
                            LogUtil.d("fetchHistoryMessage wmChatMessage=" + GsonUtil.getJsonString(wmChatMessage));
                            wmChatMessageList.add(wmChatMessage);
                        }
                        String msgListJson = GsonUtil.getJsonString(wmChatMessageList);
                        LogUtil.d("fetchHistoryMessage msgJson=" + msgListJson);
                        callBack.onSuccess(TextUtils.isEmpty(msgListJson) ? "" : msgListJson);
                    } else {
                        // Also reached when the SDK returns null, so the caller cannot tell a null
                        // list from an empty one.
                        callBack.onSuccess("");
                    }
                }
            }
        });
    }

    /**
     * 下载资源
     * @param uuid
     * @param resType
     * @param callback
     */
    public void DownloadResource(String uuid, int resType, final ChatKefuCallback.WMKefuDownloadCallback callback) {
        LogUtil.e("resourceType=" + resType + ", uuid=" + uuid);
        // The download outcome arrives asynchronously through progress, success and error
        // callbacks; resType is forwarded unchanged.
        WMKefuSDK.getInstance().downloadCOSResource(uuid, resType, new WMKefuDownloadCallback() {
            @Override
            public void onProgress(MXProgressInfo mxProgressInfo) {
                if (callback != null) {
                    // A null progress object is reported as 0 of 0 bytes instead of being skipped,
                    // so the caller still gets one progress call.
                    callback.onProgress(mxProgressInfo != null ? mxProgressInfo.getCurrentSize() : 0,
                            mxProgressInfo != null ? mxProgressInfo.getTotalSize() : 0);
                }
            }

            @Override
            public void onSuccess(String path) {
                LogUtil.d("downloadResource onSuccess path=" + path);
                if (callback != null) {
                    // On success the SDK's local path is forwarded, and an empty or null path
                    // becomes "".
                    callback.onSuccess(TextUtils.isEmpty(path) ? "" : path);
                }
            }

            @Override
            public void onError(int code, String msg) {
                LogUtil.d("downloadResource onError code=" + code + ", msg=" + msg);
                if (callback != null) {
                    callback.onError(code, TextUtils.isEmpty(msg) ? "" : msg);
                }
            }
        });
    }

    /**
     * 富文本解析
     * @param msgJson
     */
    public RichTextMsg ParseRichTextData(String msgJson) {
        LogUtil.d("message=" + msgJson);
        // A two-step conversion: Gson first builds a WMChatMessage from the JSON, and then the
        // object overload of toMXMessage produces the MXMessage the SDK parses.
        WMChatMessage wmMessage = GsonUtil.fromJson(msgJson, new TypeToken<WMChatMessage>() {}.getType());
        MXMessage mxMessage = WMChatMessage.toMXMessage(wmMessage);
        LogUtil.d("mxMessage=" + GsonUtil.getJsonString(mxMessage));
        // The parsed rich-text result is returned synchronously to the caller; no callback is
        // involved.
        return WMKefuSDK.getInstance().parseRichTextData(mxMessage);
    }

    /**
     * 清除聊天缓存（当前仅打印日志）
     */
    public void ClearChatMessageDataForCaches() {
        // Only logs; no SDK call is made, so no cached chat data is removed.
        LogUtil.d("clearChatMessageDataForCaches");
    }
}
