/*
 * Read-only and filled by parsing. For some types signalContent is itself JSON, so decode it
 * according to signalType.
 */
package com.sdk.mxsdk.im.core.bean;

/**
 * One account signal: its type, its content (JSON for the user info and prohibition types) and ext.
 */
public class IMSignalingResult {
    private int signalType;
    private String signalContent;
    private String ext;

    public int getSignalType() {
        return signalType;
    }

    public String getSignalContent() {
        return signalContent;
    }

    public String getExt() {
        return ext;
    }
}
