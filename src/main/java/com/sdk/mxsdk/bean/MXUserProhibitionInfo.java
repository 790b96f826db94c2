/*
 * Read-only record with getters only. Fields left unset by parsing keep their Java defaults, so a
 * missing endTime reads 0 and a missing reason reads null.
 */
package com.sdk.mxsdk.bean;

/**
 * A prohibition (mute) of a user for one function (MXPlatform.FunctionType) until endTime (ms).
 */
public class MXUserProhibitionInfo {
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
