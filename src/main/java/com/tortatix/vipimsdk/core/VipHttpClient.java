/*
 * Sends JSON requests to the VIP server and returns the parsed answer on the main thread. post
 * serialises the body with GsonUtil and sends it with request on a single background thread, so
 * calls are served one at a time in call order. It then unpacks the code/message/result envelope
 * and posts to VipSdkManager's main handler, which must exist before any post. Code 0 goes to
 * onSuccess with the result element. Anything else goes to onFail, including local failures
 * reported as ERROR_NETWORK.
 */
package com.tortatix.vipimsdk.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tortatix.vipimsdk.core.util.Logger;
import com.wellevia.chat.util.GsonUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The VIP server client: POSTs JSON to System.getProperty("vip.server.url") + path off the main thread
 * and answers {"code":..,"message":..,"result":..} on the main thread.
 */
public final class VipHttpClient {
    public static final String SERVER_URL_PROPERTY = "vip.server.url";
    public static final int ERROR_NETWORK = -1;
    /**
     * With one worker thread, requests never overlap and finish in submission order, so a slow
     * request delays every later one.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public interface Callback {
        void onSuccess(JsonElement result);

        void onFail(int code, String msg);
    }

    private VipHttpClient() {
    }

    public static void post(final String path, final Object body, final Callback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Stays ERROR_NETWORK when anything fails before the answer's code is read, so a
                // missing URL, an I/O error or an unparseable reply all fail with -1.
                int code = ERROR_NETWORK;
                String message;
                JsonElement result = null;
                try {
                    String base = System.getProperty(SERVER_URL_PROPERTY);
                    if (base == null || base.isEmpty()) {
                        throw new IllegalStateException(SERVER_URL_PROPERTY + " is not set");
                    }
                    JsonObject answer = JsonParser.parseString(request(base + path, GsonUtil.toJson(body))).getAsJsonObject();
                    // A missing "code" field throws here, and the call is then reported as
                    // ERROR_NETWORK with the exception text.
                    code = answer.get("code").getAsInt();
                    message = answer.has("message") ? answer.get("message").getAsString() : "";
                    // Is null when the answer has no "result" key, and onSuccess receives that
                    // null as is.
                    result = answer.get("result");
                } catch (Exception e) {
                    message = e.toString();
                }
                Logger.debug(path + " code=" + code + ", message=" + message);
                final int finalCode = code;
                final String finalMessage = message;
                final JsonElement finalResult = result;
                VipSdkManager.instance.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Only code 0 counts as success; a non-zero server code is passed on with
                        // the server's own message.
                        if (finalCode == 0) {
                            callback.onSuccess(finalResult);
                        } else {
                            callback.onFail(finalCode, finalMessage);
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns the body of a 200 reply as UTF-8 text. Any other status becomes an exception, which
     * post reports as ERROR_NETWORK.
     */
    private static String request(String url, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Allows 10 s to connect and 10 s per read. While it waits, the single worker serves
            // no other request.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("HTTP " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    bytes.write(buf, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
