/*
 * Keeps a bounded first-in, first-out queue of persistent pending requests in the SQLite table
 * counter_queue. init creates the single instance once, and getInstance returns null until it has
 * run. The constructor reads the size limit, opens the database, creates the table and counts
 * existing rows into the in-memory count. add stores a request as JSON and first evicts the oldest
 * row through poll when the queue is full, and poll returns and removes the row with the lowest
 * id. If the database cannot be opened, helper stays null and both add and poll do nothing.
 */
package com.ixderia.sgsdk.tgsdklib.counter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.TGSDKUtil;
import com.ixderia.sgsdk.tgsdklib.request.PendingRequest;

import org.json.JSONException;

public final class CounterQueue {

    private CounterDbHelper helper = null;
    private SQLiteDatabase db = null;

    /**
     * In-memory mirror of the row count, loaded at construction and updated by add and poll; the
     * decrements never take it below 0.
     */
    private int count = 0;
    /**
     * Static, so it is overwritten whenever an instance is built; a counterLimit of "50" caps the
     * queue at 50 rows, and an empty or non-numeric value gives 100.
     */
    private static int maxCount = 100;
    private static CounterQueue Instance;
    /**
     * Only the context from the first call is used; later calls change nothing.
     */
    public static synchronized void init(Context context) {
        if (Instance == null) {
            Instance = new CounterQueue(context);
        }
    }

    public static synchronized CounterQueue getInstance() {
        return Instance;
    }

    private CounterQueue(Context context) {
        String limit = TGSDK.getSDKConfig("counterLimit");
        if (limit != null && limit.length() > 0) {
            try {
                maxCount = Integer.parseInt(limit);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                maxCount = 100;
            }
        } else {
            maxCount = 100;
        }

        try {
            if (helper == null) {
                helper = new CounterDbHelper(context);
                db = helper.getWritableDatabase();
                db.execSQL("CREATE TABLE IF NOT EXISTS counter_queue (id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT);");
            }

            db.beginTransaction();
            Cursor cursor = db.rawQuery("SELECT * FROM counter_queue", null);
            if (cursor != null) {
                count = cursor.getCount();
                cursor.close();
            }
            db.setTransactionSuccessful();
            db.endTransaction();

            TGSDKUtil.debug("counter_queue count : " + String.valueOf(count));
            // Clearing the sequence entry of an empty table makes the AUTOINCREMENT ids start
            // again at 1.
            if (count == 0) {
                db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'counter_queue'");
            }
        } catch (SQLiteException e) {
            helper = null;
            db = null;
            count = 0;
        }
    }

    public final void add(PendingRequest req) {
        if (helper == null) {
            return;
        }

        // Requests not marked persistent are never stored.
        if (!req.persistent) {
            return;
        }

        // Queue is full: drop the oldest entry first
        if (count >= maxCount) {
            // With maxCount 100 and count 100, poll removes the lowest id and sets count to 99,
            // and the insert brings it back to 100; the polled request is discarded.
            poll();
        }

        db.beginTransaction();
        ContentValues values = new ContentValues();
        values.put("content", req.toJson());
        long id = db.insert("counter_queue", null, values);
        // SQLiteDatabase.insert returns -1 when the row could not be inserted; it is not counted.
        req.rowId =  id;
        db.setTransactionSuccessful();
        db.endTransaction();

        if (id != -1) {
            count++;
        }
    }

    /**
     * Returns and deletes the row with the lowest id. Returns null when storage is unavailable,
     * the table is empty, or the content does not parse as JSON; in the last case the row is
     * deleted too.
     */
    public final PendingRequest poll() {
        if (helper == null) {
            return null;
        }

        db.beginTransaction();
        Cursor cursor = db.rawQuery("SELECT * FROM counter_queue ORDER BY id ASC LIMIT ?", new String[]{"1"});
        db.setTransactionSuccessful();
        db.endTransaction();

        if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            String content = cursor.getString(cursor.getColumnIndex("content"));
            try {
                PendingRequest req = PendingRequest.fromJson(content);
                // Forced true because only persistent requests were ever stored.
                req.persistent = true;
                req.rowId = id;
                cursor.close();

                db.beginTransaction();
                // The row is deleted only after it parses; a parse failure goes to the catch
                // block, which deletes it there instead.
                db.execSQL("DELETE FROM counter_queue WHERE id = " + String.valueOf(id));
                db.setTransactionSuccessful();
                db.endTransaction();

                if (count > 0) {
                    count--;
                }

                return req;
            } catch (JSONException e) {
                e.printStackTrace();
                // An unparseable row is removed so it cannot stay at the head of the queue, but
                // this call still returns null even when later rows are valid.
                db.execSQL("DELETE FROM counter_queue WHERE id = ?", new Object[]{id});
                if (count > 0) {
                    count--;
                }
            }
            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
