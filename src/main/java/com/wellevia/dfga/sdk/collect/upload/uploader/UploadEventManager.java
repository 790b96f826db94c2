/*
 * Entry point for uploads. Every public method first requires SdkState to be initialised and data
 * collection to be enabled, and all but uploadClientLog also return while the app is in the
 * background. Stored logs go through a chain of ClientLogUploader then LogxUploader, each taking
 * the list id it owns. Realtime errors are sent at once, with one retry after
 * RetryHandler.prepareRetry. uploadClientLog and retryClientLog run through ThreadUtils.execute,
 * while both uploadEvent overloads run on the calling thread.
 */
package com.wellevia.dfga.sdk.collect.upload.uploader;

import android.content.Context;

import com.wellevia.dfga.sdk.bean.Event;
import com.wellevia.dfga.sdk.bean.UploadResult;
import com.wellevia.dfga.sdk.core.AppStateMonitor;
import com.wellevia.dfga.sdk.core.CollectSwitch;
import com.wellevia.dfga.sdk.core.RetryHandler;
import com.wellevia.dfga.sdk.core.SdkState;
import com.wellevia.dfga.sdk.net.UploadClient;
import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.dfga.sdk.utils.ThreadUtils;

import java.util.Collections;

/**
 * @Description: 上报管理
 */

public class UploadEventManager {

    private UploadHandler uploadChain;

    private UploadEventManager() {
        // List "1" is handled by ClientLogUploader and anything else goes to LogxUploader, whose
        // next link is null.
        uploadChain = new ClientLogUploader(new LogxUploader(null));
    }

    public static UploadEventManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void uploadClientLog(final Context context) {
        if (!SdkState.isInitialized()) {
            Logger.d("--UploadEventManager---Dfgasdk is not initialized yet");
            return;
        }
        if (!CollectSwitch.getInstance().isDataCollectEnabled()) {
            Logger.d("--UploadEventManager---enableDataCollect is false");
            return;
        }

        // A fresh ClientLogUploader with no next link is used instead of uploadChain, since only
        // list "1" is passed.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                (new ClientLogUploader(null)).handle(context, "1");
            }
        });
    }

    /**
     * For the stored-log types, event is ignored and the chain runs on the calling thread, through
     * all its rounds and 500 ms pauses. REALTIME_SDK_ERROR falls to default and does nothing in
     * this overload.
     */
    public void uploadEvent(Context context, EventType type, Event event) {
        if (!SdkState.isInitialized()) {
            Logger.d("--UploadEventManager---Dfgasdk is not initialized yet");
            return;
        }
        if (!CollectSwitch.getInstance().isDataCollectEnabled()) {
            Logger.d("--UploadEventManager---enableDataCollect is false");
            return;
        }

        if (AppStateMonitor.getInstance().isInBackground()) {
            Logger.d("--UploadEventManager---uploadEvent: running in background");
            return;
        }

        switch (type) {
            case DB_CLIENT_LOG:
                uploadChain.handle(context, "1");
                break;
            case DB_NET_CORRECT_LOG:
                uploadChain.handle(context, "2");
                break;
            case REALTIME_GAME_ERROR:
            case REALTIME_NET_ERROR:
                uploadRealtimeError(context, event, type);
                break;
            default:
                break;
        }
    }

    /**
     * data carries the serialised payload. Only REALTIME_SDK_ERROR is acted on, and other values
     * of type are ignored.
     */
    public void uploadEvent(Context context, EventType type, String data) {

        // The same three checks as the Event overload, made before the type is looked at.
        if (!SdkState.isInitialized()) {
            Logger.d("--UploadEventManager---Dfgasdk is not initialized yet");
            return;
        }
        if (!CollectSwitch.getInstance().isDataCollectEnabled()) {
            Logger.d("--UploadEventManager---enableDataCollect is false");
            return;
        }

        if (AppStateMonitor.getInstance().isInBackground()) {
            Logger.d("--UploadEventManager---uploadEvent: running in background");
            return;
        }
        if (type == EventType.REALTIME_SDK_ERROR) {
            uploadSdkErrorEvent(context, data);
        }
    }

    /**
     * Differs from uploadClientLog only by also skipping the upload while the app is in the
     * background.
     */
    public void retryClientLog(final Context context) {
        if (!SdkState.isInitialized()) {
            Logger.d("--UploadEventManager---Dfgasdk is not initialized yet");
            return;
        }
        if (!CollectSwitch.getInstance().isDataCollectEnabled()) {
            Logger.d("--UploadEventManager---enableDataCollect is false");
            return;
        }
        if (AppStateMonitor.getInstance().isInBackground()) {
            Logger.d("--UploadEventManager---uploadEvent: running in background");
            return;
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                (new ClientLogUploader(null)).handle(context, "1");
            }
        });
    }

    private void uploadRealtimeError(Context context, Event event, EventType type) {
        // The single event is wrapped in a one-element list for the list-taking
        // UploadClient.upload.
        UploadResult result = UploadClient.upload(context, type, Collections.singletonList(event));
        if (result != null && result.isSuccess()) {
            Logger.d("--UploadEventManager---" + "result = upload realtime error success. key = " + event.getCode()
                    + ", value = " + event.getValue().toString());
        } else {
            // Only one retry is made here. A second failure is just logged, and the event is
            // neither stored nor tried again.
            RetryHandler.prepareRetry();

            result = UploadClient.upload(context, type, Collections.singletonList(event));
            if (result != null && result.isSuccess()) {
                Logger.d("--UploadEventManager---" + "result = upload again realtime error success. key = "
                        + event.getCode() + ", value = " + event.getValue().toString());
            } else {
                Logger.d("--UploadEventManager---" + "result = upload again realtime error failed. key = "
                        + event.getCode() + ", value = " + event.getValue().toString());
            }
        }
    }

    private void uploadSdkErrorEvent(Context context, String data) {
        // Sends the already serialised string through UploadClient's String overload; the retry
        // resends the same data.
        UploadResult result = UploadClient.upload(context, data);
        if (result != null && result.isSuccess()) {
            Logger.d("result = upload sdk error success");
        } else {
            RetryHandler.prepareRetry();
            result = UploadClient.upload(context, data);
            if (result != null && result.isSuccess()) {
                Logger.d("result = upload again sdk error success.");
            } else {
                Logger.d("result = upload again sdk error failed.");
            }
        }
    }

    /**
     * The DB_ values choose a chain list id. REALTIME_NET_ERROR and REALTIME_GAME_ERROR go through
     * uploadRealtimeError. REALTIME_SDK_ERROR is acted on only by the String overload of
     * uploadEvent.
     */
    public enum EventType {
        /**
         * 本地存储客户端事件上报到服务端
         */
        DB_CLIENT_LOG,
        /**
         * 本地存储校正事件上报到服务端
         */
        DB_NET_CORRECT_LOG,
        /**
         * 实时上报sdk异常错误
         */
        REALTIME_SDK_ERROR,
        /**
         * 实时上报网络错误上报
         */
        REALTIME_NET_ERROR,
        /**
         * 实时上报游戏业务错误上报
         */
        REALTIME_GAME_ERROR
    }

    /**
     * The instance, and with it uploadChain, is built on the first getInstance call.
     */
    private static class SingletonHolder {
        private static final UploadEventManager INSTANCE = new UploadEventManager();
    }
}
