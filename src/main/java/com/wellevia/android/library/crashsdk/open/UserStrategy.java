/*
 * Immutable pair of app ID and group ID, passed to CrashCore.start and kept there for the whole
 * process.
 */
package com.wellevia.android.library.crashsdk.open;

/**
 * The app's identity on the crash server: app ID and group ID.
 */
public class UserStrategy {
    private final String appID;
    private final String groupID;

    public UserStrategy(String appID, String groupID) {
        this.appID = appID;
        this.groupID = groupID;
    }

    public String getAppID() {
        return appID;
    }

    public String getGroupID() {
        return groupID;
    }
}
