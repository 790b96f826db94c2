/*
 * Both upload overloads go through post, which turns any answer into an UploadResult and turns
 * network or parse failures into a failed result instead of throwing. request, which ConfigUpdater
 * also uses, does the HTTP work and throws. The server base is read on every request, so it may be
 * set after the SDK starts, and a missing value fails each call with an IOException. Calls block
 * up to the timeouts, so they belong on the worker thread.
 */
package com.wellevia.dfga.sdk.net;

import android.content.Context;

import com.wellevia.dfga.sdk.bean.Event;
import com.wellevia.dfga.sdk.bean.UploadResult;
import com.wellevia.dfga.sdk.collect.upload.uploader.UploadEventManager;
import com.wellevia.dfga.sdk.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okio.Okio;

/**
 * HTTP + JSON client of the analytics server, whose base URL is the system property
 * dfga.server.url. Every answer is {"code": 0 for success, "message": ...}.
 */
public final class UploadClient {
    private static final String SERVER_URL = "dfga.server.url";

    private UploadClient() {
    }

    /** Sends stored or realtime events as {"type": type, "events": [...]}. */
    public static UploadResult upload(Context context, UploadEventManager.EventType type, List<Event> events) {
        Map<String, Object> body = new HashMap<>();
        body.put("type", type.name());
        // Gson serialises each event with all its fields except the transient id.
        body.put("events", events);
        return post("/events", JsonConverter.toJson(body));
    }

    /** Sends a ready SDK error payload. */
    public static UploadResult upload(Context context, String json) {
        return post("/sdkError", json);
    }

    private static UploadResult post(String path, String body) {
        try {
            JSONObject answer = request(path, body);
            // A missing code counts as -1 and so as failure.
            UploadResult result = new UploadResult(answer.optInt("code", -1) == 0, answer.optString("message"));
            Logger.d("upload " + path + ": " + result);
            return result;
        } catch (IOException | JSONException e) {
            Logger.e("upload " + path + " failed: " + e);
            return new UploadResult(false, e.toString());
        }
    }

    /** GET when body is null, else POST of the JSON body; returns the server's JSON answer. */
    public static JSONObject request(String path, String body) throws IOException, JSONException {
        String base = System.getProperty(SERVER_URL);
        if (base == null || base.isEmpty()) {
            throw new IOException(SERVER_URL + " is not set");
        }
        // The path, including the query string for config requests, is appended to the base
        // exactly as given.
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        // Ten seconds each for connecting and for reading, so a stalled server fails the call
        // instead of holding the worker thread indefinitely.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            // For status 400 and up the error stream is read, so a JSON error body still yields
            // its code and message; a status with no body throws.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) {
                throw new IOException("HTTP " + status);
            }
            // The whole body is read as UTF-8 and must be one JSON object; anything else throws
            // JSONException.
            return new JSONObject(Okio.buffer(Okio.source(in)).readUtf8());
        } finally {
            // disconnect runs even when writing, reading or parsing throws.
            connection.disconnect();
        }
    }
}
