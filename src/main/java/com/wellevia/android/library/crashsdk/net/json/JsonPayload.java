package com.wellevia.android.library.crashsdk.net.json;

/**
 * Marks the beans that form the JSON parts of a crash report.
 */
public interface JsonPayload {
}
