/*
 * Stores category items in a table whose columns mirror the keys of a JSON record, and rebuilds
 * CategoryItem objects from its rows. Rows arrive by one of two insert paths: a JSON object read
 * key by key, or a positional string array. Both fill the same fifteen data columns and leave id
 * for SQLite to assign. retrieveList reads every row back through the cursor from select and
 * copies each column, id included, into a new CategoryItem. The class meets the RetrieveState
 * contract through retrieveList and the JSON insert.
 */
package com.evsatix.pinoy.database.tables;

import android.content.ContentValues;
import android.database.Cursor;

import com.evsatix.pinoy.database.Table;
import com.evsatix.pinoy.interfaces.RetrieveState;
import com.evsatix.pinoy.model.CategoryItem;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BalitaTable extends Table
implements RetrieveState {

    private final String TBL_NAME = "balita_table";
    /**
     * Every column except id is TEXT, so fields such as tariff and content_order are stored and
     * read back as strings.
     */
    private final String TBL_STRUCTURE = "create table "+TBL_NAME+" (" +
            "id INTEGER PRIMARY KEY," +
            "category_id TEXT," +
            "category_name TEXT," +
            "content_order TEXT," +
            "service_id TEXT," +
            "service_name TEXT," +
            "short_description TEXT," +
            "long_description TEXT," +
            "content_type TEXT," +
            "is_featured TEXT," +
            "service_banner TEXT," +
            "keyword TEXT," +
            "operator_id TEXT," +
            "short_code TEXT," +
            "tariff TEXT," +
            "preview TEXT );";

    /**
     * These names must match the column names in TBL_STRUCTURE exactly. Renaming one without the
     * other breaks both reads and writes for that column.
     */
    private static final String COL_ID = "id";
    private static final String COL_CATEGORY_NAME = "category_name";
    private static final String COL_CATEGORY_ID = "category_id";
    private static final String COL_CONTENT_ORDER = "content_order";
    private static final String COL_SERVICE_ID = "service_id";
    private static final String COL_SERVICE_NAME = "service_name";
    private static final String COL_SHORT_DESC = "short_description";
    private static final String COL_LONG_DESC = "long_description";
    private static final String COL_CONTENT_TYPE = "content_type";
    private static final String COL_IS_FEATURED = "is_featured";
    private static final String COL_SERVICE_BANNER = "service_banner";
    private static final String COL_KEYWORD = "keyword";
    private static final String COL_OPERATOR_ID = "operator_id";
    private static final String COL_SHORT_CODE = "short_code";
    private static final String COL_TARIFF = "tariff";
    private static final String COL_PREVIEW = "preview";


    @Override
    public ArrayList<CategoryItem> retrieveList() {

        Cursor mCursor = select();
        ArrayList<CategoryItem> categoryItems = new ArrayList<>();
        // A null cursor or an empty table leaves the list empty instead of returning null.
        if(mCursor != null && mCursor.moveToFirst()){
            do {
                CategoryItem categoryItem = new CategoryItem();
                // Each value is looked up by column name, so the order of these setter calls need
                // not follow the column order of the table.
                categoryItem.setId(mCursor.getInt(mCursor.getColumnIndex(COL_ID)));
                categoryItem.setCategoryId(mCursor.getString(mCursor.getColumnIndex(COL_CATEGORY_ID)));
                categoryItem.setCategoryName(mCursor.getString(mCursor.getColumnIndex(COL_CATEGORY_NAME)));
                categoryItem.setContentOrder(mCursor.getString(mCursor.getColumnIndex(COL_CONTENT_ORDER)));
                categoryItem.setServiceId(mCursor.getString(mCursor.getColumnIndex(COL_SERVICE_ID)));
                categoryItem.setServiceName(mCursor.getString(mCursor.getColumnIndex(COL_SERVICE_NAME)));
                categoryItem.setShortDescription(mCursor.getString(mCursor.getColumnIndex(COL_SHORT_DESC)));
                categoryItem.setLongDescription(mCursor.getString(mCursor.getColumnIndex(COL_LONG_DESC)));
                categoryItem.setContentType(mCursor.getString(mCursor.getColumnIndex(COL_CONTENT_TYPE)));
                categoryItem.setIsFeatured(mCursor.getString(mCursor.getColumnIndex(COL_IS_FEATURED)));
                categoryItem.setServiceBanner(mCursor.getString(mCursor.getColumnIndex(COL_SERVICE_BANNER)));
                categoryItem.setKeyword(mCursor.getString(mCursor.getColumnIndex(COL_KEYWORD)));
                categoryItem.setOperatorId(mCursor.getString(mCursor.getColumnIndex(COL_OPERATOR_ID)));
                categoryItem.setShortCode(mCursor.getString(mCursor.getColumnIndex(COL_SHORT_CODE)));
                categoryItem.setTariff(mCursor.getString(mCursor.getColumnIndex(COL_TARIFF)));
                categoryItem.setPreview(mCursor.getString(mCursor.getColumnIndex(COL_PREVIEW)));
                categoryItems.add(categoryItem);
            }while (mCursor.moveToNext());
        }
        // The cursor is closed only after the loop, because every getInt and getString call above
        // needs it open.
        if(mCursor != null) mCursor.close();
        return categoryItems;
    }

    @Override
    public void insertToDb(JSONObject jsonObject) throws JSONException {
        ContentValues cv = new ContentValues();
        // JSON keys match the column names one to one, for example "short_description" goes to
        // COL_SHORT_DESC.
        cv.put(COL_CATEGORY_ID, jsonObject.getString("category_id"));
        cv.put(COL_CATEGORY_NAME, jsonObject.getString("category_name"));
        cv.put(COL_CONTENT_ORDER, jsonObject.getString("content_order"));
        cv.put(COL_SERVICE_ID, jsonObject.getString("service_id"));
        cv.put(COL_SERVICE_NAME, jsonObject.getString("service_name"));
        cv.put(COL_SHORT_DESC, jsonObject.getString("short_description"));
        cv.put(COL_LONG_DESC, jsonObject.getString("long_description"));
        cv.put(COL_CONTENT_TYPE, jsonObject.getString("content_type"));
        cv.put(COL_IS_FEATURED, jsonObject.getString("is_featured"));
        cv.put(COL_SERVICE_BANNER, jsonObject.getString("service_banner"));
        cv.put(COL_KEYWORD, jsonObject.getString("keyword"));
        cv.put(COL_OPERATOR_ID, jsonObject.getString("operator_id"));
        cv.put(COL_SHORT_CODE, jsonObject.getString("short_code"));
        cv.put(COL_TARIFF, jsonObject.getString("tariff"));
        cv.put(COL_PREVIEW, jsonObject.getString("preview"));
        insert(cv);
    }

    /**
     * The array is positional and must hold at least fifteen entries in column order, from index 0
     * for category_id to index 14 for preview; for example, values[4] is the service name. A
     * shorter array throws ArrayIndexOutOfBoundsException before insert runs, and entries past
     * index 14 are ignored.
     */
    public void insertToDb(String[] values){
        ContentValues cv = new ContentValues();
        cv.put(COL_CATEGORY_ID, values[0]);
        cv.put(COL_CATEGORY_NAME, values[1]);
        cv.put(COL_CONTENT_ORDER, values[2]);
        cv.put(COL_SERVICE_ID, values[3]);
        cv.put(COL_SERVICE_NAME, values[4]);
        cv.put(COL_SHORT_DESC, values[5]);
        cv.put(COL_LONG_DESC, values[6]);
        cv.put(COL_CONTENT_TYPE, values[7]);
        cv.put(COL_IS_FEATURED, values[8]);
        cv.put(COL_SERVICE_BANNER, values[9]);
        cv.put(COL_KEYWORD, values[10]);
        cv.put(COL_OPERATOR_ID, values[11]);
        cv.put(COL_SHORT_CODE, values[12]);
        cv.put(COL_TARIFF, values[13]);
        cv.put(COL_PREVIEW, values[14]);
        insert(cv);
    }

    @Override
    public String getName() {
        return TBL_NAME;
    }

    /**
     * Returns the CREATE TABLE statement for id plus the fifteen text columns.
     */
    @Override
    public String getTableStructure() {
        return TBL_STRUCTURE;
    }
}
