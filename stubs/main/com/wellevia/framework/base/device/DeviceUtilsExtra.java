/*
 * Stand-in for the device framework's DeviceUtilsExtra (outside library): only the member the
 * analytics SDK calls. No device-identifier (MIIT/OAID) provider exists in this build, so the
 * lookup's error code is always NO_PROVIDER.
 */
package com.wellevia.framework.base.device;

import android.content.Context;

public final class DeviceUtilsExtra {
    public static final int NO_PROVIDER = -1;

    private DeviceUtilsExtra() {
    }

    public static String getCoreMiitErrorCode(Context context) {
        return String.valueOf(NO_PROVIDER);
    }
}
