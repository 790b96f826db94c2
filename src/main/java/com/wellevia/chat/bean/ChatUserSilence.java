/*
 * Getter-only mute record; nothing in this class sets its fields, so a new instance has a null uid
 * and reason, function type 0 and end time 0.
 */
package com.wellevia.chat.bean;

/** A player muted for one function (0 all, 1 single, 2 group, 3 channel) until endTime (ms). */
public class ChatUserSilence {
    private String uid;
    private int functionType;
    private long endTime;
    private String reason;

    public String getUid() {
        return uid;
    }

    public int getFunctionType() {
        return functionType;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getReason() {
        return reason;
    }
}
