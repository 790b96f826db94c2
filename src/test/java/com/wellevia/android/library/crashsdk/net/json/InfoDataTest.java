/*
 * Checks the report sections built after CrashCore.start. Each section has a core variant and a
 * full variant: the core variant leaves some fields unset, and the full variant fills them while
 * agreeing on the fields they share.
 */
package com.wellevia.android.library.crashsdk.net.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import com.wellevia.android.library.crashsdk.sys.CrashCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InfoDataTest {
    @Test
    public void c4_reportPartsAreGenerated() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString("CHANNEL", "store");
        // The channel comes from the manifest meta-data, so the CHANNEL entry is injected into the
        // package info before the SDK starts.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
        // Start runs first with no user strategy, because every generate call reads the state it
        // sets up.
        CrashCore.start(app, null);

        AppInfoData core = AppInfoData.generateCore();
        assertEquals(app.getPackageName(), core.getPackageName());
        // The core app section never reads the channel, even though the meta-data holds one; only
        // generate fills it.
        assertNull(core.getChannel());
        AppInfoData appInfo = AppInfoData.generate();
        assertEquals(core.getAppVersion(), appInfo.getAppVersion());
        assertEquals("store|null", appInfo.getChannel() + "|" + appInfo.getSubChannel());

        DeviceInfoData deviceCore = DeviceInfoData.generateCore();
        // The core device section leaves the network type null and the orientation 0. The full one
        // reads them, and in this environment it gives MOBILE, orientation 1 and root 0.
        assertNull(deviceCore.getNetType());
        assertEquals(0, deviceCore.getOrientation());
        DeviceInfoData device = DeviceInfoData.generate();
        assertEquals(deviceCore.getDetectiveDeviceId(), device.getDetectiveDeviceId());
        assertEquals(Build.VERSION.RELEASE + "|MOBILE|1|0", device.getDeviceSys() + "|" + device.getNetType()
                + "|" + device.getOrientation() + "|" + device.getRoot());
        // The resolution is written as width*height, digits only.
        assertTrue(device.getScreenResolution().matches("\\d+\\*\\d+"));

        SDKInfoData sdk = SDKInfoData.generate();
        assertEquals("2.3.0.0|android", sdk.getSdkVersion() + "|" + sdk.getOsType());
        CrashAndroidInfoData android = CrashAndroidInfoData.generate();
        assertEquals(0, android.getEmulatorType());
        assertEquals(0, android.getBlockTime());
    }
}
