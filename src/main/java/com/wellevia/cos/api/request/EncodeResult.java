/*
 * Immutable value that CosCosImp's file-info task builds on a background thread and hands to the
 * callback on the main thread.
 */
package com.wellevia.cos.api.request;

import com.wellevia.cos.config.RuleConfig;

/**
 * A file's facts before upload: the key it would go under, its size and MD5 (hex), and the
 * server's upload rules when they were asked for (else null).
 */
public class EncodeResult {
    private final String key;
    /**
     * Length of the bytes that were read, so it matches the data the MD5 covers.
     */
    private final long fileSize;
    /**
     * 32 lowercase hex digits.
     */
    private final String md5;
    private final RuleConfig ruleConfig;

    public EncodeResult(String key, long fileSize, String md5, RuleConfig ruleConfig) {
        this.key = key;
        this.fileSize = fileSize;
        this.md5 = md5;
        this.ruleConfig = ruleConfig;
    }

    public String getKey() {
        return key;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getMd5() {
        return md5;
    }

    public RuleConfig getRuleConfig() {
        return ruleConfig;
    }
}
