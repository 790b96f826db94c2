/*
 * Parsed through a TypeToken, as MXChannelImpl does, so result gets a concrete type; the fields
 * are set only by parsing.
 */
package com.sdk.mxsdk.im.core.bean;

/**
 * The core's answer envelope {"code","message","result"}: code 0 is success, result the payload.
 */
public class StandardBaseResult<T> {
    private int code;
    private String message;
    private T result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }
}
