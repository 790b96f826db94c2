/*
 * Carries the key's path parts for its subclasses; CosCosImp trims slashes from each part, drops
 * empty ones and joins the rest with single slashes.
 */
package com.wellevia.cos.api.request;

import com.wellevia.cos.config.RuleConfig;

/**
 * Parameters shared by upload and download requests. The object's key is built from cosPath,
 * businessFolder and uniFileName.
 */
public class BaseRequestParam {
    protected String cosPath;
    protected String businessFolder;
    protected String apiType;
    protected String uniFileName;
    protected RuleConfig ruleConfig;
    protected String signResult;

    public String getCosPath() {
        return cosPath;
    }

    public String getBusinessFolder() {
        return businessFolder;
    }

    public String getApiType() {
        return apiType;
    }

    public String getUniFileName() {
        return uniFileName;
    }
}
