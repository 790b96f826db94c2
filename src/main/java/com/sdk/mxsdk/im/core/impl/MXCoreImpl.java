/*
 * Guards the one native core start with CorePlatform's init flag, checked and set under the class
 * lock, so concurrent callers cannot start the core twice. The flag is set only when pwim_init_sdk
 * returns success, so a failed start can be retried by calling init again. The same domain value
 * goes into two arguments of pwim_init_sdk, and the kept context is also passed as its userData.
 */
package com.sdk.mxsdk.im.core.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.sdk.mxsdk.MXPlatform;
import com.sdk.mxsdk.im.core.CorePlatform;
import com.sdk.mxsdk.im.core.MXImSDKEvent;
import com.sdk.mxsdk.im.core.Native;
import com.sdk.mxsdk.im.core.util.DeviceUtil;
import com.sdk.mxsdk.im.core.util.Logger;

import java.util.UUID;

/**
 * The IM core itself: holds the application context (handed to every native request as its
 * userData) and starts the core once per process. Per-user clients are then made by MXSdk.create.
 */
public class MXCoreImpl {
    private static final String TAG = MXCoreImpl.class.getName();
    private static final int PLATFORM_ANDROID = 1;

    public static Context sContext;

    /**
     * Starts the core (pwim_init_sdk) for the app key and server domain (region). Returns
     * MXPlatform.MX_SUCCESS, also when the core was already started, or the core's error code.
     */
    public static synchronized int init(Context context, String appKey, int domain) {
        if (CorePlatform.getInstance().isInitState()) {
            return MXPlatform.MX_SUCCESS;
        }
        // The application context is kept, not the caller's, so this static field never holds an
        // Activity.
        sContext = context.getApplicationContext();
        int code = Native.pwim_init_sdk(appKey, domain, "", deviceId(sContext),
                "Android " + DeviceUtil.getSystemVersion(), PLATFORM_ANDROID, "", "", domain,
                new MXImSDKEvent() {
                    @Override
                    public void onEvent(int event, String desc, Object userData) {
                        // Core events are only logged, at error level; nothing else reacts to them
                        // here.
                        Logger.e(TAG, "core event " + event + " " + desc);
                    }
                }, sContext);
        Logger.d(TAG, "pwim_init_sdk " + code);
        // Success leaves later calls returning at once; any other code leaves the flag false for a
        // retry.
        CorePlatform.getInstance().setInitState(code == MXPlatform.MX_SUCCESS);
        return code;
    }

    /** A random id made on first start and kept in the app's preferences. */
    private static String deviceId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("mxsdk", Context.MODE_PRIVATE);
        String id = preferences.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply writes asynchronously; the id is returned from memory without waiting for it.
            preferences.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
