/*
 * Gives the Android release string used in the core's platform description.
 */
package com.sdk.mxsdk.im.core.util;

import android.os.Build;

public class DeviceUtil {

    /** The OS version, e.g. "15". */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
