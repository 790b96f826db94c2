/*
 * Implemented by the app; WMKefuSDK calls it on the main thread.
 */
package com.tortatix.vipimsdk;

import com.sdk.mxsdk.bean.MXMessage;

/**
 * New single messages of the logged-in role.
 */
public interface SingleMessageListener {
    void onRecNewSingleMessage(MXMessage message);
}
