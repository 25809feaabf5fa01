/*
 * Builds the small JSON object a dialog reads, holding a status code and a message under the key
 * names kept in Key.
 */
package com.evsatix.pinoy.utilities;

import com.evsatix.pinoy.data.constants.Key;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {

    /**
     * {"status": status, "msg": msg}
     */
    public static JSONObject createDialogMessage(int status, String msg) throws JSONException {
        JSONObject json = new JSONObject();
        json.put(Key.STATUS, status);
        json.put(Key.MESSAGE, msg);
        return json;
    }
}
