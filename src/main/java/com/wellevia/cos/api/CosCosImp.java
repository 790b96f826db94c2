/*
 * Each public method picks a config, a result kind, a key and a token, then hands off to upload,
 * download or encode, which wrap their work in run. run executes that work on a cached thread pool
 * and posts the outcome to the main looper, mapping CosError to its code and any other exception
 * to ERROR_IO. Every request goes through http, which blocks, reads the whole reply into memory
 * and throws CosError on statuses of 400 and up. Downloads register a cancel flag with
 * DownloadCallManager, and http polls that flag between reads.
 */
package com.wellevia.cos.api;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.one.networksdk.utils.Logger;
import com.wellevia.cos.api.request.BaseRequestParam;
import com.wellevia.cos.api.request.DownloadRequestParam;
import com.wellevia.cos.api.request.EncodeResult;
import com.wellevia.cos.api.request.UploadRequestParam;
import com.wellevia.cos.api.result.UploadResult;
import com.wellevia.cos.api.result.UploadVideoResult;
import com.wellevia.cos.config.AppConfig;
import com.wellevia.cos.config.CosConfig;
import com.wellevia.cos.config.RuleConfig;
import com.wellevia.cos.core.CosConfigManager;
import com.wellevia.cos.core.CosInitState;
import com.wellevia.cos.core.DownloadCallManager;
import com.wellevia.cos.core.LogSwitch;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;

/**
 * Storage client over HTTP against the server at the config's domain:
 * PUT {domain}/o/{key}?acl= stores an object, GET {domain}/o/{key}[?token=] reads it,
 * POST {check domain}/sign?path=&t= signs a private path, GET {domain}/config gives the upload rules.
 * The work runs on a background pool; callbacks run on the main thread.
 */
public class CosCosImp implements ICosCos {
    private static final String TAG = "--CosCosImp--";
    /**
     * Kind codes passed to upload: they pick the size limit from CosConfig and decide whether the
     * result is an UploadVideoResult.
     */
    private static final int FILE = 0;
    private static final int IMAGE = 1;
    private static final int VIDEO = 2;

    /**
     * An idle thread is reused, otherwise a new one starts, so the number of concurrent tasks has
     * no cap.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /** Added to the local clock (ms) for the time sent with a sign request. */
    private volatile long timeOffset;

    @Override
    public boolean initAppConfig(Context context, AppConfig appConfig) {
        // The app id is only checked here, not kept.
        if (context == null || appConfig == null || TextUtils.isEmpty(appConfig.getAppId())) {
            Logger.e(TAG, "initAppConfig: no context or app id");
            return false;
        }
        // An existing config is kept, so a repeated init does not wipe a domain already set; a
        // fresh CosConfig has no domain, so requests fail with ERROR_PARAM until one is set.
        if (CosConfigManager.getInstance().getConfig() == null) {
            CosConfigManager.getInstance().setConfig(new CosConfig());
        }
        CosInitState.setInitialized(true);
        return true;
    }

    @Override
    public void setTimeOffset(Long timeOffset) {
        // Unboxing a null Long would throw, so null maps to 0.
        this.timeOffset = timeOffset == null ? 0 : timeOffset;
    }

    @Override
    public void uploadFile(Context context, UploadRequestParam param, String filePath, CosTaskCallBack<UploadResult> callBack) {
        // The shared config is read here, on the caller's thread, so a later setConfig does not
        // change this upload.
        upload(config(), FILE, param, filePath, null, callBack);
    }

    @Override
    public void uploadFile(Context context, UploadRequestParam param, byte[] fileBytes, CosTaskCallBack<UploadResult> callBack) {
        upload(config(), FILE, param, null, fileBytes, callBack);
    }

    @Override
    public void uploadImage(Context context, UploadRequestParam param, String filePath, CosTaskCallBack<UploadResult> callBack) {
        upload(config(), IMAGE, param, filePath, null, callBack);
    }

    @Override
    public void uploadImage(Context context, UploadRequestParam param, byte[] fileBytes, CosTaskCallBack<UploadResult> callBack) {
        upload(config(), IMAGE, param, null, fileBytes, callBack);
    }

    @Override
    public void uploadOuterConfigFile(Context context, UploadRequestParam param, String filePath, CosConfig cosConfig,
                                      CosTaskCallBack<UploadResult> callBack) {
        upload(cosConfig, FILE, param, filePath, null, callBack);
    }

    @Override
    public void uploadOuterConfigFile(Context context, UploadRequestParam param, byte[] fileBytes, CosConfig cosConfig,
                                      CosTaskCallBack<UploadResult> callBack) {
        upload(cosConfig, FILE, param, null, fileBytes, callBack);
    }

    @Override
    public void uploadVideo(Context context, UploadRequestParam param, String filePath,
                            CosTaskCallBack<UploadVideoResult> callBack) {
        upload(config(), VIDEO, param, filePath, null, callBack);
    }

    @Override
    public void downloadBytes(Context context, DownloadRequestParam param, CosTaskCallBack<byte[]> callBack) {
        // The key comes from the param's path parts and the token from the param; no local file is
        // written.
        download(param, key(param), param.getToken(), false, null, data -> data, callBack);
    }

    @Override
    public void downloadBytes(Context context, DownloadRequestParam param, String token, String localPath,
                              CosTaskCallBack<byte[]> callBack) {
        download(param, key(param), token, false, localPath, data -> data, callBack);
    }

    @Override
    public void downloadFile(Context context, DownloadRequestParam param, String cosFilePath,
                             CosTaskCallBack<String> callBack) {
        // The cache path mirrors cosFilePath: "im/0/a.png" becomes cacheDir/cos/im/0/a.png.
        // cosFilePath serves as the key without the slash trimming that key() does.
        String localPath = cachePath(context, cosFilePath);
        download(param, cosFilePath, param.getToken(), false, localPath, data -> localPath, callBack);
    }

    @Override
    public void downloadFile(Context context, DownloadRequestParam param, String token, String localPath,
                             CosTaskCallBack<String> callBack) {
        // An empty localPath falls back to the cache copy named after the param's key.
        String path = TextUtils.isEmpty(localPath) ? cachePath(context, key(param)) : localPath;
        download(param, key(param), token, false, path, data -> path, callBack);
    }

    @Override
    public void downloadPrivateAndSignBytes(Context context, DownloadRequestParam param, String cosFilePath,
                                            CosTaskCallBack<byte[]> callBack) {
        // No token is passed because the sign step fetches one before the GET.
        download(param, cosFilePath, null, true, null, data -> data, callBack);
    }

    @Override
    public void downloadPrivateAndSignFile(Context context, DownloadRequestParam param, String cosFilePath,
                                           String localPath, CosTaskCallBack<String> callBack) {
        // The callback gets localPath as passed; when it is empty, nothing is written to disk.
        download(param, cosFilePath, null, true, localPath, data -> localPath, callBack);
    }

    @Override
    public void getFileInfo(Context context, UploadRequestParam param, String filePath,
                            CosEncodeCallBack<EncodeResult> callBack, boolean needDownloadConfig) {
        encode(param, filePath, null, callBack, needDownloadConfig);
    }

    @Override
    public void getFileInfo(Context context, UploadRequestParam param, byte[] fileBytes,
                            CosEncodeCallBack<EncodeResult> callBack, boolean needDownloadConfig) {
        encode(param, null, fileBytes, callBack, needDownloadConfig);
    }

    private void encode(UploadRequestParam param, String filePath, byte[] fileBytes,
                        CosEncodeCallBack<EncodeResult> callBack, boolean needDownloadConfig) {
        CosConfig config = config();
        run(callBack, () -> {
            // The whole file is read into memory so its length and MD5 come from the same bytes.
            byte[] data = fileBytes != null ? fileBytes : Files.readAllBytes(new File(filePath).toPath());
            RuleConfig rules = null;
            if (needDownloadConfig) {
                // The rules are fetched in the same background task, so a failing /config request
                // or a reply without maxSize fails the whole file-info call.
                JSONObject json = new JSONObject(text(http("GET", domain(config) + "/config", null, null)));
                rules = new RuleConfig(json.getLong("maxSize"));
            }
            // Uses the same key() that upload uses for this param.
            return new EncodeResult(key(param), data.length, md5(data), rules);
        });
    }

    @SuppressWarnings("unchecked")
    private <R extends UploadResult> void upload(CosConfig config, int kind, UploadRequestParam param,
                                                 String filePath, byte[] fileBytes, CosTaskCallBack<R> callBack) {
        run(callBack, () -> {
            // domain() runs first, so a null config fails with ERROR_PARAM before the size getters
            // would dereference it.
            String domain = domain(config);
            int maxSize = kind == IMAGE ? config.getImageMaxSize()
                    : kind == VIDEO ? config.getVideoMaxSize() : config.getFileMaxSize();
            // Size is checked before reading, so a file that is too large is never loaded; a
            // missing file has length 0 here and then fails in readAllBytes with ERROR_IO.
            long size = fileBytes != null ? fileBytes.length : new File(filePath).length();
            // Example: imageMaxSize 1048576 and a 2000000-byte image fail with "2000000 bytes,
            // limit 1048576"; a limit of 0 skips the check.
            if (maxSize > 0 && size > maxSize) {
                throw new CosError(CosTaskCallBack.ERROR_TOO_LARGE, size + " bytes, limit " + maxSize);
            }
            byte[] data = fileBytes != null ? fileBytes : Files.readAllBytes(new File(filePath).toPath());
            String key = key(param);
            // Slashes are left unencoded so the key's segments stay path segments: "im/0/a b.png"
            // becomes "im/0/a%20b.png".
            String url = domain + "/o/" + Uri.encode(key, "/");
            // bucketAcl travels as the acl query value; the reply must be JSON with size and md5,
            // otherwise the JSON error ends the task with ERROR_IO.
            JSONObject json = new JSONObject(text(http("PUT", url + "?acl=" + param.getBucketAcl(), data, null)));
            long stored = json.getLong("size");
            String md5 = json.getString("md5");
            // The unchecked cast holds because VIDEO arrives only from uploadVideo with an
            // UploadVideoResult callback, while the other kinds take UploadResult.
            return (R) (kind == VIDEO ? new UploadVideoResult(key, url, stored, md5) : new UploadResult(key, url, stored, md5));
        });
    }

    /**
     * Reads an object, optionally with a token or a signature asked for first, writes it to
     * localPath when given and reports what result makes of the bytes. The request's unique
     * identifier is the task id a cancel names.
     */
    private <T> void download(DownloadRequestParam param, String key, String token, boolean sign, String localPath,
                              Function<byte[], T> result, CosTaskCallBack<T> callBack) {
        CosConfig config = config();
        // A null id still gets a flag, but the flag is not registered, so nothing can cancel this
        // download.
        String taskId = param.getUniqueIdentifier();
        // Registered on the caller's thread before the task is queued, so a cancel issued right
        // after the call already reaches it.
        AtomicBoolean cancelled = DownloadCallManager.getInstance().add(taskId);
        run(callBack, () -> {
            try {
                String domain = domain(config);
                String access = token;
                if (sign) {
                    // The sign POST goes to checkDomain when set, else to domain.
                    String signer = TextUtils.isEmpty(config.getCheckDomain()) ? domain : config.getCheckDomain();
                    // Example: local clock 1000000 and offset -500 send t=999500.
                    long time = System.currentTimeMillis() + timeOffset;
                    // Here the whole key is encoded, slashes included, because it travels as a
                    // query value.
                    String url = signer + "/sign?path=" + Uri.encode(key) + "&t=" + time;
                    // The empty body still makes http send a POST, with Content-Length 0.
                    access = new JSONObject(text(http("POST", url, new byte[0], cancelled))).getString("token");
                }
                String url = domain + "/o/" + Uri.encode(key, "/");
                // An empty token, whether passed in or returned by the signer, means a plain GET
                // without the token query.
                byte[] data = http("GET", TextUtils.isEmpty(access) ? url : url + "?token=" + Uri.encode(access),
                        null, cancelled);
                if (!TextUtils.isEmpty(localPath)) {
                    File file = new File(localPath);
                    File dir = file.getParentFile();
                    if (dir != null) {
                        // The mkdirs result is not checked; if the directory cannot be made,
                        // FileOutputStream throws and the task ends with ERROR_IO.
                        dir.mkdirs();
                    }
                    try (OutputStream out = new FileOutputStream(file)) {
                        out.write(data);
                    }
                }
                // Checked once more after the write, so a cancel during the write ends in
                // ERROR_CANCELLED rather than success; the written file stays on disk.
                checkCancelled(cancelled);
                return result.apply(data);
            } finally {
                // Runs on success, failure and cancel alike; the flag is passed too, so the entry
                // of a newer download that reused the id is left alone.
                DownloadCallManager.getInstance().remove(taskId, cancelled);
            }
        });
    }

    private <T> void run(CosTaskCallBack<T> callBack, Callable<T> task) {
        // Built per call; posting to it runs the callback on the main thread, whatever thread
        // started the task.
        Handler main = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            try {
                T result = task.call();
                main.post(() -> callBack.onSuccess(result));
            } catch (CosError e) {
                Logger.e(TAG, e.code + " " + e.getMessage());
                main.post(() -> callBack.onFailure(e.code, e.getMessage()));
            } catch (Exception e) {
                Logger.e(TAG, e.toString());
                main.post(() -> callBack.onFailure(CosTaskCallBack.ERROR_IO, e.toString()));
            }
        });
    }

    private static byte[] http(String method, String url, byte[] body, AtomicBoolean cancelled) throws Exception {
        // Checked before connecting, so a download cancelled while still queued makes no request.
        checkCancelled(cancelled);
        if (LogSwitch.isDebug()) {
            Logger.d(TAG, method + " " + url);
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(method);
            // Connecting may take up to 15 s and each read up to 30 s; exceeding either throws and
            // ends as ERROR_IO.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (body != null) {
                conn.setDoOutput(true);
                // Fixed-length streaming sets Content-Length and streams the body without the
                // connection buffering it.
                conn.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = conn.getResponseCode();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            // Statuses from 400 up use the error stream, which may be null; try-with-resources
            // skips closing a null resource, and the loop condition skips reading it.
            try (InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                byte[] buf = new byte[8192];
                // Reads 8 KiB chunks until read returns no more bytes, checking the cancel flag
                // before each chunk is kept.
                for (int n; in != null && (n = in.read(buf)) > 0; ) {
                    checkCancelled(cancelled);
                    data.write(buf, 0, n);
                }
            }
            if (status >= 400) {
                // Example: a 404 with body "not found" fails with code 404 and message "not
                // found".
                throw new CosError(status, text(data.toByteArray()));
            }
            return data.toByteArray();
        } finally {
            // Disconnects even when a cancel or an error ends the request.
            conn.disconnect();
        }
    }

    private static void checkCancelled(AtomicBoolean cancelled) throws CosError {
        if (cancelled != null && cancelled.get()) {
            throw new CosError(CosTaskCallBack.ERROR_CANCELLED, "download cancelled");
        }
    }

    private static CosConfig config() {
        return CosConfigManager.getInstance().getConfig();
    }

    private static String domain(CosConfig config) throws CosError {
        if (config == null || TextUtils.isEmpty(config.getDomain())) {
            throw new CosError(CosTaskCallBack.ERROR_PARAM, "storage domain not set");
        }
        return config.getDomain();
    }

    /** cosPath/businessFolder/uniFileName, empty parts and outer slashes left out. */
    private static String key(BaseRequestParam param) {
        StringBuilder key = new StringBuilder();
        for (String part : new String[]{param.getCosPath(), param.getBusinessFolder(), param.getUniFileName()}) {
            // Strips leading and trailing runs of slashes but keeps inner ones: cosPath "/im/",
            // folder "0" and name "a.png" give "im/0/a.png"; a null or "/" part is skipped.
            String trimmed = part == null ? "" : part.replaceAll("^/+|/+$", "");
            if (!trimmed.isEmpty()) {
                // A slash goes only between kept parts, so a param with every part empty yields an
                // empty key.
                key.append(key.length() > 0 ? "/" : "").append(trimmed);
            }
        }
        return key.toString();
    }

    private static String cachePath(Context context, String key) {
        // Places the file in a cos folder under the app's cache dir, mirroring the key's path.
        return new File(context.getCacheDir(), "cos/" + key).getPath();
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            // Formatter prints a negative byte as unsigned, so -1 becomes "ff"; the 16-byte digest
            // gives 32 lowercase hex digits.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static String text(byte[] data) {
        // JSON replies and error bodies alike are decoded as UTF-8.
        return new String(data, StandardCharsets.UTF_8);
    }

    private static final class CosError extends Exception {
        /**
         * An HTTP status of 400 or more, or one of CosTaskCallBack's negative codes.
         */
        final int code;

        CosError(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
