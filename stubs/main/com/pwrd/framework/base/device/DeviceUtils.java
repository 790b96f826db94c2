/*
 * Stand-in for the device framework's com.pwrd.framework.base.device.DeviceUtils: the device ids the
 * VIP SDK asks for, each made once and kept in the app's SharedPreferences.
 */
package com.pwrd.framework.base.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceUtils {
    private static final String PREFS = "device_framework";

    public static String getDeviceUUID(Context context) {
        return stored(context, "device_uuid", UUID.randomUUID().toString());
    }

    /** The analytics (dfga) udid: 32 hex digits. */
    public static String getDfgaUdid(Context context) {
        return stored(context, "dfga_udid", UUID.randomUUID().toString().replace("-", ""));
    }

    private static synchronized String stored(Context context, String key, String fresh) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(key, null);
        if (id == null) {
            id = fresh;
            prefs.edit().putString(key, id).commit();
        }
        return id;
    }
}
