/*
 * Fixed integer codes; the values skip numbers, so compare by msgType, never by ordinal().
 */
package com.tortatix.vipimsdk;

/**
 * Message types of the VIP chat; msgType is the value carried by the message.
 */
public enum MsgType {
    TEXT(1), EMOTION(2), IMAGE(3), AUDIO(5), VIDEO(6), CUSTOM(100), RICH_TEXT(200);

    public final int msgType;

    MsgType(int msgType) {
        this.msgType = msgType;
    }
}
