/*
 * Turns each channel API call into one native call and routes the core's asynchronous answer back
 * to the caller. Most requests go through the two event factories, which log the raw answer, parse
 * the StandardBaseResult envelope and let CorePlatform deliver success or error;
 * MXCoreImpl.sContext travels as user data on every request. Sends take another path: the callback
 * is parked in CorePlatform under the client message id and completed later by
 * MXImEvent.onSendResult, or removed here if the core refuses at once. Listener setters register
 * one core listener per instance and post every event to the main thread; cancel listeners live in
 * CorePlatform instead.
 */
package com.sdk.mxsdk.im.core.impl;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sdk.mxsdk.MXCallBack;
import com.sdk.mxsdk.MXDownloadCallback;
import com.sdk.mxsdk.MXListener;
import com.sdk.mxsdk.MXPlatform;
import com.sdk.mxsdk.MXValueCallBack;
import com.sdk.mxsdk.bean.MXMessageCallbackResult;
import com.sdk.mxsdk.bean.MXMessageResult;
import com.sdk.mxsdk.bean.MXProgressInfo;
import com.sdk.mxsdk.bean.channel.MXChannelInfo;
import com.sdk.mxsdk.bean.channel.MXChannelMemberResult;
import com.sdk.mxsdk.bean.channel.MXChannelMessage;
import com.sdk.mxsdk.bean.channel.MXJoinChannelCallbackResult;
import com.sdk.mxsdk.im.core.CorePlatform;
import com.sdk.mxsdk.im.core.MXAuditEvent;
import com.sdk.mxsdk.im.core.MXChannelDownloadProgress;
import com.sdk.mxsdk.im.core.MXChannelMessageEvent;
import com.sdk.mxsdk.im.core.MXResponseEvent;
import com.sdk.mxsdk.im.core.MXSessionEvent;
import com.sdk.mxsdk.im.core.Native;
import com.sdk.mxsdk.im.core.api.MXChannelAPI;
import com.sdk.mxsdk.im.core.bean.StandardBaseResult;
import com.sdk.mxsdk.im.core.helpler.JsonHelper;
import com.sdk.mxsdk.im.core.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Channel API backed by the native pwim_channel_* calls, like MXAccountImpl: each request passes an
 * MXResponseEvent whose onResponse parses the JSON result into StandardBaseResult and reports to the
 * caller through CorePlatform. Lists of ids go to native as one JSON array string. As in
 * MXAccountImpl, a query with a null callback sends nothing.
 */
public class MXChannelImpl implements MXChannelAPI {

    /**
     * The log tag is the fully qualified class name.
     */
    private static final String TAG = MXChannelImpl.class.getName();

    /** Answers a request whose callback carries no value. */
    private static MXResponseEvent event(final String name, final MXCallBack callBack) {
        // The returned listener runs on the core's thread and captures only name and callBack, so
        // every request gets its own instance.
        return new MXResponseEvent() {
            @Override
            public void onResponse(int instanceId, int request, int code, String result, Object userData) {
                Logger.d(TAG, name + " onResponse instanceId = " + instanceId + " code = " + code + " result = " + result);
                // Parsed as a raw type, so the payload stays an untyped Gson value, which a
                // callback without a value does not need. A null, empty or unparseable answer
                // gives null.
                StandardBaseResult baseResult = JsonHelper.fromJson(result, new TypeToken<StandardBaseResult>() {
                });
                // The envelope, possibly null, goes to CorePlatform, which performs the delivery.
                CorePlatform.getInstance().callBack(callBack, baseResult);
            }
        };
    }

    /** Answers a request whose callback carries the result payload, typed by the token. */
    private static <T> MXResponseEvent event(final String name, final MXValueCallBack<T> callBack,
                                             final TypeToken<StandardBaseResult<T>> token) {
        // The token carries T into parsing, so the payload arrives typed, for example
        // List<MXChannelInfo> for getChannelInfo. The anonymous TypeToken subclass at each call
        // site keeps that generic type at runtime.
        return new MXResponseEvent() {
            @Override
            public void onResponse(int instanceId, int request, int code, String result, Object userData) {
                Logger.d(TAG, name + " onResponse instanceId = " + instanceId + " code = " + code + " result = " + result);
                // A failed parse yields null, which is handed on to CorePlatform together with the
                // callback.
                CorePlatform.getInstance().callBack(callBack, JsonHelper.fromJson(result, token));
            }
        };
    }

    /**
     * Logs and returns true when there is no callback, so the caller can return before making any
     * native call.
     */
    private static boolean noCallBack(Object callBack) {
        if (callBack == null) {
            Logger.e(TAG, "callback is null");
            return true;
        }
        return false;
    }

    @Override
    public void joinChannel(int instanceId, String channelId, MXValueCallBack<MXChannelInfo> callBack) {
        // The native call is made whether or not callBack is null; only the queries check for it.
        Native.pwim_channel_enter_channel(instanceId, channelId, event("joinChannel", callBack,
                new TypeToken<StandardBaseResult<MXChannelInfo>>() {
                }), MXCoreImpl.sContext);
    }

    @Override
    public void joinChannelList(int instanceId, List<String> channelIdList, MXValueCallBack<MXJoinChannelCallbackResult> callBack) {
        // The id list goes as one JSON array, for example ["a","b"]; per-channel failures come
        // back in the payload's failedList.
        Native.pwim_channel_enter_multi_channels(instanceId, JsonHelper.toJson(channelIdList), event("joinChannelList", callBack,
                new TypeToken<StandardBaseResult<MXJoinChannelCallbackResult>>() {
                }), MXCoreImpl.sContext);
    }

    @Override
    public void quitChannel(int instanceId, String channelId, MXCallBack callBack) {
        // Like the other actions without a value, this is sent even when callBack is null.
        Native.pwim_channel_exit_channel(instanceId, channelId, event("quitChannel", callBack), MXCoreImpl.sContext);
    }

    @Override
    public void quitAllChannels(int instanceId, MXCallBack callBack) {
        Native.pwim_channel_exit_all_channels(instanceId, event("quitAllChannels", callBack), MXCoreImpl.sContext);
    }

    @Override
    public void getJoinedChannelList(int instanceId, int offset, int count, MXValueCallBack<List<MXChannelInfo>> callBack) {
        if (noCallBack(callBack)) {
            return;
        }
        // offset and count go to the core as given; the payload is a list of MXChannelInfo.
        Native.pwim_channel_request_channel_list(instanceId, offset, count, event("getJoinedChannelList", callBack,
                new TypeToken<StandardBaseResult<List<MXChannelInfo>>>() {
                }), MXCoreImpl.sContext);
    }

    /**
     * For example, notifiable true sends false to the core.
     */
    @Override
    public void setChannelNotDisturb(int instanceId, String channelId, boolean notifiable, MXCallBack callBack) {
        // The native flag switches "do not disturb" on, the opposite of receiving.
        Native.pwim_channel_request_channel_notdisturb(instanceId, channelId, !notifiable,
                event("setChannelNotDisturb", callBack), MXCoreImpl.sContext);
    }

    @Override
    public void getChannelInfo(int instanceId, List<String> channelIdList, MXValueCallBack<List<MXChannelInfo>> callBack) {
        if (noCallBack(callBack)) {
            return;
        }
        // Several ids go in one request as a JSON array, and the answer is a list of
        // MXChannelInfo.
        Native.pwim_channel_request_channel_info(instanceId, JsonHelper.toJson(channelIdList), event("getChannelInfo", callBack,
                new TypeToken<StandardBaseResult<List<MXChannelInfo>>>() {
                }), MXCoreImpl.sContext);
    }

    /**
     * The message goes to the core as JSON content (type, content, at-list, resource), with its
     * ext as extra. The callback is kept under the client id until the core reports the outcome
     * (MXImEvent.onSendResult); a send the core refuses at once is reported here.
     */
    @Override
    public MXMessageResult sendChannelMessage(int instanceId, String fromId, boolean allMember, List<String> toIdList,
                                              MXChannelMessage channelMessage, String ext,
                                              MXValueCallBack<MXMessageCallbackResult> callBack) {
        // An id supplied by the caller is kept so the caller can match the later outcome; only a
        // null or empty id is replaced by a random UUID.
        if (channelMessage.getClientMsgId() == null || channelMessage.getClientMsgId().isEmpty()) {
            channelMessage.setClientMsgId(UUID.randomUUID().toString());
        }
        // Read back after the fill-in, so the same id keys the stored callback and goes to the
        // core.
        String clientMsgId = channelMessage.getClientMsgId();
        // These overwrite whatever the message held, so the arguments, not fields set earlier,
        // decide the sender, at-all, at-list and ext. The object passed in is changed in place.
        channelMessage.setFromUid(fromId);
        channelMessage.setAtAll(allMember);
        channelMessage.setAtMemberList(toIdList);
        channelMessage.setExt(ext);
        // Registered before the native send, so an outcome reported quickly on the core's thread
        // still finds its callback.
        CorePlatform.getInstance().addMessageCallBack(clientMsgId, callBack);
        // The whole message, ext included, is the content; ext is also passed on its own with its
        // length, which is 0 when ext is null. For example, "abc" sends 3.
        MXMessageResult result = Native.pwim_channel_send_message(instanceId, channelMessage.getChannelId(),
                channelMessage.isNeedReadReceipt(), JsonHelper.toJson(channelMessage), ext == null ? 0 : ext.length(),
                ext, clientMsgId, 0);
        // A null result or a non-success code counts as refused. The parked callback is removed so
        // it does not stay in CorePlatform, and the error goes to the caller now: MX_FAILED with
        // "send failed" when there is no result. The result, even when null, is still returned.
        if (result == null || result.getCode() != MXPlatform.MX_SUCCESS) {
            CorePlatform.getInstance().removeMessageCallBack(clientMsgId);
            CorePlatform.getInstance().onError(callBack, result == null ? MXPlatform.MX_FAILED : result.getCode(),
                    result == null ? "send failed" : result.getMessage());
        }
        return result;
    }

    @Override
    public void getChannelMemberCount(int instanceId, String channelId, MXValueCallBack<Integer> callBack) {
        if (noCallBack(callBack)) {
            return;
        }
        // The payload is parsed into a boxed Integer count.
        Native.pwim_channel_request_channel_total_member(instanceId, channelId, event("getChannelMemberCount", callBack,
                new TypeToken<StandardBaseResult<Integer>>() {
                }), MXCoreImpl.sContext);
    }

    @Override
    public void getChannelMemberList(int instanceId, String channelId, long cursor, int pageSize,
                                     MXValueCallBack<MXChannelMemberResult> callBack) {
        if (noCallBack(callBack)) {
            return;
        }
        // cursor and pageSize go to the core as given; take the next cursor from the revision of
        // the returned page.
        Native.pwim_channel_request_channel_member(instanceId, channelId, cursor, pageSize, event("getChannelMemberList", callBack,
                new TypeToken<StandardBaseResult<MXChannelMemberResult>>() {
                }), MXCoreImpl.sContext);
    }

    @Override
    public void getTotalUnReadChannelMessageCount(int instanceId, MXValueCallBack<Integer> callBack) {
        if (noCallBack(callBack)) {
            return;
        }
        Native.pwim_channel_request_channel_totalunread(instanceId, event("getTotalUnReadChannelMessageCount", callBack,
                new TypeToken<StandardBaseResult<Integer>>() {
                }), MXCoreImpl.sContext);
    }

    @Override
    public void markAllChannelMessageAsRead(int instanceId, MXCallBack callBack) {
        // An action without a value, sent even when callBack is null.
        Native.pwim_channel_request_set_all_hasread(instanceId, event("markAllChannelMessageAsRead", callBack), MXCoreImpl.sContext);
    }

    @Override
    public void markChannelMessageAsRead(int instanceId, String channelId, MXCallBack callBack) {
        Native.pwim_channel_set_message_hasread(instanceId, channelId, event("markChannelMessageAsRead", callBack), MXCoreImpl.sContext);
    }

    /**
     * The newest pageSize messages of the channel from the server. The core takes no type list,
     * so the types are filtered here; an empty or null list keeps every type.
     */
    @Override
    public void getHistoryChannelMessageList(int instanceId, int pageSize, String channelId, final List<Integer> messageTypeList,
                                             final MXValueCallBack<List<MXChannelMessage>> callBack) {
        if (noCallBack(callBack)) {
            return;
        }
        Native.pwim_channel_request_history(instanceId, channelId, pageSize, null, new MXResponseEvent() {
            @Override
            public void onResponse(int instanceId, int request, int code, String result, Object userData) {
                Logger.d(TAG, "getHistoryChannelMessageList onResponse code = " + code + " result = " + result);
                StandardBaseResult<List<MXChannelMessage>> historyResult = JsonHelper.fromJson(result,
                        new TypeToken<StandardBaseResult<List<MXChannelMessage>>>() {
                        });
                // Filtering applies only to a successful, non-null result when a type list was
                // given. Every other case, including a parse failure or an error code, goes to
                // CorePlatform unchanged.
                if (historyResult != null && historyResult.getCode() == MXPlatform.MX_SUCCESS && historyResult.getResult() != null
                        && messageTypeList != null && !messageTypeList.isEmpty()) {
                    List<MXChannelMessage> kept = new ArrayList<>();
                    // Keeps server order, and contains compares the boxed Integers by value. For
                    // example, types [1] over messages of types 1, 2, 1 keep the first and the
                    // third.
                    for (MXChannelMessage message : historyResult.getResult()) {
                        if (messageTypeList.contains(message.getMsgType())) {
                            kept.add(message);
                        }
                    }
                    // The filtered list may be shorter than pageSize, even empty, and is still
                    // reported as a success.
                    CorePlatform.getInstance().onSuccess(callBack, kept);
                    return;
                }
                CorePlatform.getInstance().callBack(callBack, historyResult);
            }
        }, MXCoreImpl.sContext);
    }

    /**
     * Pages back through the locally kept messages, newest first: pageSize messages before the one
     * with server id startMessageId (null: from the newest). The types go to the core as JSON.
     */
    @Override
    public void getLocalChannelMessageList(int instanceId, String channelId, int pageSize, String startMessageId,
                                           List<Integer> messageTypeList, MXValueCallBack<List<MXChannelMessage>> callBack) {
        if (noCallBack(callBack)) {
            return;
        }
        // The type list goes as JSON, for example [1,2]; a null list becomes the text null.
        Native.pwim_channel_request_local_message(instanceId, channelId, startMessageId, pageSize,
                JsonHelper.toJson(messageTypeList), event("getLocalChannelMessageList", callBack,
                        new TypeToken<StandardBaseResult<List<MXChannelMessage>>>() {
                        }), MXCoreImpl.sContext);
    }

    @Override
    public void setChannelEventListener(int instanceId, final MXListener.MXChannelEventListener eventListener) {
        // A null listener only logs, and nothing is registered with the core.
        if (eventListener == null) {
            Logger.e(TAG, "eventListener is null");
            return;
        }
        // The core calls in on its own thread; eventType and content are captured and posted,
        // unparsed, to the main thread.
        Native.pwim_channel_set_event_listener(instanceId, new MXSessionEvent() {
            @Override
            public void onEvent(int instanceId, final int eventType, final String content, Object userData) {
                CorePlatform.getInstance().runOnMainThread(() -> eventListener.onRecvChannelEvent(eventType, content));
            }
        }, MXCoreImpl.sContext);
    }

    @Override
    public void clearChannelEventListener(int instanceId) {
        // No wrapper is held in this class, so clearing is purely a native call.
        Native.pwim_channel_clear_event_listener(instanceId);
    }

    @Override
    public void setChannelMessageListener(int instanceId, final MXListener.MXChannelMessageListener eventListener) {
        if (eventListener == null) {
            Logger.e(TAG, "eventListener is null");
            return;
        }
        Native.pwim_channel_set_message_listener(instanceId, new MXChannelMessageEvent() {
            @Override
            public void onRecvMessage(int instanceId, String messageJson, Object userData) {
                // Parsed on the core's thread before posting. An unparseable message JSON becomes
                // null and is still delivered as null.
                final MXChannelMessage message = JsonHelper.fromJson(messageJson, MXChannelMessage.class);
                CorePlatform.getInstance().runOnMainThread(() -> eventListener.onRecvChannelMessage(message));
            }
        }, MXCoreImpl.sContext);
    }

    @Override
    public void clearChannelMessageListener(int instanceId) {
        Native.pwim_channel_clear__message_listener(instanceId);
    }

    @Override
    public void setChannelMessageAuditResultListener(int instanceId, final MXListener.MXChannelMessageAuditListener eventListener) {
        if (eventListener == null) {
            Logger.e(TAG, "eventListener is null");
            return;
        }
        Native.pwim_channel_set_audit_result_listener(instanceId, new MXAuditEvent() {
            @Override
            public void onAuditResult(int instanceId, String resultJson, Object userData) {
                // The audit JSON is read as a tree; a null or unparseable string drops the result
                // after logging.
                final JsonObject audit = JsonHelper.fromJson(resultJson, JsonObject.class);
                if (audit == null) {
                    Logger.e(TAG, "audit result is null");
                    return;
                }
                // The fields are read inside the posted task on the main thread. reason is
                // optional: {"clientMsgId":"c1","serial":5,"pass":true} gives a reason of null.
                CorePlatform.getInstance().runOnMainThread(() -> eventListener.onRecvChannelMessageAuditResult(
                        audit.get("clientMsgId").getAsString(), audit.get("serial").getAsLong(),
                        audit.get("pass").getAsBoolean(), audit.has("reason") ? audit.get("reason").getAsString() : null));
            }
        }, MXCoreImpl.sContext);
    }

    @Override
    public void clearChannelMessageAuditResultListener(int instanceId) {
        Native.pwim_channel_clear_audit_result_listener(instanceId);
    }

    @Override
    public void clearLocalChannelMessage(int instanceId, String channelId, MXCallBack callBack) {
        // Same pattern as quitChannel: there is no null-callback check, so the request is sent
        // either way.
        Native.pwim_channel_request_clear_messages(instanceId, channelId, event("clearLocalChannelMessage", callBack), MXCoreImpl.sContext);
    }

    @Override
    public void channelSoundMessageToText(int instanceId, long messageId, MXValueCallBack<String> callBack) {
        if (noCallBack(callBack)) {
            return;
        }
        // Identified by server id; the payload is the text as a String.
        Native.pwim_channel_request_channel_sound_message_to_text(instanceId, messageId, event("channelSoundMessageToText", callBack,
                new TypeToken<StandardBaseResult<String>>() {
                }), MXCoreImpl.sContext);
    }

    @Override
    public void setChannelMessagesLocalExt(int instanceId, List<String> messageIds, String ext, MXCallBack callBack) {
        // Applies one ext to every listed message; the ids go as a JSON array of strings, for
        // example ["11","12"].
        Native.pwim_channel_request_set_message_info(instanceId, JsonHelper.toJson(messageIds), ext,
                event("setChannelMessagesLocalExt", callBack), MXCoreImpl.sContext);
    }

    /**
     * Downloads the file downloadKey (of type downloadType, a MXPlatform.MessageType) kept
     * under downloadBucket (may be null) to downloadStorePath; progress and outcome reach the
     * callback on the main thread, success with the local path.
     */
    @Override
    public void downloadChannelCOSResource(int instanceId, String downloadBucket, String downloadKey, int downloadType,
                                           String downloadStorePath, final MXDownloadCallback callBack) {
        // Two listeners go with the request, one for the final answer and one for progress. The
        // core takes the key and type before the bucket and path, not in this method's order.
        Native.pwim_channel_request_cloudfile(instanceId, downloadKey, downloadType, downloadBucket, downloadStorePath,
                new MXResponseEvent() {
                    @Override
                    public void onResponse(int instanceId, int request, int code, String result, Object userData) {
                        Logger.d(TAG, "downloadChannelCOSResource onResponse code = " + code + " result = " + result);
                        // Parsed on the core's thread; only the delivery moves to the main thread.
                        final StandardBaseResult<String> downloadResult = JsonHelper.fromJson(result,
                                new TypeToken<StandardBaseResult<String>>() {
                                });
                        CorePlatform.getInstance().runOnMainThread(() -> {
                            // This check runs on the main thread after the download has finished,
                            // so a missing callback only logs.
                            if (noCallBack(callBack)) {
                                return;
                            }
                            // Handled here rather than through CorePlatform. A null envelope
                            // becomes MX_FAILED with "result is null", a success code gives the
                            // payload string, and anything else gives the core's code and message.
                            if (downloadResult == null) {
                                callBack.onError(MXPlatform.MX_FAILED, "result is null");
                            } else if (downloadResult.getCode() == MXPlatform.MX_SUCCESS) {
                                callBack.onSuccess(downloadResult.getResult());
                            } else {
                                callBack.onError(downloadResult.getCode(), downloadResult.getMessage());
                            }
                        });
                    }
                }, new MXChannelDownloadProgress() {
                    @Override
                    public void onProgress(int instanceId, long currentSize, long totalSize, Object userData) {
                        // Built on the core's thread and captured, so the posted task sees the
                        // values of this report.
                        final MXProgressInfo progressInfo = new MXProgressInfo(currentSize, totalSize);
                        CorePlatform.getInstance().runOnMainThread(() -> {
                            // A null callback skips progress silently, unlike the final answer,
                            // which logs.
                            if (callBack != null) {
                                callBack.onProgress(progressInfo);
                            }
                        });
                    }
                }, MXCoreImpl.sContext);
    }

    @Override
    public void setChannelMessageCancelListener(int instanceId, MXListener.MXChannelMessageCancelListener eventListener) {
        // Cancel listeners are kept per instance in CorePlatform instead of being registered with
        // the core here.
        CorePlatform.getInstance().addChannelMessageCancelListener(instanceId, eventListener);
    }

    @Override
    public void clearChannelMessageCancelListener(int instanceId) {
        CorePlatform.getInstance().clearChannelMessageCancelListener(instanceId);
    }

    @Override
    public void cancelChannelMessage(int instanceId, long messageId, MXCallBack callBack) {
        // Withdraws by server id, while isCancelableChannelMessage checks by client id.
        Native.pwim_channel_request_unsend_message(instanceId, messageId, event("cancelChannelMessage", callBack), MXCoreImpl.sContext);
    }

    /** The core answers MXPlatform.MX_SUCCESS when the message can still be withdrawn. */
    @Override
    public boolean isCancelableChannelMessage(int instanceId, String clientMsgId) {
        // Synchronous: the native call returns the code directly, with no callback.
        return Native.pwim_channel_check_message_can_unsend(instanceId, clientMsgId) == MXPlatform.MX_SUCCESS;
    }

    /** The core cancels at once and answers with a code: MXPlatform.MX_SUCCESS when it stopped one. */
    @Override
    public void cancelDownloadChannelCOSResource(int instanceId, String downloadBucket, String downloadKey, int downloadType,
                                                 String downloadStorePath, MXCallBack callBack) {
        // Synchronous like the check above; the values are passed in the same order as to
        // pwim_channel_request_cloudfile.
        int code = Native.pwim_channel_cancel_download(instanceId, downloadKey, downloadType, downloadBucket, downloadStorePath);
        if (code == MXPlatform.MX_SUCCESS) {
            CorePlatform.getInstance().onSuccess(callBack);
        } else {
            // Any code other than success reaches the callback with the same fixed text, whatever
            // the code was.
            CorePlatform.getInstance().onError(callBack, code, "no such download");
        }
    }
}
