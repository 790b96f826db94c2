/*
 * Immutable upload outcome; CosCosImp fills size and MD5 from the server's PUT reply, not from the
 * local file, and the URL is the domain plus /o/ and the encoded key, without the acl query.
 */
package com.wellevia.cos.api.result;

/**
 * A stored object as the server reports it: key, URL, size and MD5 (hex).
 */
public class UploadResult {
    private final String key;
    private final String url;
    private final long fileSize;
    private final String md5;

    public UploadResult(String key, String url, long fileSize, String md5) {
        this.key = key;
        this.url = url;
        this.fileSize = fileSize;
        this.md5 = md5;
    }

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getMd5() {
        return md5;
    }
}
