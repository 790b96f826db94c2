/*
 * Holds, as nested interfaces, the callbacks Unity implements and passes to ChatSocialAgent: plain
 * success or failure, results delivered as JSON strings, a long-lived connection and event
 * listener, and download progress. Unity creates them with AndroidJavaProxy, which matches calls
 * by method name, so the names and parameter lists here are the contract with the Unity side.
 */
package com.wellevia.unity.chat;

/**
 * The callbacks Unity hands to ChatSocialAgent (through AndroidJavaProxy, so each is an interface).
 * Every String the agent passes is non-null.
 */
public final class ChatSocialCallback {
    private ChatSocialCallback() {
    }

    public interface WMChatCallBack {
        void onSuccess();

        void onFail(int code, String msg);
    }

    /**
     * Reports connection state, each kind of incoming message as a JSON string, and session,
     * guild, channel and login events as an int type plus data.
     */
    public interface WMChatListener {
        void onConnecting();

        void onConnectFailed(int code, String msg);

        void onConnectSuccess();

        void onRevNewSingleMessage(String json);

        void onRevNewGroupMessage(String json);

        void onRevNewChannelMessage(String json);

        void onRevNewNotificationMessage(String json);

        void onSessionEvent(int type, String data);

        void onGroupEvent(int type, String data);

        void onChannelEvent(int type, String data);

        void onLoginEvent(int type);
    }

    public interface WMChatValueCallBack {
        void onSuccess(String json);

        void onFail(int code, String msg);
    }

    public interface WMChatSocialOnlineCallback {
        void onSuccess(Boolean online);

        void onFail(int code, String msg);
    }

    public interface MXValueCallback {
        void onSuccess(String clientMsgId, long msgId);

        void onFail(int code, String msg);
    }

    public interface WMChatJoinChannelCallBack {
        void onSuccess(String joinedChannelsJson, String failedChannelsJson);

        void onFail(int code, String msg);
    }

    public interface WMChatDownloadCallBack {
        void onSuccess(String path);

        /**
         * totalSize comes first here, unlike the kefu download callback, which passes currentSize
         * first.
         */
        void onProgress(long totalSize, long currentSize);

        void onFail(int code, String msg);
    }

    public interface WMChatIntegerCallBack {
        void onSuccess(Integer count);

        void onFail(int code, String msg);
    }
}
