/*
 * Holds one config per task id in insertion order and one application context that every task
 * shares. initAppInfo records the config. Only when the application context changes does it
 * register the activity monitor, cancel running timers and start the upload scheduler, whose
 * callback then sets the timers. uploadEvent looks up the config, checks the collect switch and
 * queues the event for storage on the worker thread. The timers later upload stored client and
 * net-correct logs. Every event carries this instance's session id, so all events of one process
 * share it.
 */
package com.wellevia.dfga.sdk;

import android.content.Context;

import com.wellevia.dfga.sdk.bean.Event;
import com.wellevia.dfga.sdk.collect.UploadScheduler;
import com.wellevia.dfga.sdk.collect.upload.uploader.UploadEventManager;
import com.wellevia.dfga.sdk.core.AppStateMonitor;
import com.wellevia.dfga.sdk.core.CollectSwitch;
import com.wellevia.dfga.sdk.core.SdkState;
import com.wellevia.dfga.sdk.db.EventDatabase;
import com.wellevia.dfga.sdk.state.UploadState;
import com.wellevia.dfga.sdk.utils.AppUtils;
import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.dfga.sdk.utils.ThreadUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ScheduledFuture;

/**
 * Entry of the analytics SDK. Each app (task id) is initialised with its own config; its events
 * are stored in list "1" and sent by timers at the intervals the upload configs give.
 */
public final class DfgaPlatform {
    private static final DfgaPlatform INSTANCE = new DfgaPlatform();
    /**
     * Server type passed to the upload scheduler on every start; all tasks use the same value.
     */
    private static final int SERVER_TYPE = 0;

    /**
     * LinkedHashMap keeps the first task id first, which getConfig relies on. A repeat put for the
     * same task id replaces the config but keeps its first position.
     */
    private final Map<Integer, DfgaConfig> configs = new LinkedHashMap<>();
    /**
     * One random session id per process, copied into every event as snid.
     */
    private final String session = UUID.randomUUID().toString();
    /**
     * The application context of the last initAppInfo. It also acts as the guard that starts the
     * scheduler only once per application.
     */
    private Context context;
    /**
     * Handles of the two repeating upload timers, null when not scheduled. Only synchronized
     * methods touch them, through cancelUploads and scheduleUploads.
     */
    private ScheduledFuture<?> clientTask;
    private ScheduledFuture<?> monitorTask;

    public static DfgaPlatform getInstance() {
        return INSTANCE;
    }

    private DfgaPlatform() {
    }

    /**
     * Keeps the config under its task id. The first call for an application starts the upload
     * scheduler: configs are fetched, then the upload timers are set from them.
     */
    public synchronized void initAppInfo(Context context, DfgaConfig config) {
        configs.put(config.getTaskId(), config);
        // Set before the early return, so every call marks the SDK initialised, even a repeat for
        // the same application.
        SdkState.setInitialized(true);
        Context app = context.getApplicationContext();
        // A second task in the same app returns here: its config is stored, but the scheduler is
        // not restarted.
        if (app == this.context) {
            return;
        }
        this.context = app;
        AppStateMonitor.getInstance().register(app);
        // Stops old timers before the scheduler's callback can set new ones, so a restart never
        // leaves two timers per log type.
        cancelUploads();
        UploadScheduler.getInstance().start(app, SERVER_TYPE, new UploadScheduler.Callback() {
            @Override
            public void onFinish() {
                // scheduleUploads is synchronized, so it cannot interleave with initAppInfo or
                // another scheduling round.
                scheduleUploads();
            }
        });
    }

    /** Stores the event under the config of its task id; the upload timers send it later. */
    public void uploadEvent(Context context, int taskId, String event, Map<String, String> params) {
        DfgaConfig config;
        // Only the map read holds the lock; building the event and queuing the insert run outside
        // it.
        synchronized (this) {
            config = configs.get(taskId);
        }
        if (config == null) {
            Logger.e("uploadEvent: task " + taskId + " is not initialised, event " + event + " dropped");
            return;
        }
        // Checked at call time: an event dropped while the switch is off is not kept for later.
        if (!CollectSwitch.getInstance().isDataCollectEnabled()) {
            Logger.d("uploadEvent: enableDataCollect is false, event " + event + " dropped");
            return;
        }
        final Context app = context.getApplicationContext();
        final Event stored = newEvent(app, config, event,
                params == null ? new HashMap<String, String>() : new HashMap<>(params));
        // The insert runs on the single worker thread, so one caller's events are stored in call
        // order and after any work queued earlier.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                EventDatabase.getInstance().insert(app, "1", stored);
            }
        });
    }

    /** The config of the first app initialised, or null before any. */
    public synchronized DfgaConfig getConfig() {
        // First value in insertion order, i.e. the config of the first task id ever put.
        return configs.isEmpty() ? null : configs.values().iterator().next();
    }

    /**
     * Stamps the event with the config's app and task ids, the process session id, and the app's
     * version name and installer package, which are read from the package manager on every call.
     */
    public Event newEvent(Context context, DfgaConfig config, String code, Map<String, String> value) {
        return new Event(config.getAppId(), config.getTaskId(), code, value, session,
                AppUtils.getVersionName(context), AppUtils.getChannel(context));
    }

    /**
     * Reads the upload state and sets at most one timer per log type. MONITOR sets only the
     * net-correct timer, CLIENT only the client timer, and the other two states set both.
     */
    private synchronized void scheduleUploads() {
        cancelUploads();
        UploadScheduler scheduler = UploadScheduler.getInstance();
        UploadState state = scheduler.getUploadState();
        Logger.d("upload state " + state);
        // No timer is set when the state is unknown, upload is not allowed, or client upload is
        // disabled; the last check also keeps the net-correct timer off.
        if (state == null || !scheduler.isAllowed(context) || !scheduler.isClientUploadEnabled(context)) {
            return;
        }
        if (state != UploadState.MONITOR) {
            clientTask = schedule(UploadEventManager.EventType.DB_CLIENT_LOG, scheduler.getClientInterval(context));
        }
        if (state != UploadState.CLIENT) {
            monitorTask = schedule(UploadEventManager.EventType.DB_NET_CORRECT_LOG, scheduler.getMonitorInterval(context));
        }
    }

    /**
     * A zero or negative interval leaves that side unscheduled and returns null, which
     * cancelUploads skips. Example: an interval of 30 runs the upload 30 s after scheduling, then
     * 30 s after each run ends.
     */
    private ScheduledFuture<?> schedule(final UploadEventManager.EventType type, int seconds) {
        if (seconds <= 0) {
            return null;
        }
        // Captured so the task keeps the context it was scheduled with, even if a later
        // initAppInfo changes the field.
        final Context app = context;
        return ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                // A runtime exception would end a fixed-delay schedule for good, so it is logged
                // here and the timer keeps running.
                try {
                    // The cast selects the Event overload of uploadEvent for the null argument.
                    UploadEventManager.getInstance().uploadEvent(app, type, (Event) null);
                } catch (RuntimeException e) {
                    Logger.e("upload " + type + " failed: " + e);
                }
            }
        }, seconds);
    }

    private void cancelUploads() {
        // cancel(false) lets a run already in progress finish but stops all later runs.
        for (ScheduledFuture<?> task : new ScheduledFuture<?>[]{clientTask, monitorTask}) {
            if (task != null) {
                task.cancel(false);
            }
        }
        clientTask = null;
        monitorTask = null;
    }
}
