/*
 * Keeps one SQLiteOpenHelper for the app, built from an EngineDatabase that gives the file name,
 * the version and the tables. getInstance builds it on first use with AppDatabase and
 * AppController's context, and builds it again when that context changes. createDatabase closes
 * any earlier helper before opening the new one. On first open each table's create statement runs.
 * On a version change each listed table is dropped and created again, so its rows are lost.
 * exportDB copies a database file into a folder.
 */
package com.evsatix.pinoy.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.evsatix.pinoy.base.AppController;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app database, one per application. Every Table reaches it through getInstance().
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "DatabaseHelper";

    /**
     * Shared by all callers; both static methods are synchronized on the class, so only one thread
     * builds or swaps it at a time.
     */
    private static DatabaseHelper mInstance;

    private final Context mContext;
    private final EngineDatabase mDatabase;

    private DatabaseHelper(Context context, EngineDatabase database) {
        // A null factory gives the default cursors. Raising the version given by the description
        // makes the next open run onUpgrade.
        super(context, database.getName(), null, database.getVersion());
        mContext = context;
        mDatabase = database;
    }

    /**
     * Opens the database once per application; later calls keep the open one.
     */
    public static synchronized void createDatabase(Context context, EngineDatabase database) {
        // The application context is kept, not the caller's, so the helper holds no activity; it
        // is also the value compared on later calls.
        Context appContext = context.getApplicationContext();
        // The same application context keeps the open helper; a different one closes it and builds
        // a new one.
        if (mInstance != null && mInstance.mContext == appContext) {
            return;
        }
        if (mInstance != null) {
            mInstance.close();
        }
        Log.d(TAG, "open " + database.getName());
        mInstance = new DatabaseHelper(appContext, database);
    }

    /**
     * Opens the app database from AppController when nothing is open yet, or when the open one
     * belongs to an earlier application.
     */
    public static synchronized DatabaseHelper getInstance() {
        Context current = AppController.getContext();
        // A null current context keeps an existing helper. With no helper yet, null reaches
        // createDatabase, whose getApplicationContext call then throws.
        if (mInstance == null || (current != null && mInstance.mContext != current)) {
            createDatabase(current, new AppDatabase());
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Table table : mDatabase.getTables()) {
            db.execSQL(table.getTableStructure());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (Table table : mDatabase.getTables()) {
            // Only the listed tables are dropped; onCreate then creates them again in the same
            // list order.
            db.execSQL("DROP TABLE IF EXISTS " + table.getName());
        }
        onCreate(db);
    }

    /**
     * Copies the database file at sourcePath into the folder destinationPath.
     */
    public void exportDB(String sourcePath, String destinationPath) {
        File source = new File(sourcePath);
        File folder = new File(destinationPath);
        // An existing folder is fine; the result of mkdirs is not checked.
        folder.mkdirs();
        try {
            InputStream in = new FileInputStream(source);
            // The copy keeps the source's file name and overwrites any file of that name in the
            // folder.
            OutputStream out = new FileOutputStream(new File(folder, source.getName()));
            byte[] buffer = new byte[1024];
            int size;
            // Copies in 1 KB chunks until read returns -1 at end of file.
            while ((size = in.read(buffer)) > 0) {
                out.write(buffer, 0, size);
            }
            out.close();
            in.close();
        } catch (IOException e) {
            // A failure is only logged; the caller gets no signal.
            Log.e(TAG, "exportDB: " + e.getMessage());
        }
    }
}
