/*
 * Keeps log records in a local SQLite table until they can be sent; each row holds a time, a JSON
 * base part and a JSON log part under an auto-assigned _id. saveToCache inserts rows and trims the
 * oldest ones every 101 inserts. loadFromCache reads rows back as LogData, and deleteFromCache
 * removes them by id once sent.
 */
package com.pelrofen.logagent;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class DBCache {
    Context mContext;
    SQLiteDatabase mDB;
    final String DATABASE = "logagent.db";
    final String TABLE = "LogError";
    final String COLUMN_BASE_DATA = "base_data";
    final String COLUMN_LOG_DATA = "log_data";
    final String COLUMN_TIME = "time";
    final String COLUMN__ID = "_id";
    /**
     * Row cap; trimming starts only when the table holds more than this plus a margin of 100.
     */
    final int MAX_LOG_SIZE = 10000;
    int insertCount = 0;

    public DBCache(Context context) {
        // The table is created here if absent, so every other method assumes it exists. Its SQL
        // repeats the column-name constants as literals, so both must change together.
        mDB = context.openOrCreateDatabase(DATABASE, Context.MODE_PRIVATE, null);
        String create =
                "CREATE TABLE IF NOT EXISTS LogError (_id INTEGER PRIMARY KEY, time INTEGER, base_data TEXT, log_data TEXT);";
        mDB.execSQL(create);
    }

    /**
     * Trims the table when it holds more than 10100 rows by deleting every id up to the one at
     * position 100 in ascending order. Example: ids 1..10150 put id 101 at position 100, so ids
     * 1..101 are removed, leaving 10049.
     */
    private void maxCountCheck() {

        Cursor c = mDB.query(TABLE, new String[]{COLUMN__ID}, null, null, null, null, COLUMN__ID + " ASC ", null);
        if (c != null) {
            int count = c.getCount();
            long max = -1;
            if (count > (MAX_LOG_SIZE + 100)) {
                if (c.moveToPosition(100)) {
                    max = c.getLong(0);
                }
            }
            c.close();
            if (max > 0) {
                try {
                    String where = COLUMN__ID + " <= " + max;
                    mDB.delete(TABLE, where, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void close() {
        mDB.close();
    }

    public int deleteFromCache(long[] ids) {
        try {
            if (ids != null && ids.length > 0) {
                // Arrays.toString gives "[3, 7]", which becomes "(3, 7)", so the clause reads _id
                // IN (3, 7). Null or empty input, or a failure, returns 0 deleted rows.
                String where = COLUMN__ID + " IN " + Arrays.toString(ids).replace('[', '(').replace(']', ')');
                return mDB.delete(TABLE, where, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public ArrayList<LogData> loadFromCache(int count) {
        String limit = null;
        // A count of zero or less leaves the limit null and loads every row; the query requests no
        // order.
        if (count > 0) {
            limit = " " + count;
        }
        Cursor cursor = mDB.query(TABLE, new String[]{COLUMN__ID, COLUMN_TIME, COLUMN_BASE_DATA, COLUMN_LOG_DATA},
                null, null, null, null, null, limit);
        if (cursor != null) {
            int size = cursor.getCount();
            ArrayList<LogData> array = new ArrayList<LogData>(size);

            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                long time = cursor.getLong(1);
                String baseData = cursor.getString(2);
                String logData = cursor.getString(3);
                LogData log = new LogData(id, time, baseData, logData);
                array.add(log);
            }
            cursor.close();
            return array;
        }

        return null;
    }

    public long saveToCache(JSONObject base, JSONObject log, long time) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_TIME, time);
        values.put(COLUMN_BASE_DATA, base.toString());
        values.put(COLUMN_LOG_DATA, log.toString());

        long id = mDB.insert(TABLE, null, values);

        // The counter makes maxCountCheck run once per 101 inserts rather than on every insert.
        // Both base and log must be non-null because toString is called on them.
        if (++insertCount > 100) {
            maxCountCheck();
            insertCount = 0;
        }
        return id;
    }
}
