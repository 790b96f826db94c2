/*
 * Drives UploadEventManager directly. DB event types send what is stored in their table ("1" for
 * the client log, "2" for net-correct events) and delete it once accepted, while realtime types
 * send the given event at once. Calls return after their requests are made, so the server's log
 * can be read right away. The tests also cover batching, the pause after repeated failures, a
 * missing server address and the gates that block uploads.
 */
package com.wellevia.dfga.sdk.collect.upload.uploader;

import static com.wellevia.dfga.sdk.collect.upload.uploader.UploadEventManager.EventType.DB_CLIENT_LOG;
import static com.wellevia.dfga.sdk.collect.upload.uploader.UploadEventManager.EventType.DB_NET_CORRECT_LOG;
import static com.wellevia.dfga.sdk.collect.upload.uploader.UploadEventManager.EventType.REALTIME_GAME_ERROR;
import static com.wellevia.dfga.sdk.collect.upload.uploader.UploadEventManager.EventType.REALTIME_NET_ERROR;
import static com.wellevia.dfga.sdk.collect.upload.uploader.UploadEventManager.EventType.REALTIME_SDK_ERROR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.dfga.sdk.DfgaTesting;
import com.wellevia.dfga.sdk.bean.Event;
import com.wellevia.dfga.sdk.core.CollectSwitch;
import com.wellevia.dfga.sdk.core.SdkState;
import com.wellevia.dfga.sdk.db.EventDatabase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.DfgaServerContext;

@RunWith(RobolectricTestRunner.class)
public class UploadEventManagerTest {
    private final UploadEventManager manager = UploadEventManager.getInstance();
    private final EventDatabase db = EventDatabase.getInstance();
    private Context app;

    /** Leaves the stand-in analytics server without configs for the tests that follow. */
    @After
    public void tearDown() {
        DfgaServerContext.clear();
    }

    @Before
    public void setUp() throws Exception {
        // Long intervals, so only the explicit calls below upload anything.
        app = DfgaTesting.start(3600, 3600, 10);
    }

    private void flushClientLog() {
        // A null event with a DB type means "send what is stored" for that table; the cast picks
        // the Event overload over the String one used for REALTIME_SDK_ERROR.
        manager.uploadEvent(app, DB_CLIENT_LOG, (Event) null);
    }

    @Test
    public void d3_storedAndRealtimeEventsUploaded() throws Exception {
        DfgaPlatform.getInstance().uploadEvent(app, 3, "clientLog", null);
        DfgaTesting.settle();
        db.insert(app, "2", DfgaTesting.event(app, "netCorrect"));
        flushClientLog();
        manager.uploadEvent(app, DB_NET_CORRECT_LOG, (Event) null);
        manager.uploadEvent(app, REALTIME_GAME_ERROR, DfgaTesting.event(app, "gameError"));

        assertEquals("clientLog", DfgaTesting.accepted("DB_CLIENT_LOG", 1).get(0).getString("code"));
        assertEquals("netCorrect", DfgaTesting.accepted("DB_NET_CORRECT_LOG", 1).get(0).getString("code"));
        assertEquals("gameError", DfgaTesting.accepted("REALTIME_GAME_ERROR", 1).get(0).getString("code"));
        // Exactly three requests: one per type, with nothing sent twice.
        assertEquals(3, DfgaServerContext.received().size());
        assertEquals(0, db.getEventCount(app, "1"));
        assertEquals(0, db.getEventCount(app, "2"));
    }

    @Test
    public void batchesSendEachStoredEventOnce() throws Exception {
        // 60 events per table, with a batch limit of 50 (five times start's batch count of 10), so
        // each table takes two requests: 50, then 10.
        for (int i = 0; i < 60; i++) {
            db.insert(app, "1", DfgaTesting.event(app, "e" + i));
            db.insert(app, "2", DfgaTesting.event(app, "n" + i));
        }
        flushClientLog();
        manager.uploadEvent(app, DB_NET_CORRECT_LOG, (Event) null);
        List<JSONObject> requests = DfgaTesting.requests("/events", true);
        assertEquals(4, requests.size());
        assertEquals(50, requests.get(0).getJSONArray("events").length());
        for (String type : new String[]{"DB_CLIENT_LOG", "DB_NET_CORRECT_LOG"}) {
            Set<String> codes = new HashSet<>();
            // Together with the four requests, 60 distinct codes per type means each stored event
            // went up exactly once.
            for (JSONObject event : DfgaTesting.accepted(type, 60)) {
                codes.add(event.getString("code"));
            }
            assertEquals(type, 60, codes.size());
        }
        assertEquals(0, db.getEventCount(app, "1") + db.getEventCount(app, "2"));
    }

    @Test
    public void failuresKeepEventsAndPauseClientLogUntilCoolDown() throws Exception {
        // An event with a null code makes the server reject the request, so every flush fails.
        db.insert(app, "1", DfgaTesting.event(app, null));
        for (int i = 0; i < 4; i++) {
            flushClientLog();
        }
        // Only three attempts for four flushes: after three failures the client log pauses, and
        // the event stays stored.
        assertEquals(3, DfgaTesting.requests("/events", false).size());
        assertEquals(1, db.getEventCount(app, "1"));
        // Moving the system clock on by 10 minutes ends the pause, so the next flush tries again.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        flushClientLog();
        assertEquals(4, DfgaTesting.requests("/events", false).size());
    }

    @Test
    public void noServerAddressFailsUploadAndKeepsEvents() throws Exception {
        db.insert(app, "1", DfgaTesting.event(app, "kept"));
        // Without the dfga.server.url property no request is made; finally puts the property back
        // so later tests still have an address.
        String url = System.clearProperty("dfga.server.url");
        try {
            flushClientLog();
        } finally {
            System.setProperty("dfga.server.url", url);
        }
        assertTrue(DfgaServerContext.received().isEmpty());
        assertEquals(1, db.getEventCount(app, "1"));
    }

    @Test
    public void realtimeErrorsAreRetriedOnce() throws Exception {
        manager.uploadEvent(app, REALTIME_NET_ERROR, DfgaTesting.event(app, null));
        // A rejected realtime send is made twice in all, the first try and one retry; the SDK
        // error type takes its body as a JSON string.
        assertEquals(2, DfgaTesting.requests("/events", false).size());
        manager.uploadEvent(app, REALTIME_SDK_ERROR, "{\"device\":{}}");
        assertEquals(2, DfgaTesting.requests("/sdkError", false).size());
        assertEquals(4, DfgaServerContext.received().size());
    }

    @Test
    public void nothingUploadedWhenNotInitialisedCollectOffOrInBackground() throws Exception {
        db.insert(app, "1", DfgaTesting.event(app, "kept"));
        SdkState.setInitialized(false);
        flushClientLog();
        SdkState.setInitialized(true);
        CollectSwitch.getInstance().setDataCollectEnabled(false);
        flushClientLog();
        CollectSwitch.getInstance().setDataCollectEnabled(true);
        // Pausing and stopping the only activity puts the app in the background, which blocks both
        // the flush and retryClientLog.
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        flushClientLog();
        manager.retryClientLog(app);
        DfgaTesting.settle();
        assertTrue(DfgaServerContext.received().isEmpty());
        assertEquals(1, db.getEventCount(app, "1"));

        // uploadClientLog still sends while in the background, unlike the calls above.
        manager.uploadClientLog(app);
        DfgaTesting.settle();
        assertEquals(1, DfgaTesting.accepted("DB_CLIENT_LOG", 1).size());
    }
}
