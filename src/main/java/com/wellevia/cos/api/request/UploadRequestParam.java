/*
 * Builder takes the required cosPath and uniFileName, optionally businessFolder and bucketAcl, and
 * build copies them into a param with no setters. CosCosImp sends bucketAcl as the acl query value
 * of the PUT.
 */
package com.wellevia.cos.api.request;

import androidx.annotation.NonNull;

/**
 * Upload parameters, built through Builder like DownloadRequestParam. bucketAcl 1 stores the
 * object as private: it is then read only with a signature.
 */
public class UploadRequestParam extends BaseRequestParam {
    private int bucketAcl;

    private UploadRequestParam(Builder builder) {
        this.cosPath = builder.cosPath;
        this.businessFolder = builder.businessFolder;
        this.uniFileName = builder.uniFileName;
        this.bucketAcl = builder.bucketAcl;
    }

    public int getBucketAcl() {
        return bucketAcl;
    }

    public static final class Builder {
        private String cosPath;
        /**
         * Defaults to "0", so the key gets a 0 segment unless this is set empty or null: cosPath
         * "im" and name "a.png" give "im/0/a.png".
         */
        private String businessFolder = "0";
        private String uniFileName;
        /**
         * Defaults to 0; only 1 is described as private.
         */
        private int bucketAcl;

        public Builder(@NonNull String cosPath, @NonNull String uniFileName) {
            this.cosPath = cosPath;
            this.uniFileName = uniFileName;
        }

        public UploadRequestParam build() {
            return new UploadRequestParam(this);
        }

        public Builder setBusinessFolder(String businessFolder) {
            this.businessFolder = businessFolder;
            return this;
        }

        public Builder setBucketAcl(int bucketAcl) {
            this.bucketAcl = bucketAcl;
            return this;
        }
    }
}
