/*
 * Keeps CategoryItem records in the database table musika_table. Records arrive through one of two
 * insertToDb overloads: a JSONObject read by key, or a string array read by position. Each
 * overload fills a ContentValues with fifteen text columns and hands it to the insert method
 * inherited from Table. retrieveList walks the cursor from the inherited select() and builds one
 * CategoryItem per row. getName and getTableStructure expose the table name and its CREATE
 * statement through overrides.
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

public class MusikaTable extends Table implements RetrieveState {

    /**
     * The CREATE statement below is built from this value, so changing it renames the table in
     * both places at once.
     */
    private final String TBL_NAME = "musika_table";

    /**
     * These names have to match the column names spelled out in TBL_STRUCTURE, since the cursor
     * lookups and the ContentValues keys both rely on them.
     */
    private static final String COL_ID = "id";
    private static final String COL_CATEGORY_ID = "category_id";
    private static final String COL_CATEGORY_NAME = "category_name";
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

    /**
     * id INTEGER PRIMARY KEY acts as SQLite's rowid. Every remaining column is TEXT, so
     * content_order, tariff and similar values are stored as strings.
     */
    private final String TBL_STRUCTURE = "create table " + TBL_NAME + " ("
            + "id INTEGER PRIMARY KEY,"
            + "category_id TEXT,"
            + "category_name TEXT,"
            + "content_order TEXT,"
            + "service_id TEXT,"
            + "service_name TEXT,"
            + "short_description TEXT,"
            + "long_description TEXT,"
            + "content_type TEXT,"
            + "is_featured TEXT,"
            + "service_banner TEXT,"
            + "keyword TEXT,"
            + "operator_id TEXT,"
            + "short_code TEXT,"
            + "tariff TEXT,"
            + "preview TEXT"
            + " );";

    public MusikaTable() {
        super();
    }

    @Override
    public ArrayList<CategoryItem> retrieveList() {
        Cursor c = select();
        ArrayList<CategoryItem> list = new ArrayList<>();
        // An empty cursor makes moveToFirst return false, and the method then returns a list with
        // no items.
        if(c != null && c.moveToFirst()) {
            do {
                CategoryItem item = new CategoryItem();
                // Each getColumnIndex call looks the column up by name. A name missing from the
                // cursor yields -1, and the get call then throws.
                item.setId(c.getInt(c.getColumnIndex(COL_ID)));
                item.setCategoryId(c.getString(c.getColumnIndex(COL_CATEGORY_ID)));
                item.setCategoryName(c.getString(c.getColumnIndex(COL_CATEGORY_NAME)));
                item.setContentOrder(c.getString(c.getColumnIndex(COL_CONTENT_ORDER)));
                item.setServiceId(c.getString(c.getColumnIndex(COL_SERVICE_ID)));
                item.setServiceName(c.getString(c.getColumnIndex(COL_SERVICE_NAME)));
                item.setShortDescription(c.getString(c.getColumnIndex(COL_SHORT_DESC)));
                item.setLongDescription(c.getString(c.getColumnIndex(COL_LONG_DESC)));
                item.setContentType(c.getString(c.getColumnIndex(COL_CONTENT_TYPE)));
                item.setIsFeatured(c.getString(c.getColumnIndex(COL_IS_FEATURED)));
                item.setServiceBanner(c.getString(c.getColumnIndex(COL_SERVICE_BANNER)));
                item.setKeyword(c.getString(c.getColumnIndex(COL_KEYWORD)));
                item.setOperatorId(c.getString(c.getColumnIndex(COL_OPERATOR_ID)));
                item.setShortCode(c.getString(c.getColumnIndex(COL_SHORT_CODE)));
                item.setTariff(c.getString(c.getColumnIndex(COL_TARIFF)));
                item.setPreview(c.getString(c.getColumnIndex(COL_PREVIEW)));
                list.add(item);
            }while(c.moveToNext());
        }
        // The cursor is closed after all rows are copied into CategoryItem objects, so callers get
        // only the list.
        if(c != null) c.close();
        return list;
    }

    @Override
    public void insertToDb(JSONObject obj) throws JSONException {
        ContentValues values = new ContentValues();
        values.put(COL_CATEGORY_ID, obj.getString("category_id"));
        values.put(COL_CATEGORY_NAME, obj.getString("category_name"));
        values.put(COL_CONTENT_ORDER, obj.getString("content_order"));
        values.put(COL_SERVICE_ID, obj.getString("service_id"));
        values.put(COL_SERVICE_NAME, obj.getString("service_name"));
        values.put(COL_SHORT_DESC, obj.getString("short_description"));
        values.put(COL_LONG_DESC, obj.getString("long_description"));
        values.put(COL_CONTENT_TYPE, obj.getString("content_type"));
        values.put(COL_IS_FEATURED, obj.getString("is_featured"));
        values.put(COL_SERVICE_BANNER, obj.getString("service_banner"));
        values.put(COL_KEYWORD, obj.getString("keyword"));
        values.put(COL_OPERATOR_ID, obj.getString("operator_id"));
        values.put(COL_SHORT_CODE, obj.getString("short_code"));
        values.put(COL_TARIFF, obj.getString("tariff"));
        values.put(COL_PREVIEW, obj.getString("preview"));
        // No id value is supplied, so SQLite picks the next rowid for the new row.
        insert(values);
    }

    /**
     * Expects at least 15 strings in column order, from index 0 = category_id to index 14 =
     * preview. Fewer throws ArrayIndexOutOfBoundsException with no insert, and any extras are not
     * read.
     */
    public void insertToDb(String[] entries) {
        ContentValues values = new ContentValues();
        values.put(COL_CATEGORY_ID, entries[0]);
        values.put(COL_CATEGORY_NAME, entries[1]);
        values.put(COL_CONTENT_ORDER, entries[2]);
        values.put(COL_SERVICE_ID, entries[3]);
        values.put(COL_SERVICE_NAME, entries[4]);
        values.put(COL_SHORT_DESC, entries[5]);
        values.put(COL_LONG_DESC, entries[6]);
        values.put(COL_CONTENT_TYPE, entries[7]);
        values.put(COL_IS_FEATURED, entries[8]);
        values.put(COL_SERVICE_BANNER, entries[9]);
        values.put(COL_KEYWORD, entries[10]);
        values.put(COL_OPERATOR_ID, entries[11]);
        values.put(COL_SHORT_CODE, entries[12]);
        values.put(COL_TARIFF, entries[13]);
        values.put(COL_PREVIEW, entries[14]);
        insert(values);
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
