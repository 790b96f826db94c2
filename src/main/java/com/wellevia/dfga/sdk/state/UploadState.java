/*
 * DfgaPlatform.scheduleUploads reads these: MONITOR sets only the net-correct timer, CLIENT only
 * the client one.
 */
package com.wellevia.dfga.sdk.state;

/**
 * Which logs are uploaded: see UploadScheduler for how the state follows from the two configs.
 */
public enum UploadState {
    CLIENT,
    MONITOR,
    CLIENT_AND_MONITOR,
    CLIENT_OR_MONITOR
}
