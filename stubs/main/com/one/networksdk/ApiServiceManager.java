/*
 * Stand-in for the network SDK's com.one.networksdk.ApiServiceManager (an outside library): the
 * network module the storage SDK sets up once. Here it only logs the setup and the config it was given.
 */
package com.one.networksdk;

import android.content.Context;

import com.one.networksdk.utils.Logger;

public final class ApiServiceManager {
    private static final ApiServiceManager INSTANCE = new ApiServiceManager();

    private ApiServiceManager() {
    }

    public static ApiServiceManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, InitConfig config) {
        Logger.d("ApiServiceManager", "init, debug " + config.isDebugMode());
    }
}
