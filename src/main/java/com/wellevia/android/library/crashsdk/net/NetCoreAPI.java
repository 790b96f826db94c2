/*
 * Builds one crash report as a JSON map and POSTs it to "crash.server.url" + "/report".
 * reportCrash reads the property on the caller's thread. A single daemon worker then assembles the
 * body from DumpPaths and the generated info parts, sends it, and parses the reply into
 * ResponseJSON. Every outcome, including a missing URL, an I/O error or an unreadable reply,
 * reaches the callback on the main thread through onMain. Nothing here retries a failed report.
 */
package com.wellevia.android.library.crashsdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.wellevia.android.library.crashsdk.net.json.AppInfoData;
import com.wellevia.android.library.crashsdk.net.json.CrashAndroidInfoData;
import com.wellevia.android.library.crashsdk.net.json.DeviceInfoData;
import com.wellevia.android.library.crashsdk.net.json.EnvJson;
import com.wellevia.android.library.crashsdk.net.json.ResponseJSON;
import com.wellevia.android.library.crashsdk.net.json.SDKInfoData;
import com.wellevia.android.library.crashsdk.net.upload.DumpPaths;
import com.wellevia.android.library.crashsdk.util.JsonUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okio.BufferedSource;
import okio.Okio;

/**
 * Uploads crashes to the crash server named by the system property "crash.server.url". One
 * report is a JSON body: crash id, crash type, environment, the app, device, SDK and android
 * info parts, the dump and, when there is one, the extra file (each file as its remote key and
 * its bytes in Base64). Uploads run one at a time in order; callbacks reach the main thread.
 */
public enum NetCoreAPI {
    INSTANCE;

    /**
     * The worker is a daemon, so a queued upload does not keep the process alive; uploads run
     * strictly one after another.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "CrashSDK-report");
        thread.setDaemon(true);
        return thread;
    });

    public void reportCrash(Context context, DumpPaths dumpPaths, ReportCallback callback) {
        // Read before queuing, so changing the property after this call does not affect the report
        // already queued.
        final String serverUrl = System.getProperty("crash.server.url");
        executor.execute(() -> {
            try {
                if (TextUtils.isEmpty(serverUrl)) {
                    throw new IOException("crash.server.url is not set");
                }
                // A reply with a non-zero code still goes to onSuccess; only transport and parse
                // failures reach onFailure.
                ResponseJSON result = JsonUtils.fromJson(ResponseJSON.class,
                        post(serverUrl + "/report", JsonUtils.toJson(body(context, dumpPaths))));
                // A null parse result becomes a failure instead of passing null to onSuccess.
                if (result == null) {
                    throw new IOException("unreadable response");
                }
                onMain(() -> callback.onSuccess(result));
            } catch (Exception e) {
                onMain(() -> callback.onFailure(e.toString()));
            }
        });
    }

    /**
     * LinkedHashMap keeps the JSON keys in the order they are put. The env's blockTime is copied
     * into the freshly generated android info.
     */
    private static Map<String, Object> body(Context context, DumpPaths dumpPaths) throws IOException {
        EnvJson env = dumpPaths.getEnvInfo();
        CrashAndroidInfoData androidInfo = CrashAndroidInfoData.generate();
        androidInfo.setBlockTime(env.getBlockTime());
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("crashId", dumpPaths.getCrashId());
        body.put("crashType", dumpPaths.getCrashType());
        body.put("env", env);
        body.put("app", AppInfoData.generate());
        body.put("device", DeviceInfoData.generate());
        body.put("sdk", SDKInfoData.generate());
        body.put("android", androidInfo);
        // The whole dump is read into memory and grows by about 4/3 when Base64-encoded: a 3 MB
        // dump becomes about 4 MB of text.
        body.put("dump", filePart(dumpPaths.getDumpPath(context, ""), dumpPaths.getDumpFile()));
        File extraFile = dumpPaths.getExtraFile();
        // Adds the extra part only for an existing regular file. When the env gives no name, the
        // file's own name builds the remote key.
        if (extraFile != null && extraFile.isFile()) {
            String name = env.getExtraFileName();
            body.put("extra", filePart(dumpPaths.getExtraFilePath(context, "",
                    TextUtils.isEmpty(name) ? extraFile.getName() : name), extraFile));
        }
        return body;
    }

    private static Map<String, String> filePart(String key, File file) throws IOException {
        Map<String, String> part = new LinkedHashMap<>();
        part.put("key", key);
        try (BufferedSource source = Okio.buffer(Okio.source(file))) {
            // NO_WRAP keeps the Base64 on one line, so the JSON string has no embedded line
            // breaks.
            part.put("data", Base64.encodeToString(source.readByteArray(), Base64.NO_WRAP));
        }
        return part;
    }

    /**
     * Allows 15 s to connect and 30 s per read. A non-200 status becomes an IOException, which
     * reportCrash turns into onFailure.
     */
    private static String post(String url, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status);
            }
            try (BufferedSource source = Okio.buffer(Okio.source(connection.getInputStream()))) {
                return source.readUtf8();
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Creates a new Handler on the main Looper for each call; posted callbacks run on the main
     * thread in posting order.
     */
    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
