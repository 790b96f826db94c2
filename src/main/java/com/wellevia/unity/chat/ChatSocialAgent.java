/*
 * Connects the Unity layer to WMChatSDK. Each public method logs its arguments, turns JSON strings
 * from the caller into lists or SDK message objects, calls the SDK singleton from
 * WMChatSDK.getDefault(), and wraps the caller's ChatSocialCallback in an SDK callback that relays
 * the asynchronous outcome. SDK beans in results and in listener events are converted to the
 * unity.chat.bean wrapper types and serialized to JSON through GsonUtil, so the caller only deals
 * in strings, numbers and booleans. Null or empty messages, paths and JSON results are replaced by
 * "" before they are handed on. The agent has no fields, so all session and connection state lives
 * inside the SDK.
 */
package com.wellevia.unity.chat;

import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;
import com.wellevia.chat.ReginCode;
import com.wellevia.chat.WMChatCallBack;
import com.wellevia.chat.WMChatDownloadCallBack;
import com.wellevia.chat.WMChatListener;
import com.wellevia.chat.WMChatSDK;
import com.wellevia.chat.WMChatValueCallBack;
import com.wellevia.chat.bean.ChannelMemberResult;
import com.wellevia.chat.bean.ChatChannelInfo;
import com.wellevia.chat.bean.ChatGroupInfo;
import com.wellevia.chat.bean.ChatGroupMember;
import com.wellevia.chat.bean.ChatMessageCallbackResult;
import com.wellevia.chat.bean.ChatMessageResult;
import com.wellevia.chat.bean.ChatSession;
import com.wellevia.chat.bean.ChatUserInfo;
import com.wellevia.chat.bean.ChatUserOnlineStatus;
import com.wellevia.chat.bean.ChatUserSilence;
import com.wellevia.chat.bean.GroupMemberResult;
import com.wellevia.chat.bean.JoinChannelResult;
import com.wellevia.chat.bean.LoginRoleInfo;
import com.wellevia.chat.message.ChatChannelMessage;
import com.wellevia.chat.message.ChatMessage;
import com.wellevia.chat.message.ChatNotificationMessage;
import com.google.gson.reflect.TypeToken;
import com.wellevia.unity.chat.bean.WMChatChannel;
import com.wellevia.unity.chat.bean.WMChatChannelFailInfo;
import com.wellevia.unity.chat.bean.WMChatChannelMemberResult;
import com.wellevia.unity.chat.bean.WMChatChannelMessage;
import com.wellevia.unity.chat.bean.WMChatGroup;
import com.wellevia.unity.chat.bean.WMChatGroupMemberResult;
import com.wellevia.unity.chat.bean.WMChatMessage;
import com.wellevia.unity.chat.bean.WMChatNotificationMessage;
import com.wellevia.unity.chat.bean.WMChatSession;
import com.wellevia.unity.chat.bean.WMChatSilenceInfo;
import com.wellevia.unity.chat.bean.WMChatSocialGameRoleInfo;
import com.wellevia.unity.chat.bean.WMChatUserOnlineStatus;
import com.wellevia.unity.chat.util.GsonUtil;
import com.wellevia.unity.chat.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatSocialAgent {
    /**
     * Private so that the only instance is the one built by Holder; nothing else in this class
     * creates one.
     */
    private ChatSocialAgent() {
    }

    /**
     * Returns Holder.INSTANCE. The JVM initializes Holder once, on the first call here, so
     * concurrent first callers all get the same object without any locking in this class.
     */
    public static ChatSocialAgent getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Calls LogUtil.setDebug with no argument and then writes the requested flag to the log; the
     * only use of enable here is in that log line.
     */
    public void switchDebugMode(final boolean enable) {
        LogUtil.setDebug();
        LogUtil.d("switchDebugMode enable" + enable);
    }

    /**
     * 初始化
     *
     * @param callback 初始化回调
     */
    public void Init(String appId, String appKey, int regionType, final ChatSocialCallback.WMChatCallBack callback) {
        // Init turns on debug logging itself before anything else, so its own log lines and the
        // SDK callback logs below appear even when switchDebugMode was never called.
        LogUtil.setDebug();
        // Only appId and regionType are logged here; appKey is passed to the SDK but kept out of
        // the log line.
        LogUtil.d("appId=" + appId + ", regionType=" + regionType);
        // regionType is used as an index into ReginCode.values(), so it must be a valid ordinal in
        // the enum's declaration order; any other value throws ArrayIndexOutOfBoundsException
        // before the SDK is reached. UnityPlayer.currentActivity must already be set when Init
        // runs. The application context is passed rather than the activity itself.
        WMChatSDK.getDefault().init(UnityPlayer.currentActivity.getApplicationContext(), appId, appKey, ReginCode.values()[regionType], new WMChatCallBack() {
            // Success carries no data; the adapter forwards it only when a callback was supplied,
            // so a null callback makes Init fire-and-forget.
            @Override
            public void onSuccess() {
                LogUtil.d("Init onSuccess");
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.d("Init onFail code=" + code + ", msg=" + msg);
                if (callback != null) {
                    // TextUtils.isEmpty is true for both null and "", so the caller always gets a
                    // non-null message: an SDK failure of (5, null) reaches the callback as (5,
                    // ""), while (5, "timeout") passes through unchanged. Every onFail relay in
                    // this class uses the same rule.
                    callback.onFail(code, TextUtils.isEmpty(msg) ? "" : msg);
                }
            }
        });
    }

    /**
     * 设置Chat连接监听，可以监听到连接，重连状态
     */
    public void SetChatListener(final ChatSocialCallback.WMChatListener wmChatListener) {
        LogUtil.d("SetChatListener");
        // Each call builds a new adapter around the listener given here. The adapter captures that
        // reference, so passing null still registers an adapter that logs every event but forwards
        // none of them.
        WMChatSDK.getDefault().setChatListener(new WMChatListener() {
            @Override
            public void onConnecting() {
                LogUtil.d("SetChatListener onConnecting");
                if (wmChatListener != null) {
                    wmChatListener.onConnecting();
                }
            }

            @Override
            public void onConnectFailed(int code, String msg) {
                LogUtil.d("SetChatListener onConnectFailed code=" + code + ", msg=" + msg);
                if (wmChatListener != null) {
                    wmChatListener.onConnectFailed(code, TextUtils.isEmpty(msg) ? "" : msg);
                }
            }

            @Override
            public void onConnectSuccess() {
                LogUtil.d("SetChatListener onConnectSuccess");
                if (wmChatListener != null) {
                    wmChatListener.onConnectSuccess();
                }
            }

            @Override
            public void onRevNewSingleMessage(ChatMessage chatMessage) {
                // The raw SDK message is serialized for the log first; the wrapper conversion on
                // the next line then runs whether or not a listener is attached, so the JSON work
                // is done even when the result is discarded.
                LogUtil.d("SetChatListener onRevNewSingleMessage chatMessage=" + GsonUtil.getJsonString(chatMessage));
                // WMChatMessage wraps the SDK ChatMessage before serialization, which gives the
                // caller the wrapper's field layout rather than the SDK bean's. Group messages use
                // the same wrapper below, so single and group payloads share one JSON shape.
                String message = GsonUtil.getJsonString(new WMChatMessage(chatMessage));
                LogUtil.d("SetChatListener onRecNewSingleMessage message=" + message);
                if (wmChatListener != null) {
                    // If the serializer yields null or an empty string, the listener receives ""
                    // instead, so it never has to handle a null payload.
                    wmChatListener.onRevNewSingleMessage(TextUtils.isEmpty(message) ? "" : message);
                }
            }

            @Override
            public void onRevNewGroupMessage(ChatMessage chatMessage) {
                LogUtil.d("SetChatListener onRevNewGroupMessage chatMessage=" + GsonUtil.getJsonString(chatMessage));
                // Group messages arrive as the same ChatMessage type as single messages and are
                // converted with the same WMChatMessage wrapper; only the listener method that
                // receives them differs.
                String message = GsonUtil.getJsonString(new WMChatMessage(chatMessage));
                LogUtil.d("SetChatListener onRevNewGroupMessage message=" + message);
                if (wmChatListener != null) {
                    wmChatListener.onRevNewGroupMessage(TextUtils.isEmpty(message) ? "" : message);
                }
            }

            @Override
            public void onRevNewChannelMessage(ChatChannelMessage chatChannelMessage) {
                LogUtil.d("SetChatListener onRevNewChannelMessage chatChannelMessage=" + GsonUtil.getJsonString(chatChannelMessage));
                // Channel messages have their own SDK type, ChatChannelMessage, and are converted
                // with WMChatChannelMessage, so their JSON shape differs from single and group
                // messages.
                String message = GsonUtil.getJsonString(new WMChatChannelMessage(chatChannelMessage));
                LogUtil.d("SetChatListener onRevNewChannelMessage message=" + message);
                if (wmChatListener != null) {
                    wmChatListener.onRevNewChannelMessage(TextUtils.isEmpty(message) ? "" : message);
                }
            }

            @Override
            public void onRevNewNotificationMessage(ChatNotificationMessage chatNotificationMessage) {
                LogUtil.d("SetChatListener onRevNewNotificationMessage chatNotificationMessage=" + GsonUtil.getJsonString(chatNotificationMessage));
                // Notification messages are wrapped in WMChatNotificationMessage before
                // serialization; the same wrapper family turns notification lists into JSON in
                // GetLocalNotificationMsgList.
                String message = GsonUtil.getJsonString(new WMChatNotificationMessage(chatNotificationMessage));
                LogUtil.d("SetChatListener onRevNewNotificationMessage message=" + message);
                if (wmChatListener != null) {
                    wmChatListener.onRevNewNotificationMessage(TextUtils.isEmpty(message) ? "" : message);
                }
            }

            @Override
            public void onSessionEvent(int type, String data) {
                // Session, group and channel events arrive from the SDK already as an int type and
                // a string, so they are forwarded without conversion; only a null or empty data
                // string is swapped for "".
                LogUtil.d("SetChatListener onSessionEvent eventType=" + type + ", eventContent=" + data);
                if (wmChatListener != null) {
                    wmChatListener.onSessionEvent(type, TextUtils.isEmpty(data) ? "" : data);
                }
            }

            @Override
            public void onGroupEvent(int type, String data) {
                LogUtil.d("SetChatListener onGroupEvent eventType=" + type + ", eventContent=" + data);
                if (wmChatListener != null) {
                    wmChatListener.onGroupEvent(type, TextUtils.isEmpty(data) ? "" : data);
                }
            }

            @Override
            public void onChannelEvent(int type, String data) {
                LogUtil.d("SetChatListener onChannelEvent eventType=" + type + ", eventContent=" + data);
                if (wmChatListener != null) {
                    wmChatListener.onChannelEvent(type, TextUtils.isEmpty(data) ? "" : data);
                }
            }

            @Override
            public void onLoginEvent(int type) {
                // Login events carry only an int type, so nothing is converted or defaulted; the
                // value goes to the listener exactly as received.
                LogUtil.d("SetChatListener onLoginEvent loginType=" + type);
                if (wmChatListener != null) {
                    wmChatListener.onLoginEvent(type);
                }
            }
        });
    }

    /**
     * 登陆到IM
     *
     * @param roleId      玩家id
     * @param roleName    玩家名称
     * @param serverId   服务器id
     * @param avatar 玩家头像URL
     * @param gameExt       自定义字段
     * @param callback 回调
     */
    public void Login(String roleId, String roleName, String serverId, String avatar, String gameExt, final ChatSocialCallback.WMChatCallBack callback) {
        // All five role fields, including the custom gameExt text, are written to the debug log
        // before the login request is built.
        LogUtil.d("roleId=" + roleId + ", roleName=" + roleName + ", serverId=" + serverId + ", avatar=" + avatar + ", gameExt=" + gameExt);
        // LoginRoleInfo takes the fields in the same order as this method's parameters: roleId,
        // roleName, serverId, avatar, gameExt.
        LoginRoleInfo roleInfo = new LoginRoleInfo(roleId, roleName, serverId, avatar, gameExt);
        WMChatSDK.getDefault().login(roleInfo, new WMChatCallBack() {
            @Override
            public void onSuccess() {
                LogUtil.d("Login onSuccess");
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.d("Login onFail code=" + code + ", msg=" + msg);
                if (callback != null) {
                    callback.onFail(code, TextUtils.isEmpty(msg) ? "" : msg);
                }
            }
        });
    }

    /**
     * 刷新玩家信息，玩家信息更新接口
     *
     * @param roleName       玩家名称
     * @param serverId      服务器id
     * @param avatar    玩家头像URL
     * @param extraInfo   自定义字段
     * @param wmChatCallBack 回调
     */
    public void UpdateGameRoleInfo(String roleName, String serverId, String avatar, String extraInfo, final ChatSocialCallback.WMChatCallBack wmChatCallBack) {
        LogUtil.d("roleName=" + roleName + ", serverId=" + serverId + ", avatar=" + avatar + ", gameExt=" + extraInfo);
        // The SDK call takes avatar before serverId, the reverse of this method's parameter order
        // (serverId, then avatar); keep that swap when editing either signature so the two values
        // are not exchanged.
        WMChatSDK.getDefault().updateGameRoleInfo(roleName, avatar, serverId, extraInfo, new WMChatCallBack() {
            @Override
            public void onSuccess() {
                LogUtil.d("UpdateGameRoleInfo onSuccess");
                if (wmChatCallBack != null) {
                    wmChatCallBack.onSuccess();
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                LogUtil.d("UpdateGameRoleInfo onFail code=" + errorCode + ", msg=" + errorMsg);
                if (wmChatCallBack != null) {
                    wmChatCallBack.onFail(errorCode, TextUtils.isEmpty(errorMsg) ? "" : errorMsg);
                }
            }
        });
    }

    /**
     * 退出登陆
     *
     * @param wmChatCallBack 回调
     */
    public void Logout(final ChatSocialCallback.WMChatCallBack wmChatCallBack) {
        LogUtil.d("Logout");
        // Logout has no arguments; the SDK decides which session is ended, and this adapter only
        // relays success or the failure code and message.
        WMChatSDK.getDefault().logout(new WMChatCallBack() {
            @Override
            public void onSuccess() {
                LogUtil.d("Logout onSuccess");
                if (wmChatCallBack != null) {
                    wmChatCallBack.onSuccess();
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // Failures from Logout onward are mostly logged with LogUtil.e, while Init and
                // Login use LogUtil.d for the same kind of line; only the log level differs, not
                // what is relayed.
                LogUtil.e("Logout onFail code=" + errorCode + ", msg=" + errorMsg);
                if (wmChatCallBack != null) {
                    wmChatCallBack.onFail(errorCode, TextUtils.isEmpty(errorMsg) ? "" : errorMsg);
                }
            }
        });
    }

    /**
     * 用于移除好友操作
     *
     * @param friendId            好友id
     * @param wmChatCallBack 回调
     */
    public void RemoveFriend(String friendId, final ChatSocialCallback.WMChatCallBack wmChatCallBack) {
        LogUtil.d("uid=" + friendId);
        // The friend id is handed to the SDK unchanged; this method does no parsing or checking of
        // it.
        WMChatSDK.getDefault().removeFriend(friendId, new WMChatCallBack() {
            @Override
            public void onSuccess() {
                LogUtil.d("RemoveFriend onSuccess");
                if (wmChatCallBack != null) {
                    wmChatCallBack.onSuccess();
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                LogUtil.e("RemoveFriend onFail code=" + errorCode + ", msg=" + errorMsg);
                if (wmChatCallBack != null) {
                    wmChatCallBack.onFail(errorCode, TextUtils.isEmpty(errorMsg) ? "" : errorMsg);
                }
            }
        });
    }

    /**
     * 搜索玩家信息
     *
     * @param roleId       玩家id
     * @param wmChatCallBack 回调
     */
    public void FetchUserInfo(String roleId, final ChatSocialCallback.WMChatValueCallBack wmChatCallBack) {
        LogUtil.d("roleId=" + roleId);
        // roleId is passed to the SDK exactly as received, with no JSON parsing, unlike
        // FetchUserOnlineList.
        WMChatSDK.getDefault().queryUserInfo(roleId, new WMChatValueCallBack<ChatUserInfo>() {
            @Override
            public void onSuccess(ChatUserInfo chatUserInfo) {
                LogUtil.d("FetchUserInfo onSuccess chatUserInfo=" + chatUserInfo);
                // The SDK's ChatUserInfo is wrapped in WMChatSocialGameRoleInfo and serialized, so
                // the caller receives one JSON object in the wrapper's layout.
                String result = GsonUtil.getJsonString(new WMChatSocialGameRoleInfo(chatUserInfo));
                LogUtil.d("FetchUserInfo onSuccess result=" + result);
                if (wmChatCallBack != null) {
                    wmChatCallBack.onSuccess(TextUtils.isEmpty(result) ? "" : result);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                LogUtil.e("FetchUserInfo onFail code=" + errorCode + ", msg=" + errorMsg);
                if (wmChatCallBack != null) {
                    wmChatCallBack.onFail(errorCode, TextUtils.isEmpty(errorMsg) ? "" : errorMsg);
                }
            }
        });
    }

    /**
     * 查询在线状态
     *
     * @param roleId         玩家id
     * @param wmChatCallBack 回调
     */
    public void FetchUserOnlineState(String roleId, final ChatSocialCallback.WMChatSocialOnlineCallback wmChatCallBack) {
        LogUtil.d("roleId=" + roleId);
        // The online flag is a boxed Boolean from the SDK and is passed to
        // WMChatSocialOnlineCallback as received, with no JSON step, unlike the list variant
        // below.
        WMChatSDK.getDefault().queryUserIsOnline(roleId, new WMChatValueCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean online) {
                LogUtil.d("FetchUserOnlineState isOnline=" + online);
                if (wmChatCallBack != null) {
                    wmChatCallBack.onSuccess(online);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                LogUtil.e("FetchUserOnlineState onFail code=" + errorCode + ", msg=" + errorMsg);
                if (wmChatCallBack != null) {
                    wmChatCallBack.onFail(errorCode, TextUtils.isEmpty(errorMsg) ? "" : errorMsg);
                }
            }
        });
    }

    /**
     * 查询在线状态
     *
     * @param roleIdList     玩家id列表
     * @param wmChatCallBack 回调
     */
    public void FetchUserOnlineList(String roleIdList, final ChatSocialCallback.WMChatValueCallBack wmChatCallBack) {
        LogUtil.d("uidListJson=" + roleIdList);
        // The anonymous TypeToken subclass keeps the generic type List<String> at runtime, so Gson
        // builds a list of String elements; for example the input ["r1","r2"] becomes a
        // two-element list holding r1 and r2.
        List<String> roleIds = GsonUtil.fromJson(roleIdList, new TypeToken<List<String>>() {
        }.getType());
        WMChatSDK.getDefault().queryUserIsOnlineList(roleIds, new WMChatValueCallBack<List<ChatUserOnlineStatus>>() {
            @Override
            public void onSuccess(List<ChatUserOnlineStatus> chatUserOnlineStatuses) {
                LogUtil.d("FetchUserOnlineList onlineStatusList=" + GsonUtil.getJsonString(chatUserOnlineStatuses));
                // toWMChatUserOnlineStatusJson converts the whole SDK status list into a single
                // JSON string of wrapper objects for the caller.
                String result = WMChatUserOnlineStatus.toWMChatUserOnlineStatusJson(chatUserOnlineStatuses);
                LogUtil.d("FetchUserOnlineList result=" + result);
                if (wmChatCallBack != null) {
                    wmChatCallBack.onSuccess(TextUtils.isEmpty(result) ? "" : result);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                LogUtil.d("FetchUserOnlineList onFail code=" + errorCode + ", msg=" + errorMsg);
                if (wmChatCallBack != null) {
                    wmChatCallBack.onFail(errorCode, TextUtils.isEmpty(errorMsg) ? "" : errorMsg);
                }
            }
        });
    }

    /**
     * 发送聊天消息
     *
     * @param messageJson 消息json
     * @param to        接收方id
     * @param extra      自定义消息内容
     */
    public ChatMessageResult SendChatMessage(final String messageJson, String to, String extra, final ChatSocialCallback.MXValueCallback callback) {
        LogUtil.d("to=" + to + ", ext=" + extra + ", msgJson=" + messageJson);
        // messageJson is turned into an SDK ChatMessage by WMChatMessage.toChatMessage;
        // SendGroupMessage uses the same converter, so single and group sends accept the same JSON
        // input.
        ChatMessage message = WMChatMessage.toChatMessage(messageJson);
        LogUtil.d("chatMessage=" + GsonUtil.getJsonString(message));
        // The SDK's ChatMessageResult is returned to the caller at once, while the callback below
        // fires later with the server's ids; a caller can therefore act on the immediate result
        // before delivery is confirmed.
        return WMChatSDK.getDefault().sendSingleMessage(to, message, extra, new WMChatValueCallBack<ChatMessageCallbackResult>() {
            @Override
            public void onSuccess(ChatMessageCallbackResult chatMessageCallbackResult) {
                LogUtil.d("SendChatMessage chatMessageCallbackResult=" + GsonUtil.getJsonString(chatMessageCallbackResult));
                if (callback != null) {
                    // When the SDK reports success with a null result, the callback still gets two
                    // values: "" for the client message id and 0 for the message id.
                    callback.onSuccess(chatMessageCallbackResult != null ?
                            chatMessageCallbackResult.getClientMsgId() : "",
                            chatMessageCallbackResult != null ? chatMessageCallbackResult.getMsgId() : 0);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.d("SendChatMessage onFail code=" + code + ", msg=" + msg);
                if (callback != null) {
                    callback.onFail(code, TextUtils.isEmpty(msg) ? "" : msg);
                }
            }
        });

    }

    /**
     * 用于加载本地指定位置之前的单聊消息
     *
     * @param fromMsgSeq        消息起始id
     * @param count           消息数量
     * @param to          接受方id
     * @param wmChatCallBack 回调
     */
    public void FetchLocalChatHistoryMessage(String fromMsgSeq, int count, String to, final ChatSocialCallback.WMChatValueCallBack wmChatCallBack) {
        LogUtil.d("fromMsgSeq=" + fromMsgSeq + ", count=" + count + ", to=" + to);
        // Reads only the local store. fromMsgSeq marks the position before which up to count messages are
        // loaded.
        WMChatSDK.getDefault().getLocalSingleMessageList(fromMsgSeq, count, to, new WMChatValueCallBack<List<ChatMessage>>() {
            @Override
            public void onSuccess(List<ChatMessage> chatMessages) {
                LogUtil.d("FetchLocalChatHistoryMessage chatMessages=" + GsonUtil.getJsonString(chatMessages));
                // toWMChatMessageListJson converts the whole list into one JSON array string; the
                // server history and both group history methods use the same converter.
                String result = WMChatMessage.toWMChatMessageListJson(chatMessages);
                LogUtil.d("FetchLocalChatHistoryMessage result=" + result);
                if (wmChatCallBack != null) {
                    wmChatCallBack.onSuccess(TextUtils.isEmpty(result) ? "" : result);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.d("FetchLocalChatHistoryMessage onFail code=" + code + ", msg=" + msg);
                if (wmChatCallBack != null) {
                    wmChatCallBack.onFail(code, TextUtils.isEmpty(msg) ? "" : msg);
                }
            }
        });

    }

    /**
     * 用于从服务器拉取指定数量的单聊历史消息
     *
     * @param count           消息数量
     * @param to          接受方id
     * @param wmChatCallBack 回调
     */
    public void FetchChatHistoryMessage(int count, String to, final ChatSocialCallback.WMChatValueCallBack wmChatCallBack) {
        LogUtil.d("count=" + count + ", to=" + to);
        // Unlike the local variant, this call takes no start position: only a count and the peer
        // id are sent, and the SDK decides which messages to return from the server.
        WMChatSDK.getDefault().getHistorySingleMessageList(count, to, new WMChatValueCallBack<List<ChatMessage>>() {
            @Override
            public void onSuccess(List<ChatMessage> chatMessages) {
                LogUtil.d("FetchChatHistoryMessage chatMessages=" + GsonUtil.getJsonString(chatMessages));
                String result = WMChatMessage.toWMChatMessageListJson(chatMessages);
                LogUtil.d("FetchChatHistoryMessage result=" + result);
                if (wmChatCallBack != null) {
                    wmChatCallBack.onSuccess(TextUtils.isEmpty(result) ? "" : result);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.d("FetchChatHistoryMessage onFail code=" + code + ", msg=" + msg);
                if (wmChatCallBack != null) {
                    wmChatCallBack.onFail(code, TextUtils.isEmpty(msg) ? "" : msg);
                }
            }
        });

    }

    //***********************************channel***********************************

    /**
     * 发送频道内消息
     *
     * @param messageJson 消息json
     * @param channelId        频道id
     * @param isAtAll    是否@所有人
     * @param atList     @列表
     * @param ext        自定义参数
     */
    public ChatMessageResult SendChannelMessage(final String messageJson, String channelId, boolean isAtAll, String atList, String ext,
                                                final ChatSocialCallback.MXValueCallback callback) {
        LogUtil.d("channelId=" + channelId + ", ext=" + ext + ", atAll=" + isAtAll + ", atList=" + atList + ", msgJson=" + messageJson);
        // Channel sends need the SDK's ChatChannelMessage type, so the JSON goes through
        // WMChatChannelMessage.toNativeChannelMessage rather than the WMChatMessage converter used
        // for single and group sends.
        ChatChannelMessage message = WMChatChannelMessage.toNativeChannelMessage(messageJson);
        // atList is a JSON array of role ids parsed the same way as the other id lists; for
        // example [] gives an empty list and ["r1"] gives one id.
        List<String> atRoleIds = GsonUtil.fromJson(atList, new TypeToken<List<String>>() {
        }.getType());
        LogUtil.d("chatChannelMessage=" + GsonUtil.getJsonString(message));
        // The SDK's channel send takes (channelId, message, isAtAll, atRoleIds, ext), while its
        // group send below takes isAtAll and atRoleIds before the message; the two orders must not
        // be mixed up.
        return WMChatSDK.getDefault().sendChannelMessage(channelId, message, isAtAll, atRoleIds, ext, new WMChatValueCallBack<ChatMessageCallbackResult>() {
            @Override
            public void onSuccess(ChatMessageCallbackResult chatMessageCallbackResult) {
                LogUtil.d("SendChannelMessage chatMessageCallbackResult=" + GsonUtil.getJsonString(chatMessageCallbackResult));
                if (callback != null) {
                    callback.onSuccess(chatMessageCallbackResult != null ?
                            chatMessageCallbackResult.getClientMsgId() : "",
                            chatMessageCallbackResult != null ? chatMessageCallbackResult.getMsgId() : 0);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.d("SendChannelMessage onFail code=" + code + ", msg=" + msg);
                if (callback != null) {
                    callback.onFail(code, TextUtils.isEmpty(msg) ? "" : msg);
                }
            }
        });
    }

    /**
     * 用于加载本地指定位置之前的频道消息
     *
     * @param fromMsgSeq        消息起始id
     * @param count           消息数量
     * @param channelId    频道id
     * @param wmChatCallBack 回调
     */
    public void FetchLocalChannelHistoryMessage(String fromMsgSeq, int count, String channelId, final ChatSocialCallback.WMChatValueCallBack wmChatCallBack) {
        LogUtil.d("fromMsgSeq=" + fromMsgSeq + ", count=" + count + ", channelId=" + channelId);
        // Reads from the local store before fromMsgSeq, matching the local single-chat method but
        // for channel messages and their ChatChannelMessage type.
        WMChatSDK.getDefault().getLocalChannelMessageList(fromMsgSeq, count, channelId, new WMChatValueCallBack<List<ChatChannelMessage>>() {
            @Override
            public void onSuccess(List<ChatChannelMessage> chatChannelMessages) {
                LogUtil.d("FetchLocalChannelHistoryMessage chatChannelMessages=" + GsonUtil.getJsonString(chatChannelMessages));
                // toWMChatChannelMessageJson serves both the local and the server channel history
                // methods, so both return the same JSON array shape.
                String result = WMChatChannelMessage.toWMChatChannelMessageJson(chatChannelMessages);
                LogUtil.d("FetchLocalChannelHistoryMessage result=" + result);
                if (wmChatCallBack != null) {
                    wmChatCallBack.onSuccess(TextUtils.isEmpty(result) ? "" : result);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.d("FetchLocalChannelHistoryMessage onFail code=" + code + ", msg=" + msg);
                if (wmChatCallBack != null) {
                    wmChatCallBack.onFail(code, TextUtils.isEmpty(msg) ? "" : msg);
                }
            }
        });
    }


    /**
     * 用于从服务器拉取指定数量的频道历史消息
     *
     * @param count           消息数量
     * @param channelId         频道id
     * @param wmChatCallBack 回调
     */
    public void FetchChannelHistoryMessage(int count, String channelId, final ChatSocialCallback.WMChatValueCallBack wmChatCallBack) {
        LogUtil.d("count=" + count + ", channelId=" + channelId);
        WMChatSDK.getDefault().getHistoryChannelMessageList(count, channelId, new WMChatValueCallBack<List<ChatChannelMessage>>() {
            @Override
            public void onSuccess(List<ChatChannelMessage> chatChannelMessages) {
                LogUtil.d("FetchChannelHistoryMessage chatChannelMessages=" + GsonUtil.getJsonString(chatChannelMessages));
                String result = WMChatChannelMessage.toWMChatChannelMessageJson(chatChannelMessages);
                LogUtil.d("FetchChannelHistoryMessage result=" + result);
                if (wmChatCallBack != null) {
                    wmChatCallBack.onSuccess(TextUtils.isEmpty(result) ? "" : result);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.d("FetchChannelHistoryMessage onFail code=" + code + ", msg=" + msg);
                if (wmChatCallBack != null) {
                    wmChatCallBack.onFail(code, TextUtils.isEmpty(msg) ? "" : msg);
                }
            }
        });
    }

    /**
     * 加入频道，成功时分别回调加入成功和失败的频道列表
     *
     * @param channelIds     频道列表
     * @param callback 回调
     */
    public void JoinChannel(String channelIds, final ChatSocialCallback.WMChatJoinChannelCallBack callback) {
        LogUtil.d("channelIds=" + channelIds);
        // channelIds must be a JSON array of channel id strings, for example ["c1","c2"], which
        // becomes a two-element list passed to a single SDK join call.
        List<String> channelList = GsonUtil.fromJson(channelIds, new TypeToken<List<String>>() {
        }.getType());

        WMChatSDK.getDefault().joinChannel(channelList, new WMChatValueCallBack<JoinChannelResult>() {
            @Override
            public void onSuccess(JoinChannelResult joinChannelResult) {
                LogUtil.d("JoinChannel joinChannelResult=" + GsonUtil.getJsonString(joinChannelResult));
                if (callback != null) {
                    // A successful join carries two lists: channels that were joined and channels
                    // that failed. Each is converted with its own helper and sent as a separate
                    // JSON string, so partial success is reported through onSuccess, not onFail.
                    if (joinChannelResult != null) {
                        String successChannelList = WMChatChannel.toWMChatChannelJson(joinChannelResult.getChannelList());
                        String failedChannelList = WMChatChannelFailInfo.toWMChatChannelFailInfoJson(joinChannelResult.getFailedList());
                        LogUtil.d("JoinChannel channelListJson=" + successChannelList);
                        LogUtil.d("JoinChannel failChannelListJson=" + failedChannelList);
                        callback.onSuccess(TextUtils.isEmpty(successChannelList) ? "" : successChannelList,
                                TextUtils.isEmpty(failedChannelList) ? "" : failedChannelList);
                    } else {
                        LogUtil.e("JoinChannel joinChannelResult null.");
                        // A null result from the SDK is still treated as success, with both lists
                        // sent as "", so the caller sees a success in which nothing was joined or
                        // refused.
                        callback.onSuccess("", "");
                    }
                }else {
                    // With no callback the result is only logged as an error and then dropped; the
                    // SDK call itself has already completed.
                    LogUtil.e("JoinChannel callback null.");
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.d("JoinChannel onFail code=" + code + ", msg=" + msg);
                if (callback != null) {
                    callback.onFail(code, TextUtils.isEmpty(msg) ? "" : msg);
                }
            }
        });
    }


    /**
     * 用于拉取指定分页的已加入频道
     *
     * @param pageIndex      分页索引
     * @param pageSize       每页频道数量
     * @param wmChatCallBack 回调
     */
    public void FetchJoinedChannelList(int pageIndex, int pageSize, final ChatSocialCallback.WMChatValueCallBack wmChatCallBack) {
        LogUtil.d("pageIndex=" + pageIndex + ", pageSize=" + pageSize);
        WMChatSDK.getDefault().getJoinedChannelList(pageIndex, pageSize, new WMChatValueCallBack<List<ChatChannelInfo>>() {
            @Override
            public void onSuccess(List<ChatChannelInfo> chatChannelInfos) {
                LogUtil.d("FetchJoinedChannelList chatChannelInfos=" + GsonUtil.getJsonString(chatChannelInfos));
                if (wmChatCallBack != null) {
                    // Here the conversion runs inside the null check, so no JSON is built when
                    // there is no callback, unlike most fetch methods in this class, which convert
                    // first.
                    String ret = WMChatChannel.toWMChatChannelJson(chatChannelInfos);
                    LogUtil.d("FetchJoinedChannelList channelListJson=" + ret);
                    wmChatCallBack.onSuccess(TextUtils.isEmpty(ret) ? "" : ret);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.d("FetchJoinedChannelList onFail code=" + code + ", msg=" + msg);
                if (wmChatCallBack != null) {
                    wmChatCallBack.onFail(code, TextUtils.isEmpty(msg) ? "" : msg);
                }
            }
        });
    }

    /**
     * 用于退出一个频道
     *
     * @param cid            频道id
     * @param wmChatCallBack 回调
     */
    public void QuitChannel(String cid, final ChatSocialCallback.WMChatCallBack wmChatCallBack) {
        LogUtil.d("channelId=" + cid);
        // The single channel id goes to the SDK unchanged; unlike JoinChannel, this takes one id
        // rather than a JSON list.
        WMChatSDK.getDefault().quitChannel(cid, new WMChatCallBack() {
            @Override
            public void onSuccess() {
                LogUtil.d("QuitChannel");
                if (wmChatCallBack != null) {
                    wmChatCallBack.onSuccess();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.d("QuitChannel onFail code=" + code + ", msg=" + msg);
                if (wmChatCallBack != null) {
                    wmChatCallBack.onFail(code, TextUtils.isEmpty(msg) ? "" : msg);
                }
            }
        });
    }

    /**
     * 用于从服务器拉取指定数量的频道成员
     *
     * @param cid        频道id
     * @param fromId         频道开始id
     * @param count         拉取数量
     * @param wmChatCallBack 回调
     */
    public void FetchChannelMemberList(String cid, long fromId, int count, final ChatSocialCallback.WMChatValueCallBack wmChatCallBack) {
        LogUtil.d("channelId=" + cid + ", fromId=" + fromId + ", count=" + count);
        // fromId is a long and is used as the member to start from, with count members fetched.
        WMChatSDK.getDefault().getChannelMemberList(cid, fromId, count, new WMChatValueCallBack<ChannelMemberResult>() {
            @Override
            public void onSuccess(ChannelMemberResult channelMemberResult) {
                LogUtil.d("FetchChannelMemberList channelMemberResult=" + GsonUtil.getJsonString(channelMemberResult));
                // toWMChatChannelMemberResultJson turns the whole SDK result object into one JSON
                // string for the caller.
                String result = WMChatChannelMemberResult.toWMChatChannelMemberResultJson(channelMemberResult);
                LogUtil.d("FetchChannelMemberList result=" + result);
                if (wmChatCallBack != null) {
                    wmChatCallBack.onSuccess(TextUtils.isEmpty(result) ? "" : result);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.d("FetchChannelMemberList onFail code=" + code + ", msg=" + msg);
                if (wmChatCallBack != null) {
                    wmChatCallBack.onFail(code, TextUtils.isEmpty(msg) ? "" : msg);
                }
            }
        });
    }

    //***********************************group***********************************

    /**
     * 发送公会内消息
     *
     * @param messageJson 消息json
     * @param gid        接收方id（公会id）
     * @param isAtAll    是否@所有人
     * @param atList     @列表
     * @param ext        自定义参数
     */
    public ChatMessageResult SendGroupMessage(String messageJson, String gid, boolean isAtAll, String atList, String ext,
                                              final ChatSocialCallback.MXValueCallback callback) {
        LogUtil.d("groupId=" + gid + ", ext=" + ext + ", atAll=" + isAtAll + ", atList=" + atList + ", msgJson=" + messageJson);
        // Group messages use the SDK's ChatMessage type, the same as single chat, so the same
        // WMChatMessage.toChatMessage converter is used here.
        ChatMessage message = WMChatMessage.toChatMessage(messageJson);
        List<String> atRoleIds = GsonUtil.fromJson(atList, new TypeToken<List<String>>() {
        }.getType());
        LogUtil.d("chatMessage=" + GsonUtil.getJsonString(message));
        // Group send order is (gid, isAtAll, atRoleIds, message, ext), different from the channel
        // send; the synchronous ChatMessageResult is returned directly, as in the other send
        // methods.
        return WMChatSDK.getDefault().sendGroupMessage(gid, isAtAll, atRoleIds, message, ext, new WMChatValueCallBack<ChatMessageCallbackResult>() {
            @Override
            public void onSuccess(ChatMessageCallbackResult chatMessageCallbackResult) {
                LogUtil.d("SendGroupMessage chatMessageCallbackResult=" + GsonUtil.getJsonString(chatMessageCallbackResult));
                if (callback != null) {
                    callback.onSuccess(chatMessageCallbackResult != null ?
                            chatMessageCallbackResult.getClientMsgId() : "",
                            chatMessageCallbackResult != null ? chatMessageCallbackResult.getMsgId() : 0);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.d("SendGroupMessage onError code=" + code + ", msg=" + msg);
                if (callback != null) {
                    callback.onFail(code, TextUtils.isEmpty(msg) ? "" : msg);
                }
            }
        });
    }

    /**
     * 用于加载本地指定位置之前的公会消息
     *
     * @param fromMsgSeq        消息起始id
     * @param count           消息数量
     * @param groupId        公会id
     * @param wmChatCallBack 回调
     */
    public void FetchLocalGroupHistoryMessage(String fromMsgSeq, int count, String groupId, final ChatSocialCallback.WMChatValueCallBack wmChatCallBack) {
        LogUtil.d("fromMsgSeq=" + fromMsgSeq + ", count=" + count + ", groupId=" + groupId);
        // Local group history before fromMsgSeq, converted with the same WMChatMessage list helper
        // used for single-chat history.
        WMChatSDK.getDefault().getLocalGroupMessageList(fromMsgSeq, count, groupId, new WMChatValueCallBack<List<ChatMessage>>() {
            @Override
            public void onSuccess(List<ChatMessage> chatMessages) {
                LogUtil.d("FetchLocalGroupHistoryMessage chatMessages=" + GsonUtil.getJsonString(chatMessages));
                String result = WMChatMessage.toWMChatMessageListJson(chatMessages);
                LogUtil.d("FetchLocalGroupHistoryMessage result=" + result);
                if (wmChatCallBack != null) {
                    wmChatCallBack.onSuccess(TextUtils.isEmpty(result) ? "" : result);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.d("FetchLocalGroupHistoryMessage onFail code=" + code + ", msg=" + msg);
                if (wmChatCallBack != null) {
                    wmChatCallBack.onFail(code, TextUtils.isEmpty(msg) ? "" : msg);
                }
            }
        });
    }

    /**
     * 用于从服务器拉取指定数量的公会历史消息
     *
     * @param count           消息数量
     * @param gid         公会id
     * @param wmChatCallBack 回调
     */
    public void FetchGroupHistoryMessage(int count, String gid, final ChatSocialCallback.WMChatValueCallBack wmChatCallBack) {
        LogUtil.d("count=" + count + ", groupId=" + gid);
        // Server-side group history: only a count and the group id are sent, with no start
        // position, as in the single-chat server fetch.
        WMChatSDK.getDefault().getHistoryGroupMessageList(count, gid, new WMChatValueCallBack<List<ChatMessage>>() {
            @Override
            public void onSuccess(List<ChatMessage> chatMessages) {
                LogUtil.d("FetchGroupHistoryMessage chatMessages=" + GsonUtil.getJsonString(chatMessages));
                String result = WMChatMessage.toWMChatMessageListJson(chatMessages);
                LogUtil.d("FetchGroupHistoryMessage result=" + result);
                if (wmChatCallBack != null) {
                    wmChatCallBack.onSuccess(TextUtils.isEmpty(result) ? "" : result);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.d("FetchGroupHistoryMessage onFail code=" + code + ", msg=" + msg);
                if (wmChatCallBack != null) {
                    wmChatCallBack.onFail(code, TextUtils.isEmpty(msg) ? "" : msg);
                }
            }
        });
    }

    /**
     * 加入公会
     *
     * @param gid      公会id
     * @param gName    公会名称
     * @param memberType  成员权限
     * @param wmChatCallBack 回调
     */
    public void JoinGroup(String gid, String gName, int memberType, final ChatSocialCallback.WMChatCallBack wmChatCallBack) {
        LogUtil.d("memberType=" + memberType + ", groupId=" + gid + ", groupName=" + gName);
        // memberType is forwarded as the raw int; this class does no range check, so the accepted
        // values are whatever the SDK defines.
        WMChatSDK.getDefault().joinGroup(gid, gName, memberType, new WMChatCallBack() {
            @Override
            public void onSuccess() {
                LogUtil.d("JoinGroup onSuccess");
                if (wmChatCallBack != null) {
                    wmChatCallBack.onSuccess();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.e("JoinGroup onFail code=" + code + ", msg=" + msg);
                if (wmChatCallBack != null) {
                    wmChatCallBack.onFail(code, TextUtils.isEmpty(msg) ? "" : msg);
                }
            }
        });
    }

    /**
     * 邀请好友进入公会
     *
     * @param gid      公会id
     * @param gName    公会名称
     * @param memberJson 公会成员列表
     * @param wmChatCallBack 回调
     */
    public void InviteToGroup(String gid, String gName, String memberJson, final ChatSocialCallback.WMChatCallBack wmChatCallBack) {
        LogUtil.d("groupId=" + gid + ", groupName=" + gName + ", members=" + memberJson);
        // memberJson must be a JSON array of objects in the WMChatGroupMember layout; Gson fills
        // the wrapper objects, which are then mapped onto SDK ChatGroupMember values below.
        List<WMChatGroupMemberResult.WMChatGroupMember> groupMember = GsonUtil.fromJson(memberJson, new TypeToken<List<WMChatGroupMemberResult.WMChatGroupMember>>() {
        }.getType());
        List<ChatGroupMember> chatGroupMemberList = new ArrayList<>();
        // A null parse result or an empty array leaves chatGroupMemberList empty, and the SDK call
        // below is still made with that empty list.
        if (groupMember != null && groupMember.size() > 0) {
            for (WMChatGroupMemberResult.WMChatGroupMember wmChatGroupMember : groupMember) {
                // Each wrapper is copied field by field into the SDK bean in the order roleId,
                // nickname, memberType, ext; that constructor order must match ChatGroupMember's
                // own.
                chatGroupMemberList.add(new ChatGroupMember(
                        wmChatGroupMember.getRoleId(),
                        wmChatGroupMember.getNickname(),
                        wmChatGroupMember.getMemberType(),
                        wmChatGroupMember.getExt()));
            }
        }
        // The converted SDK list is logged, not the input JSON, so the log shows exactly what is
        // sent to inviteToGroup.
        LogUtil.d("memberList=" + GsonUtil.getJsonString(chatGroupMemberList));
        WMChatSDK.getDefault().inviteToGroup(gid, gName, chatGroupMemberList, new WMChatCallBack() {
            @Override
            public void onSuccess() {
                LogUtil.d("InviteToGroup onSuccess");
                if (wmChatCallBack != null) {
                    wmChatCallBack.onSuccess();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.e("InviteToGroup onFail code=" + code + ", msg=" + msg);
                if (wmChatCallBack != null) {
                    wmChatCallBack.onFail(code, TextUtils.isEmpty(msg) ? "" : msg);
                }
            }
        });
    }

    /**
     * 解散公会
     *
     * @param gid      公会id
     * @param wmChatCallBack 回调
     */
    public void DismissGroup(String gid, final ChatSocialCallback.WMChatCallBack wmChatCallBack) {
        LogUtil.d("groupId=" + gid);
        // Only the group id is needed; success and failure are relayed like the other plain group
        // operations.
        WMChatSDK.getDefault().dismissGroup(gid, new WMChatCallBack() {
            @Override
            public void onSuccess() {
                LogUtil.d("DismissGroup onSuccess");
                if (wmChatCallBack != null) {
                    wmChatCallBack.onSuccess();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.e("DismissGroup onFail code=" + code + ", msg=" + msg);
                if (wmChatCallBack != null) {
                    wmChatCallBack.onFail(code, TextUtils.isEmpty(msg) ? "" : msg);
                }
            }
        });
    }

    /**
     * 退出公会或从公会中踢人
     *
     * @param gid      公会id
     * @param roleIdsJson         玩家id列表json
     * @param isKicked        是否踢人
     * @param wmChatCallBack 回调
     */
    public void ExitGroup(String gid, String roleIdsJson, boolean isKicked, final ChatSocialCallback.WMChatCallBack wmChatCallBack) {
        LogUtil.d("groupId=" + gid + ", roleIdsJson=" + roleIdsJson + ", isKicked=" + isKicked);
        List<String> roleIdList = GsonUtil.fromJson(roleIdsJson, new TypeToken<List<String>>() {
        }.getType());
        // roleIdList must be non-null here. If the JSON in roleIdsJson parses to null, toArray throws
        // before exitGroup is called and neither callback method runs. An empty JSON array gives a
        // zero-length array, which is passed on as is.
        String[] roleIds = roleIdList.toArray(new String[roleIdList.size()]);
        // The id array and the isKicked flag are handed to the SDK together, so one call either
        // removes the listed members or exits, depending on the flag.
        WMChatSDK.getDefault().exitGroup(gid, roleIds, isKicked, new WMChatCallBack() {
            @Override
            public void onSuccess() {
                LogUtil.d("ExitGroup onSuccess");
                if (wmChatCallBack != null) {
                    wmChatCallBack.onSuccess();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.e("ExitGroup onFail code=" + code + ", msg=" + msg);
                if (wmChatCallBack != null) {
                    wmChatCallBack.onFail(code, TextUtils.isEmpty(msg) ? "" : msg);
                }
            }
        });
    }

    /**
     * 更改公会名称
     *
     * @param gid      公会id
     * @param gName        新的公会名称
     * @param wmChatCallBack 回调
     */
    public void ChangeGroupName(String gid, String gName, final ChatSocialCallback.WMChatCallBack wmChatCallBack) {
        LogUtil.d("groupId=" + gid + ", newGroupName=" + gName);
        // The new name is passed unchanged; this class does no length or emptiness check.
        WMChatSDK.getDefault().changeGroupName(gid, gName, new WMChatCallBack() {
            @Override
            public void onSuccess() {
                LogUtil.d("ChangeGroupName onSuccess");
                if (wmChatCallBack != null) {
                    wmChatCallBack.onSuccess();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.e("ChangeGroupName onFail code=" + code + ", msg=" + msg);
                if (wmChatCallBack != null) {
                    wmChatCallBack.onFail(code, TextUtils.isEmpty(msg) ? "" : msg);
                }
            }
        });
    }

    /**
     * 转移公会
     *
     * @param gid      公会id
     * @param newOwnerRoleId         玩家id
     * @param wmChatCallBack 回调
     */
    public void ChangeGroupOwner(String gid, String newOwnerRoleId, final ChatSocialCallback.WMChatCallBack wmChatCallBack) {
        LogUtil.d("groupId=" + gid + ", newOwnerRoleId=" + newOwnerRoleId);
        // Ownership is moved in one SDK call given the group id and the new owner's role id.
        WMChatSDK.getDefault().changeGroupOwner(gid, newOwnerRoleId, new WMChatCallBack() {
            @Override
            public void onSuccess() {
                LogUtil.d("ChangeGroupOwner onSuccess");
                if (wmChatCallBack != null) {
                    wmChatCallBack.onSuccess();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.e("ChangeGroupOwner onFail code=" + code + ", msg=" + msg);
                if (wmChatCallBack != null) {
                    wmChatCallBack.onFail(code, TextUtils.isEmpty(msg) ? "" : msg);
                }
            }
        });
    }

    /**
     * 用于拉取指定分页的公会
     *
     * @param pageIndex        公会分页数
     * @param pageSize         每页公会数量
     * @param wmChatCallBack 回调
     */
    public void FetchJoinedGroupList(int pageIndex, int pageSize, final ChatSocialCallback.WMChatValueCallBack wmChatCallBack) {
        LogUtil.d("pageIndex=" + pageIndex + ", pageSize=" + pageSize);
        WMChatSDK.getDefault().getJoinedGroupList(pageIndex, pageSize, new WMChatValueCallBack<List<ChatGroupInfo>>() {
            @Override
            public void onSuccess(List<ChatGroupInfo> chatGroupInfos) {
                LogUtil.d("FetchJoinedGroupList chatGroupInfos=" + GsonUtil.getJsonString(chatGroupInfos));
                // toWMChatGroupJson serializes the page of SDK group infos into a single JSON
                // array string.
                String result = WMChatGroup.toWMChatGroupJson(chatGroupInfos);
                LogUtil.d("FetchJoinedGroupList result=" + result);
                if (wmChatCallBack != null) {
                    wmChatCallBack.onSuccess(TextUtils.isEmpty(result) ? "" : result);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.e("FetchJoinedGroupList onFail code=" + code + ", msg=" + msg);
                if (wmChatCallBack != null) {
                    wmChatCallBack.onFail(code, TextUtils.isEmpty(msg) ? "" : msg);
                }
            }
        });
    }

    /**
     * 用于拉取指定数量的公会成员（可以按照指定角色拉取）
     *
     * @param gid      公会id
     * @param roleType         成员权限
     * @param fromId         起始成员id
     * @param count         成员数量
     * @param wmChatCallBack 回调
     */
    public void FetchGroupMemberList(String gid, int roleType, long fromId, int count, final ChatSocialCallback.WMChatValueCallBack wmChatCallBack) {
        LogUtil.d("groupId=" + gid + ", fromId=" + fromId + ", count=" + count + ", roleType=" + roleType);
        // roleType selects which member role to list, and fromId with count gives the start
        // position and page size; all four go to the SDK unchanged.
        WMChatSDK.getDefault().getGroupMemberList(gid, roleType, fromId, count, new WMChatValueCallBack<GroupMemberResult>() {
            @Override
            public void onSuccess(GroupMemberResult groupMemberResult) {
                LogUtil.d("FetchGroupMemberList groupMemberResult=" + GsonUtil.getJsonString(groupMemberResult));
                String result = WMChatGroupMemberResult.toWMChatGroupMemberResultJson(groupMemberResult);
                LogUtil.d("FetchGroupMemberList result=" + result);
                if (wmChatCallBack != null) {
                    wmChatCallBack.onSuccess(TextUtils.isEmpty(result) ? "" : result);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.d("FetchGroupMemberList onFail code=" + code + ", msg=" + msg);
                if (wmChatCallBack != null) {
                    wmChatCallBack.onFail(code, TextUtils.isEmpty(msg) ? "" : msg);
                }
            }
        });
    }

    //***********************************session***********************************

    /**
     * 用于获取特定会话信息
     *
     * @param type           会话类型
     * @param sessionId         会话id
     * @param wmChatCallBack 回调
     */
    public void FetchSession(int type, String sessionId, final ChatSocialCallback.WMChatValueCallBack wmChatCallBack) {
        LogUtil.d("sessionType=" + type + ", to=" + sessionId);
        WMChatSDK.getDefault().querySessionInfo(type, sessionId, new WMChatValueCallBack<ChatSession>() {
            @Override
            public void onSuccess(ChatSession chatSession) {
                LogUtil.d("FetchSession chatSession=" + GsonUtil.getJsonString(chatSession));
                // The single session is put into a one-element list so the list-based
                // WMChatSession.toWMChatSessionJson can be reused; the caller therefore gets a
                // JSON array holding one session, the same shape FetchSessionList returns.
                List<ChatSession> chatSessions = new ArrayList<>(1);
                chatSessions.add(chatSession);
                String result = WMChatSession.toWMChatSessionJson(chatSessions);
                LogUtil.d("FetchSession result=" + result);
                if (wmChatCallBack != null) {
                    wmChatCallBack.onSuccess(TextUtils.isEmpty(result) ? "" : result);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.e("FetchSession onFail code=" + code + ", msg=" + msg);
                if (wmChatCallBack != null) {
                    wmChatCallBack.onFail(code, TextUtils.isEmpty(msg) ? "" : msg);
                }
            }
        });
    }

    /**
     * 按更新时间拉取会话列表
     *
     * @param fromUpdateTime    起始更新时间
     * @param count          会话数量
     * @param isTop          置顶标记
     * @param wmChatCallBack 回调
     */
    public void FetchSessionList(long fromUpdateTime, int count, boolean isTop, final ChatSocialCallback.WMChatValueCallBack wmChatCallBack) {
        LogUtil.d("fromUpdateTime=" + fromUpdateTime + ", count=" + count + ", isTop=" + isTop);
        // fromUpdateTime is the update time to start from, and isTop selects pinned sessions. All
        // three values go to the SDK unchanged.
        WMChatSDK.getDefault().querySessionList(fromUpdateTime, count, isTop, new WMChatValueCallBack<List<ChatSession>>() {
            @Override
            public void onSuccess(List<ChatSession> chatSessions) {
                LogUtil.d("FetchSessionList chatSessions=" + GsonUtil.getJsonString(chatSessions));
                // The SDK session list is serialized with the same helper as FetchSession, so both
                // methods yield arrays of the same wrapper layout.
                String result = WMChatSession.toWMChatSessionJson(chatSessions);
                LogUtil.d("FetchSessionList result=" + result);
                if (wmChatCallBack != null) {
                    wmChatCallBack.onSuccess(TextUtils.isEmpty(result) ? "" : result);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.e("FetchSessionList onFail code=" + code + ", msg=" + msg);
                if (wmChatCallBack != null) {
                    wmChatCallBack.onFail(code, TextUtils.isEmpty(msg) ? "" : msg);
                }
            }
        });
    }

    /**
     * 用于下载资源文件（包括语音，图片，视频等）
     *
     * @param uuid             大文件uuid
     * @param sessionId      会话id
     * @param chatType       聊天类别
     * @param resourceType   资源类别
     * @param wmChatCallBack 回调
     */
    public void DownloadCOSResource(String uuid, String sessionId, int chatType, int resourceType, final ChatSocialCallback.WMChatDownloadCallBack wmChatCallBack) {
        LogUtil.d("uuid=" + uuid + ", to=" + sessionId + ", chatType=" + chatType + ", resourceType=" + resourceType);
        // The SDK takes sessionId before uuid, the reverse of this method's parameter order;
        // chatType and resourceType follow as raw ints.
        WMChatSDK.getDefault().downloadRes(sessionId, uuid, chatType, resourceType, new WMChatDownloadCallBack() {
            @Override
            public void onSuccess(String path) {
                LogUtil.d("DownloadCOSResource onSuccess path=" + path);
                if (wmChatCallBack != null) {
                    // On success the caller receives the path reported by the SDK, or "" if that
                    // path is null or empty.
                    wmChatCallBack.onSuccess(TextUtils.isEmpty(path) ? "" : path);
                }
            }

            @Override
            public void onProgress(long totalSize, long currentSize) {
                LogUtil.d("DownloadCOSResource onProgress total=" + totalSize + ", currentSize=" + currentSize);
                if (wmChatCallBack != null) {
                    // Progress is relayed on every SDK report as (totalSize, currentSize); for
                    // example (1000, 250) means a quarter of the bytes have arrived.
                    wmChatCallBack.onProgress(totalSize, currentSize);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.e("DownloadCOSResource onFail code=" + code + ", msg=" + msg);
                if (wmChatCallBack != null) {
                    wmChatCallBack.onFail(code, TextUtils.isEmpty(msg) ? "" : msg);
                }
            }
        });
    }

    /**
     * 用于下载频道的资源文件
     *
     * @param uuid             大文件uuid
     * @param channelId      频道id
     * @param resourceType   资源类别
     * @param wmChatCallBack 回调
     */
    public void DownloadChannelCOSResource(String uuid, String channelId, int resourceType, final ChatSocialCallback.WMChatDownloadCallBack wmChatCallBack) {
        LogUtil.d("uuid=" + uuid + ", channelId=" + channelId + ", resourceType=" + resourceType);
        // Channel downloads need no chat type, so only channelId, uuid and resourceType are
        // passed, with channelId first.
        WMChatSDK.getDefault().downloadChannelRes(channelId, uuid, resourceType, new WMChatDownloadCallBack() {
            @Override
            public void onSuccess(String path) {
                LogUtil.d("DownloadChannelCOSResource onSuccess path=" + path);
                if (wmChatCallBack != null) {
                    wmChatCallBack.onSuccess(TextUtils.isEmpty(path) ? "" : path);
                }
            }

            @Override
            public void onProgress(long totalSize, long currentSize) {
                LogUtil.d("DownloadChannelCOSResource onProgress total=" + totalSize + ", currentSize=" + currentSize);
                if (wmChatCallBack != null) {
                    wmChatCallBack.onProgress(totalSize, currentSize);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.e("DownloadChannelCOSResource onFail code=" + code + ", msg=" + msg);
                if (wmChatCallBack != null) {
                    wmChatCallBack.onFail(code, TextUtils.isEmpty(msg) ? "" : msg);
                }
            }
        });
    }

    /**
     * 获取禁言列表
     * @param type           功能类型
     * @param userListJson   玩家id列表json
     * @param wmChatCallBack 回调
     */
    public void GetUserSilenceList(int type, String userListJson, final ChatSocialCallback.WMChatValueCallBack wmChatCallBack) {
        LogUtil.d("functionType=" + type + ", roleIdsJson=" + userListJson);
        // userListJson is parsed like the other id lists; for example ["r1","r2"] asks for the
        // silence state of two roles under the given function type.
        List<String> userList = GsonUtil.fromJson(userListJson, new TypeToken<List<String>>() {
        }.getType());
        WMChatSDK.getDefault().getUserSilenceList(type, userList, new WMChatValueCallBack<List<ChatUserSilence>>() {
            @Override
            public void onSuccess(List<ChatUserSilence> chatUserSilences) {
                LogUtil.d("FetchUserSilenceList onSuccess chatUserSilences=" + GsonUtil.getJsonString(chatUserSilences));
                // toWMChatUserSilenceJson converts the SDK silence entries into one JSON string of
                // WMChatSilenceInfo wrappers.
                String result = WMChatSilenceInfo.toWMChatUserSilenceJson(chatUserSilences);
                LogUtil.d("FetchUserSilenceList result=" + result);
                if (wmChatCallBack != null) {
                    wmChatCallBack.onSuccess(TextUtils.isEmpty(result) ? "" : result);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                LogUtil.e("FetchUserSilenceList onFail code=" + errorCode + ", msg=" + errorMsg);
                if (wmChatCallBack != null) {
                    wmChatCallBack.onFail(errorCode, TextUtils.isEmpty(errorMsg) ? "" : errorMsg);
                }
            }
        });
    }

    /**
     * 通知栏
     * 从本地数据库获取指定位置之前的内容
     *
     * @param lastMessageId  起始消息
     * @param lastMessageSeq 起始消息序号
     * @param count          数量
     * @param wmChatCallBack 回调
     */
    public void GetLocalNotificationMsgList(String lastMessageId, String lastMessageSeq, int count, final ChatSocialCallback.WMChatValueCallBack wmChatCallBack) {
        LogUtil.d("from=" + lastMessageId + ", fromMsgSeq=" + lastMessageSeq + ", count=" + count);
        // Both start markers, a message id and a sequence, are passed as strings with the count;
        // the SDK reads the notifications before them from its local store.
        WMChatSDK.getDefault().getLocalNotificationMessageList(lastMessageId, lastMessageSeq, count, new WMChatValueCallBack<List<ChatNotificationMessage>>() {
            @Override
            public void onSuccess(List<ChatNotificationMessage> chatNotificationMessages) {
                LogUtil.d("getLocalNotificationMessageList onSuccess chatNotificationMessages=" + GsonUtil.getJsonString(chatNotificationMessages));
                // Notification lists use WMChatNotificationMessage's list helper, so entries match
                // the payload shape of the listener's notification events.
                String result = WMChatNotificationMessage.toWMChatMessageListJson(chatNotificationMessages);
                LogUtil.d("getLocalNotificationMessageList result=" + result);
                if (wmChatCallBack != null) {
                    wmChatCallBack.onSuccess(TextUtils.isEmpty(result) ? "" : result);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                LogUtil.e("GetLocalNotificationMsgList onFail code=" + errorCode + ", msg=" + errorMsg);
                if (wmChatCallBack != null) {
                    wmChatCallBack.onFail(errorCode, TextUtils.isEmpty(errorMsg) ? "" : errorMsg);
                }
            }
        });
    }

    /**
     * 获取未读通知消息的总数
     *
     * @param wmChatCallBack 成功回调数量，失败回调错误码和错误信息
     */
    public void GetTotalUnReadNotificationMsgCount(final ChatSocialCallback.WMChatIntegerCallBack wmChatCallBack) {
        LogUtil.d("GetTotalUnReadNotificationMsgCount");
        WMChatSDK.getDefault().getTotalUnReadNotificationMessageCount(new WMChatValueCallBack<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                LogUtil.d("GetTotalUnReadNotificationMsgCount onSuccess integer=" + count);
                if (wmChatCallBack != null) {
                    // The boxed Integer count goes to WMChatIntegerCallBack exactly as received,
                    // with no JSON step.
                    wmChatCallBack.onSuccess(count);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                LogUtil.e("GetTotalUnReadNotificationMsgCount onFail code=" + errorCode + ", msg=" + errorMsg);
                if (wmChatCallBack != null) {
                    wmChatCallBack.onFail(errorCode, TextUtils.isEmpty(errorMsg) ? "" : errorMsg);
                }
            }
        });
    }

    /**
     * 标记所有通知消息为已读
     *
     * @param wmChatCallBack 回调
     */
    public void MarkAllNotificationMsgAsRead(final ChatSocialCallback.WMChatCallBack wmChatCallBack) {
        LogUtil.d("MarkAllNotificationMsgAsRead");
        // Marks every notification as read in a single SDK call with no arguments; only success or
        // failure comes back.
        WMChatSDK.getDefault().markAllNotificationMessageAsRead(new WMChatCallBack() {
            @Override
            public void onSuccess() {
                LogUtil.d("MarkAllNotificationMsgAsRead");
                if (wmChatCallBack != null) {
                    wmChatCallBack.onSuccess();
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                LogUtil.e("MarkAllNotificationMsgAsRead onFail code=" + errorCode + ", msg=" + errorMsg);
                if (wmChatCallBack != null) {
                    wmChatCallBack.onFail(errorCode, TextUtils.isEmpty(errorMsg) ? "" : errorMsg);
                }
            }
        });
    }


    /**
     * Holder is loaded on the first getInstance call, not when ChatSocialAgent itself loads, so
     * the instance is created lazily and exactly once by the JVM's class initialization.
     */
    private static class Holder {
        public static final ChatSocialAgent INSTANCE = new ChatSocialAgent();
    }
}
