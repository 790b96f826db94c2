/*
 * Provides one shared entry point for uploading files to COS storage, downloading them, and
 * reading file info, and delegates every such call to a single ICosCos implementation created with
 * the instance. initAppConfig hands the app config to that implementation and, on its first
 * success, starts the network module. The config setters write into the config held by
 * CosConfigManager only when CosInitState reports the SDK initialized and a config exists;
 * otherwise they log an error and change nothing. Log debugging should be switched on before the
 * first successful initAppConfig, because the network module reads that flag once, when it starts.
 */
package com.wellevia.cos.api;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.one.networksdk.ApiServiceManager;
import com.one.networksdk.InitConfig;
import com.one.networksdk.utils.Logger;
import com.wellevia.cos.api.request.DownloadRequestParam;
import com.wellevia.cos.api.request.EncodeResult;
import com.wellevia.cos.api.request.UploadRequestParam;
import com.wellevia.cos.api.result.UploadResult;
import com.wellevia.cos.api.result.UploadVideoResult;
import com.wellevia.cos.core.CosInitState;
import com.wellevia.cos.core.CosConfigManager;
import com.wellevia.cos.core.LogSwitch;
import com.wellevia.cos.core.DownloadCallManager;
import com.wellevia.cos.config.AppConfig;
import com.wellevia.cos.config.CosConfig;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A single process-wide instance; the constructor is private, so getInstance is the only way to
 * reach it.
 */
public class CosManager {
    private static final String TAG = "--CosManager--";
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static CosManager cosManager = new CosManager();

    private CosManager() {
    }

    /**
     * Tracks whether the network module has been started; it is set only after a successful
     * initAppConfig and never cleared, so isInitSDK stays true from then on.
     */
    private AtomicBoolean isInited = new AtomicBoolean(false);

    public static CosManager getInstance() {
        return cosManager;
    }

    /**
     * All upload, download and file-info calls share this one implementation, and this class does
     * not check isInited before delegating to it.
     */
    private ICosCos cosCos = new CosCosImp();

    /**
     * 取消下载请求（需要提供请求时的taskId）
     *
     * @param taskId 任务ID
     */
    public void cancelDownloadCall(String taskId) {
        // Goes to DownloadCallManager rather than the implementation, keyed by the task id that
        // was used when the download was requested.
        DownloadCallManager.getInstance().cancel(taskId);
    }

    /**
     * 获取文件字节
     *
     * @param context      下载的上下文
     * @param param        下载相关参数
     * @param cosBizResult 下载结果
     */
    public void downloadBytes(@NonNull Context context,
                              @NonNull DownloadRequestParam param,
                              @NonNull CosTaskCallBack<byte[]> cosBizResult) {
        cosCos.downloadBytes(context, param, cosBizResult);
    }

    /**
     * @param context      下载上下文
     * @param param        参数封装
     * @param token        token
     * @param localPath    本地存储路径
     * @param cosBizResult 下载回调
     */
    public void downloadBytes(@NonNull Context context,
                              @NonNull DownloadRequestParam param,
                              @NonNull String token, String localPath,
                              @NonNull CosTaskCallBack<byte[]> cosBizResult) {
        cosCos.downloadBytes(context, param, token, localPath, cosBizResult);
    }

    public void downloadFile(@NonNull Context context,
                             @NonNull DownloadRequestParam param,
                             @NonNull String cosFilePath,
                             @NonNull CosTaskCallBack<String> cosBizResult) {
        cosCos.downloadFile(context, param, cosFilePath, cosBizResult);
    }

    public void downloadFile(@NonNull Context context,
                             @NonNull DownloadRequestParam param,
                             @NonNull String token,
                             String localPath,
                             @NonNull CosTaskCallBack<String> cosBizResult) {
        cosCos.downloadFile(context, param, token, localPath, cosBizResult);
    }

    /**
     * 获取文件字节
     *
     * @param context      下载的上下文
     * @param param        下载相关参数
     * @param cosFilePath  cos的文件路径
     * @param cosBizResult 回调
     */
    public void downloadPrivateAndSignBytes(@NonNull Context context,
                                            @NonNull DownloadRequestParam param, @NonNull String cosFilePath,
                                            @NonNull CosTaskCallBack<byte[]> cosBizResult) {
        // The private-and-sign variants take the COS file path directly instead of a token.
        cosCos.downloadPrivateAndSignBytes(context, param, cosFilePath, cosBizResult);
    }

    /**
     * 下载cos文件
     *
     * @param context      下载上下文
     * @param param        下载参数
     * @param cosFilePath  cos文件路径
     * @param localPath    本地存储路径
     * @param cosBizResult 下载结果回调
     */
    public void downloadPrivateAndSignFile(@NonNull Context context,
                                           @NonNull DownloadRequestParam param,
                                           @NonNull String cosFilePath, @NonNull String localPath,
                                           @NonNull CosTaskCallBack<String> cosBizResult) {
        cosCos.downloadPrivateAndSignFile(context, param, cosFilePath, localPath, cosBizResult);
    }

    /**
     * 获取文件信息
     *
     * @param context            上下文
     * @param param              上传参数
     * @param filePath           待上传文件路径
     * @param cosEncodeCallBack  回调
     * @param needDownloadConfig true = 需要下载配置  false 不需要下载配置
     */
    public void getFileInfo(@NonNull Context context,
                            @NonNull UploadRequestParam param, @NonNull String filePath,
                            @NonNull CosEncodeCallBack<EncodeResult> cosEncodeCallBack, boolean needDownloadConfig) {
        // needDownloadConfig is forwarded as given; this class does not fetch any config itself.
        cosCos.getFileInfo(context, param, filePath, cosEncodeCallBack, needDownloadConfig);
    }


    /**
     * 获取文件信息
     *
     * @param context             上下文
     * @param param               上传参数
     * @param fileBytes           待上传文件bytes
     * @param cosEncodeCallBack   回调
     * @param needDownloadConfigs true = 需要下载配置 ， false = 不需要下载配置
     */
    public void getFileInfo(@NonNull Context context,
                            @NonNull UploadRequestParam param,
                            @NonNull byte[] fileBytes, @NonNull CosEncodeCallBack<EncodeResult> cosEncodeCallBack,
                            boolean needDownloadConfigs) {
        cosCos.getFileInfo(context, param, fileBytes, cosEncodeCallBack, needDownloadConfigs);
    }

    /**
     * 初始化APP配置文件
     *
     * @param appConfig 应用配置
     */
    public boolean initAppConfig(Context context, AppConfig appConfig) {
        // The implementation decides success. A failed call leaves isInited untouched, so a later
        // successful call still starts the network module.
        boolean isSuccess = cosCos.initAppConfig(context, appConfig);
        String message;
        if (isSuccess) {
            // The network module is started only on the first success. Later successful calls only
            // log a different message, so the configs they pass never restart it.
            if (!isInited.get()) {
                initNetModule(context);
                isInited.set(true);
                message = "CosManager initialized suc first time";
            } else {
                message = "CosManager initialized suc again";
            }
        } else {
            message = "CosManager initialized failed first time";
        }
        Logger.d(TAG, message);
        return isSuccess;
    }

    public boolean isInitSDK() {
        // Reflects only this class's flag set by initAppConfig, not the CosInitState check that
        // the setters use.
        return isInited.get();
    }

    private void initNetModule(Context context) {
        // The debug flag is read once here, so a later setLogDebug call does not change the value
        // that was passed to the network module.
        InitConfig.Builder builder = new InitConfig.Builder().setDebugMode(LogSwitch.isDebug());
        // The application context is passed so the long-lived network module does not keep a
        // reference to a caller's Activity or other short-lived context.
        ApiServiceManager.getInstance().init(context.getApplicationContext(), builder.build());
    }

    public void setCheckDomain(@NonNull String url) {
        // The URL is rejected before initialization, when no config exists, or when it is null or
        // empty; in each case the method only logs and returns.
        if (!isValidConfig(url)) {
            return;
        }
        CosConfigManager.getInstance().getConfig().setCheckDomain(url);
    }

    public void setDomain(@NonNull String url) {
        if (!isValidConfig(url)) {
            return;
        }
        CosConfigManager.getInstance().getConfig().setDomain(url);
    }

    public void setFileMaxSize(int maxSize) {
        // Unlike the domain setters, the size and id setters check only the init state, so any
        // int, zero or negative included, or a null id is passed to the config as given.
        if (CosInitState.isInitialized() && CosConfigManager.getInstance().getConfig() != null) {
            CosConfigManager.getInstance().getConfig().setFileMaxSize(maxSize);
        } else {
            Logger.e(TAG, "setFileMaxSize failed because sdk has not been initialized");
        }
    }

    public void setFullChannelId(String channelId) {
        if (CosInitState.isInitialized() && CosConfigManager.getInstance().getConfig() != null) {
            CosConfigManager.getInstance().getConfig().setFullChannelId(channelId);
        } else {
            Logger.e(TAG, "setChannelId failed because sdk has not been initialized");
        }
    }

    public void setFullMediaId(String mediaId) {
        if (CosInitState.isInitialized() && CosConfigManager.getInstance().getConfig() != null) {
            CosConfigManager.getInstance().getConfig().setFullMediaId(mediaId);
        } else {
            Logger.e(TAG, "setMediaId failed because sdk has not been initialized");
        }
    }

    public void setImageMaxSize(int imageMaxSize) {
        if (CosInitState.isInitialized() && CosConfigManager.getInstance().getConfig() != null) {
            CosConfigManager.getInstance().getConfig().setImageMaxSize(imageMaxSize);
        } else {
            Logger.e(TAG, "setImageMaxSize failed because sdk has not been initialized");
        }
    }

    /**
     * 打开日志开关
     *
     * @param isOpen true 打开日志
     */
    public void setLogDebug(boolean isOpen) {
        // Sets the shared LogSwitch flag that initNetModule reads when it starts the network
        // module.
        LogSwitch.setDebug(isOpen);
    }

    public void setTimeOffset(Long timeOffset) {
        // Forwarded with no init check, unlike the config setters.
        cosCos.setTimeOffset(timeOffset);
    }

    public void setVideoMaxSize(int videoMaxSize) {
        if (CosInitState.isInitialized() && CosConfigManager.getInstance().getConfig() != null) {
            CosConfigManager.getInstance().getConfig().setVideoMaxSize(videoMaxSize);
        } else {
            Logger.e(TAG, "setVideoMaxSize failed because sdk has not been initialized");
        }
    }

    /**
     * 上传普通文件
     *
     * @param context      上传文件的上下文
     * @param param        上传文件的相关参数
     * @param filePath     文件路径
     * @param cosBizResult 上传结果回调
     */
    public void uploadFile(@NonNull Context context,
                           @NonNull UploadRequestParam param,
                           @NonNull String filePath,
                           @NonNull CosTaskCallBack<UploadResult> cosBizResult) {
        // The path and byte array overloads differ only in the source they hand to the
        // implementation.
        cosCos.uploadFile(context, param, filePath, cosBizResult);
    }

    public void uploadFile(@NonNull Context context,
                           @NonNull UploadRequestParam param,
                           @NonNull byte[] fileBytes,
                           @NonNull CosTaskCallBack<UploadResult> cosBizResult) {
        cosCos.uploadFile(context, param, fileBytes, cosBizResult);
    }

    /**
     * 上传图片
     *
     * @param context      上传文件的上下文
     * @param param        上传文件的相关参数
     * @param filePath     文件路径
     * @param cosBizResult 上传结果回调
     */
    public void uploadImage(@NonNull Context context, @NonNull UploadRequestParam param,
                            @NonNull String filePath,
                            @NonNull CosTaskCallBack<UploadResult> cosBizResult) {
        cosCos.uploadImage(context, param, filePath, cosBizResult);
    }

    public void uploadImage(@NonNull Context context,
                            @NonNull UploadRequestParam param,
                            @NonNull byte[] fileBytes,
                            @NonNull CosTaskCallBack<UploadResult> cosBizResult) {
        cosCos.uploadImage(context, param, fileBytes, cosBizResult);
    }

    /**
     * 上传Config文件
     *
     * @param context      上传上下文
     * @param param        上传参数
     * @param filePath     文件路径
     * @param cosConfig    配置信息
     * @param cosBizResult 上传结果回调
     */
    public void uploadOuterConfigFile(@NonNull Context context,
                                      @NonNull UploadRequestParam param, @NonNull String filePath, @NonNull CosConfig cosConfig,
                                      @NonNull CosTaskCallBack<UploadResult> cosBizResult) {
        // The CosConfig given here travels with the upload and is not written into
        // CosConfigManager's config.
        cosCos.uploadOuterConfigFile(context, param, filePath, cosConfig, cosBizResult);
    }

    public void uploadOuterConfigFile(@NonNull Context context,
                                      @NonNull UploadRequestParam param, @NonNull byte[] fileBytes, @NonNull CosConfig cosConfig,
                                      @NonNull CosTaskCallBack<UploadResult> cosBizResult) {
        cosCos.uploadOuterConfigFile(context, param, fileBytes, cosConfig, cosBizResult);
    }

    /**
     * 上传视频
     *
     * @param context      上下文
     * @param param        上传的各种参数
     * @param filePath     文件路径
     * @param cosBizResult 回调
     */
    public void uploadVideo(@NonNull Context context,
                            @NonNull UploadRequestParam param,
                            @NonNull String filePath,
                            @NonNull CosTaskCallBack<UploadVideoResult> cosBizResult) {
        // Video upload takes only a file path and reports an UploadVideoResult instead of an
        // UploadResult.
        cosCos.uploadVideo(context, param, filePath, cosBizResult);
    }

    private boolean isValidConfig(String customConfig) {
        // This check runs first, so an uninitialized SDK is reported even when the URL is also
        // empty.
        if (!CosInitState.isInitialized() || CosConfigManager.getInstance().getConfig() == null) {
            Logger.e(TAG, "setCustomConfig failed because sdk has not been initialized");
            return false;
        }

        // TextUtils.isEmpty treats both null and "" as empty, so the NonNull annotation on the
        // public setters is not relied upon here.
        if (TextUtils.isEmpty(customConfig)) {
            Logger.e(TAG, "setCustomConfig failed customConfig is empty");
            return false;
        }

        return true;
    }
}
