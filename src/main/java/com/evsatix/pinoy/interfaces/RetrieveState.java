package com.evsatix.pinoy.interfaces;

import com.evsatix.pinoy.model.CategoryItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A content table: reads its rows back as CategoryItems and stores one item from the server.
 */
public interface RetrieveState {

    ArrayList<CategoryItem> retrieveList();

    void insertToDb(JSONObject jsonObject) throws JSONException;
}
