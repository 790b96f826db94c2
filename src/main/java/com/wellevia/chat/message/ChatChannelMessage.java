/*
 * Channel message bean built either bare for sending or copied field by field from an
 * MXChannelMessage received from the IM client.
 */
package com.wellevia.chat.message;

import com.sdk.mxsdk.bean.channel.MXChannelMessage;

import java.util.List;

/** A channel message: to is the channel id, msgId the server serial; it may @ everyone or a list. */
public class ChatChannelMessage extends ChatMessage {
    private boolean atAll;
    private List<String> atList;

    /** A message to send. */
    public ChatChannelMessage(int msgType, String content, String resourceUuid) {
        super(msgType, content, resourceUuid);
        // Every channel message gets chatType 3, received ones included, because the copying
        // constructor chains to this one.
        chatType = 3;
    }

    public ChatChannelMessage(MXChannelMessage m) {
        this(m.getMsgType(), m.getContent(), m.getResourceUuid());
        clientMsgId = m.getClientMsgId();
        msgId = m.getSerial();
        from = m.getFromUid();
        to = m.getChannelId();
        ext = m.getExt();
        time = m.getTime();
        // Received messages are marked status 1; one built for sending keeps whatever status
        // ChatMessage gives it.
        status = 1;
        atAll = m.isAtAll();
        // Stored as getAtMemberList returns it, with no copy made here; for a message built to
        // send, atList stays null.
        atList = m.getAtMemberList();
    }

    public boolean isAtAll() {
        return atAll;
    }

    public List<String> getAtList() {
        return atList;
    }
}
