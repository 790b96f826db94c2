/*
 * Exposes the SDK version string as a constant and a getter.
 */
package com.sdk.mxsdk.im.core;

public class SdkVersion {

    public final static String SDK_VERSION_NAME = "2.3.13.0";

    public static String getShowVersionInfo(){
        return SDK_VERSION_NAME;
    }
}
