/*
 * Checks how UploadScheduler turns the client and monitor configs fetched from the server into
 * intervals, batch limits and an UploadState. Each round sets the server configs, calls start and
 * settles the worker. The scheduler is a singleton, so each round's results replace the previous
 * ones, and a failed fetch leaves them as they were.
 */
package com.wellevia.dfga.sdk.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.dfga.sdk.DfgaTesting;
import com.wellevia.dfga.sdk.bean.Event;
import com.wellevia.dfga.sdk.collect.upload.uploader.UploadEventManager;
import com.wellevia.dfga.sdk.db.EventDatabase;
import com.wellevia.dfga.sdk.state.UploadState;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.DfgaServerContext;

@RunWith(RobolectricTestRunner.class)
public class UploadSchedulerTest {
    private final UploadScheduler scheduler = UploadScheduler.getInstance();
    private Context app;

    /** Leaves the stand-in analytics server without configs for the tests that follow. */
    @After
    public void tearDown() {
        DfgaServerContext.clear();
    }

    @Before
    public void setUp() throws Exception {
        // Long intervals, so no scheduled upload runs during these tests.
        app = DfgaTesting.start(3600, 3600, 10);
    }

    /** One round of start with the given server configs; checks the callback came once. */
    private void round(int clientInterval, int clientBatch, int monitorInterval, int monitorBatch) throws Exception {
        DfgaServerContext.setConfig("client", clientInterval, clientBatch);
        DfgaServerContext.setConfig("monitor", monitorInterval, monitorBatch);
        // A one-element array, because the lambda can only capture an effectively final local.
        final int[] finished = {0};
        scheduler.start(app, 0, () -> finished[0]++);
        DfgaTesting.settle();
        // start must report completion exactly once, whether or not the fetch worked.
        assertEquals(1, finished[0]);
    }

    @Test
    public void d2_startFetchesConfigsAndSetsState() throws Exception {
        // Batch limits come out at five times the server's batch count here: 20 gives 100 and 40
        // gives 200.
        round(30, 20, 120, 40);
        assertEquals(UploadState.CLIENT_OR_MONITOR, scheduler.getUploadState());
        assertEquals(30, scheduler.getClientInterval(app));
        assertEquals(120, scheduler.getMonitorInterval(app));
        assertEquals(100, scheduler.getClientBatchLimit(app));
        assertEquals(200, scheduler.getMonitorBatchLimit(app));
        assertTrue(scheduler.isClientUploadEnabled(app));
        assertFalse(scheduler.isClientLogUploadStopped(app));
        assertTrue(scheduler.isAllowed(app));
        assertEquals(0, scheduler.getStatus(app));
    }

    @Test
    public void intervalsAndBatchLimitsOutOfRangeFallBackToDefaults() throws Exception {
        // Out-of-range values: client interval 2 becomes 3, monitor interval 4000 becomes 60, and
        // batch counts 9 and 501 both give 50. The next rounds show which edges are kept: 3, 3600,
        // batch 10 (50) and 500 (2500); 59 stays for the client but becomes 60 for the monitor.
        round(2, 9, 4000, 501);
        assertEquals(3, scheduler.getClientInterval(app));
        assertEquals(60, scheduler.getMonitorInterval(app));
        assertEquals(50, scheduler.getClientBatchLimit(app));
        assertEquals(50, scheduler.getMonitorBatchLimit(app));
        round(3, 10, 3600, 500);
        assertEquals(3, scheduler.getClientInterval(app));
        assertEquals(3600, scheduler.getMonitorInterval(app));
        assertEquals(50, scheduler.getClientBatchLimit(app));
        assertEquals(2500, scheduler.getMonitorBatchLimit(app));
        round(59, 10, 59, 10);
        assertEquals(59, scheduler.getClientInterval(app));
        assertEquals(60, scheduler.getMonitorInterval(app));
    }

    @Test
    public void stopAndDisableValuesSetUploadState() throws Exception {
        // Equal 60 s intervals give CLIENT_AND_MONITOR. A value of -1 or -2 stops that side's log,
        // both sides stopped gives null, and -3 turns client upload off without counting as
        // stopped.
        round(60, 10, 60, 10);
        assertEquals(UploadState.CLIENT_AND_MONITOR, scheduler.getUploadState());
        round(-1, 10, 60, 10);
        assertEquals(UploadState.MONITOR, scheduler.getUploadState());
        assertTrue(scheduler.isClientLogUploadStopped(app));
        round(60, 10, -2, 10);
        assertEquals(UploadState.CLIENT, scheduler.getUploadState());
        assertTrue(scheduler.isMonitorLogUploadStopped(app));
        round(-2, 10, -1, 10);
        assertNull(scheduler.getUploadState());
        round(-3, 10, 60, 10);
        assertFalse(scheduler.isClientUploadEnabled(app));
        assertFalse(scheduler.isClientLogUploadStopped(app));
        assertEquals(UploadState.CLIENT_OR_MONITOR, scheduler.getUploadState());
    }

    @Test
    public void failedFetchKeepsLastConfig() throws Exception {
        round(30, 20, 120, 40);
        // With no config on the server the fetch fails, yet the callback still fires once and the
        // last good values stay.
        DfgaServerContext.clear();
        final int[] finished = {0};
        scheduler.start(app, 0, () -> finished[0]++);
        DfgaTesting.settle();
        assertEquals(1, finished[0]);
        assertEquals(30, scheduler.getClientInterval(app));
        assertEquals(200, scheduler.getMonitorBatchLimit(app));
    }

    @Test
    public void stoppedClientLogIsNotUploaded() throws Exception {
        round(-1, 10, 60, 10);
        DfgaPlatform.getInstance().uploadEvent(app, 3, "stopped", null);
        DfgaTesting.settle();
        // A null event with DB_CLIENT_LOG asks for the stored client log to be sent; with the
        // client log stopped nothing goes out and the event stays in table "1".
        UploadEventManager.getInstance().uploadEvent(app, UploadEventManager.EventType.DB_CLIENT_LOG, (Event) null);
        assertTrue(DfgaServerContext.received().isEmpty());
        assertEquals(1, EventDatabase.getInstance().getEventCount(app, "1"));
    }
}
