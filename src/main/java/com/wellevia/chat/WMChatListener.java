/*
 * Registered through WMChatSDK.setChatListener. The connect methods follow the IM core's
 * connection state, the onRevNew methods receive incoming messages already parsed, and the event
 * methods pass on the core's event type together with its raw data text, unparsed.
 */
package com.wellevia.chat;

import com.wellevia.chat.message.ChatChannelMessage;
import com.wellevia.chat.message.ChatMessage;
import com.wellevia.chat.message.ChatNotificationMessage;

/** Connection states, new messages and events of the logged-in user; called on the main thread. */
public interface WMChatListener {
    void onConnecting();

    void onConnectFailed(int code, String msg);

    void onConnectSuccess();

    void onRevNewSingleMessage(ChatMessage message);

    void onRevNewGroupMessage(ChatMessage message);

    void onRevNewChannelMessage(ChatChannelMessage message);

    void onRevNewNotificationMessage(ChatNotificationMessage message);

    void onSessionEvent(int type, String data);

    void onGroupEvent(int type, String data);

    void onChannelEvent(int type, String data);

    void onLoginEvent(int type);
}
