/*
 * Holds, as nested interfaces, the callbacks Unity implements and passes to ChatKefuAgent. Unity
 * builds them with AndroidJavaProxy, which dispatches calls by method name, so renaming a method
 * or changing its parameter list breaks the Unity side. The outer class is only a namespace.
 */
package com.wellevia.unity.chat;

import com.sdk.mxsdk.bean.MXMessageCallbackResult;
import com.tortatix.vipimsdk.WMKefuServiceInfo;

/**
 * The callbacks Unity hands to ChatKefuAgent (through AndroidJavaProxy, so each is an interface).
 */
public final class ChatKefuCallback {
    /**
     * Private so the holder is never instantiated; only the nested interfaces are used.
     */
    private ChatKefuCallback() {
    }

    public interface WMKefuCallback {
        void onSuccess();

        void onFail(int code, String msg);
    }

    public interface WMKefuValueCallback {
        void onSuccess(WMKefuServiceInfo info);

        void onFail(int code, String msg);
    }

    public interface SingleMessageCallback {
        void onRecNewSingleMessage(String msgJson);
    }

    public interface WMKefuCusStateChangeListener {
        void onStateChanged(boolean changed);
    }

    public interface MXCallBack {
        void onSuccess();

        void onError(int code, String msg);
    }

    public interface MXValueCallback {
        void onSuccess(MXMessageCallbackResult result);

        void onFail(int code, String msg);
    }

    public interface MessageListCallback {
        void onSuccess(String msgListJson);

        void onFail(int code, String msg);
    }

    /**
     * Note the order: currentSize comes before totalSize here, the reverse of the social download
     * callback.
     */
    public interface WMKefuDownloadCallback {
        void onProgress(long currentSize, long totalSize);

        void onSuccess(String path);

        void onError(int code, String msg);
    }
}
