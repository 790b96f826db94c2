/*
 * Holds the crash server's reply. Only the code has a getter, and toString shows the code and
 * message together.
 */
package com.wellevia.android.library.crashsdk.net.json;

/**
 * The crash server's answer to an upload; code 0 means success.
 */
public class ResponseJSON {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "ResponseJSON{code=" + code + ", message='" + message + "'}";
    }
}
