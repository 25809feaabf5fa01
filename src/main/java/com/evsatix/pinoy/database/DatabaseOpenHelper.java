/*
 * Holds a prebuilt SQLite file with province and city data, copied from the app's assets to a
 * directory the caller chooses, and queries it. Construct it with the two-argument constructor and
 * call prepareDatabase before any query: the one-argument constructor leaves the path and the
 * context null. The queries open the copied file read-only through SQLiteDatabase.openDatabase and
 * do not use the helper's own connection, which is why onCreate and onUpgrade are left empty.
 */
package com.evsatix.pinoy.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.evsatix.pinoy.model.City;
import com.evsatix.pinoy.model.Province;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DatabaseOpenHelper extends SQLiteOpenHelper {

    private static final String TAG = "DatabaseOpenHelper";
    private static final String DATABASE_NAME = "MyPhone.db";
    private static final int DATABASE_VERSION = 1;

    private SQLiteDatabase sqLiteDatabase;
    private Context mContext;
    private String mPath;

    public DatabaseOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * path is a directory, and the file name is appended to it: "dir" becomes "dir/MyPhone.db".
     */
    public DatabaseOpenHelper(Context context, String path) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.mContext = context;
        mPath = path + "/" + DATABASE_NAME;
    }

    /**
     * Both branches copy, so every call replaces the file at mPath with the asset. An IOException
     * from the copy is logged and not rethrown, so callers never see it despite the throws clause.
     */
    public void prepareDatabase() throws IOException {
        //create database
        boolean dbExist = checkDataBase();

        if (dbExist) {
            Log.d(TAG, "Database exists");
            try {
                copyDataBase();

            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            }
        } else {
            Log.d(TAG, "Create database");
            try {
                //Copy the database from assets
                copyDataBase();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    //Check whether the database file exists at mPath
    private boolean checkDataBase() {
        // Only File.exists is called here, so this check returns false when the file is missing
        // and never opens the database.
        boolean checkDb = false;
        try {
            File dbFile = new File(mPath);
            checkDb = dbFile.exists();
        } catch (SQLiteException e) {

        }

        return checkDb;
    }

    //Copy the database from assets
    private void copyDataBase() throws IOException {
        // The copy streams the asset in 1024-byte chunks and stops when read returns -1 at the end
        // of the asset. FileOutputStream creates the file or truncates an existing one.
        OutputStream myOutput = new FileOutputStream(mPath);
        InputStream myInput = mContext.getAssets().open("database/" + DATABASE_NAME);

        int size;
        byte[] buffer = new byte[1024];

        while ((size = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, size);
        }

        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * The region is bound to the ? placeholder, not joined into the SQL, and the rows are sorted
     * by province name. A region with no rows gives an empty list, not null.
     */
    public ArrayList<Province> getProvince(String region) {
        sqLiteDatabase = SQLiteDatabase.openDatabase(mPath, null, SQLiteDatabase.OPEN_READONLY);

        String query =  "SELECT * from Province WHERE region = ? " +
                        "ORDER BY Province ASC";

        Cursor cursor = sqLiteDatabase.rawQuery(query, new String[]{String.valueOf(region)});

        ArrayList<Province> provinceList = new ArrayList<>();
        while (cursor.moveToNext()) {
            Province province = new Province();
            // Columns are looked up by name, so the asset's Province table must have "Province"
            // and "ProvinceCode" columns.
            province.setProvince(cursor.getString(cursor.getColumnIndex("Province")));
            province.setProvinceCode(cursor.getString(cursor.getColumnIndex("ProvinceCode")));
            provinceList.add(province);
        }

        sqLiteDatabase.close();
        cursor.close();

        return provinceList;
    }

    /**
     * Pass a ProvinceCode taken from getProvince; the cities that match it come back sorted by
     * name, as names and codes only.
     */
    public ArrayList<City> getCity(String provinceCode) {
        sqLiteDatabase = SQLiteDatabase.openDatabase(mPath, null, SQLiteDatabase.OPEN_READONLY);

        String query =  "SELECT * from City WHERE ProvinceCode = ? " +
                        "ORDER BY City ASC";

        Cursor cursor = sqLiteDatabase.rawQuery(query, new String[]{String.valueOf(provinceCode)});

        ArrayList<City> cityList = new ArrayList<>();
        while (cursor.moveToNext()) {
            City city = new City();
            city.setCity(cursor.getString(cursor.getColumnIndex("City")));
            city.setCityCode(cursor.getString(cursor.getColumnIndex("CityCode")));
            cityList.add(city);
        }

        sqLiteDatabase.close();
        cursor.close();

        return cityList;
    }
}
