/*
 * Reads disk space for the app's files directory through CrashCore.sContext, and RAM and battery
 * level through the Context passed in. Every value except usable disk space is returned as a
 * decimal string.
 */
package com.wellevia.android.library.crashsdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.BatteryManager;

import com.wellevia.android.library.crashsdk.sys.CrashCore;

import java.io.File;

/**
 * Disk (the app's data volume), memory and battery readings. Sizes are in bytes.
 */
public final class SystemInfo {
    private SystemInfo() {
    }

    private static File dataDir() {
        return CrashCore.sContext.getFilesDir();
    }

    public static long getUsableDiskSize() {
        // Usable space is what this app can actually write, which can be less than free space. It
        // is the only reading returned as a long.
        return dataDir().getUsableSpace();
    }

    public static String getTotalDiskSize() {
        return String.valueOf(dataDir().getTotalSpace());
    }

    public static String getFreeDiskSize() {
        return String.valueOf(dataDir().getFreeSpace());
    }

    private static ActivityManager.MemoryInfo memory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    public static String getTotalRam(Context context) {
        return String.valueOf(memory(context).totalMem);
    }

    public static String getFreeRam(Context context) {
        return String.valueOf(memory(context).availMem);
    }

    public static String getRamUsage(Context context) {
        ActivityManager.MemoryInfo info = memory(context);
        // Used RAM is total minus available: a total of 4000000000 with 1500000000 available gives
        // "2500000000".
        return String.valueOf(info.totalMem - info.availMem);
    }

    /** Battery level in percent. */
    public static String getBatteryLevel(Context context) {
        BatteryManager battery = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        return String.valueOf(battery.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY));
    }
}
