/*
 * Carries the server's message, or the exception text when the request itself failed, next to the
 * success flag. toString is what the upload log prints.
 */
package com.wellevia.dfga.sdk.bean;

/**
 * The outcome of one upload: success when the server answered code 0.
 */
public class UploadResult {
    private final boolean success;
    private final String message;

    public UploadResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return "UploadResult{success=" + success + ", message=" + message + "}";
    }
}
