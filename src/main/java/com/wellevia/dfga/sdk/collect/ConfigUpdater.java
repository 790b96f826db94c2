/*
 * update clears finished, runs fetch on the SDK worker thread, then posts the result to the main
 * thread. There success and finished are set before the listener is called. On code 0, fetch
 * commits interval and batchCount under keys prefixed by the type, and getConfig reads them back.
 * Both subclasses share one preference file and differ only in that prefix.
 */
package com.wellevia.dfga.sdk.collect;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.wellevia.dfga.sdk.bean.ConfigValue;
import com.wellevia.dfga.sdk.net.UploadClient;
import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.dfga.sdk.utils.ThreadUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Fetches one upload config from the analytics server off the main thread and keeps the last one
 * fetched in the app's preferences. A failed fetch keeps the old config.
 * The listener runs on the main thread, after isFinished and isSuccess give this round's result.
 */
public abstract class ConfigUpdater {
    private final String type;
    /**
     * Volatile because the main thread writes it and other threads may poll it; it stays false
     * from update until the result is posted.
     */
    private volatile boolean finished;
    private volatile boolean success;

    ConfigUpdater(Context context, String type) {
        this.type = type;
    }

    public void update(final Context context, final int serverType, final OnUpdateListener listener) {
        // Cleared before the fetch is queued, so a caller polling isFinished never sees the
        // previous round as done.
        finished = false;
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                final boolean result = fetch(context, serverType);
                // The result is applied on the main looper, so the listener always runs on the
                // main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // success is written before the volatile finished, so any thread that sees
                        // finished true also sees this round's success.
                        success = result;
                        finished = true;
                        listener.onUpdate(result);
                    }
                });
            }
        });
    }

    private boolean fetch(Context context, int serverType) {
        try {
            JSONObject answer = UploadClient.request("/config?type=" + type + "&serverType=" + serverType, null);
            // A missing code counts as -1, so an answer without one fails like an error code.
            if (answer.optInt("code", -1) != 0) {
                Logger.e(type + " config not updated: " + answer.optString("message"));
                return false;
            }
            // A missing interval or batchCount throws JSONException, which is caught below, so
            // nothing is written and the old config stays.
            int interval = answer.getInt("interval");
            int batchCount = answer.getInt("batchCount");
            // Both values go in one edit, and commit writes synchronously on the worker thread, so
            // they are saved together before the result is posted.
            prefs(context).edit().putInt(type + ".interval", interval).putInt(type + ".batchCount", batchCount).commit();
            return true;
        } catch (IOException | JSONException e) {
            Logger.e(type + " config not updated: " + e);
            return false;
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("dfga_config", Context.MODE_PRIVATE);
    }

    /** The last config fetched for this app, or null before the first successful fetch. */
    public ConfigValue getConfig(Context context) {
        SharedPreferences prefs = prefs(context);
        // Only the interval key is checked, since fetch always writes both keys together.
        if (!prefs.contains(type + ".interval")) {
            return null;
        }
        return new ConfigValue(prefs.getInt(type + ".interval", 0), prefs.getInt(type + ".batchCount", 0));
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isSuccess() {
        return success;
    }

    public interface OnUpdateListener {
        void onUpdate(boolean result);
    }
}
