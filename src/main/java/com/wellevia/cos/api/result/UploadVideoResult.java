/*
 * Gives video uploads their own result type, with the same fields as UploadResult.
 */
package com.wellevia.cos.api.result;

/**
 * The result of a video upload.
 */
public class UploadVideoResult extends UploadResult {
    public UploadVideoResult(String key, String url, long fileSize, String md5) {
        super(key, url, fileSize, md5);
    }
}
