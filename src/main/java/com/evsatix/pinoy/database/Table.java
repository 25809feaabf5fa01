/*
 * Base class for the database's tables: a subclass supplies only its name and its structure, and
 * inherits insert, update, delete and select. Each call fetches a fresh handle from the
 * DatabaseHelper singleton, storing it in db, and runs one statement on it. Most methods return -1
 * or null when no database is available.
 */
package com.evsatix.pinoy.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public abstract class Table {

    public abstract String getName();

    public abstract String getTableStructure();

    /**
     * Overwritten by every operation, so it always holds the handle of the last call, not one
     * opened once for this table.
     */
    private SQLiteDatabase db;

    /**
     * Returns the new row id. insertOrThrow throws on a constraint failure, so -1 here means only
     * that no database was available.
     */
    public long insert(ContentValues contentValues) {
        db = DatabaseHelper.getInstance().getWritableDatabase();
        if (db != null)
            return db.insertOrThrow(getName(), null, contentValues);
        else
            return -1;
    }

    /**
     * This will try to update existing entries based on the condition provided. If no rows were
     * afected by the UPDATE query, then this will do insert.
     */
    public long insertOrUpdate(ContentValues contentValues, String where) {
        db = DatabaseHelper.getInstance().getWritableDatabase();
        int rows = db.update(getName(), contentValues, where, null);
        if (rows == 0) {
            return db.insertOrThrow(getName(), null, contentValues);
        }
        return rows;
    }

    public int update(ContentValues contentValues, String where) throws SQLiteException,
            SQLException {
        db = DatabaseHelper.getInstance().getWritableDatabase();
        if (db != null)
            return db.update(getName(), contentValues, where, null);
        return -1;
    }

    public int update(ContentValues contentValues, String where, String[] args) throws
            SQLiteException, SQLException {
        db = DatabaseHelper.getInstance().getWritableDatabase();
        if (db != null)
            return db.update(getName(), contentValues, where, args);
        return -1;
    }

    /**
     * With no where clause this removes every row in the table and returns how many were removed.
     */
    public int delete() throws SQLiteException, SQLException {
        db = DatabaseHelper.getInstance().getWritableDatabase();
        if (db != null)
            return db.delete(getName(), null, null);
        else
            return -1;
    }

    public int delete(String where, String[] args) throws SQLiteException, SQLException {
        db = DatabaseHelper.getInstance().getWritableDatabase();
        if (db != null)
            return db.delete(getName(), where, args);
        return -1;
    }

    public Cursor select() throws SQLiteException, SQLException {
        db = DatabaseHelper.getInstance().getReadableDatabase();
        if (db != null)
            return db.rawQuery("SELECT * FROM " + getName(), null);
        else
            return null;
    }

    /**
     * where is appended after " where " and args fill its placeholders: "id = ?" with {"5"} runs
     * "SELECT * FROM <name> where id = ?" for id 5. The caller must close the cursor it gets back.
     */
    public Cursor select(String where, String[] args) throws SQLiteException, SQLException {
        db = DatabaseHelper.getInstance().getReadableDatabase();
        if (db != null)
            return db.rawQuery("SELECT * FROM " + getName() + " where " + where, args);
        else
            return null;
    }

    /**
     * getName is not used here, so the query may read any table in the database.
     */
    public Cursor rawQuery(String query, String[] args) throws SQLiteException, SQLException {
        db = DatabaseHelper.getInstance().getReadableDatabase();
        if (db != null)
            return db.rawQuery(query, args);
        else
            return null;
    }
}
