/*
 * Read-only flag parsed from JSON; it reads false when the field is absent.
 */
package com.sdk.mxsdk.im.core.bean;

public class IMPushReceiveStatusResult {
    private boolean needPush;

    public boolean isNeedPush() {
        return needPush;
    }
}
