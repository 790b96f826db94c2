/*
 * Holds Android-specific crash details: generate() fills only the emulator type from the shared
 * CrashCore.sContext, while blockTime stays 0 until setBlockTime is called. equals, hashCode and
 * toString all use both fields.
 */
package com.wellevia.android.library.crashsdk.net.json;

import com.wellevia.android.library.crashsdk.util.NetworkUtils;
import com.wellevia.android.library.crashsdk.sys.CrashCore;

import java.util.Objects;

/**
 * json对象
 */
public class CrashAndroidInfoData implements JsonPayload {
    private long blockTime;             //卡顿时间
    private int emulatorType;           //模拟器类型

    public static CrashAndroidInfoData generate() {
        CrashAndroidInfoData crashAndroidInfoData = new CrashAndroidInfoData();
        // Uses the same shared context as the other report builders, so it must be set before
        // generate() runs.
        crashAndroidInfoData.setEmulatorType(NetworkUtils.getEmulatorType(CrashCore.sContext));
        return crashAndroidInfoData;
    }

    /*
     * 方法：getter/setter/hashcode/equals
     */

    public long getBlockTime() {
        return blockTime;
    }

    public int getEmulatorType() {
        return emulatorType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(blockTime, emulatorType);
    }

    public void setBlockTime(long blockTime) {
        this.blockTime = blockTime;
    }

    public void setEmulatorType(int emulatorType) {
        this.emulatorType = emulatorType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || CrashAndroidInfoData.class != o.getClass()) return false;
        CrashAndroidInfoData that = (CrashAndroidInfoData) o;
        // Both primitives are compared directly; a record whose blockTime was never set equals
        // another only if that one is also 0 and the emulator types match.
        return !(blockTime != that.blockTime || emulatorType != that.emulatorType);
    }

    @Override
    public String toString() {
        return "CrashAndroidInfoData{" +
                "blockTime=" + blockTime +
                ", emulatorType=" + emulatorType +
                '}';
    }
}
