/*
 * Uploads stored client-log events (database list "1") in batches, as one link of an UploadHandler
 * chain; any other list id is passed on through super.handle. It first checks UploadControl's stop
 * flag and the FailureCounter limit. It then runs upload rounds, rereading the list each time, up
 * to a count derived from the stored total and the batch size. Success deletes the batch, records
 * a count through UploadStats and resets FailureCounter; failure increments it.
 */
package com.wellevia.dfga.sdk.collect.upload.uploader;

import android.content.Context;

import com.wellevia.dfga.sdk.bean.Event;
import com.wellevia.dfga.sdk.bean.UploadResult;
import com.wellevia.dfga.sdk.core.UploadControl;
import com.wellevia.dfga.sdk.core.tracker.FailureCounter;
import com.wellevia.dfga.sdk.core.tracker.UploadStats;
import com.wellevia.dfga.sdk.db.EventDatabase;
import com.wellevia.dfga.sdk.net.UploadClient;
import com.wellevia.dfga.sdk.utils.Logger;

import java.util.List;

/**
 * @Description: 客户端日志上报
 */

public final class ClientLogUploader extends UploadHandler {

    public ClientLogUploader(UploadHandler chain) {
        super(chain);
    }

    private long getUploadTimes(Context context) {
        long totalCount = EventDatabase.getInstance().getEventCount(context, "1");
        long batchCount = UploadControl.getClientLogBatchCount(context);

        // Ceiling of totalCount / batchCount, capped at 10. 23 events with batch 10 give (23 + 9)
        // / 10 = 3 rounds. 500 events with batch 20 give 25, cut to 10.
        return Math.min((int) ((totalCount + batchCount - 1) / batchCount), 10);
    }

    /***
     *统计状态为0的事件数并记录
     */
    private void recordUnsentCount(Context context, List<Event> list) {
        int sentCount = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getStatus().equals("0")) {
                sentCount++;
            }
        }
        UploadStats.record(context, sentCount);
    }

    /**
     * 执行上传的职责
     */
    @Override
    public void handle(Context context, String listId) {
        if ("1".equals(listId)) {
            if (UploadControl.isClientLogUploadStopped(context)) {
                Logger.d("---ClientLogUpload---client log upload is stopped.");
                return;
            }
            // The limit is checked once, before the loop, so failures inside this loop only block
            // later calls.
            if (FailureCounter.isLimitReached()) {
                Logger.d("---ClientLogUpload---client log upload failed times is reached limitation.");
                return;
            }
            List<Event> events = EventDatabase.getInstance().getEvents(context, "1");
            if (events == null || events.isEmpty()) {
                Logger.e("---ClientLogUpload---client log upload events is null or isEmpty");
                return;
            }

            long uploadTimes = getUploadTimes(context);
            Logger.d("---ClientLogUpload---client log uploadTime is " + uploadTimes);
            // The loop also ends early when a reread finds the list empty. For example, 3 planned
            // rounds stop after 1 if the first upload cleared every stored event.
            for (int index = 0; index < uploadTimes && !events.isEmpty(); index++) {
                UploadResult result = UploadClient.upload(context, UploadEventManager.EventType.DB_CLIENT_LOG, events);
                if (result != null && result.isSuccess()) {
                    deleteEvents(context, events);
                    // Runs after deletion, on the in-memory list, which still holds the uploaded
                    // events.
                    recordUnsentCount(context, events);
                    FailureCounter.reset();
                    Logger.d("---ClientLogUpload---upload client event succeed.");
                } else {
                    FailureCounter.increment();
                    Logger.d("---ClientLogUpload---upload client event failed.");
                }

                try {
                    // The pause follows every round, including the last and failed ones. After a
                    // failure, the next round rereads and resends whatever is still stored.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    Logger.d(e.getMessage());
                }
                events = EventDatabase.getInstance().getEvents(context, "1");
            }
        } else {
            super.handle(context, listId);
        }
    }

    void deleteEvents(Context context, List<Event> events) {
        boolean result = EventDatabase.getInstance().deleteEvents(context, events);
        Logger.d("---ClientLogUpload---delete client event result: " + result);
        // A failed delete is tried once more, and the second result is ignored.
        if (!result) {
            EventDatabase.getInstance().deleteEvents(context, events);
        }
    }
}
