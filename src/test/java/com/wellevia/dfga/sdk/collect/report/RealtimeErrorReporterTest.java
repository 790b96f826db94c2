/*
 * Builds an SDK error report with RealtimeErrorReporter and checks the body the server accepted on
 * /sdkError. The event part holds the code, the message, the task and app id from start's config,
 * and the given hints; the device part holds the package name and the SDK version.
 */
package com.wellevia.dfga.sdk.collect.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.wellevia.dfga.sdk.DfgaTesting;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.DfgaServerContext;

@RunWith(RobolectricTestRunner.class)
public class RealtimeErrorReporterTest {

    /** Leaves the stand-in analytics server without configs for the tests that follow. */
    @After
    public void tearDown() {
        DfgaServerContext.clear();
    }

    @Test
    public void d4_sdkErrorPayloadBuiltAndSent() throws Exception {
        Context app = DfgaTesting.start(3600, 3600, 10);
        Map<String, String> hints = new HashMap<>();
        hints.put("step", "init");
        new RealtimeErrorReporter(app, 0, "sdkInitError", "init failed", hints).send();
        // settle runs the queued work before the server's log is read.
        DfgaTesting.settle();

        List<JSONObject> sent = DfgaTesting.requests("/sdkError", true);
        assertEquals(1, sent.size());
        JSONObject event = sent.get(0).getJSONObject("event");
        assertEquals("sdkInitError", event.getString("code"));
        assertEquals("init failed", event.getString("msg"));
        assertEquals(3, event.getInt("tid"));
        assertEquals(1001, event.getInt("aid"));
        assertEquals("init", event.getJSONObject("hint").getString("step"));
        // A miitErrorCode hint of "-1" is added next to the caller's own hints.
        assertEquals("-1", event.getJSONObject("hint").getString("miitErrorCode"));
        JSONObject device = sent.get(0).getJSONObject("device");
        assertEquals(app.getPackageName(), device.getString("pn"));
        assertEquals("2.29.0", device.getString("sdk"));
        assertEquals("NULL", device.getString("jb"));
        // The udid must be filled in, whatever its value.
        assertFalse(device.getString("udid").isEmpty());
    }
}
