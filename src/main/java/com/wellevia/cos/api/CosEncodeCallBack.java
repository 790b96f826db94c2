package com.wellevia.cos.api;

/**
 * Result of a file-info (encode) task, delivered on the main thread like CosTaskCallBack.
 */
public interface CosEncodeCallBack<T> extends CosTaskCallBack<T> {
}
