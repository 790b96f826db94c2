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
    private final TimeZone saved = TimeZone.getDefault();

    @After
    public void restore() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void timeZoneIsSignedWholeHoursOfStandardOffset() {
        VipSdkManager.instance.setContext(RuntimeEnvironment.getApplication());
        String[][] cases = {{"GMT+08:00", "+8"}, {"UTC", "+0"}, {"GMT+05:30", "+5"}, {"GMT-03:30", "-3"}, {"America/New_York", "-5"}};
        for (String[] c : cases) {
            TimeZone.setDefault(TimeZone.getTimeZone(c[0]));
            DeviceInfo info = DeviceInfo.createDeviceInfo();
            assertEquals(c[0], c[1], info.getDeviceTimeZone());
        }
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), DeviceInfo.createDeviceInfo().getPackageName());
    }
}
