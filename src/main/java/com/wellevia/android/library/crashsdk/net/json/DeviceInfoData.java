/*
 * Collects a snapshot of the device for a crash report from Build constants, the default locale
 * and time zone, the default display and helper utilities fed with CrashCore.sContext.
 * generateCore() gathers identity, hardware and screen data; generate() calls it and then adds
 * readings that change over time, such as IP, network type, disk, RAM, battery, orientation and
 * language. All 23 fields take part in equals, hashCode and toString, so two snapshots of one
 * device differ as soon as any reading such as free RAM changes.
 */
package com.wellevia.android.library.crashsdk.net.json;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.wellevia.android.library.crashsdk.util.IpUtils;
import com.wellevia.android.library.crashsdk.util.NetworkUtils;
import com.wellevia.android.library.crashsdk.util.SystemInfo;
import com.wellevia.android.library.crashsdk.sys.CrashCore;

import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

/**
 * json对象
 */
public class DeviceInfoData implements JsonPayload {
    private String deviceId;                // 设备id
    private String detectiveDeviceId;       // 侦测设备id
    /**
     * Whole hours from UTC; generateCore truncates fractional offsets.
     */
    private int timeZone;                   // 时区
    private String deviceType;              // 设备品牌
    private String deviceModel;             // 设备型号
    private String deviceSys;               // 设备OS版本
    private String deviceName;              // 设备名称
    private String deviceIp;                // 设备IP
    private String diskTotal;               // 磁盘总量
    private String diskFree;                // 磁盘可用
    private String ramTotal;                // 内存总量
    private String ramFree;                 // 内存可用
    private String ramUsage;                // 内存使用量
    private String batteryFree;             // 电池剩余量
    private int orientation;                // 屏幕方向（1:竖屏 2:其他）
    private String screenResolution;        // 屏幕分辨率
    private String language;                // 国家语言
    private String country;                 // 国家
    private String arch;                    // 设备cpu架构
    private String netType;                 // 网络类型
    private int root;                       // 是否ROOT（0:否 1:是）
    private String rom;                     // ROM信息
    private String gpuList;                 // GPU列表

    /**
     * Full snapshot built on generateCore(); the only field both set is gpuList, to the same empty
     * string. A record from generateCore() alone leaves deviceSys, deviceIp, netType, country,
     * disk, RAM, battery and language null and orientation 0.
     */
    public static DeviceInfoData generate() {
        DeviceInfoData deviceInfoData = generateCore();
        deviceInfoData.setDeviceSys(Build.VERSION.RELEASE);
        deviceInfoData.setDeviceIp(IpUtils.getIpAddress());
        deviceInfoData.setNetType(NetworkUtils.getNetType(CrashCore.sContext));
        // Country and language come from the JVM default locale at call time, not from the
        // context's resource configuration.
        deviceInfoData.setCountry(Locale.getDefault().getCountry());
        deviceInfoData.setDiskTotal(SystemInfo.getTotalDiskSize());
        deviceInfoData.setDiskFree(SystemInfo.getFreeDiskSize());
        // RAM, disk and battery values are stored as the Strings the SystemInfo helpers return;
        // their units and format come from those helpers.
        deviceInfoData.setRamTotal(SystemInfo.getTotalRam(CrashCore.sContext));
        deviceInfoData.setRamFree(SystemInfo.getFreeRam(CrashCore.sContext));
        deviceInfoData.setRamUsage(SystemInfo.getRamUsage(CrashCore.sContext));
        deviceInfoData.setBatteryFree(SystemInfo.getBatteryLevel(CrashCore.sContext));
        // Only ORIENTATION_PORTRAIT maps to 1; landscape and undefined both map to 2, so 0 appears
        // only in records that skipped generate().
        deviceInfoData.setOrientation(
                CrashCore.sContext.getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_PORTRAIT ? 1
                        : 2);
        deviceInfoData.setLanguage(
                Locale.getDefault().getLanguage());
        // No GPU query is made; the list is always empty.
        deviceInfoData.setGpuList("");
        return deviceInfoData;
    }

    /**
     * Gathers values that stay fixed for the device or process. It dereferences CrashCore.sContext
     * and the window service directly, so a null context or service throws NullPointerException.
     */
    public static DeviceInfoData generateCore() {
        DeviceInfoData deviceInfoData = new DeviceInfoData();
        deviceInfoData.setDeviceId(NetworkUtils.getDeviceId());
        // Two identifiers are kept: deviceId is read without a context, detectiveDeviceId through
        // the shared context.
        deviceInfoData.setDetectiveDeviceId(NetworkUtils.getDetectiveDeviceId(CrashCore.sContext));
        TimeZone timeZone = TimeZone.getDefault();
        // getOffset is in milliseconds and includes daylight saving at the current instant;
        // integer division truncates toward zero, so +5:30 (19,800,000 ms) gives 5 and -3:30
        // (-12,600,000 ms) gives -3.
        deviceInfoData.setTimeZone(
                timeZone.getOffset(System.currentTimeMillis()) / (3600 * 1000));
        deviceInfoData.setDeviceType(Build.BRAND);
        String deviceModel = Build.MODEL;
        deviceInfoData.setDeviceModel(deviceModel);
        // deviceName gets the same Build.MODEL string as deviceModel, not a user-chosen device
        // name.
        deviceInfoData.setDeviceName(deviceModel);
        WindowManager wm = (WindowManager) CrashCore.sContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics display = new DisplayMetrics();
        wm.getDefaultDisplay()
                .getMetrics(display);
        // Width then height in pixels joined by '*', e.g. 1080*2340, as the default display
        // reports them at this moment.
        String screen = "" + display.widthPixels + "*" + display.heightPixels;
        deviceInfoData.setScreenResolution(screen);
        // Build.CPU_ABI holds only the primary ABI, e.g. "arm64-v8a", not the full list the device
        // supports.
        deviceInfoData.setArch(Build.CPU_ABI);
        deviceInfoData.setRoot(NetworkUtils.isRooted() ? 1 : 0);
        deviceInfoData.setRom(NetworkUtils.getRom());
        deviceInfoData.setGpuList("");
        return deviceInfoData;
    }

    /*
     * 方法：getter/setter/hashcode/equals
     */

    public String getArch() {
        return arch;
    }

    public String getBatteryFree() {
        return batteryFree;
    }

    public String getCountry() {
        return country;
    }

    public String getDetectiveDeviceId() {
        return detectiveDeviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceIp() {
        return deviceIp;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceSys() {
        return deviceSys;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDiskFree() {
        return diskFree;
    }

    public String getDiskTotal() {
        return diskTotal;
    }

    public String getGpuList() {
        return gpuList;
    }

    public String getLanguage() {
        return language;
    }

    public String getNetType() {
        return netType;
    }

    public int getOrientation() {
        return orientation;
    }

    public String getRamFree() {
        return ramFree;
    }

    public String getRamTotal() {
        return ramTotal;
    }

    public String getRamUsage() {
        return ramUsage;
    }

    public String getRom() {
        return rom;
    }

    public int getRoot() {
        return root;
    }

    public String getScreenResolution() {
        return screenResolution;
    }

    public int getTimeZone() {
        return timeZone;
    }

    @Override
    public int hashCode() {
        // Covers all 23 fields, the same set equals compares, so equal records hash alike.
        return Objects.hash(deviceId, detectiveDeviceId, timeZone, deviceType,
                deviceModel, deviceSys, deviceName, deviceIp, diskTotal, diskFree, ramTotal,
                ramFree, ramUsage, batteryFree, orientation, screenResolution,
                language, country, arch, netType, root, rom, gpuList);
    }

    public void setArch(String arch) {
        this.arch = arch;
    }

    public void setBatteryFree(String batteryFree) {
        this.batteryFree = batteryFree;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDetectiveDeviceId(String detectiveDeviceId) {
        this.detectiveDeviceId = detectiveDeviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceSys(String deviceSys) {
        this.deviceSys = deviceSys;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDiskFree(String diskFree) {
        this.diskFree = diskFree;
    }

    public void setDiskTotal(String diskTotal) {
        this.diskTotal = diskTotal;
    }

    public void setGpuList(String gpuList) {
        this.gpuList = gpuList;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setRamFree(String ramFree) {
        this.ramFree = ramFree;
    }

    public void setRamTotal(String ramTotal) {
        this.ramTotal = ramTotal;
    }

    public void setRamUsage(String ramUsage) {
        this.ramUsage = ramUsage;
    }

    public void setRom(String rom) {
        this.rom = rom;
    }

    public void setRoot(int root) {
        this.root = root;
    }

    public void setScreenResolution(String screenResolution) {
        this.screenResolution = screenResolution;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || DeviceInfoData.class != o.getClass()) return false;
        DeviceInfoData that = (DeviceInfoData) o;
        // The primitives timeZone, orientation and root are compared first, then the 20 String
        // fields with Objects.equals so null matches null; any single difference makes the records
        // unequal.
        return !(timeZone != that.timeZone || orientation != that.orientation
                || root != that.root
                || !Objects.equals(deviceId, that.deviceId)
                || !Objects.equals(detectiveDeviceId, that.detectiveDeviceId)
                || !Objects.equals(deviceType, that.deviceType)
                || !Objects.equals(deviceModel, that.deviceModel)
                || !Objects.equals(deviceSys, that.deviceSys)
                || !Objects.equals(deviceName, that.deviceName)
                || !Objects.equals(deviceIp, that.deviceIp)
                || !Objects.equals(diskTotal, that.diskTotal)
                || !Objects.equals(diskFree, that.diskFree)
                || !Objects.equals(ramTotal, that.ramTotal)
                || !Objects.equals(ramFree, that.ramFree)
                || !Objects.equals(ramUsage, that.ramUsage)
                || !Objects.equals(batteryFree, that.batteryFree)
                || !Objects.equals(screenResolution, that.screenResolution)
                || !Objects.equals(language, that.language)
                || !Objects.equals(country, that.country)
                || !Objects.equals(arch, that.arch)
                || !Objects.equals(netType, that.netType)
                || !Objects.equals(rom, that.rom)
                || !Objects.equals(gpuList, that.gpuList));
    }

    @Override
    public String toString() {
        // Lists all fields in declaration order; Strings are quoted and ints are not, so a null
        // String prints as 'null' inside quotes.
        return "DeviceInfoData{" +
                "deviceId='" + deviceId + '\'' +
                ", detectiveDeviceId='" + detectiveDeviceId + '\'' +
                ", timeZone=" + timeZone +
                ", deviceType='" + deviceType + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", deviceSys='" + deviceSys + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", deviceIp='" + deviceIp + '\'' +
                ", diskTotal='" + diskTotal + '\'' +
                ", diskFree='" + diskFree + '\'' +
                ", ramTotal='" + ramTotal + '\'' +
                ", ramFree='" + ramFree + '\'' +
                ", ramUsage='" + ramUsage + '\'' +
                ", batteryFree='" + batteryFree + '\'' +
                ", orientation=" + orientation +
                ", screenResolution='" + screenResolution + '\'' +
                ", language='" + language + '\'' +
                ", country='" + country + '\'' +
                ", arch='" + arch + '\'' +
                ", netType='" + netType + '\'' +
                ", root=" + root +
                ", rom='" + rom + '\'' +
                ", gpuList='" + gpuList + '\'' +
                '}';
    }
}
