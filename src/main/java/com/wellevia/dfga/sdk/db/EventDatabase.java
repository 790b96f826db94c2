/*
 * insert writes one row per event and stores the new row id back into the event. getEvents reads
 * the oldest rows of a list in id order, limited to the batch count from the upload configs.
 * deleteEvents removes rows by those ids in one transaction. Every public method holds the
 * instance lock, so the lazily built open helper is never replaced while another call is using it.
 */
package com.wellevia.dfga.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.wellevia.dfga.sdk.bean.Event;
import com.wellevia.dfga.sdk.core.UploadControl;

import java.util.ArrayList;
import java.util.List;

/**
 * The event store: one SQLite table, each event kept as JSON under its list id ("1" client log,
 * "2" net-correct log).
 */
public final class EventDatabase {
    private static final EventDatabase INSTANCE = new EventDatabase();
    private static final String TABLE = "events";
    private final Gson gson = new Gson();
    /**
     * Rebuilt when a different application context arrives; the old helper is closed first.
     */
    private Helper helper;

    public static EventDatabase getInstance() {
        return INSTANCE;
    }

    private EventDatabase() {
    }

    public synchronized long insert(Context context, String listId, Event event) {
        ContentValues values = new ContentValues();
        values.put("list", listId);
        values.put("data", gson.toJson(event));
        // SQLite insert returns -1 on failure, and that -1 then becomes the event's id.
        long id = db(context).insert(TABLE, null, values);
        event.setId(id);
        return id;
    }

    public synchronized long getEventCount(Context context, String listId) {
        // Counts the rows of one list without loading them.
        return DatabaseUtils.queryNumEntries(db(context), TABLE, "list = ?", new String[]{listId});
    }

    /** The oldest events of the list, at most one batch of the list's batch count. */
    public synchronized List<Event> getEvents(Context context, String listId) {
        // Any list id other than "2" uses the client batch count.
        long batch = "2".equals(listId) ? UploadControl.getNetCorrectBatchCount(context)
                : UploadControl.getClientLogBatchCount(context);
        List<Event> events = new ArrayList<>();
        try (Cursor cursor = db(context).query(TABLE, new String[]{"id", "data"}, "list = ?",
                new String[]{listId}, null, null, "id", String.valueOf(batch))) {
            while (cursor.moveToNext()) {
                Event event = gson.fromJson(cursor.getString(1), Event.class);
                // The id comes from the row, since transient keeps it out of the JSON.
                event.setId(cursor.getLong(0));
                events.add(event);
            }
        }
        return events;
    }

    /** True when every given event was deleted. */
    public synchronized boolean deleteEvents(Context context, List<Event> events) {
        SQLiteDatabase db = db(context);
        int deleted = 0;
        // A single transaction for all deletes: an exception rolls every delete back, and the
        // commit writes the whole batch at once.
        db.beginTransaction();
        try {
            for (Event event : events) {
                deleted += db.delete(TABLE, "id = ?", new String[]{String.valueOf(event.getId())});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // A row that is already gone counts 0, so the result is false if any event was never
        // stored or was deleted before; an empty list gives true.
        return deleted == events.size();
    }

    private SQLiteDatabase db(Context context) {
        Context app = context.getApplicationContext();
        if (helper == null || helper.app != app) {
            if (helper != null) {
                helper.close();
            }
            helper = new Helper(app);
        }
        return helper.getWritableDatabase();
    }

    private static final class Helper extends SQLiteOpenHelper {
        final Context app;

        Helper(Context app) {
            super(app, "dfga_events.db", null, 1);
            this.app = app;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // AUTOINCREMENT never reuses ids, so a deleted row's id cannot match a later event.
            db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, list TEXT NOT NULL, data TEXT NOT NULL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
