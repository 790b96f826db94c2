/*
 * Mutable snapshot of device, app and user state at crash time, filled through setters and
 * serialised whole as the report's env part. Only a few values are read back in code. The crash
 * time and SDK version feed isInvalid, the extra file name picks the remote key, and blockTime is
 * copied into the android info.
 */
package com.wellevia.android.library.crashsdk.net.json;

import android.text.TextUtils;

/**
 * The crash environment snapshot, written to the crash's .env file and uploaded with it.
 */
public class EnvJson {
    private String appVersion;
    private String sdkVersion;
    private String deviceSystem;
    private long crashTimestamp;        // seconds
    private long processUpTime;         // seconds
    private String extraInfo;
    /**
     * Size and memory values are stored as text, so whatever units and formatting the caller chose
     * are sent unchanged.
     */
    private String diskTotal;
    private String diskFree;
    private String ramTotal;
    private String ramFree;
    private String ramUsage;
    private String batteryFree;
    private int orientation;            // 1: portrait, 2: other
    private String language;
    private String country;
    private String netType;
    private String deviceIp;
    private String logcat;
    /**
     * When this is empty, the uploader falls back to the extra file's own name for the remote key.
     */
    private String extraFileName;
    private String groupId;
    private String userID;
    private String roleID;
    private String tagVersion;
    private String hotfixVersion;
    /**
     * isInvalid does not check this; a zero value is passed on to the android info unchanged.
     */
    private long blockTime;
    private String extraFileState;

    /** A report needs the crash time and the SDK version. */
    public boolean isInvalid() {
        // A time of zero or less, or a null or empty SDK version, marks the env unusable. For
        // example, crashTimestamp 0 is invalid even when sdkVersion is set.
        return crashTimestamp <= 0 || TextUtils.isEmpty(sdkVersion);
    }

    public long getCrashTimestamp() {
        return crashTimestamp;
    }

    public String getExtraFileName() {
        return extraFileName;
    }

    public long getBlockTime() {
        return blockTime;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * Must be non-empty for the env to pass isInvalid.
     */
    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setDeviceSystem(String deviceSystem) {
        this.deviceSystem = deviceSystem;
    }

    /**
     * Only values of zero or less are rejected, so the unit is not checked: a millisecond value
     * would also pass.
     */
    public void setCrashTimestamp(long crashTimestamp) {
        this.crashTimestamp = crashTimestamp;
    }

    public void setProcessUpTime(long processUpTime) {
        this.processUpTime = processUpTime;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setDiskTotal(String diskTotal) {
        this.diskTotal = diskTotal;
    }

    public void setDiskFree(String diskFree) {
        this.diskFree = diskFree;
    }

    public void setRamTotal(String ramTotal) {
        this.ramTotal = ramTotal;
    }

    public void setRamFree(String ramFree) {
        this.ramFree = ramFree;
    }

    public void setRamUsage(String ramUsage) {
        this.ramUsage = ramUsage;
    }

    public void setBatteryFree(String batteryFree) {
        this.batteryFree = batteryFree;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }

    public void setLogcat(String logcat) {
        this.logcat = logcat;
    }

    public void setExtraFileName(String extraFileName) {
        this.extraFileName = extraFileName;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setTagVersion(String tagVersion) {
        this.tagVersion = tagVersion;
    }

    public void setHotfixVersion(String hotfixVersion) {
        this.hotfixVersion = hotfixVersion;
    }

    /**
     * The uploader copies this value into the android info before sending.
     */
    public void setBlockTime(long blockTime) {
        this.blockTime = blockTime;
    }

    public void setExtraFileState(String extraFileState) {
        this.extraFileState = extraFileState;
    }
}
