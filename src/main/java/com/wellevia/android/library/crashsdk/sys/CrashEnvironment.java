package com.wellevia.android.library.crashsdk.sys;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.wellevia.android.library.crashsdk.log.Logger;
import com.wellevia.android.library.crashsdk.net.json.EnvJson;
import com.wellevia.android.library.crashsdk.util.IpUtils;
import com.wellevia.android.library.crashsdk.util.JsonUtils;
import com.wellevia.android.library.crashsdk.util.LogcatUtils;
import com.wellevia.android.library.crashsdk.util.NetworkUtils;
import com.wellevia.android.library.crashsdk.util.SystemInfo;
import com.wellevia.android.library.crashsdk.util.TimeUtils;

import java.io.File;
import java.util.Date;
import java.util.Locale;

/**
 * Crash environment information.
 * <ul>
 * <ul>
 * {@link #record()}
 * </ul>
 * <ul>
 * {@link #isRecorded()}
 * </ul>
 * <ul>
 * {@link #getCrashTime()}
 * </ul>
 * <ul>
 * {@link #toJson()}
 * </ul>
 * </ul>
 */

public class CrashEnvironment {
    private static final Logger logger = Logger.getLogger("CrashSDK.CrashEnvironment");

    private EnvJson envJson;


    /**
     * Records the crash environment information: app and system versions, crash
     * time, process up time, disk, memory, battery, locale, network, logcat and
     * user information.
     */
    public void record() {
        //Enter the exception check, if the environment information to obtain empty,
        // can the exception of direct return.
        Context context = CrashCore.sContext;
        if (context == null) {
            logger.error("Current context don't allow be null.");
            return;
        }

        // Each call replaces any earlier information. When context is null, the previous envJson
        // is left unchanged.
        envJson = new EnvJson();
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            // Stored as "versionName(versionCode)", for example "1.2(12)". It is left unset when
            // the package lookup fails.
            envJson.setAppVersion(packageInfo.versionName
                    + "(" + packageInfo.versionCode + ")");
        }
        envJson.setSdkVersion("2.3.0.0");
        envJson.setDeviceSystem(Build.VERSION.RELEASE);
        // Stored in seconds. getCrashTime multiplies it by 1000L to get milliseconds again.
        envJson.setCrashTimestamp(System.currentTimeMillis() / 1000);
        //seconds
        envJson.setProcessUpTime((SystemClock.elapsedRealtime() - CrashCore.INSTANCE
                .sProcessStartTime) / 1000);
        envJson.setExtraInfo(CrashCore.INSTANCE.getExtraInfo());
        // Disk information
        envJson.setDiskTotal(SystemInfo
                .getTotalDiskSize());
        envJson.setDiskFree(SystemInfo
                .getFreeDiskSize());
        // Memory information
        envJson.setRamTotal(SystemInfo.getTotalRam(context));
        envJson.setRamFree(SystemInfo.getFreeRam(context));
        envJson.setRamUsage(SystemInfo.getRamUsage(context));
        // Perform power information record
        envJson.setBatteryFree(SystemInfo.getBatteryLevel(context));
        envJson.setOrientation(
                context.getResources().getConfiguration().orientation
                        != Configuration.ORIENTATION_PORTRAIT ? 2 : 1);
        // Locale
        envJson.setLanguage(Locale.getDefault().getLanguage());
        envJson.setCountry(Locale.getDefault().getCountry());
        envJson.setNetType(NetworkUtils
                .getNetType(context));
        envJson.setDeviceIp(IpUtils.getIpAddress());
        // Logcat output
        envJson.setLogcat(LogcatUtils.getLogcat());
        String extraFilePath = CrashCore.INSTANCE.extraFilePath;
        // The name is recorded only when the path points to an existing regular file.
        if (!TextUtils.isEmpty(extraFilePath)) {
            File extraFile = new File(extraFilePath);
            if (extraFile.exists() && extraFile.isFile()) {
                envJson.setExtraFileName(extraFile.getName());
            }
        }
        // Group, user, role and version tags
        envJson.setGroupId(CrashCore.sUserStrategy.getGroupID());
        envJson.setUserID(CrashCore.INSTANCE.sUserID);
        envJson.setRoleID(CrashCore.INSTANCE.sRoleID);
        envJson.setTagVersion(CrashCore.INSTANCE.sTagVersion);
        envJson.setHotfixVersion(CrashCore.INSTANCE.sHotfixVersion);
        logger.info("crash env record finish.");
    }

    /**
     * Whether the environment information has been recorded.
     *
     * @return true once {@link #record()} has created the information.
     */
    public boolean isRecorded() {
        return envJson != null;
    }

    /**
     * Formats the recorded crash time, falling back to the current time.
     *
     * @return the formatted crash time, or null if nothing was recorded.
     */
    public String getCrashTime() {
        if (envJson == null) {
            return null;
        }
        String time = TimeUtils.formatDate(new Date(
                envJson.getCrashTimestamp() * 1000L));
        if (TextUtils.isEmpty(time)) {
            time = TimeUtils.getCurrentTime();
        }

        return time;
    }

    /**
     * Converts the recorded environment information to a JSON string.
     *
     * @return crash environment information as JSON.
     */
    public String toJson() {
        return JsonUtils.toJson(envJson);
    }

    // Block (stuck) time
    public void setBlockTime(long blockTime) {
        // This is a no-op until record() has created envJson, so record() must be called first.
        if (envJson != null) {
            envJson.setBlockTime(blockTime);
        }
    }

    public void setExtraFileState(String extraFileState) {
        if (envJson != null) {
            envJson.setExtraFileState(extraFileState);
        }
    }
}
