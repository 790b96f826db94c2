/*
 * Immutable; CosCosImp builds it from the maxSize number in the server's /config JSON reply.
 */
package com.wellevia.cos.config;

/**
 * The storage server's upload rules, fetched with the file info when asked.
 */
public class RuleConfig {
    private final long maxSize;

    public RuleConfig(long maxSize) {
        this.maxSize = maxSize;
    }

    /** Largest object the server accepts, in bytes. */
    public long getMaxSize() {
        return maxSize;
    }
}
