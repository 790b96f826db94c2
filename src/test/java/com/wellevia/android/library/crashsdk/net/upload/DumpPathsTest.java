/*
 * Checks how the remote keys of a dump and its extra file are built from the app id, the crash
 * type, the SDK and app versions and an MD5 of identifying text. Both keys are null when the
 * needed input is missing.
 */
package com.wellevia.android.library.crashsdk.net.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.wellevia.android.library.crashsdk.open.UserStrategy;
import com.wellevia.android.library.crashsdk.sys.CrashCore;
import com.wellevia.android.library.crashsdk.util.NetworkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
public class DumpPathsTest {
    /**
     * Formats the MD5 as 32 lower-case hex digits, padding with leading zeros, so it matches the
     * digest in the key.
     */
    private static String md5(String text) throws Exception {
        return String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
    }

    @Test
    public void c5_remoteKeysOfDumpAndExtraFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CrashCore.start(app, new UserStrategy("10001", "g1"));
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        String version = info.versionName + "(" + info.versionCode + ")";
        String tag = NetworkUtils.getDetectiveDeviceId(app);
        DumpPaths dumpPaths = new DumpPaths();
        dumpPaths.setCrashType(3);
        dumpPaths.setDumpFile(new File("/crash/java/20261216093000123.dmp"));
        dumpPaths.setExtraFile(new File("/crash/java/extraFile/20261216093000123.ext"));

        // The dump key is the base, "dump", the first eight characters of the file name, the app
        // id, the platform, the crash type 3, the SDK version and "versionName(versionCode)". It
        // ends in md5(appId + device id + file name) plus ".dmp".
        assertEquals("base/dump/20261216/10001/android/3/2.3.0.0/" + version + "/"
                + md5("10001" + tag + "20261216093000123.dmp") + ".dmp", dumpPaths.getDumpPath(app, "base/"));
        // The extra-file key drops the crash type and uses the digest as a folder holding the
        // given file name.
        assertEquals("base/extraFile/20261216/10001/android/2.3.0.0/" + version + "/"
                        + md5("10001" + tag + "20261216093000123.ext") + "/save.json",
                dumpPaths.getExtraFilePath(app, "base/", "save.json"));

        // A dump name too short to hold the eight-character prefix yields no key.
        dumpPaths.setDumpFile(new File("/crash/java/1.dmp"));
        assertNull(dumpPaths.getDumpPath(app, "base/"));
        // Restarting without a user strategy clears the app id, so the extra-file key also becomes
        // null.
        CrashCore.start(app, null);
        assertNull(dumpPaths.getExtraFilePath(app, "base/", "save.json"));
    }
}
