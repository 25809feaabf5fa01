/*
 * Wraps one HTTP call for Volley. The constructor stores the params and the success listener,
 * Volley asks getParams for the body, parses the raw bytes in parseNetworkResponse, then hands the
 * JSONObject to deliverResponse. A parse failure becomes a ParseError, which Volley sends to the
 * error listener instead.
 */
package com.evsatix.pinoy.utilities;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Volley request that posts its params form-encoded and parses the answer as a JSON object.
 * A null params map sends no body; a null value is sent as empty.
 */
public class CustomRequest extends Request<JSONObject> {

    private Response.Listener<JSONObject> mListener;
    private Map<String, String> mParams;

    public CustomRequest(int method, String url, Map<String, String> params,
                         Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
        mParams = params;
    }

    @Override
    protected Map<String, String> getParams() {
        if (mParams == null) {
            return null;
        }
        // A fresh map is filled, so the caller's map stays unchanged; for example {"name": null}
        // is sent as name with an empty value.
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, String> entry : mParams.entrySet()) {
            params.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, falling back to UTF-8 when the
            // header names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            // A body that is not a JSON object, such as a top-level array, lands here.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // The listener may be null, in which case the result is dropped.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
