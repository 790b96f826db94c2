/*
 * Holds the parameters of one COS download and exposes no setters. Objects are built only through
 * the nested Builder, because the constructor is private. The Builder requires a COS path and a
 * unique file name and collects optional fields with defaults. build copies the builder's values
 * into a new object, including the fields inherited from the base class. apiType is the only value
 * normalized on the way.
 */
package com.wellevia.cos.api.request;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.wellevia.cos.config.RuleConfig;

public class DownloadRequestParam extends BaseRequestParam {
    private String cutRule;
    private int bucketAcl;
    private int isEncrypt;
    private String token;
    private String uid;
    private String uniqueIdentifier;

    /**
     * @param builder cos路径，业务文件夹， apiType，上传文件的唯一标识，剪裁类型
     */
    private DownloadRequestParam(Builder builder) {
        this.cosPath = builder.cosPath;
        // businessFolder gets no fallback here: the builder default is "0", but
        // setBusinessFolder(null) stores null.
        this.businessFolder = builder.businessFolder;
        // A null or empty apiType becomes "0", so setApiType(null) or setApiType("") still yields
        // "0"; any other value, such as "2", is kept.
        this.apiType = TextUtils.isEmpty(builder.apiType) ? "0" : builder.apiType;
        this.uniFileName = builder.uniFileName;
        this.cutRule = builder.cutRule;
        // ruleConfig and signResult, like cosPath and uniFileName, are inherited fields of
        // BaseRequestParam.
        this.ruleConfig = builder.ruleConfig;
        this.uid = builder.uid;
        this.bucketAcl = builder.bucketAcl;
        this.isEncrypt = builder.isEncrypt;
        this.signResult = builder.signResult;
        this.token = builder.token;
        this.uniqueIdentifier = builder.uniqueIdentifier;
    }

    public int getBucketAcl() {
        return bucketAcl;
    }

    public String getCutRule() {
        return cutRule;
    }

    public int getIsEncrypt() {
        return isEncrypt;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public String getUniqueIdentifier() {
        return uniqueIdentifier;
    }

    /**
     * Each setter returns the same builder, so calls can be chained before build. The builder can
     * be built more than once, and each build produces a separate object from its current values.
     */
    public static final class Builder {
        /*
         * cosPath        存储路径
         * businessFolder 业务文件夹  （不传默认为0）
         * apiType        apiType（为空时默认为0）
         * uniFileName    上传文件的唯一标识
         * cutRule        剪裁类型
         */
        private boolean awsMode;
        private String cosPath;
        private String businessFolder = "0";
        private String apiType = "0";
        private String uniFileName;
        private String cutRule;
        private RuleConfig ruleConfig;
        private String uid;
        /**
         * bucketAcl and isEncrypt default to 0 when their setters are not called.
         */
        private int bucketAcl;
        private int isEncrypt;
        private String signResult;
        private String token;
        private String uniqueIdentifier;

        /**
         * cosPath and uniFileName are the only values required up front; every other value is
         * optional.
         */
        public Builder(@NonNull String cosPath,
                       @NonNull String uniFileName) {
            this.cosPath = cosPath;
            this.uniFileName = uniFileName;
        }

        public DownloadRequestParam build() {
            return new DownloadRequestParam(this);
        }

        public Builder setApiType(String apiType) {
            this.apiType = apiType;
            return this;
        }

        public Builder setBucketAcl(int bucketAcl) {
            this.bucketAcl = bucketAcl;
            return this;
        }

        public Builder setBusinessFolder(String businessFolder) {
            this.businessFolder = businessFolder;
            return this;
        }

        public Builder setCutRule(String cutRule) {
            this.cutRule = cutRule;
            return this;
        }

        public Builder setIsEncrypt(int isEncrypt) {
            this.isEncrypt = isEncrypt;
            return this;
        }

        public Builder setRuleConfig(RuleConfig ruleConfig) {
            this.ruleConfig = ruleConfig;
            return this;
        }

        public Builder setSignResult(String signResult) {
            this.signResult = signResult;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public Builder setUniqueIdentifier(String uniqueIdentifier) {
            this.uniqueIdentifier = uniqueIdentifier;
            return this;
        }
    }
}
