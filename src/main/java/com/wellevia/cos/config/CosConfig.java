/*
 * Mutable settings read by CosCosImp each time a request starts; a domain must be set before any
 * request succeeds. The size limits are ints, so the largest limit is Integer.MAX_VALUE bytes,
 * about 2 GiB.
 */
package com.wellevia.cos.config;

/**
 * Storage settings: the server's base URL (domain), the signing server (check domain, the domain
 * when unset) and the upload size limits in bytes (0 = no limit of the client's own).
 */
public class CosConfig {
    /**
     * Request paths are appended directly, as "/o/", "/sign" or "/config", so a trailing slash
     * here would double the slash in every request.
     */
    private String domain;
    /**
     * Used only for the sign POST; null or empty falls back to the domain.
     */
    private String checkDomain;
    private int fileMaxSize;
    private int imageMaxSize;
    private int videoMaxSize;
    private String fullChannelId;
    private String fullMediaId;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getCheckDomain() {
        return checkDomain;
    }

    public void setCheckDomain(String checkDomain) {
        this.checkDomain = checkDomain;
    }

    public int getFileMaxSize() {
        return fileMaxSize;
    }

    public void setFileMaxSize(int fileMaxSize) {
        this.fileMaxSize = fileMaxSize;
    }

    public int getImageMaxSize() {
        return imageMaxSize;
    }

    public void setImageMaxSize(int imageMaxSize) {
        this.imageMaxSize = imageMaxSize;
    }

    public int getVideoMaxSize() {
        return videoMaxSize;
    }

    public void setVideoMaxSize(int videoMaxSize) {
        this.videoMaxSize = videoMaxSize;
    }

    public void setFullChannelId(String fullChannelId) {
        this.fullChannelId = fullChannelId;
    }

    public void setFullMediaId(String fullMediaId) {
        this.fullMediaId = fullMediaId;
    }
}
