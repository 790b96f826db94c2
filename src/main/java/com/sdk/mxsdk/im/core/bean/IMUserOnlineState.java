/*
 * Read-only online flag parsed from JSON; an absent field reads as false.
 */
package com.sdk.mxsdk.im.core.bean;

public class IMUserOnlineState {
    private boolean online;

    public boolean isOnline() {
        return online;
    }
}
