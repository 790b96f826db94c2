/*
 * Collects device and app descriptors in a plain holder. createDeviceInfo fills every field:
 * language and device name come from the system locale and AppUtil helpers, the time zone comes
 * from the local offset, device type and device id come from VipSdkManager, and the package name
 * comes from the manager's context. That context must be set beforehand or the package-name read
 * fails. The SDK version is the fixed "1.6.9", the same string the event reports send.
 */
package com.tortatix.vipimsdk.core.bean;

import com.tortatix.vipimsdk.core.VipSdkManager;
import com.wellevia.chat.util.AppUtil;

import java.util.Calendar;
import java.util.Locale;

/**
 * 封装用户的设备信息
 */
public final class DeviceInfo {

    /**
     * 设备语言
     */
    private String deviceLanguage;

    /**
     * 设备名称
     */
    private String deviceName;

    /**
     * 时区缩写
     */
    private String deviceTimeZone;

    /**
     * 设备类型
     */
    private String deviceType;

    /**
     * 设备id
     */
    private String deviceId;

    /**
     * 包名
     */
    private String packageName;

    /**
     * 系统版本
     */
    private String osVersion;

    /**
     * sdk版本
     */
    private String sdkVersion;

    /**
     * The device id is whatever was last passed to VipSdkManager.setDeviceId and may be null; the
     * manager's device type is always "2".
     */
    public static DeviceInfo createDeviceInfo() {
        DeviceInfo deviceInfo = new DeviceInfo();
        Locale systemLocale = AppUtil.getSystemLocale();
        String languageStr = AppUtil.getLanguageStrFromLocale(systemLocale);
        deviceInfo.setDeviceLanguage(languageStr);
        deviceInfo.setDeviceName(AppUtil.getDeviceName());
        deviceInfo.setDeviceTimeZone(getTimeZoneShort());
        VipSdkManager instance = VipSdkManager.instance;
        deviceInfo.setDeviceType(instance.getDeviceType());
        deviceInfo.setDeviceId(instance.getDeviceId());
        deviceInfo.setPackageName(instance.getContext().getPackageName());
        deviceInfo.setOsVersion(AppUtil.getPhoneSystemVersion());
        deviceInfo.setSdkVersion("1.6.9");
        return deviceInfo;
    }

    /**
     * Subtracting ZONE_OFFSET and adding it back to the same instant leaves exactly the raw zone
     * offset, with no daylight saving part; integer division truncates toward zero, so UTC+8
     * (28800000 ms) gives "+8", +5:30 gives "+5" and -3:30 gives "-3".
     */
    private static String getTimeZoneShort(){
        // 获取日历对象
        Calendar calendar = Calendar.getInstance();
        // 计算本地时区(所在时区)和时区的时间差
        calendar.add(Calendar.MILLISECOND, -calendar.get(Calendar.ZONE_OFFSET));
        // 获取当前时区下毫秒数(所在时区时间与0时区时间的差)
        Long timeTemp = calendar.getTimeInMillis();
        // The calendar's own instant, so no clock tick between two reads shifts a negative offset
        Long currentTimemillis = timeTemp + calendar.get(Calendar.ZONE_OFFSET);
        // 计算时间差获取小时(当前时区时间与0时区时间的差除以3600000毫秒)
        Long offsetHours = (currentTimemillis - timeTemp) / 3600000;
        // Zero counts as non-negative, so UTC gives "+0"; negative values already carry their
        // minus sign.
        if (offsetHours.intValue() >= 0) {
            return "+" + offsetHours.intValue();
        } else {
            return String.valueOf(offsetHours.intValue());
        }
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceLanguage() {
        return deviceLanguage;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceTimeZone() {
        return deviceTimeZone;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceLanguage(String deviceLanguage) {
        this.deviceLanguage = deviceLanguage;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceTimeZone(String deviceTimeZone) {
        this.deviceTimeZone = deviceTimeZone;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    @Override
    public String toString() {
        return "DeviceInfo{" +
                "deviceLanguage='" + deviceLanguage + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", deviceTimeZone='" + deviceTimeZone + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", packageName='" + packageName + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", sdkVersion='" + sdkVersion + '\'' +
                '}';
    }
}
