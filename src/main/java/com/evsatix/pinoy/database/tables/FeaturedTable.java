/*
 * Holds featured items in a wider form of the category-item table, adding is_link, url,
 * thumbnails, source and header_banner columns. Four insert overloads fill different subsets of
 * columns. The JSON one writes the fifteen shared fields, while the JSON-with-source and
 * sixteen-entry array overloads also write source. The nine-string overload writes only banner,
 * link, description, name and source fields. Columns an insert leaves out stay NULL in that row,
 * yet retrieveList reads all twenty-one columns. Which fields an item carries therefore depends on
 * the overload that wrote its row. RetrieveState is met through retrieveList and the
 * single-argument JSON insert.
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

public class FeaturedTable extends Table
implements RetrieveState{

    private final String TBL_NAME = "featured_table";
    /**
     * id is SQLite's row id and is assigned automatically, since no insert here puts it. The five
     * columns from is_link to header_banner are what set this table apart from the shared item
     * layout.
     */
    private final String TBL_STRUCTURE =
            "create table "+ TBL_NAME +" (" +
            "id INTEGER PRIMARY KEY,"+
            "category_id TEXT,"+
            "category_name TEXT,"+
            "content_order TEXT,"+
            "service_id TEXT,"+
            "service_name TEXT,"+
            "short_description TEXT,"+
            "long_description TEXT,"+
            "content_type TEXT,"+
            "is_featured TEXT,"+
            "service_banner TEXT,"+
            "keyword TEXT,"+
            "operator_id TEXT,"+
            "short_code TEXT,"+
            "tariff TEXT,"+
            "is_link TEXT,"+
            "url TEXT,"+
            "thumbnails TEXT,"+
            "source TEXT,"+
            "header_banner TEXT,"+
            "preview TEXT );";

    /**
     * Each constant must match its column name in TBL_STRUCTURE exactly; reads and writes both
     * depend on it.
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
    private static final String COL_HEADER_BANNER = "header_banner";
    private static final String COL_KEYWORD = "keyword";
    private static final String COL_OPERATOR_ID = "operator_id";
    private static final String COL_SHORT_CODE = "short_code";
    private static final String COL_TARIFF = "tariff";
    private static final String COL_IS_LINK = "is_link";
    private static final String COL_URL = "url";
    private static final String COL_THUMBNAILS = "thumbnails";
    private static final String COL_SOURCE = "source";
    private static final String COL_PREVIEW = "preview";

    @Override
    public String getName() {
        return TBL_NAME;
    }

    @Override
    public ArrayList<CategoryItem> retrieveList() {

        Cursor mCursor = select();
        ArrayList<CategoryItem> categoryItems = new ArrayList<>();
        // A null cursor or an empty table leaves the list empty instead of returning null.
        if(mCursor != null && mCursor.moveToFirst()){
            do {
                CategoryItem categoryItem = new CategoryItem();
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
                // For these two columns the setter names differ from the column names: url feeds
                // setLinkUrl and is_link feeds setLink.
                categoryItem.setLinkUrl(mCursor.getString(mCursor.getColumnIndex(COL_URL)));
                categoryItem.setThumbnails(mCursor.getString(mCursor.getColumnIndex(COL_THUMBNAILS)));
                categoryItem.setLink(mCursor.getString(mCursor.getColumnIndex(COL_IS_LINK)));
                categoryItem.setSource(mCursor.getString(mCursor.getColumnIndex(COL_SOURCE)));
                categoryItem.setHeaderBanner(mCursor.getString(mCursor.getColumnIndex(COL_HEADER_BANNER)));
                categoryItems.add(categoryItem);
            }while (mCursor.moveToNext());
        }
        // Closed only after the loop, because every getter above reads from the open cursor.
        if(mCursor != null) mCursor.close();
        return categoryItems;
    }

    @Override
    public void insertToDb(JSONObject jsonObject) throws JSONException {
        ContentValues cv = new ContentValues();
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
     * Same as the single-argument JSON insert, but also stores source, which the caller passes
     * separately rather than it being read from the JSON.
     */
    public void insertToDb(JSONObject jsonObject, String source) throws JSONException {
        ContentValues cv = new ContentValues();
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
        cv.put(COL_SOURCE, source);
        insert(cv);
    }

    /**
     * Needs at least sixteen entries. Indexes 0 to 14 follow the same column order as the JSON
     * insert, and index 15 is the source; for example, values[9] is the service banner. A shorter
     * array throws ArrayIndexOutOfBoundsException and nothing is inserted.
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
        cv.put(COL_SOURCE, values[15]);
        insert(cv);
    }

    /**
     * Writes only nine columns, leaving category, service id, keyword, tariff and the other
     * catalogue fields NULL. The parameter order differs from the put order: the second argument,
     * HBnr, is the header banner and is stored last.
     */
    public void insertToDb(String sBnr, String HBnr, String isLink, String longD, String shortD, String sName, String url, String thumbs, String source){
        ContentValues cv = new ContentValues();
        cv.put(COL_SERVICE_BANNER, sBnr);
        cv.put(COL_IS_LINK, isLink);
        cv.put(COL_LONG_DESC, longD);
        cv.put(COL_SHORT_DESC, shortD);
        cv.put(COL_SERVICE_NAME, sName);
        cv.put(COL_URL, url);
        cv.put(COL_THUMBNAILS, thumbs);
        cv.put(COL_SOURCE, source);
        cv.put(COL_HEADER_BANNER, HBnr);
        insert(cv);
    }


    /**
     * Returns the CREATE TABLE statement for all twenty-one columns.
     */
    @Override
    public String getTableStructure() {
        return TBL_STRUCTURE;
    }
}
