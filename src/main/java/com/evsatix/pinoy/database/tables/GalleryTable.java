/*
 * Saves media entries described by JSON into a table and lists them back filtered by type.
 * insertToDb maps the content_name, content_type, content_path and content_dir keys onto the name,
 * type, path and dir columns. retrieveGalleryList returns a GalleryModel for each row whose type
 * equals the given value.
 */
package com.evsatix.pinoy.database.tables;

import android.content.ContentValues;
import android.database.Cursor;

import com.evsatix.pinoy.database.Table;
import com.evsatix.pinoy.model.GalleryModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GalleryTable extends Table {

    private final String TABLE_NAME = "gallery_table";
    private final String TBL_STRUCTURE = "create table "+TABLE_NAME+" (" +
            "id INTEGER PRIMARY KEY," +
            "name TEXT," +
            "path TEXT," +
            "dir TEXT," +
            "type TEXT );";

    public static final String COL_ID = "id";
    public static final String COL_NAME = "name";
    public static final String COL_PATH = "path";
    public static final String COL_DIR = "dir";
    public static final String COL_TYPE = "type";

    public ArrayList<GalleryModel> retrieveGalleryList(String type){

        // The type is a bound argument, so the query text stays fixed. Only exact matches return,
        // since SQLite compares text case-sensitively by default; for example, "image" does not
        // match "Image".
        String query = "SELECT * FROM "+getName()+" WHERE type =?";
        Cursor mCursor = rawQuery(query,new String[]{type});

        ArrayList<GalleryModel> galleryModels = new ArrayList<>();

        // A null cursor or no matching rows gives an empty list, not null.
        if(mCursor != null && mCursor.moveToFirst()){
            do {
                // The id column is not copied into the model, so the returned entries carry no row
                // id.
                GalleryModel model = new GalleryModel();
                model.setName(mCursor.getString(mCursor.getColumnIndex(COL_NAME)));
                model.setPath(mCursor.getString(mCursor.getColumnIndex(COL_PATH)));
                model.setType(mCursor.getString(mCursor.getColumnIndex(COL_TYPE)));
                model.setDirectory(mCursor.getString(mCursor.getColumnIndex(COL_DIR)));
                galleryModels.add(model);
            }while (mCursor.moveToNext());
        }

        if(mCursor != null) mCursor.close();
        return galleryModels;
    }

    /**
     * A missing key among the four throws JSONException before insert, leaving the table
     * unchanged.
     */
    public void insertToDb(JSONObject jsonObject) throws JSONException {
        ContentValues cv = new ContentValues();
        cv.put(COL_NAME, jsonObject.getString("content_name"));
        cv.put(COL_TYPE, jsonObject.getString("content_type"));
        cv.put(COL_PATH, jsonObject.getString("content_path"));
        cv.put(COL_DIR, jsonObject.getString("content_dir"));
        insert(cv);
    }

    @Override
    public String getName() {
        return TABLE_NAME;
    }

    @Override
    public String getTableStructure() {
        return TBL_STRUCTURE;
    }
}
