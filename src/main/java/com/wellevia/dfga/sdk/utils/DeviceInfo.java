/*
 * Static readers of device facts: model, OS release, screen size in pixels, and a phone or pad
 * guess from the system screen layout, plus two ids. getUdid prefers the platform's ANDROID_ID and
 * falls back to a random UUID kept in the app's preferences.
 */
package com.wellevia.dfga.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.util.UUID;

public final class DeviceInfo {
    private DeviceInfo() {
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getScreenSize() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // Uses the system resources' display metrics and writes width*height, e.g. 1080*2400.
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    public static String getDeviceType() {
        int size = Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Large and xlarge screen layouts count as pad; small, normal and undefined count as
        // phone.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "pad" : "phone";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    @SuppressLint("HardwareIds")
    public static String getPrimaryId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** A random id made once and kept in the app's preferences. */
    public static synchronized String getSecondaryId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("dfga_device", Context.MODE_PRIVATE);
        String id = prefs.getString("uuid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply saves asynchronously, and the method lock keeps two threads from each making a
            // different id.
            prefs.edit().putString("uuid", id).apply();
        }
        return id;
    }

    /** The primary id when the device has one, else the secondary id. */
    public static String getUdid(Context context, String primaryId, String secondaryId) {
        // A null or empty primary id falls back to the secondary.
        return StringUtils.isEmpty(primaryId) ? secondaryId : primaryId;
    }
}
