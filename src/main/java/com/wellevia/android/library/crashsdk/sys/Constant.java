/*
 * Holds shared constants. The enum's names are the "state" text that ExtraFileState writes.
 */
package com.wellevia.android.library.crashsdk.sys;

public final class Constant {
    private Constant() {
    }

    /** State of the user's extra file at crash time. */
    public enum ExtraFileErrorState {
        kNormal, kNoSet, kNoExist, kNotFile, kBadAccess, kBadSize, kOther, kBadCopy
    }
}
