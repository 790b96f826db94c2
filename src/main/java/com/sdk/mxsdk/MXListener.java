/*
 * Nested listener interfaces, one for each kind of IM event, so a client implements only the ones
 * it needs; MXSdk's set and clear methods take the login-event and channel listeners for its own
 * instance. The int arguments of the login and channel events are MXPlatform constants, and
 * channel event data arrives as JSON rather than as a typed object.
 */
package com.sdk.mxsdk;

import com.sdk.mxsdk.bean.MXUserInfo;
import com.sdk.mxsdk.bean.MXUserProhibitionInfo;
import com.sdk.mxsdk.bean.channel.MXChannelMessage;

/**
 * The listeners of the IM SDK. Every method is called on the main thread.
 */
public interface MXListener {

    interface MXLoginEventListener {
        /**
         * @param state a MXPlatform.LoginEventType value
         */
        void onChangedLoginStateEvent(int state);
    }

    interface MXConnectListener {
        void onConnectSuccess();

        void onConnecting();

        void onConnectFailed(int code, String desc);
    }

    interface MXMessageCancelListener {
        /**
         * @param id the server id (serial) of the withdrawn message
         */
        void onRecvMessageCancel(long id);
    }

    /**
     * Adds no method: a channel cancel listener receives the withdrawn message's serial through
     * onRecvMessageCancel, and having its own type means setChannelMessageCancelListener accepts
     * only this subtype.
     */
    interface MXChannelMessageCancelListener extends MXMessageCancelListener {
    }

    /**
     * Not a subtype of MXMessageCancelListener, so a message cancel listener can't be passed where
     * a notification cancel listener is expected.
     */
    interface MXNotificationMessageCancelListener {
        void onRecvNotificationMessageCancel(long id);
    }

    interface MXSignalingListener {
        void onRecvProhibitionSignaling(MXUserProhibitionInfo prohibitionInfo);

        void onRecvUserInfoChanged(MXUserInfo userInfo);

        void onRecvDeviceOffline(String ext);

        void onRecvCustomSignaling(String content, String ext);
    }

    interface MXChannelEventListener {
        /**
         * @param eventType a MXPlatform.ChannelEventType value
         * @param data      the event as JSON (channelId, uid, ...)
         */
        void onRecvChannelEvent(int eventType, String data);
    }

    interface MXChannelMessageListener {
        void onRecvChannelMessage(MXChannelMessage message);
    }

    interface MXChannelMessageAuditListener {
        /**
         * @param pass   whether the message passed the review
         * @param reason why it did not pass, or null
         */
        void onRecvChannelMessageAuditResult(String clientMsgId, long serial, boolean pass, String reason);
    }
}
