/*
 * Same batched upload pattern as the client-log link, but for database list "2", with
 * UploadControl's net-correct stop flag and batch count and upload type DB_NET_CORRECT_LOG. It
 * keeps no failure counter and records no statistics, so a failed round is only logged and the
 * loop moves on.
 */
package com.wellevia.dfga.sdk.collect.upload.uploader;

import android.content.Context;

import com.wellevia.dfga.sdk.bean.Event;
import com.wellevia.dfga.sdk.bean.UploadResult;
import com.wellevia.dfga.sdk.core.UploadControl;
import com.wellevia.dfga.sdk.db.EventDatabase;
import com.wellevia.dfga.sdk.net.UploadClient;
import com.wellevia.dfga.sdk.utils.Logger;

import java.util.List;

/**
 * Package-private; UploadEventManager builds it as the second link of its chain, after
 * ClientLogUploader.
 */
final class LogxUploader extends UploadHandler {

    LogxUploader(UploadHandler chain) {
        super(chain);
    }

    private long getUploadTimes(Context context) {
        long totalCount = EventDatabase.getInstance().getEventCount(context, "2");
        long batchCount = UploadControl.getNetCorrectBatchCount(context);

        // Ceiling of stored count over batch size, capped at 10. 45 events with batch 20 give (45
        // + 19) / 20 = 3 rounds.
        return Math.min((int) ((totalCount + batchCount - 1) / batchCount), 10);
    }

    @Override
    public void handle(Context context, String listId) {
        if ("2".equals(listId)) {
            if (UploadControl.isNetCorrectUploadStopped(context)) {
                Logger.d("---LogxUpload---net correct upload is stopped.");
                return;
            }

            List<Event> events = EventDatabase.getInstance().getEvents(context, "2");
            if (events == null || events.isEmpty()) {
                Logger.e("---LogxUpload---net correct events is null or isEmpty");
                return;
            }

            long uploadTimes = getUploadTimes(context);
            Logger.d("---LogxUpload---net correct log uploadTime is " + uploadTimes);
            // Ends after the planned rounds or once a reread returns an empty list, with a 500 ms
            // pause after each round.
            for (int index = 0; index < uploadTimes && !events.isEmpty(); index++) {
                UploadResult result = UploadClient.upload(context, UploadEventManager.EventType.DB_NET_CORRECT_LOG, events);
                if (result != null && result.isSuccess()) {
                    deleteEvents(context, events);
                    Logger.d("---LogxUpload---net correct event succeed.");
                } else {
                    Logger.d("---LogxUpload---upload net correct event failed.");
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    Logger.d(e.getMessage());
                }
                events = EventDatabase.getInstance().getEvents(context, "2");
            }
        } else {
            super.handle(context, listId);
        }
    }


    void deleteEvents(Context context, List<Event> events) {
        boolean result = EventDatabase.getInstance().deleteEvents(context, events);
        Logger.d("delete result: " + result);
        // One retry on a failed delete; its result is not checked.
        if (!result) {
            EventDatabase.getInstance().deleteEvents(context, events);
        }
    }
}
