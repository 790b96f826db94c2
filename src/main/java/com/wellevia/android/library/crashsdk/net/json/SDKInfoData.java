/*
 * Identifies the reporting SDK: generate() returns a record with a fixed version string and the OS
 * type "android", reading nothing from the device. equals, hashCode and toString use both fields.
 */
package com.wellevia.android.library.crashsdk.net.json;

import java.util.Objects;

/**
 * json对象
 */
public class SDKInfoData implements JsonPayload {
    private String sdkVersion;              // SDK版本
    private String osType;                  // 操作系统信息

    public static SDKInfoData generate() {
        SDKInfoData sdkInfoData = new SDKInfoData();
        sdkInfoData.setSdkVersion("2.3.0.0");
        sdkInfoData.setOsType("android");
        return sdkInfoData;
    }

    /*
     * 方法：getter/setter/hashcode/equals
     */

    public String getOsType() {
        return osType;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    @Override
    public int hashCode() {
        return Objects.hash(sdkVersion, osType);
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || SDKInfoData.class != o.getClass()) return false;
        SDKInfoData sdkInfoData = (SDKInfoData) o;
        return !(!Objects.equals(sdkVersion, sdkInfoData.sdkVersion) || !Objects.equals(osType,
                sdkInfoData.osType));
    }

    @Override
    public String toString() {
        return "SDKInfoData{" +
                "sdkVersion='" + sdkVersion + '\'' +
                ", osType='" + osType + '\'' +
                '}';
    }
}
