/*
 * A singleton facade that turns the game's chat calls into IM core requests or chat server posts,
 * and routes every answer back through a chat callback. Its state lives in ChatManager: the
 * current MXSdk client, user id, chat token, role info and chat listener. Almost every call first
 * reads the client through sdk(), which fails the callback with "not logged in" when there is
 * none, so init must run before login, and login must succeed before any IM call. Native core
 * answers arrive as JSON text, which answer() parses with Gson and posts to the main thread.
 * Incoming messages and events go through listen() and toListener().
 */
package com.wellevia.chat;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sdk.mxsdk.MXCallBack;
import com.sdk.mxsdk.MXDownloadCallback;
import com.sdk.mxsdk.MXListener;
import com.sdk.mxsdk.MXPlatform;
import com.sdk.mxsdk.MXSdk;
import com.sdk.mxsdk.MXValueCallBack;
import com.sdk.mxsdk.bean.MXMessageCallbackResult;
import com.sdk.mxsdk.bean.MXMessageResult;
import com.sdk.mxsdk.bean.MXProgressInfo;
import com.sdk.mxsdk.bean.MXUserInfo;
import com.sdk.mxsdk.bean.MXUserOnLineStatus;
import com.sdk.mxsdk.bean.channel.MXChannelInfo;
import com.sdk.mxsdk.bean.channel.MXChannelMemberResult;
import com.sdk.mxsdk.bean.channel.MXChannelMessage;
import com.sdk.mxsdk.bean.channel.MXJoinChannelCallbackResult;
import com.sdk.mxsdk.im.core.CorePlatform;
import com.sdk.mxsdk.im.core.MXGroupMessageEvent;
import com.sdk.mxsdk.im.core.MXHttpProgress;
import com.sdk.mxsdk.im.core.MXMessageEvent;
import com.sdk.mxsdk.im.core.MXNoticeMessageEvent;
import com.sdk.mxsdk.im.core.MXResponseEvent;
import com.sdk.mxsdk.im.core.MXSessionEvent;
import com.sdk.mxsdk.im.core.Native;
import com.sdk.mxsdk.im.core.bean.StandardBaseResult;
import com.sdk.mxsdk.im.core.impl.MXCoreImpl;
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
import com.wellevia.chat.core.ChatManager;
import com.wellevia.chat.core.ChatServerApi;
import com.wellevia.chat.dfga.DfgaReporter;
import com.wellevia.chat.message.ChatChannelMessage;
import com.wellevia.chat.message.ChatMessage;
import com.wellevia.chat.message.ChatNotificationMessage;
import com.wellevia.chat.util.ChatLogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * The chat SDK. Players, messages, sessions, notices and files go to the IM core (MXSdk, or Native
 * where MXSdk has no such call); the chat token, role info, friends and guild management go to the
 * chat server. Every callback is called on the main thread.
 */
public class WMChatSDK {
    /**
     * An eagerly created singleton returned by getDefault. The class has no instance fields, so
     * all mutable state lives in ChatManager.
     */
    private static final WMChatSDK INSTANCE = new WMChatSDK();
    /**
     * One shared Gson, used to parse core answers and incoming messages and to serialize role id
     * lists, @-lists and guild members.
     */
    private static final Gson GSON = new Gson();
    /**
     * The failure text used both by sdk() when no IM client is logged in and by refuse().
     */
    private static final String NOT_LOGGED_IN = "not logged in";

    private WMChatSDK() {
    }

    public static WMChatSDK getDefault() {
        return INSTANCE;
    }

    /**
     * ChatManager and the reporter are set up before the IM core, so both are ready when the core
     * starts. The core receives the region's ordinal; for example, EUROPE passes 2. Init success
     * is reported only for a success code. The result is known at once but still reaches cb
     * through main(), so cb runs on the main thread, and a failure carries the core's own code.
     */
    public void init(Context appContext, String appId, String appKey, ReginCode region, final WMChatCallBack cb) {
        ChatManager.getInstance().init(appContext, appId, appKey, region);
        DfgaReporter.initDfga(appContext);
        final int code = MXCoreImpl.init(appContext, appKey, region.ordinal());
        if (code == MXPlatform.MX_SUCCESS) {
            DfgaReporter.reportInitSuccess();
        }
        main(new Runnable() {
            @Override
            public void run() {
                if (code == MXPlatform.MX_SUCCESS) {
                    cb.onSuccess();
                } else {
                    cb.onFail(code, "IM core init failed");
                }
            }
        });
    }

    /**
     * Stores the listener in ChatManager, where toListener() reads it for messages and events. It
     * also gives the core a connect listener that calls this same l directly. A later call
     * replaces both.
     */
    public void setChatListener(final WMChatListener l) {
        ChatManager.getInstance().setChatListener(l);
        CorePlatform.getInstance().setConnectListener(new MXListener.MXConnectListener() {
            @Override
            public void onConnectSuccess() {
                l.onConnectSuccess();
            }

            @Override
            public void onConnecting() {
                l.onConnecting();
            }

            @Override
            public void onConnectFailed(int code, String desc) {
                l.onConnectFailed(code, desc);
            }
        });
    }

    /**
     * Gets the role's chat token from the chat server, then logs the role in to the IM core with it.
     * A refused login puts back the role logged in before; a new client logs out the one before.
     */
    public void login(final LoginRoleInfo role, final WMChatCallBack caller) {
        final ChatManager manager = ChatManager.getInstance();
        // Takes a snapshot of the previous login so the wrapper below can restore it. The snapshot
        // is taken before setRoleInfo(role) overwrites the stored role.
        final LoginRoleInfo roleBefore = manager.getRoleInfo();
        final String userBefore = manager.getUserId();
        final String tokenBefore = manager.getToken();
        // Every failure path goes through this wrapper. A failed token request, an app id that is
        // not a number, a missing client or a refused IM login all restore the previous role, user
        // id and token before the caller is told.
        final WMChatCallBack cb = new WMChatCallBack() {
            @Override
            public void onSuccess() {
                caller.onSuccess();
            }

            @Override
            public void onFail(int code, String msg) {
                manager.setRoleInfo(roleBefore);
                manager.setLogin(userBefore, tokenBefore);
                caller.onFail(code, msg);
            }
        };
        // The new role is stored before the token request, so ChatManager already reports it while
        // the request is in flight.
        manager.setRoleInfo(role);
        DfgaReporter.reportLoginBegin();
        // The token request body holds the app id and key from init plus the role fields.
        // Android's JSONObject drops any name whose value is null, so missing role fields are
        // simply left out.
        JSONObject body = json("appId", manager.getOneAppId(), "appKey", manager.getAppKey(), "roleId", role.getRoleId(),
                "roleName", role.getRoleName(), "serverId", role.getServerId(), "avatar", role.getAvatar(), "ext", role.getGameExt());
        ChatServerApi.post("/token", body, new ChatServerApi.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                // The server's user id and token become the current login at once. optString gives
                // "" for a missing field, so a reply without them still goes on to client
                // creation.
                manager.setLogin(data.optString("userId"), data.optString("token"));
                DfgaReporter.reportGetTokenSuccess();
                final MXSdk sdk;
                try {
                    // The IM client is keyed by the numeric app id and the server's user id. An
                    // app id such as "10023x" fails parseInt and is reported as invalid
                    // parameters.
                    sdk = MXSdk.create(Integer.parseInt(manager.getOneAppId()), manager.getUserId());
                } catch (NumberFormatException e) {
                    DfgaReporter.reportLoginImFailed();
                    cb.onFail(MXPlatform.INVALID_PARAMS, "app id is not a number");
                    return;
                }
                if (sdk == null) {
                    DfgaReporter.reportLoginImFailed();
                    cb.onFail(MXPlatform.MX_NOT_INIT, "IM client not created");
                    return;
                }
                // Listeners are attached before the login request, so events the core sends during
                // login already reach the chat listener.
                listen(sdk);
                sdk.login(manager.getToken(), new MXCallBack() {
                    @Override
                    public void onSuccess() {
                        // The earlier client is dropped only after the new one has logged in. If
                        // the same client logs in again, it is kept as it is.
                        MXSdk before = manager.getMxSdk();
                        if (before != null && before != sdk) {
                            CorePlatform.getInstance().removeUserInstance(before.getInstanceId()); // no events of it
                            before.logout(null);
                        }
                        // From here on, sdk() returns this client for every IM call.
                        manager.setMxSdk(sdk);
                        DfgaReporter.reportLoginImSuccess();
                        cb.onSuccess();
                    }

                    @Override
                    public void onError(int code, String desc) {
                        DfgaReporter.reportLoginImFailed();
                        cb.onFail(code, desc);
                    }
                });
            }

            @Override
            public void onFail(int code, String msg) {
                // A token failure never creates a client, so the previous client stays the current
                // one.
                DfgaReporter.reportGetTokenFailed();
                cb.onFail(code, msg);
            }
        });
    }

    public void updateGameRoleInfo(final String roleName, final String avatar, final String serverId, final String gameExt,
                                   final WMChatCallBack cb) {
        final ChatManager manager = ChatManager.getInstance();
        // Role changes go to the chat server with the current chat token; the IM core is not
        // asked.
        server("/role/update", json("roleName", roleName, "avatar", avatar, "serverId", serverId, "ext", gameExt), new WMChatCallBack() {
            @Override
            public void onSuccess() {
                // The local role is rebuilt only after the server accepts the change, keeping the
                // current role id. A failure leaves the stored role untouched.
                manager.setRoleInfo(new LoginRoleInfo(manager.getRoleInfo().getRoleId(), roleName, serverId, avatar, gameExt));
                cb.onSuccess();
            }

            @Override
            public void onFail(int code, String msg) {
                cb.onFail(code, msg);
            }
        });
    }

    public void logout(final WMChatCallBack cb) {
        final ChatManager manager = ChatManager.getInstance();
        // With no client, sdk() has already failed cb and nothing else happens.
        MXSdk sdk = sdk(cb);
        if (sdk != null) {
            sdk.logout(new MXCallBack() {
                @Override
                public void onSuccess() {
                    // The client, user id and token are cleared only when the core confirms the
                    // logout. On an error they stay, and IM calls keep using the same client.
                    manager.setMxSdk(null);
                    manager.setLogin(null, null);
                    cb.onSuccess();
                }

                @Override
                public void onError(int code, String desc) {
                    cb.onFail(code, desc);
                }
            });
        }
    }

    public void removeFriend(String uid, WMChatCallBack cb) {
        // Friend removal is handled by the chat server, not the IM core, so it needs only the chat
        // token, not a logged-in client.
        server("/friend/remove", json("friendId", uid), cb);
    }

    public void queryUserInfo(String roleId, final WMChatValueCallBack<ChatUserInfo> cb) {
        MXSdk sdk = sdk(cb);
        if (sdk != null) {
            // The core's user fields are copied into a ChatUserInfo. An IM error reaches cb.onFail
            // through Value.
            sdk.queryUserInfo(roleId, new Value<MXUserInfo>(cb) {
                @Override
                public void onSuccess(MXUserInfo u) {
                    cb.onSuccess(new ChatUserInfo(u.getUid(), u.getNickname(), u.getAvatar(), u.getExt()));
                }
            });
        }
    }

    public void queryUserIsOnline(String roleId, final WMChatValueCallBack<Boolean> cb) {
        MXSdk sdk = sdk(cb);
        if (sdk != null) {
            sdk.queryUserIsOnline(roleId, new Value<Boolean>(cb) {
                @Override
                public void onSuccess(Boolean online) {
                    // The core's Boolean is passed through unchanged.
                    cb.onSuccess(online);
                }
            });
        }
    }

    public void queryUserIsOnlineList(List<String> uidList, final WMChatValueCallBack<List<ChatUserOnlineStatus>> cb) {
        MXSdk sdk = sdk(cb);
        if (sdk != null) {
            sdk.queryUserIsOnlineList(uidList, new Value<List<MXUserOnLineStatus>>(cb) {
                @Override
                public void onSuccess(List<MXUserOnLineStatus> list) {
                    // Statuses are mapped one for one, in the order the core returns them.
                    List<ChatUserOnlineStatus> out = new ArrayList<>();
                    for (MXUserOnLineStatus s : list) {
                        out.add(new ChatUserOnlineStatus(s.getUid(), s.isOnline()));
                    }
                    cb.onSuccess(out);
                }
            });
        }
    }

    public ChatMessageResult sendSingleMessage(String to, ChatMessage msg, String ext, WMChatValueCallBack<ChatMessageCallbackResult> cb) {
        // A single message has no @-all flag and no @-list. The returned result reports the
        // immediate send, while the later delivery outcome for the same client message id reaches
        // cb.
        return sendImMessage(MXPlatform.Type.SINGLE_MESSAGE, to, msg, false, null, ext, cb);
    }

    public void getLocalSingleMessageList(String fromMsgSeq, int count, String to, WMChatValueCallBack<List<ChatMessage>> cb) {
        MXSdk sdk = sdk(cb);
        if (sdk != null) {
            // Stored messages of the conversation with to, starting from fromMsgSeq, come back as
            // JSON that answer() parses into a list of ChatMessage.
            Native.pwim_request_local_message(sdk.getInstanceId(), to, MXPlatform.Type.SINGLE_MESSAGE, fromMsgSeq, count,
                    answer(new TypeToken<List<ChatMessage>>() {
                    }.getType(), cb), MXCoreImpl.sContext);
        }
    }

    public void getHistorySingleMessageList(int count, String to, WMChatValueCallBack<List<ChatMessage>> cb) {
        MXSdk sdk = sdk(cb);
        if (sdk != null) {
            // Asks the core for count history messages of the conversation with to; the answer is
            // parsed the same way as the local list.
            Native.pwim_request_history_message(sdk.getInstanceId(), to, MXPlatform.Type.SINGLE_MESSAGE, count,
                    answer(new TypeToken<List<ChatMessage>>() {
                    }.getType(), cb), MXCoreImpl.sContext);
        }
    }

    public ChatMessageResult sendChannelMessage(String channelId, ChatChannelMessage msg, boolean atAll, List<String> atList,
                                                String ext, WMChatValueCallBack<ChatMessageCallbackResult> cb) {
        MXSdk sdk = sdk(cb);
        // A missing client or a null message returns early through refuse(), and nothing is sent.
        if (sdk == null || msg == null) {
            return refuse(sdk, cb);
        }
        // Unlike single and guild messages, a channel message goes through MXSdk as a bean. The
        // resource uuid stays in its own field rather than replacing the content.
        MXChannelMessage m = new MXChannelMessage();
        m.setMsgType(msg.getMsgType());
        m.setContent(msg.getContent());
        m.setResourceUuid(msg.getResourceUuid());
        m.setExt(ext);
        m.setAtAll(atAll);
        // Each send gets a fresh client message id, and the delivery result arrives through
        // sent(cb).
        MXMessageResult r = sdk.sendChannelMessage(channelId, false, atList, m, UUID.randomUUID().toString(), sent(cb));
        // The core's own result, including its client message id, is returned to the caller.
        return new ChatMessageResult(r.getCode(), r.getMessage(), r.getClientMsgId());
    }

    public void getLocalChannelMessageList(String fromMsgSeq, int count, String channelId, WMChatValueCallBack<List<ChatChannelMessage>> cb) {
        MXSdk sdk = sdk(cb);
        if (sdk != null) {
            // The core takes channelId first and the anchor last, the reverse of this method's
            // parameter order.
            sdk.getLocalChannelMessageList(channelId, count, fromMsgSeq, null, channelMessages(cb));
        }
    }

    public void getHistoryChannelMessageList(int count, String channelId, WMChatValueCallBack<List<ChatChannelMessage>> cb) {
        MXSdk sdk = sdk(cb);
        if (sdk != null) {
            // The mapping from the core's channel messages is shared with the local list through
            // channelMessages().
            sdk.getHistoryChannelMessageList(count, channelId, null, channelMessages(cb));
        }
    }

    public void joinChannel(List<String> channelIds, final WMChatValueCallBack<JoinChannelResult> cb) {
        MXSdk sdk = sdk(cb);
        if (sdk != null) {
            // A partial success still reaches onSuccess: the result holds both the joined channels
            // and a FailInfo for each channel the core refused.
            sdk.joinChannelList(channelIds, new Value<MXJoinChannelCallbackResult>(cb) {
                @Override
                public void onSuccess(MXJoinChannelCallbackResult r) {
                    JoinChannelResult out = new JoinChannelResult();
                    out.getChannelList().addAll(channels(r.getChannelList()));
                    for (MXJoinChannelCallbackResult.FailInfo f : r.getFailedList()) {
                        out.getFailedList().add(new JoinChannelResult.FailInfo(f.getChannelId(), f.getCode(), f.getMessage()));
                    }
                    cb.onSuccess(out);
                }
            });
        }
    }

    /** pageIndex counts from 0. */
    public void getJoinedChannelList(int pageIndex, int pageSize, final WMChatValueCallBack<List<ChatChannelInfo>> cb) {
        MXSdk sdk = sdk(cb);
        if (sdk != null) {
            // The core expects an offset, so pageIndex 2 with pageSize 20 asks for 20 channels
            // starting at offset 40.
            sdk.getJoinedChannelList(pageIndex * pageSize, pageSize, new Value<List<MXChannelInfo>>(cb) {
                @Override
                public void onSuccess(List<MXChannelInfo> list) {
                    cb.onSuccess(channels(list));
                }
            });
        }
    }

    public void quitChannel(String channelId, WMChatCallBack cb) {
        MXSdk sdk = sdk(cb);
        if (sdk != null) {
            // done() forwards the core's success or error to cb.
            sdk.quitChannel(channelId, done(cb));
        }
    }

    public void getChannelMemberList(String channelId, long fromId, int count, final WMChatValueCallBack<ChannelMemberResult> cb) {
        MXSdk sdk = sdk(cb);
        if (sdk != null) {
            // fromId and count go to the core as given.
            sdk.getChannelMemberList(channelId, fromId, count, new Value<MXChannelMemberResult>(cb) {
                @Override
                public void onSuccess(MXChannelMemberResult r) {
                    // The core's revision and finished flag are passed on as they are, and each
                    // member is copied to a ChatUserInfo.
                    ChannelMemberResult out = new ChannelMemberResult(r.getRevision(), r.isFinished());
                    for (MXUserInfo u : r.getMemberList()) {
                        out.getMemberList().add(new ChatUserInfo(u.getUid(), u.getNickname(), u.getAvatar(), u.getExt()));
                    }
                    cb.onSuccess(out);
                }
            });
        }
    }

    public ChatMessageResult sendGroupMessage(String groupId, boolean atAll, List<String> atList, ChatMessage msg, String ext,
                                              WMChatValueCallBack<ChatMessageCallbackResult> cb) {
        // A guild message is sent through the same path as a single message, but also carries the
        // @-all flag and the @-list.
        return sendImMessage(MXPlatform.Type.GROUP_MESSAGE, groupId, msg, atAll, atList, ext, cb);
    }

    public void getLocalGroupMessageList(String fromMsgSeq, int count, String groupId, WMChatValueCallBack<List<ChatMessage>> cb) {
        MXSdk sdk = sdk(cb);
        if (sdk != null) {
            // Works like the single-message local list, with the guild message type and groupId as
            // the conversation.
            Native.pwim_request_local_message(sdk.getInstanceId(), groupId, MXPlatform.Type.GROUP_MESSAGE, fromMsgSeq, count,
                    answer(new TypeToken<List<ChatMessage>>() {
                    }.getType(), cb), MXCoreImpl.sContext);
        }
    }

    public void getHistoryGroupMessageList(int count, String groupId, WMChatValueCallBack<List<ChatMessage>> cb) {
        MXSdk sdk = sdk(cb);
        if (sdk != null) {
            Native.pwim_request_history_message(sdk.getInstanceId(), groupId, MXPlatform.Type.GROUP_MESSAGE, count,
                    answer(new TypeToken<List<ChatMessage>>() {
                    }.getType(), cb), MXCoreImpl.sContext);
        }
    }

    public void joinGroup(String groupId, String groupName, int memberType, WMChatCallBack cb) {
        // Guild membership changes go to the chat server with the chat token, not to the IM core;
        // memberType is sent as a number.
        server("/group/join", json("groupId", groupId, "groupName", groupName, "memberType", memberType), cb);
    }

    public void inviteToGroup(String groupId, String groupName, List<ChatGroupMember> members, WMChatCallBack cb) {
        try {
            // Members are serialized by Gson and read back as a JSONArray, so they nest in the
            // body as JSON rather than as a string. A JSONException fails cb with invalid
            // parameters.
            server("/group/invite", json("groupId", groupId, "groupName", groupName, "members", new JSONArray(GSON.toJson(members))), cb);
        } catch (JSONException e) {
            fail(cb, MXPlatform.INVALID_PARAMS, e.toString());
        }
    }

    public void dismissGroup(String groupId, WMChatCallBack cb) {
        server("/group/dismiss", json("groupId", groupId), cb);
    }

    /** Leaves the guild, or with isKicked removes the listed roles from it. */
    public void exitGroup(String groupId, String[] roleIds, boolean isKicked, WMChatCallBack cb) {
        // The role id array becomes a JSON array in the body, and kicked tells the server which of
        // the two cases applies.
        server("/group/exit", json("groupId", groupId, "roleIds", new JSONArray(Arrays.asList(roleIds)), "kicked", isKicked), cb);
    }

    public void changeGroupName(String groupId, String newGroupName, WMChatCallBack cb) {
        server("/group/rename", json("groupId", groupId, "groupName", newGroupName), cb);
    }

    public void changeGroupOwner(String groupId, String newOwnerRoleId, WMChatCallBack cb) {
        server("/group/owner", json("groupId", groupId, "ownerId", newOwnerRoleId), cb);
    }

    /** pageIndex counts from 0. */
    public void getJoinedGroupList(int pageIndex, int pageSize, WMChatValueCallBack<List<ChatGroupInfo>> cb) {
        MXSdk sdk = sdk(cb);
        if (sdk != null) {
            // The core expects an offset here too: pageIndex 1 with pageSize 50 starts at offset
            // 50. The answer is parsed into a list of ChatGroupInfo.
            Native.pwim_request_groupList(sdk.getInstanceId(), pageIndex * pageSize, pageSize,
                    answer(new TypeToken<List<ChatGroupInfo>>() {
                    }.getType(), cb), MXCoreImpl.sContext);
        }
    }

    /** roleType filters by member type (MXPlatform.GroupRole, -1 all); fromId is the member position to start at. */
    public void getGroupMemberList(String groupId, int roleType, long fromId, int count, WMChatValueCallBack<GroupMemberResult> cb) {
        MXSdk sdk = sdk(cb);
        if (sdk != null) {
            // The core takes roleType last, after the position and count, and the answer is parsed
            // into one GroupMemberResult.
            Native.pwim_request_groupmembers(sdk.getInstanceId(), groupId, fromId, count, roleType,
                    answer(GroupMemberResult.class, cb), MXCoreImpl.sContext);
        }
    }

    public void querySessionInfo(int sessionType, String to, WMChatValueCallBack<ChatSession> cb) {
        MXSdk sdk = sdk(cb);
        if (sdk != null) {
            // Asks for the single session with to of the given type; the answer is parsed into a
            // ChatSession.
            Native.pwim_request_sessionInfo(sdk.getInstanceId(), to, sessionType, false,
                    answer(ChatSession.class, cb), MXCoreImpl.sContext);
        }
    }

    /** Sessions updated before fromUpdateTime (0: now), newest first; with isTop only the pinned ones. */
    public void querySessionList(long fromUpdateTime, int count, final boolean isTop, final WMChatValueCallBack<List<ChatSession>> cb) {
        MXSdk sdk = sdk(cb);
        if (sdk != null) {
            // The pinned filter runs after the core returns its count of sessions. With isTop, a
            // page of 20 that holds 3 pinned sessions yields 3, and even an empty page can be
            // followed by more sessions.
            Native.pwim_request_sessionList(sdk.getInstanceId(), fromUpdateTime, true, false, count,
                    answer(new TypeToken<List<ChatSession>>() {
                    }.getType(), new WMChatValueCallBack<List<ChatSession>>() {
                        @Override
                        public void onSuccess(List<ChatSession> sessions) {
                            List<ChatSession> out = new ArrayList<>();
                            for (ChatSession s : sessions) {
                                if (!isTop || s.isTop()) {
                                    out.add(s);
                                }
                            }
                            cb.onSuccess(out);
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            cb.onFail(code, msg);
                        }
                    }), MXCoreImpl.sContext);
        }
    }

    /** The file lands in the app's cache under chat/<chatType>/<to>/<uuid>. */
    public void downloadRes(String to, String uuid, int chatType, int resourceType, final WMChatDownloadCallBack cb) {
        MXSdk sdk = sdk(cb);
        if (sdk != null) {
            // With chatType 1 and to "u9", the directory is <cache>/chat/1/u9 and the target file
            // is <cache>/chat/1/u9/<uuid>. Both paths go to the core, and the answer is the saved
            // path as a String.
            File dir = new File(ChatManager.getInstance().getContext().getCacheDir(), "chat/" + chatType + "/" + to);
            Native.pwim_request_cloudfile(sdk.getInstanceId(), uuid, resourceType, 0, new File(dir, uuid).getPath(), dir.getPath(),
                    answer(String.class, new WMChatValueCallBack<String>() {
                        @Override
                        public void onSuccess(String path) {
                            cb.onSuccess(path);
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            cb.onFail(code, msg);
                        }
                    }), new MXHttpProgress() {
                        @Override
                        public void onProgress(int instanceId, final long currentSize, final long totalSize, Object userData) {
                            main(new Runnable() {
                                @Override
                                public void run() {
                                    // The core reports the current size before the total, while
                                    // the callback wants the total first, so the order is swapped
                                    // here. Each update is posted to the main thread.
                                    cb.onProgress(totalSize, currentSize);
                                }
                            });
                        }
                    }, MXCoreImpl.sContext);
        }
    }

    /** The file lands in the app's files dir "chat" under its uuid. */
    public void downloadChannelRes(String channelId, String uuid, int resourceType, final WMChatDownloadCallBack cb) {
        MXSdk sdk = sdk(cb);
        if (sdk != null) {
            // The uuid serves as both the resource id and the file name. The download callbacks
            // are passed straight through to cb.
            sdk.downloadChannelCOSResource(uuid, uuid, resourceType, "chat", new MXDownloadCallback() {
                @Override
                public void onProgress(MXProgressInfo p) {
                    cb.onProgress(p.getTotalSize(), p.getCurrentSize());
                }

                @Override
                public void onSuccess(String path) {
                    cb.onSuccess(path);
                }

                @Override
                public void onError(int code, String desc) {
                    cb.onFail(code, desc);
                }
            });
        }
    }

    /** The mutes of the listed players for functionType (0: every function); a mute of every function counts for each. */
    public void getUserSilenceList(final int functionType, List<String> roleIds, final WMChatValueCallBack<List<ChatUserSilence>> cb) {
        MXSdk sdk = sdk(cb);
        if (sdk != null) {
            // The role ids travel to the core as a JSON array text, and the answer is parsed into
            // a list of ChatUserSilence.
            Native.pwim_request_silence_list(sdk.getInstanceId(), GSON.toJson(roleIds), answer(new TypeToken<List<ChatUserSilence>>() {
            }.getType(), new WMChatValueCallBack<List<ChatUserSilence>>() {
                @Override
                public void onSuccess(List<ChatUserSilence> list) {
                    List<ChatUserSilence> out = new ArrayList<>();
                    for (ChatUserSilence s : list) {
                        // With functionType 2, entries of type 2 and entries of the all-functions
                        // type are kept and all others dropped. With the all-functions value
                        // itself, every entry is kept.
                        if (functionType == MXPlatform.FunctionType.ALL || s.getFunctionType() == functionType
                                || s.getFunctionType() == MXPlatform.FunctionType.ALL) {
                            out.add(s);
                        }
                    }
                    cb.onSuccess(out);
                }

                @Override
                public void onFail(int code, String msg) {
                    cb.onFail(code, msg);
                }
            }), MXCoreImpl.sContext);
        }
    }

    /** Notices before the anchor (the seq, else the message id; empty: the newest), oldest first. */
    public void getLocalNotificationMessageList(String fromMessageId, String fromMsgSeq, int count,
                                                WMChatValueCallBack<List<ChatNotificationMessage>> cb) {
        MXSdk sdk = sdk(cb);
        if (sdk != null) {
            // With fromMsgSeq "" and fromMessageId "m5", the anchor is "m5". A non-empty seq
            // always takes precedence.
            Native.pwim_notice_request_local_notice(sdk.getInstanceId(), "", TextUtils.isEmpty(fromMsgSeq) ? fromMessageId : fromMsgSeq,
                    count, answer(new TypeToken<List<ChatNotificationMessage>>() {
                    }.getType(), cb), MXCoreImpl.sContext);
        }
    }

    public void getTotalUnReadNotificationMessageCount(WMChatValueCallBack<Integer> cb) {
        MXSdk sdk = sdk(cb);
        if (sdk != null) {
            // The answer's result is parsed as an Integer and handed to cb unchanged.
            Native.pwim_notice_request_totalunread(sdk.getInstanceId(), answer(Integer.class, cb), MXCoreImpl.sContext);
        }
    }

    public void markAllNotificationMessageAsRead(final WMChatCallBack cb) {
        MXSdk sdk = sdk(cb);
        if (sdk != null) {
            // The answer carries no useful result, so it is parsed as Object and only its code
            // decides success.
            Native.pwim_notice_request_set_all_hasread(sdk.getInstanceId(), answer(Object.class, new WMChatValueCallBack<Object>() {
                @Override
                public void onSuccess(Object value) {
                    cb.onSuccess();
                }

                @Override
                public void onFail(int code, String msg) {
                    cb.onFail(code, msg);
                }
            }), MXCoreImpl.sContext);
        }
    }

    /** Sends a single or guild message; resource messages carry their uuid as the content. */
    private ChatMessageResult sendImMessage(int chatType, String to, ChatMessage msg, boolean atAll, List<String> atList, String ext,
                                            WMChatValueCallBack<ChatMessageCallbackResult> cb) {
        MXSdk sdk = sdk(cb);
        if (sdk == null || msg == null) {
            return refuse(sdk, cb);
        }
        // A fresh id is made for each send. It keys the core's delivery callback and is returned
        // to the caller in either outcome.
        String clientMsgId = UUID.randomUUID().toString();
        String content = TextUtils.isEmpty(msg.getResourceUuid()) ? msg.getContent() : msg.getResourceUuid();
        // The ext length is counted in UTF-8 bytes, not chars: "é" counts 2, and a null ext counts
        // 0.
        int extLength = ext == null ? 0 : ext.getBytes(StandardCharsets.UTF_8).length;
        // The callback is registered before the native send, so a delivery answer that comes back
        // quickly still finds it.
        CorePlatform.getInstance().addMessageCallBack(clientMsgId, sent(cb));
        // The last argument is 0 for single messages, and for guild messages it is the @-all flag
        // as 1 or 0. The @-list goes as JSON text, and Gson turns a null list into "null".
        MXMessageResult r = chatType == MXPlatform.Type.SINGLE_MESSAGE
                ? Native.pwim_send_message(sdk.getInstanceId(), to, msg.getMsgType(), content, extLength, ext, clientMsgId,
                System.currentTimeMillis(), 0)
                : Native.pwim_send_group_message(sdk.getInstanceId(), to, false, content, extLength, ext, msg.getMsgType(),
                clientMsgId, GSON.toJson(atList), System.currentTimeMillis(), atAll ? 1 : 0);
        // A rejected send removes the registered callback so it does not linger, fails cb, and
        // also returns the code. A null result counts as MX_FAILED.
        if (r == null || r.getCode() != MXPlatform.MX_SUCCESS) {
            CorePlatform.getInstance().removeMessageCallBack(clientMsgId);
            int code = r == null ? MXPlatform.MX_FAILED : r.getCode();
            fail(cb, code, r == null ? "message not sent" : r.getMessage());
            return new ChatMessageResult(code, r == null ? "message not sent" : r.getMessage(), clientMsgId);
        }
        return new ChatMessageResult(r.getCode(), r.getMessage(), clientMsgId);
    }

    /**
     * With no client, sdk() has already failed cb, so only the return value reports it. With a
     * client, the message must be null, so cb fails here with invalid parameters. Both results
     * carry an empty client message id.
     */
    private ChatMessageResult refuse(MXSdk sdk, WMChatValueCallBack<?> cb) {
        if (sdk != null) {
            fail(cb, MXPlatform.INVALID_PARAMS, "message is null");
        }
        return sdk == null ? new ChatMessageResult(MXPlatform.MX_FAILED, NOT_LOGGED_IN, "")
                : new ChatMessageResult(MXPlatform.INVALID_PARAMS, "message is null", "");
    }

    /** The IM listeners of a client; each event goes to the chat listener set at that time. */
    private void listen(final MXSdk sdk) {
        // The native listeners are keyed by the client's instance id, so each new client gets its
        // own set.
        int id = sdk.getInstanceId();
        Native.pwim_set_message_listener(id, new MXMessageEvent() {
            @Override
            public void onRecvMessage(int instanceId, String messageJson, Object userData) {
                // The message JSON is parsed on the core's callback thread; only the delivery
                // moves to the main thread.
                final ChatMessage m = GSON.fromJson(messageJson, ChatMessage.class);
                toListener(new Event() {
                    @Override
                    public void to(WMChatListener l) {
                        l.onRevNewSingleMessage(m);
                    }
                });
            }
        }, MXCoreImpl.sContext);
        Native.pwim_set_group_message_listener(id, new MXGroupMessageEvent() {
            @Override
            public void onRecvMessage(int instanceId, String messageJson, Object userData) {
                final ChatMessage m = GSON.fromJson(messageJson, ChatMessage.class);
                toListener(new Event() {
                    @Override
                    public void to(WMChatListener l) {
                        l.onRevNewGroupMessage(m);
                    }
                });
            }
        }, MXCoreImpl.sContext);
        Native.pwim_notice_set_notice_listener(id, new MXNoticeMessageEvent() {
            @Override
            public void onRecvMessage(int instanceId, String messageJson, Object userData) {
                final ChatNotificationMessage m = GSON.fromJson(messageJson, ChatNotificationMessage.class);
                toListener(new Event() {
                    @Override
                    public void to(WMChatListener l) {
                        l.onRevNewNotificationMessage(m);
                    }
                });
            }
        }, MXCoreImpl.sContext);
        // Session and guild events are passed on with the core's type and raw content, unparsed.
        Native.pwim_set_session_listener(id, new MXSessionEvent() {
            @Override
            public void onEvent(int instanceId, final int eventType, final String content, Object userData) {
                toListener(new Event() {
                    @Override
                    public void to(WMChatListener l) {
                        l.onSessionEvent(eventType, content);
                    }
                });
            }
        }, MXCoreImpl.sContext);
        Native.pwim_set_group_event_listener(id, new MXSessionEvent() {
            @Override
            public void onEvent(int instanceId, final int eventType, final String content, Object userData) {
                toListener(new Event() {
                    @Override
                    public void to(WMChatListener l) {
                        l.onGroupEvent(eventType, content);
                    }
                });
            }
        }, MXCoreImpl.sContext);
        sdk.setChannelMessageListener(new MXListener.MXChannelMessageListener() {
            @Override
            public void onRecvChannelMessage(MXChannelMessage message) {
                final ChatChannelMessage m = new ChatChannelMessage(message);
                toListener(new Event() {
                    @Override
                    public void to(WMChatListener l) {
                        l.onRevNewChannelMessage(m);
                    }
                });
            }
        });
        sdk.setChannelEventListener(new MXListener.MXChannelEventListener() {
            @Override
            public void onRecvChannelEvent(final int eventType, final String data) {
                // Being dropped from a channel starts a rejoin, and the event is still passed on
                // to the listener.
                if (eventType == MXPlatform.ChannelEventType.CHANNEL_OUT_OF_LINE_QUIT) {
                    rejoin(sdk, data);
                }
                toListener(new Event() {
                    @Override
                    public void to(WMChatListener l) {
                        l.onChannelEvent(eventType, data);
                    }
                });
            }
        });
        sdk.setLoginEventListener(new MXListener.MXLoginEventListener() {
            @Override
            public void onChangedLoginStateEvent(final int state) {
                toListener(new Event() {
                    @Override
                    public void to(WMChatListener l) {
                        l.onLoginEvent(state);
                    }
                });
            }
        });
    }

    /** A channel the core dropped the player from is reported and joined again. */
    private void rejoin(MXSdk sdk, String data) {
        final String channelId;
        try {
            // The event data must be JSON with a channelId. Without one, the drop is only logged;
            // it is neither reported nor rejoined.
            channelId = new JSONObject(data).getString("channelId");
        } catch (JSONException e) {
            ChatLogUtils.info("channel event without channelId: " + data);
            return;
        }
        DfgaReporter.reportChannelOutOfLineQuit(channelId);
        sdk.joinChannelList(Collections.singletonList(channelId), new MXValueCallBack<MXJoinChannelCallbackResult>() {
            @Override
            public void onSuccess(MXJoinChannelCallbackResult r) {
                List<String> joined = new ArrayList<>();
                for (MXChannelInfo c : r.getChannelList()) {
                    joined.add(c.getChannelId());
                }
                // Success is reported only for channels the core lists as joined, so an empty list
                // reports nothing.
                if (!joined.isEmpty()) {
                    DfgaReporter.reportChannelRejoinSuccess(joined);
                }
            }

            @Override
            public void onError(int code, String desc) {
                ChatLogUtils.info("rejoin " + channelId + " failed: " + code + " " + desc);
            }
        });
    }

    /**
     * One listener call, kept as an object so that toListener can pick the listener at delivery
     * time.
     */
    private interface Event {
        void to(WMChatListener l);
    }

    /**
     * The listener is read on the main thread when the event runs, so events go to whatever
     * listener is set at that moment. Events are dropped while none is set.
     */
    private static void toListener(final Event event) {
        main(new Runnable() {
            @Override
            public void run() {
                WMChatListener l = ChatManager.getInstance().getChatListener();
                if (l != null) {
                    event.to(l);
                }
            }
        });
    }

    /** The logged-in client, or null after failing cb (a WMChatCallBack, WMChatValueCallBack or WMChatDownloadCallBack). */
    private static MXSdk sdk(Object cb) {
        MXSdk sdk = ChatManager.getInstance().getMxSdk();
        if (sdk == null) {
            // The failure is only posted; the caller must still check for null and stop.
            fail(cb, MXPlatform.MX_FAILED, NOT_LOGGED_IN);
        }
        return sdk;
    }

    /**
     * Posts onFail to the main thread for whichever of the three callback types cb is. Any other
     * object falls to the download branch.
     */
    private static void fail(final Object cb, final int code, final String msg) {
        main(new Runnable() {
            @Override
            public void run() {
                if (cb instanceof WMChatCallBack) {
                    ((WMChatCallBack) cb).onFail(code, msg);
                } else if (cb instanceof WMChatValueCallBack) {
                    ((WMChatValueCallBack<?>) cb).onFail(code, msg);
                } else {
                    ((WMChatDownloadCallBack) cb).onFail(code, msg);
                }
            }
        });
    }

    /**
     * All posting to the main thread goes through the core's platform object.
     */
    private static void main(Runnable run) {
        CorePlatform.getInstance().runOnMainThread(run);
    }

    /** A chat server call for the logged-in role (its chat token goes along). */
    private static void server(String path, JSONObject body, final WMChatCallBack cb) {
        try {
            // The current chat token is added to every body, and the IllegalStateException only
            // rethrows a JSONException unchecked.
            body.put("token", ChatManager.getInstance().getToken());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // The server's data is ignored; only success or failure reaches cb.
        ChatServerApi.post(path, body, new ChatServerApi.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                cb.onSuccess();
            }

            @Override
            public void onFail(int code, String msg) {
                cb.onFail(code, msg);
            }
        });
    }

    /**
     * Arguments are read as name and value pairs: json("a", 1, "b", "x") gives {"a":1,"b":"x"}.
     * Names must be Strings and the count must be even.
     */
    private static JSONObject json(Object... namesAndValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < namesAndValues.length; i += 2) {
                o.put((String) namesAndValues[i], namesAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    /** The core's answer {"code","message","result"} parsed as resultType into cb, on the main thread. */
    private static <T> MXResponseEvent answer(final Type resultType, final WMChatValueCallBack<T> cb) {
        return new MXResponseEvent() {
            @Override
            public void onResponse(int instanceId, int request, int code, String result, Object userData) {
                // Gson builds StandardBaseResult<resultType> at run time, so one helper serves
                // lists, Integer, String and beans. A parse error is logged and handled like a
                // missing answer.
                StandardBaseResult<T> r = null;
                try {
                    r = GSON.fromJson(result, TypeToken.getParameterized(StandardBaseResult.class, resultType).getType());
                } catch (RuntimeException e) {
                    ChatLogUtils.info("bad answer " + result);
                }
                final StandardBaseResult<T> answer = r;
                main(new Runnable() {
                    @Override
                    public void run() {
                        // An unparsable or empty answer reaches onFail as MX_FAILED; otherwise the
                        // answer's own code decides success or failure.
                        if (answer == null) {
                            cb.onFail(MXPlatform.MX_FAILED, "result is null");
                        } else if (answer.getCode() == MXPlatform.MX_SUCCESS) {
                            cb.onSuccess(answer.getResult());
                        } else {
                            cb.onFail(answer.getCode(), answer.getMessage());
                        }
                    }
                });
            }
        };
    }

    /**
     * Maps the core's delivery result into a chat result, keeping the client message id, message
     * id and time.
     */
    private static MXValueCallBack<MXMessageCallbackResult> sent(final WMChatValueCallBack<ChatMessageCallbackResult> cb) {
        return new Value<MXMessageCallbackResult>(cb) {
            @Override
            public void onSuccess(MXMessageCallbackResult r) {
                cb.onSuccess(new ChatMessageCallbackResult(r.getClientMsgId(), r.getMessageId(), r.getTime()));
            }
        };
    }

    /**
     * Wraps each core channel message in a ChatChannelMessage, keeping the core's order.
     */
    private static MXValueCallBack<List<MXChannelMessage>> channelMessages(final WMChatValueCallBack<List<ChatChannelMessage>> cb) {
        return new Value<List<MXChannelMessage>>(cb) {
            @Override
            public void onSuccess(List<MXChannelMessage> list) {
                List<ChatChannelMessage> out = new ArrayList<>();
                for (MXChannelMessage m : list) {
                    out.add(new ChatChannelMessage(m));
                }
                cb.onSuccess(out);
            }
        };
    }

    /**
     * Copies the id, name, member count and unread count of each channel, keeping the core's
     * order.
     */
    private static List<ChatChannelInfo> channels(List<MXChannelInfo> list) {
        List<ChatChannelInfo> out = new ArrayList<>();
        for (MXChannelInfo c : list) {
            out.add(new ChatChannelInfo(c.getChannelId(), c.getName(), c.getMemberCount(), c.getUnreadCount()));
        }
        return out;
    }

    /**
     * Adapts a chat callback with no value to the core's callback type.
     */
    private static MXCallBack done(final WMChatCallBack cb) {
        return new MXCallBack() {
            @Override
            public void onSuccess() {
                cb.onSuccess();
            }

            @Override
            public void onError(int code, String desc) {
                cb.onFail(code, desc);
            }
        };
    }

    /** An IM callback whose failure goes to a chat callback. */
    private abstract static class Value<T> implements MXValueCallBack<T> {
        private final WMChatValueCallBack<?> cb;

        Value(WMChatValueCallBack<?> cb) {
            this.cb = cb;
        }

        @Override
        public void onError(int code, String desc) {
            // Subclasses supply onSuccess, and errors are forwarded with the core's code and
            // description.
            cb.onFail(code, desc);
        }
    }
}
