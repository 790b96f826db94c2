/*
 * Declares the upload, download, file-info and init calls that CosCosImp implements; each task
 * reports once through its callback on the main thread. Every call returns at once and runs its
 * work in the background, so call order does not guarantee callback order. Only initAppConfig
 * returns a result directly.
 */
package com.wellevia.cos.api;

import android.content.Context;

import com.wellevia.cos.api.request.DownloadRequestParam;
import com.wellevia.cos.api.request.EncodeResult;
import com.wellevia.cos.api.request.UploadRequestParam;
import com.wellevia.cos.api.result.UploadResult;
import com.wellevia.cos.api.result.UploadVideoResult;
import com.wellevia.cos.config.AppConfig;
import com.wellevia.cos.config.CosConfig;

/**
 * The object storage client behind CosManager.
 */
public interface ICosCos {
    /**
     * Uses the param's own token; the key is built from the param's path parts.
     */
    void downloadBytes(Context context, DownloadRequestParam param, CosTaskCallBack<byte[]> callBack);

    /**
     * The token argument replaces the param's token, and a non-empty localPath also receives a
     * copy of the bytes.
     */
    void downloadBytes(Context context, DownloadRequestParam param, String token, String localPath,
                       CosTaskCallBack<byte[]> callBack);

    /**
     * cosFilePath is the object key as given; the callback gets the cache path the file was
     * written to.
     */
    void downloadFile(Context context, DownloadRequestParam param, String cosFilePath,
                      CosTaskCallBack<String> callBack);

    void downloadFile(Context context, DownloadRequestParam param, String token, String localPath,
                      CosTaskCallBack<String> callBack);

    /**
     * Asks the signing server for a token first, then reads with it; meant for objects stored with
     * bucketAcl 1.
     */
    void downloadPrivateAndSignBytes(Context context, DownloadRequestParam param, String cosFilePath,
                                     CosTaskCallBack<byte[]> callBack);

    void downloadPrivateAndSignFile(Context context, DownloadRequestParam param, String cosFilePath,
                                    String localPath, CosTaskCallBack<String> callBack);

    /**
     * needDownloadConfig adds a GET of the server's /config so the result carries its rules;
     * otherwise no network request is made.
     */
    void getFileInfo(Context context, UploadRequestParam param, String filePath,
                     CosEncodeCallBack<EncodeResult> callBack, boolean needDownloadConfig);

    void getFileInfo(Context context, UploadRequestParam param, byte[] fileBytes,
                     CosEncodeCallBack<EncodeResult> callBack, boolean needDownloadConfig);

    /**
     * Returns false without touching any state when the context, the config or the app id is
     * missing.
     */
    boolean initAppConfig(Context context, AppConfig appConfig);

    /**
     * null resets the offset to 0.
     */
    void setTimeOffset(Long timeOffset);

    void uploadFile(Context context, UploadRequestParam param, String filePath, CosTaskCallBack<UploadResult> callBack);

    void uploadFile(Context context, UploadRequestParam param, byte[] fileBytes, CosTaskCallBack<UploadResult> callBack);

    void uploadImage(Context context, UploadRequestParam param, String filePath, CosTaskCallBack<UploadResult> callBack);

    void uploadImage(Context context, UploadRequestParam param, byte[] fileBytes, CosTaskCallBack<UploadResult> callBack);

    /**
     * Takes the domain and size limits from cosConfig instead of the shared config; a null
     * cosConfig fails with ERROR_PARAM.
     */
    void uploadOuterConfigFile(Context context, UploadRequestParam param, String filePath, CosConfig cosConfig,
                               CosTaskCallBack<UploadResult> callBack);

    void uploadOuterConfigFile(Context context, UploadRequestParam param, byte[] fileBytes, CosConfig cosConfig,
                               CosTaskCallBack<UploadResult> callBack);

    /**
     * Applies the video size limit and reports an UploadVideoResult.
     */
    void uploadVideo(Context context, UploadRequestParam param, String filePath,
                     CosTaskCallBack<UploadVideoResult> callBack);
}
