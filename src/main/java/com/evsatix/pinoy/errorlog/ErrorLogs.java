/*
 * Stores caught exceptions in an SQLite table, one row per logStackTrace call, and reads them back
 * in pages or as a count. The Table base class supplies insert and rawQuery for the table named by
 * getName, and getTableStructure returns the create statement for that table. Each row holds a
 * timestamp, the caller's message and the full stack trace text.
 */
package com.evsatix.pinoy.errorlog;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.evsatix.pinoy.database.Table;
import com.evsatix.pinoy.utilities.DateUtil;

import java.util.ArrayList;

public class ErrorLogs extends Table {

    private final String TBL_NAME = "tbl_error_log";
    /**
     * The column names are compile-time static constants, so they are already set here even though
     * they are declared below.
     */
    private final String TBL_STRUCTURE = "create table " + TBL_NAME + " (" + COLUMN_LOG_ID
            + " INTEGER PRIMARY KEY, "
            + COLUMN_DATE + " TEXT,"
            + COLUMN_ERROR_MSG + " TEXT,"
            + COLUMN_STACKTRACE + " TEXT );";

    /**
     * Declared INTEGER PRIMARY KEY, so SQLite assigns the id when insert leaves it out.
     */
    private static final String COLUMN_LOG_ID = "log_id";
    private static final String COLUMN_DATE = "date";
    private static final String COLUMN_ERROR_MSG = "message";
    private static final String COLUMN_STACKTRACE = "stacktrace";

    /**
     * Save exception's stack trace to the log table
     */
    public void logStackTrace(String message, Exception e) {
        ContentValues cv = new ContentValues();
        // Stored as text in a year-first pattern, so string order matches time order.
        cv.put(COLUMN_DATE, DateUtil.getDate("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
        cv.put(COLUMN_ERROR_MSG, message);
        // Log.getStackTraceString gives the whole trace, including causes, as one string.
        cv.put(COLUMN_STACKTRACE, Log.getStackTraceString(e));
        insert(cv);
    }

    /**
     * Builds the LIMIT clause from size and startAt. For example, size 20 with startAt 0 gives
     * "limit 20", and size 20 with startAt 40 gives "limit 40, 20", which is rows 41–60. A
     * negative size with startAt 0 adds no limit and returns every row. No ORDER BY is given, so
     * rows come back in SQLite's order.
     */
    public ArrayList<ErrorLogSheet> getErrorLog(int size, int startAt) {
        ErrorLogSheet errorSheet;
        ArrayList<ErrorLogSheet> errorList = new ArrayList<>();
        String limit = "";

        if (size >= 0 ) {
            limit += "limit "+ size;
        }

        // SQLite reads "limit a, b" as offset a, count b; a negative count reads to the end.
        if (startAt > 0 ) {
            limit = "limit "+ startAt + ", "+ size;
        }

        Cursor cursor = rawQuery("SELECT * FROM " + getName() + " "+ limit, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                errorSheet = new ErrorLogSheet();
                errorSheet.setLogId(cursor.getInt(cursor.getColumnIndex(COLUMN_LOG_ID)));
                errorSheet.setDate(cursor.getString(cursor.getColumnIndex(COLUMN_DATE)));
                errorSheet.setMessage(cursor.getString(cursor.getColumnIndex(COLUMN_ERROR_MSG)));
                errorSheet.setStacktrace(cursor.getString(cursor.getColumnIndex(COLUMN_STACKTRACE)));
                errorList.add(errorSheet);
            }
        }
        return errorList;
    }

    public int getLogCount(){
        Cursor cursor = rawQuery("SELECT count(*) as count FROM "+ getName(), null);
        // Returns 0 when the query gives no cursor or no row.
        if(cursor!=null && cursor.moveToFirst()){
            return cursor.getInt(cursor.getColumnIndex("count"));
        }
        return 0;
    }

    @Override
    public String getName() {
        return TBL_NAME;
    }

    @Override
    public String getTableStructure() {
        return TBL_STRUCTURE;
    }
}
