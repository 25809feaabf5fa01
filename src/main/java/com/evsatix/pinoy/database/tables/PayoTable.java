/*
 * Stores rows of a sixteen-column SQLite table and rebuilds them as CategoryItem objects. Data
 * comes in as a JSON object or a positional string array. Both insertToDb overloads load fifteen
 * text values into ContentValues and call the inherited insert. retrieveList walks the cursor from
 * the inherited select into a list. The column constants are shared by the create statement, the
 * JSON keys and the cursor lookups, so they keep all three consistent.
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

public class PayoTable extends Table implements RetrieveState {

    private final String TBL_NAME = "payo_table";

    /**
     * These names serve as both column names and the JSON keys read in insertToDb(JSONObject); a
     * renamed constant changes both at once.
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
     * id as INTEGER PRIMARY KEY is SQLite's rowid and is filled in automatically, because no
     * insert here supplies it. Every remaining column is TEXT, so values such as is_featured or
     * content_order are kept and compared as strings.
     */
    private final String TBL_STRUCTURE = "create table " + TBL_NAME + " ("+
            COL_ID+" INTEGER PRIMARY KEY,"+
            COL_CATEGORY_ID+ " TEXT," +
            COL_CATEGORY_NAME + " TEXT," +
            COL_CONTENT_ORDER + " TEXT," +
            COL_SERVICE_ID + " TEXT," +
            COL_SERVICE_NAME + " TEXT," +
            COL_SHORT_DESC + " TEXT," +
            COL_LONG_DESC + " TEXT," +
            COL_CONTENT_TYPE + " TEXT," +
            COL_IS_FEATURED + " TEXT," +
            COL_SERVICE_BANNER + " TEXT," +
            COL_KEYWORD + " TEXT," +
            COL_OPERATOR_ID + " TEXT," +
            COL_SHORT_CODE + " TEXT," +
            COL_TARIFF + " TEXT," +
            COL_PREVIEW + " TEXT );";

    @Override
    public String getName() {
        return TBL_NAME;
    }

    @Override
    public String getTableStructure() {
        return TBL_STRUCTURE;
    }

    /**
     * Produces one CategoryItem for each row, in cursor order. The result is an empty list, not
     * null, when the cursor is null or has no rows.
     */
    @Override
    public ArrayList<CategoryItem> retrieveList() {
        Cursor cursor = select();
        ArrayList<CategoryItem> out = new ArrayList<>();
        // Guarding with moveToFirst skips the do-while on an empty cursor, which would otherwise
        // read before any row exists.
        if(cursor != null && cursor.moveToFirst()) {
            do {
                CategoryItem item = new CategoryItem();
                // Every column is found by name, so the cursor must hold all of them;
                // getColumnIndex yields -1 for one it lacks. getString returns null for a NULL
                // value, and that null is stored on the item as-is.
                item.setId(cursor.getInt(cursor.getColumnIndex(COL_ID)));
                item.setCategoryId(cursor.getString(cursor.getColumnIndex(COL_CATEGORY_ID)));
                item.setCategoryName(cursor.getString(cursor.getColumnIndex(COL_CATEGORY_NAME)));
                item.setContentOrder(cursor.getString(cursor.getColumnIndex(COL_CONTENT_ORDER)));
                item.setServiceId(cursor.getString(cursor.getColumnIndex(COL_SERVICE_ID)));
                item.setServiceName(cursor.getString(cursor.getColumnIndex(COL_SERVICE_NAME)));
                item.setShortDescription(cursor.getString(cursor.getColumnIndex(COL_SHORT_DESC)));
                item.setLongDescription(cursor.getString(cursor.getColumnIndex(COL_LONG_DESC)));
                item.setContentType(cursor.getString(cursor.getColumnIndex(COL_CONTENT_TYPE)));
                item.setIsFeatured(cursor.getString(cursor.getColumnIndex(COL_IS_FEATURED)));
                item.setServiceBanner(cursor.getString(cursor.getColumnIndex(COL_SERVICE_BANNER)));
                item.setKeyword(cursor.getString(cursor.getColumnIndex(COL_KEYWORD)));
                item.setOperatorId(cursor.getString(cursor.getColumnIndex(COL_OPERATOR_ID)));
                item.setShortCode(cursor.getString(cursor.getColumnIndex(COL_SHORT_CODE)));
                item.setTariff(cursor.getString(cursor.getColumnIndex(COL_TARIFF)));
                item.setPreview(cursor.getString(cursor.getColumnIndex(COL_PREVIEW)));
                out.add(item);
            } while (cursor.moveToNext());
        }
        if(cursor != null) cursor.close();
        return out;
    }

    @Override
    public void insertToDb(JSONObject json) throws JSONException {
        ContentValues values = new ContentValues();
        values.put(COL_CATEGORY_ID, json.getString(COL_CATEGORY_ID));
        values.put(COL_CATEGORY_NAME, json.getString(COL_CATEGORY_NAME));
        values.put(COL_CONTENT_ORDER, json.getString(COL_CONTENT_ORDER));
        values.put(COL_SERVICE_ID, json.getString(COL_SERVICE_ID));
        values.put(COL_SERVICE_NAME, json.getString(COL_SERVICE_NAME));
        values.put(COL_SHORT_DESC, json.getString(COL_SHORT_DESC));
        values.put(COL_LONG_DESC, json.getString(COL_LONG_DESC));
        values.put(COL_CONTENT_TYPE, json.getString(COL_CONTENT_TYPE));
        values.put(COL_IS_FEATURED, json.getString(COL_IS_FEATURED));
        values.put(COL_SERVICE_BANNER, json.getString(COL_SERVICE_BANNER));
        values.put(COL_KEYWORD, json.getString(COL_KEYWORD));
        values.put(COL_OPERATOR_ID, json.getString(COL_OPERATOR_ID));
        values.put(COL_SHORT_CODE, json.getString(COL_SHORT_CODE));
        values.put(COL_TARIFF, json.getString(COL_TARIFF));
        values.put(COL_PREVIEW, json.getString(COL_PREVIEW));
        insert(values);

    }



    /**
     * Elements map by position to the columns after id in TBL_STRUCTURE: index 0 is category_id
     * and index 14 is preview. An array shorter than fifteen throws ArrayIndexOutOfBoundsException
     * before insert, extra elements are ignored, and a null element is put into the values as
     * null.
     */
    public void insertToDb(String[] s) {
        ContentValues values = new ContentValues();
        values.put(COL_CATEGORY_ID, s[0]);
        values.put(COL_CATEGORY_NAME, s[1]);
        values.put(COL_CONTENT_ORDER, s[2]);
        values.put(COL_SERVICE_ID, s[3]);
        values.put(COL_SERVICE_NAME, s[4]);
        values.put(COL_SHORT_DESC, s[5]);
        values.put(COL_LONG_DESC, s[6]);
        values.put(COL_CONTENT_TYPE, s[7]);
        values.put(COL_IS_FEATURED, s[8]);
        values.put(COL_SERVICE_BANNER, s[9]);
        values.put(COL_KEYWORD, s[10]);
        values.put(COL_OPERATOR_ID, s[11]);
        values.put(COL_SHORT_CODE, s[12]);
        values.put(COL_TARIFF, s[13]);
        values.put(COL_PREVIEW, s[14]);
        insert(values);
    }
}
