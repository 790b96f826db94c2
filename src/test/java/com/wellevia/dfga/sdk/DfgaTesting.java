/*
 * Shared helpers for the analytics tests. start puts the server configs and the platform into a
 * known state, settle drains the worker thread and the main looper, and requests and accepted read
 * back what the server saw. Tests call start first, then queue work and call settle or accepted
 * before asserting.
 */
package com.wellevia.dfga.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.wellevia.dfga.sdk.bean.Event;
import com.wellevia.dfga.sdk.core.CollectSwitch;
import com.wellevia.dfga.sdk.core.tracker.FailureCounter;
import com.wellevia.dfga.sdk.utils.ThreadUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.DfgaServerContext;
import standin.StandInServer;

/** Test set-up: the stand-in server with the given configs and the platform started on this test's app. */
public final class DfgaTesting {
    private DfgaTesting() {
    }

    public static Context start(int clientInterval, int monitorInterval, int batchCount) throws Exception {
        StandInServer.start();
        // Configs left by an earlier test are cleared, then the client and monitor configs are
        // set, so both are in place before initAppInfo runs.
        DfgaServerContext.clear();
        DfgaServerContext.setConfig("client", clientInterval, batchCount);
        DfgaServerContext.setConfig("monitor", monitorInterval, batchCount);
        CollectSwitch.getInstance().setDataCollectEnabled(true);
        // Failed-upload counts from earlier tests would otherwise carry over and could pause the
        // client log, as the failure test in UploadEventManagerTest shows.
        FailureCounter.reset();
        Context app = RuntimeEnvironment.getApplication();
        DfgaPlatform.getInstance().initAppInfo(app, new DfgaConfig.Builder().setTaskId(3).setAppId(1001).build());
        settle();
        return app;
    }

    /** Waits for the worker thread to run what was queued, then runs the main thread's posts. */
    public static void settle() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        ThreadUtils.execute(done::countDown);
        // The 30 s limit fails the test instead of letting it hang if the worker never reaches the
        // latch.
        assertTrue(done.await(30, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Event event(Context app, String code) {
        Map<String, String> value = new HashMap<>();
        value.put("k", "v");
        // Builds an event from the platform's current config with the single value k=v; code may
        // be null, which the failure tests rely on.
        return DfgaPlatform.getInstance().newEvent(app, DfgaPlatform.getInstance().getConfig(), code, value);
    }

    /** Bodies of the requests the server received on the path, accepted or not. */
    public static List<JSONObject> requests(String path, boolean accepted) throws Exception {
        List<JSONObject> bodies = new ArrayList<>();
        for (JSONObject entry : DfgaServerContext.received()) {
            if (entry.getString("path").equals(path) && entry.getBoolean("accepted") == accepted) {
                // optJSONObject yields null for a request without a JSON object body, so entries
                // in the list can be null.
                bodies.add(entry.optJSONObject("body"));
            }
        }
        return bodies;
    }

    /** Events of the given type the server accepted, waiting up to 15 s for at least count of them. */
    public static List<JSONObject> accepted(String type, int count) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            List<JSONObject> events = new ArrayList<>();
            for (JSONObject body : requests("/events", true)) {
                JSONArray array = body.getJSONArray("events");
                // The type test sits in the loop condition, so a body of another type adds
                // nothing, although its events array is still read first.
                for (int i = 0; body.getString("type").equals(type) && i < array.length(); i++) {
                    events.add(array.getJSONObject(i));
                }
            }
            // After 15 s it returns what it has, even if that is fewer than count; callers assert
            // the size themselves.
            if (events.size() >= count || System.currentTimeMillis() > end) {
                return events;
            }
            Thread.sleep(100);
        }
    }
}
