/*
 * Reads the device and app facts that a crash report carries: the connection type, the
 * distribution channel values from manifest meta-data, emulator and root hints, the ROM build
 * string, the system Android ID and a random id scoped to one install. Each method stands alone
 * with no shared state except the SDK's preferences file. getDeviceId is the one method that takes
 * its Context from CrashCore.sContext rather than from a parameter, so that context must be set
 * before it is called.
 */
package com.wellevia.android.library.crashsdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.wellevia.android.library.crashsdk.sys.CrashCore;

import java.io.File;
import java.util.UUID;

/**
 * Network, channel and device identity readings.
 */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    /** "WIFI", "MOBILE", "ETHERNET" or "OTHER" for the active network, "NONE" without one. */
    public static String getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no active network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Only the legacy network type constant is mapped, so Bluetooth, VPN and any other types
        // all fall through to "OTHER".
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "WIFI";
            case ConnectivityManager.TYPE_MOBILE:
                return "MOBILE";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ETHERNET";
            default:
                return "OTHER";
        }
    }

    /** Distribution channel: the application meta-data "CHANNEL". */
    public static String getChannel(Context context) {
        return metaData(context, "CHANNEL");
    }

    public static String getSubChannel(Context context) {
        return metaData(context, "SUB_CHANNEL");
    }

    /**
     * Returns null when the package is not found, when the app has no meta-data bundle, or when
     * the key is absent. Bundle.getString also gives null when the stored value is not a String.
     */
    private static String metaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** 1 on an emulator, 0 on a device. */
    public static int getEmulatorType(Context context) {
        // Any one of three Build markers is enough to give 1: a fingerprint that starts with
        // "generic", or a hardware name that contains either of the two listed strings.
        return Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu") ? 1 : 0;
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(CrashCore.sContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** A random id made once per install and kept in the SDK's preferences. */
    public static synchronized String getDetectiveDeviceId(Context context) {
        // The method is synchronized so that two first calls cannot each create and store a
        // different id. apply() writes in the background, while the new id is returned at once.
        SharedPreferences prefs = context.getSharedPreferences("crashsdk", Context.MODE_PRIVATE);
        String id = prefs.getString("detective_device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("detective_device_id", id).apply();
        }
        return id;
    }

    public static boolean isRooted() {
        // Returns true as soon as any one of the three su paths exists; it only checks for the
        // files and never runs them.
        for (String path : new String[]{"/system/bin/su", "/system/xbin/su", "/sbin/su"}) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static String getRom() {
        return Build.DISPLAY;
    }
}
