/*
 * Reads the app's own package details from the package manager on every call. Each lookup falls
 * back to 0 or null instead of throwing, so callers must accept missing values.
 */
package com.wellevia.dfga.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class AppUtils {
    private AppUtils() {
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? null : info.versionName;
    }

    /** The store the app was installed from, or null. */
    public static String getChannel(Context context) {
        try {
            // getInstallerPackageName throws IllegalArgumentException for an unknown package,
            // which is caught here. It returns null when no installer is recorded, for example for
            // an app installed outside a store.
            return context.getPackageManager().getInstallerPackageName(context.getPackageName());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
