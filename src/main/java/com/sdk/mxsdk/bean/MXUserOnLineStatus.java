/*
 * Read-only pair of a user id and whether that user is online.
 */
package com.sdk.mxsdk.bean;

public class MXUserOnLineStatus {
    private String uid;
    private boolean online;

    public String getUid() {
        return uid;
    }

    public boolean isOnline() {
        return online;
    }
}
