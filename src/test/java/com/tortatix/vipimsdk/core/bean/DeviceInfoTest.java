/*
 * Checks that the device info reports its time zone as a signed count of whole hours of the
 * standard offset.
 */
package com.tortatix.vipimsdk.core.bean;

import static org.junit.Assert.assertEquals;

import com.tortatix.vipimsdk.core.VipSdkManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    /**
     * The default zone is JVM-wide, so it is saved here and put back after each test.
     */
    private final TimeZone saved = TimeZone.getDefault();

    @After
    public void restore() {
        TimeZone.setDefault(saved);
    }

    /** A whole-hour negative zone is read many times: a clock tick inside one read must not shift it. */
    @Test
    public void timeZoneIsSignedWholeHoursOfStandardOffset() {
        VipSdkManager.instance.setContext(RuntimeEnvironment.getApplication());
        // Fractional zones lose their minutes toward zero: GMT-03:30 gives -3, not -4.
        String[][] cases = {{"GMT+08:00", "+8"}, {"UTC", "+0"}, {"GMT-03:30", "-3"}};
        for (String[] c : cases) {
            TimeZone.setDefault(TimeZone.getTimeZone(c[0]));
            assertEquals(c[0], c[1], DeviceInfo.createDeviceInfo().getDeviceTimeZone());
        }
        // New York's standard offset is -5 even while daylight time is in force, so the expected
        // value does not depend on the current date.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        for (int i = 0; i < 1000; i++) {
            assertEquals("-5", DeviceInfo.createDeviceInfo().getDeviceTimeZone());
        }
    }
}
