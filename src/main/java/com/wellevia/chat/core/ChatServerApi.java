/*
 * Runs every request on one shared background thread, so requests go out one at a time in the
 * order they were submitted. post catches each failure from request and reports it as
 * NETWORK_ERROR with the exception text: a missing setting, a non-200 status, a timeout or an
 * unparsable body. The outcome is then posted to the main looper. There the callback gets either
 * the data object, an empty one when data is absent, or the server's code and message.
 */
package com.wellevia.chat.core;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The chat server's client: POST of a JSON body to the server named by the setting
 * "chat.server.url", off the main thread; the answer {"code","message","data"} reaches the callback
 * on the main thread (code 0 success). With no server set, the call fails through onFail.
 */
public final class ChatServerApi {
    /**
     * Key of a JVM system property read on every request, not the address itself.
     */
    public static final String SERVER_URL = "chat.server.url";
    public static final int NETWORK_ERROR = -1;
    /**
     * A single worker thread that is never shut down here; one slow request delays every request
     * queued after it.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public interface Callback {
        void onSuccess(JSONObject data);

        void onFail(int code, String msg);
    }

    private ChatServerApi() {
    }

    public static void post(final String path, final JSONObject body, final Callback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int code;
                String msg;
                JSONObject data = null;
                try {
                    JSONObject answer = request(path, body);
                    // getInt throws when code is missing or not numeric, so such an answer also
                    // ends as NETWORK_ERROR.
                    code = answer.getInt("code");
                    msg = answer.optString("message");
                    data = answer.optJSONObject("data");
                } catch (Exception e) {
                    code = NETWORK_ERROR;
                    msg = e.toString();
                }
                final int finalCode = code;
                final String finalMsg = msg;
                // Substitutes an empty object so onSuccess never receives null; an answer holding
                // only code 0 yields an empty object.
                final JSONObject finalData = data == null ? new JSONObject() : data;
                // Hands the result to the main thread, so the callback never runs on the worker
                // thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Only 0 counts as success. A server answer with code 5 goes to onFail
                        // with the server's message. A server answer with code -1 cannot be told
                        // apart from NETWORK_ERROR.
                        if (finalCode == 0) {
                            callback.onSuccess(finalData);
                        } else {
                            callback.onFail(finalCode, finalMsg);
                        }
                    }
                });
            }
        });
    }

    private static JSONObject request(String path, JSONObject body) throws Exception {
        String server = System.getProperty(SERVER_URL);
        if (server == null || server.isEmpty()) {
            throw new IllegalStateException(SERVER_URL + " is not set");
        }
        // path is appended to the server string as is, with no separator added, so the two must
        // join into a valid address.
        HttpURLConnection connection = (HttpURLConnection) new URL(server + path).openConnection();
        try {
            // Both timeouts are 10 seconds; a stalled connect or read throws after that and is
            // reported as NETWORK_ERROR.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200, including other 2xx codes, fails here before the body is
            // read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buf = new byte[4096];
                // Reads until read returns -1; the > 0 test would also stop on a 0 return, which a
                // blocking stream does not give for a non-empty buffer.
                for (int n; (n = in.read(buf)) > 0; ) {
                    answer.write(buf, 0, n);
                }
            }
            return new JSONObject(new String(answer.toByteArray(), StandardCharsets.UTF_8));
        } finally {
            // Runs after both success and exception, so the connection is released on every path.
            connection.disconnect();
        }
    }
}
