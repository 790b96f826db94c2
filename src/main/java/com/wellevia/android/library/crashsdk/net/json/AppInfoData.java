/*
 * Builds the application part of a crash report from the package manager and the shared
 * CrashCore.sContext. generate() runs generateCore() for package name and version, then adds
 * channel and sub-channel. Only these four fields are filled by the builders; hotfixVersion,
 * tagVersion, userId and roleId stay null unless set, and they take no part in equals, hashCode or
 * toString.
 */
package com.wellevia.android.library.crashsdk.net.json;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.wellevia.android.library.crashsdk.util.NetworkUtils;
import com.wellevia.android.library.crashsdk.sys.CrashCore;

import java.util.Objects;

/**
 * json对象
 */
public class AppInfoData implements JsonPayload {
    private String appVersion;              // app版本号
    private String channel;                 // 渠道信息
    private String subChannel;              // 子渠道
    private String packageName;             // 包名
    private String hotfixVersion;           // 热补丁版本
    private String tagVersion;              // 标签版本
    private String userId;                  // 用户id
    private String roleId;                  // 角色id

    public static AppInfoData generate() {
        AppInfoData appInfoData = generateCore();
        // Concatenating with "" always yields a String; a null channel becomes the text "null"
        // rather than a null field.
        appInfoData.setChannel("" + NetworkUtils.getChannel(CrashCore.sContext));
        appInfoData.setSubChannel("" + NetworkUtils.getSubChannel(CrashCore.sContext));
        return appInfoData;
    }

    /**
     * Reads the installed package of the current context; ctx is dereferenced directly, so a null
     * CrashCore.sContext throws NullPointerException here.
     */
    public static AppInfoData generateCore() {
        AppInfoData appInfoData = new AppInfoData();
        Context ctx = CrashCore.sContext;
        //获取app版本信息
        PackageManager pm = ctx.getPackageManager();
        String pkName = ctx.getPackageName();
        String versionName = "";
        int versionCode = 0;
        // On NameNotFoundException the trace is printed and the object is returned with
        // packageName and appVersion still null, so callers get a partial record instead of an
        // exception.
        try {
            PackageInfo pinfo = pm.getPackageInfo(pkName, 0);
            versionName = pinfo.versionName;
            versionCode = pinfo.versionCode;
            appInfoData.setPackageName(pinfo.packageName);
            // Name and code are stored together, e.g. versionName "1.4.2" and versionCode 37 give
            // "1.4.2(37)"; DumpPaths builds the same format for its path segment.
            appInfoData.setAppVersion(versionName + "(" + versionCode + ")");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appInfoData;
    }

    /*
     * 方法：getter/setter/hashcode/equals
     */

    public String getAppVersion() {
        return appVersion;
    }

    public String getChannel() {
        return channel;
    }

    public String getHotfixVersion() {
        return hotfixVersion;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getSubChannel() {
        return subChannel;
    }

    public String getTagVersion() {
        return tagVersion;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the four fields equals compares, keeping the two consistent; adding a
        // field to one means adding it to the other.
        return Objects.hash(appVersion, packageName, channel, subChannel);
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setHotfixVersion(String hotfixVersion) {
        this.hotfixVersion = hotfixVersion;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setSubChannel(String subChannel) {
        this.subChannel = subChannel;
    }

    public void setTagVersion(String tagVersion) {
        this.tagVersion = tagVersion;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || AppInfoData.class != o.getClass()) return false;
        AppInfoData appInfoData = (AppInfoData) o;
        // Records are equal when appVersion, packageName, channel and subChannel all match, with
        // null matching null.
        return !(!Objects.equals(appVersion, appInfoData.appVersion) ||
                !Objects.equals(packageName, appInfoData.packageName) ||
                !Objects.equals(channel, appInfoData.channel) ||
                !Objects.equals(subChannel, appInfoData.subChannel));
    }

    @Override
    public String toString() {
        return "AppInfoData{" +
                "appVersion='" + appVersion + '\'' +
                ", packageName='" + packageName + '\'' +
                ", channel='" + channel + '\'' +
                ", subChannel='" + subChannel + '\'' +
                '}';
    }
}
