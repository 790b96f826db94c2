/*
 * Sends events through DfgaPlatform and checks what the server accepts: each event carries the
 * task and app id of the config it was registered under. Events for an unknown task, or sent while
 * collection is off, are never stored.
 */
package com.wellevia.dfga.sdk;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.wellevia.dfga.sdk.core.CollectSwitch;
import com.wellevia.dfga.sdk.db.EventDatabase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import standin.DfgaServerContext;

@RunWith(RobolectricTestRunner.class)
public class DfgaPlatformTest {

    /** Leaves the stand-in analytics server without configs for the tests that follow. */
    @After
    public void tearDown() {
        DfgaServerContext.clear();
    }

    @Test
    public void d1_eventsOfTwoTasksReachServer() throws Exception {
        // A 3 s client interval makes the stored client log upload soon, while the 3600 s monitor
        // interval never fires during the test.
        Context app = DfgaTesting.start(3, 3600, 10);
        // Registers task 9 with app 10005 next to task 3 / app 1001, which start registered.
        DfgaPlatform.getInstance().initAppInfo(app, new DfgaConfig.Builder().setTaskId(9).setAppId(10005).build());
        DfgaPlatform.getInstance().uploadEvent(app, 3, "loginBegin", Collections.singletonMap("userId", "u1"));
        DfgaPlatform.getInstance().uploadEvent(app, 9, "LoginVipImSDK", Collections.singletonMap("result", "success"));

        List<JSONObject> events = DfgaTesting.accepted("DB_CLIENT_LOG", 2);
        assertEquals(2, events.size());
        // The two events may arrive in either order, so each one is picked out by its code.
        JSONObject chat = events.get(0).getString("code").equals("loginBegin") ? events.get(0) : events.get(1);
        JSONObject vip = events.get(0) == chat ? events.get(1) : events.get(0);
        assertEquals(3, chat.getInt("tid"));
        assertEquals(1001, chat.getInt("aid"));
        assertEquals("u1", chat.getJSONObject("value").getString("userId"));
        assertEquals("0", chat.getString("status"));
        assertEquals(9, vip.getInt("tid"));
        assertEquals(10005, vip.getInt("aid"));
        assertEquals("LoginVipImSDK", vip.getString("code"));
        assertEquals("success", vip.getJSONObject("value").getString("result"));
        DfgaTesting.settle();
        // Accepted events are removed from table "1", so nothing is left once the worker has
        // settled.
        assertEquals(0, EventDatabase.getInstance().getEventCount(app, "1"));
    }

    @Test
    public void eventOfUnknownTaskOrWithCollectOffIsNotStored() throws Exception {
        // 3600 s intervals keep anything from uploading, so an empty table "1" at the end means
        // these events were never stored.
        Context app = DfgaTesting.start(3600, 3600, 10);
        DfgaPlatform.getInstance().uploadEvent(app, 42, "unknownTask", null);
        CollectSwitch.getInstance().setDataCollectEnabled(false);
        DfgaPlatform.getInstance().uploadEvent(app, 3, "collectOff", null);
        DfgaTesting.settle();
        assertEquals(0, EventDatabase.getInstance().getEventCount(app, "1"));
    }
}
