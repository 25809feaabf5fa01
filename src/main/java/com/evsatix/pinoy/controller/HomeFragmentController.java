/*
 * Fetches featured content and the service catalogue for a home fragment over HTTP POST, rebuilds
 * local tables from each reply and reports back through onDisplayFeaturedCallBack. Each fetch
 * sends operator details and shows a non-cancelable progress dialog until its reply or error
 * arrives. On success it records a flag in AppInfo's shared preferences, is_update_feature or
 * is_service_get, which MainController.checkCMS resets to false when the content version changes.
 * Both requests share the "GetServices" tag, a 10 s timeout and no retries.
 */
package com.evsatix.pinoy.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evsatix.pinoy.base.AppController;
import com.evsatix.pinoy.base.BaseFragment;
import com.evsatix.pinoy.database.tables.BalitaTable;
import com.evsatix.pinoy.database.tables.FeaturedTable;
import com.evsatix.pinoy.database.tables.GalleryTable;
import com.evsatix.pinoy.database.tables.KapalaranTable;
import com.evsatix.pinoy.database.tables.MusikaTable;
import com.evsatix.pinoy.database.tables.PaglalarawanTable;
import com.evsatix.pinoy.database.tables.Panggabay_table;
import com.evsatix.pinoy.database.tables.PangkaalamanTable;
import com.evsatix.pinoy.database.tables.PangpatawaTable;
import com.evsatix.pinoy.database.tables.PayoTable;
import com.evsatix.pinoy.database.tables.PraiseTable;
import com.evsatix.pinoy.settings.AppInfo;
import com.evsatix.pinoy.utilities.CustomRequest;
import com.evsatix.pinoy.utilities.WindmillProgressDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no request state of its own; every call builds its own dialog and request, so two
 * overlapping calls show two dialogs.
 */
public class HomeFragmentController {

    private static final String TAG = "HomeFragmentController";

    private BaseFragment mFragment;

    /**
     * The fragment itself, cast once in the constructor; both callbacks run on it.
     */
    private onDisplayFeaturedCallBack mCallback;

    /**
     * displayFeatured runs after featured rows are stored; insertServicesLocally is the fallback
     * when a request fails or, for featured content, when the reply cannot be parsed.
     */
    public interface onDisplayFeaturedCallBack {

        void displayFeatured();

        void insertServicesLocally();
    }

    public HomeFragmentController(BaseFragment fragment) {

        this.mFragment = fragment;

        // Throws ClassCastException here if the fragment does not implement
        // onDisplayFeaturedCallBack, rather than later when a reply arrives.
        mCallback = (onDisplayFeaturedCallBack) mFragment;
    }

    public void getFeaturedContent() {

        // Needs the fragment attached, since its context supplies the TelephonyManager and the
        // dialog; getDeviceId also needs the phone-state permission.
        TelephonyManager telephonyManager = (TelephonyManager) mFragment.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = telephonyManager.getDeviceId();
        String operator = telephonyManager.getNetworkOperatorName();
        String MCCMNC = telephonyManager.getNetworkOperator();
        // fall back to "smart" for MCC/MNC 51503 or an unknown network
        if(MCCMNC.equals("51503") || TextUtils.isEmpty(MCCMNC)){
            operator = "smart";
        }

        Map<String, String> params = new HashMap<>();
        params.put("operator", operator);
        params.put("imei", deviceId);

        // Not cancelable, so it stays up until one of the paths below dismisses it: an ok reply,
        // any other status, a parse failure or a network error.
        final WindmillProgressDialog pDialog = new WindmillProgressDialog(mFragment.getContext());
        pDialog.setCancelable(false);
        pDialog.show();

        Log.d("STARBUCKS", "PARAMS : operator=" + operator);

        CustomRequest stringRequest = new CustomRequest(Request.Method.POST, "http://203.0.113.10/ph.api/featured_get.aspx",
                params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {


                Log.d("STARBUCKS", "GetServicesresponse: " + jsonObject.toString());

                try {
                    // A reply without status throws and lands in the catch block; a status other
                    // than ok only closes the dialog and calls neither callback.
                    String status = jsonObject.getString("status");
                    if (status.equals("ok")) {


                        // values and featured_contents are both read before the delete below, so a
                        // reply missing either one leaves the existing featured rows untouched.
                        JSONObject value = jsonObject.getJSONObject("values");

                        JSONObject featuredContents = value.getJSONObject("featured_contents");

                        FeaturedTable sl = new FeaturedTable();
                        // delete is called once, before both insert loops, which then refill the
                        // table from this reply.
                        sl.delete();

                        // Store to database
                        JSONArray myphoneArray = featuredContents.getJSONArray("my_phone");

                        // Each my_phone entry needs all seven string fields and a thumbnails
                        // array; a missing one throws and stops the rest of the reply after
                        // earlier rows are written.
                        for (int a = 0; a < myphoneArray.length(); a++) {

                            JSONObject arrayobject = myphoneArray.getJSONObject(a);
                            String content_banner = arrayobject.getString("content_banner");
                            String header_banner = arrayobject.getString("header_banner");
                            String is_link = arrayobject.getString("is_link");
                            String long_description = arrayobject.getString("long_description");
                            String short_description = arrayobject.getString("short_description");
                            String title = arrayobject.getString("title");
                            String url = arrayobject.getString("url");

                            String finalThumbnails = "";

                            Log.d("STARBUCKS", "BNNER : " + header_banner);

                            JSONArray thumbnails = arrayobject.getJSONArray("thumbnails");
                            for (int b = 0; b < thumbnails.length(); b++) {

                                JSONObject insideThumbnails = thumbnails.getJSONObject(b);
                                String description = insideThumbnails.getString("description");
                                String thumbnail = insideThumbnails.getString("thumbnail");

                                // Thumbnails are flattened into one string, each pair as
                                // description,,thumbnail,,, so ("Front", "a.png") and ("Back",
                                // "b.png") give "Front,,a.png,,,Back,,b.png,,,"; splitting on
                                // ",,," and then on ",," gives the pairs back, and an empty array
                                // leaves "".
                                finalThumbnails += description.concat(",,").concat(thumbnail).concat(",,,");
                            }


                            sl = new FeaturedTable();
                            // Each row carries "myphone" as its source label; zed rows below carry
                            // "zed".
                            sl.insertToDb(content_banner, header_banner, is_link, long_description, short_description,
                                    title, url, finalThumbnails, "myphone");

                        }

                        JSONArray zedArray = featuredContents.getJSONArray("zed");

                        for (int a = 0; a < zedArray.length(); a++) {

                            JSONObject jsonObject1 = zedArray.getJSONObject(a);
                            FeaturedTable featuredTable = new FeaturedTable();
                            // Zed entries are passed as whole JSON objects, leaving field
                            // extraction to FeaturedTable.
                            featuredTable.insertToDb(jsonObject1, "zed");
                        }

                        // Dismissed only after both loops finish, so the dialog covers the whole
                        // rewrite.
                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }

                        AppInfo appInfo = AppInfo.getInstance();
                        SharedPreferences sharedPreferences = appInfo.getSharedPreferences(AppController.getContext());
                        SharedPreferences.Editor spe = sharedPreferences.edit();
                        // Marks featured content as fetched; commit writes synchronously, so the
                        // flag is stored before displayFeatured runs.
                        spe.putBoolean("is_update_feature", true);
                        spe.commit();

                        mCallback.displayFeatured();

                    } else {
                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }


                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                    // an answer that cannot be read may have left the featured table cleared
                    mCallback.insertServicesLocally();

                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }

                mCallback.insertServicesLocally();
            }
        });


        // Timeout 10000 ms, zero retries, backoff multiplier 1: exactly one attempt, and a reply
        // slower than 10 s goes to onErrorResponse.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                1f));
        // Shares its tag with getServices, so cancelling "GetServices" cancels both kinds of
        // request.
        AppController.getInstance().addToRequestQueue(stringRequest, "GetServices");
    }


    /**
     * Unlike getFeaturedContent, sends only the operator, takes the TelephonyManager from
     * AppController's application context, and calls no callback on success.
     */
    public void getServices() {

        TelephonyManager telephonyManager = (TelephonyManager) AppController.getContext().getSystemService(Context.TELEPHONY_SERVICE);

        String operator = telephonyManager.getNetworkOperatorName();

        Log.d(TAG, "telcom: " + operator);
        // contains is case-sensitive, so only names with lowercase "infinity" are replaced; an
        // empty name is replaced too.
        if (operator.contains("infinity") || operator.equalsIgnoreCase("")) {
            operator = "smart";
        }

        Log.d(TAG, "send telcom: " + operator);

        Map<String, String> params = new HashMap<>();
        params.put("operator", operator);

        final WindmillProgressDialog pDialog = new WindmillProgressDialog(mFragment.getContext());
        pDialog.setCancelable(false);
        pDialog.show();

        CustomRequest stringRequest = new CustomRequest(Request.Method.POST, "http://203.0.113.10/ph.api/services_get.aspx",
                params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {


                JSONArray galleryArray;
                Log.d(TAG, "response: " + jsonObject.toString());

                try {
                    String status = jsonObject.getString("status");
                    if (status.equals("ok")) {


                        // values, my_phone, zed, services and gallery are all read before any
                        // table is cleared, so a reply lacking one of them throws here and keeps
                        // the current local data.
                        JSONObject value = jsonObject.getJSONObject("values");
                        JSONObject my_phone = value.getJSONObject("my_phone");

                        JSONObject zed = value.getJSONObject("zed");
                        JSONArray zedArrayServices = zed.getJSONArray("services");


                        //Store to database
                        galleryArray = my_phone.getJSONArray("gallery");

                        // Ten tables are cleared up front; a category absent from this reply gets
                        // nothing inserted after its delete.
                        BalitaTable balitaTable = new BalitaTable();
                        balitaTable.delete();

                        KapalaranTable kapalaranTable = new KapalaranTable();
                        kapalaranTable.delete();

                        MusikaTable musikaTable = new MusikaTable();
                        musikaTable.delete();

                        PaglalarawanTable paglalarawanTable = new PaglalarawanTable();
                        paglalarawanTable.delete();

                        Panggabay_table panggabay_table = new Panggabay_table();
                        panggabay_table.delete();

                        PangkaalamanTable pangkaalamanTable = new PangkaalamanTable();
                        pangkaalamanTable.delete();

                        PangpatawaTable pangpatawaTable = new PangpatawaTable();
                        pangpatawaTable.delete();

                        PayoTable payoTable = new PayoTable();
                        payoTable.delete();

                        GalleryTable galleryTable1 = new GalleryTable();
                        galleryTable1.delete();

                        PraiseTable praiseTable = new PraiseTable();
                        praiseTable.delete();

                        // Gallery entries come from my_phone and go to GalleryTable as whole JSON
                        // objects.
                        for (int b = 0; b < galleryArray.length(); b++) {
                            JSONObject jsonObject1 = galleryArray.getJSONObject(b);
                            GalleryTable galleryTable = new GalleryTable();
                            galleryTable.insertToDb(jsonObject1);
                        }

                        // Each zed service goes to the table matching its category_name, compared
                        // ignoring case, so "balita" and "BALITA" both reach BalitaTable; a name
                        // matching none of the nine branches is skipped.
                        for (int b = 0; b < zedArrayServices.length(); b++) {
                            JSONObject jsonObject1 = zedArrayServices.getJSONObject(b);
                            // A service without category_name throws and stops the loop, leaving
                            // earlier services stored and is_service_get unset.
                            String category_name = jsonObject1.getString("category_name");
                            jsonObject1.getString("is_featured");

                            if (category_name.equalsIgnoreCase("Balita")) {
                                balitaTable = new BalitaTable();
                                balitaTable.insertToDb(jsonObject1);

                            } else if (category_name.equalsIgnoreCase("Kapalaran")) {
                                kapalaranTable = new KapalaranTable();
                                kapalaranTable.insertToDb(jsonObject1);
                            } else if (category_name.equalsIgnoreCase("Musika")) {
                                musikaTable = new MusikaTable();
                                musikaTable.insertToDb(jsonObject1);
                            } else if (category_name.equalsIgnoreCase("Paglalarawan")) {
                                paglalarawanTable = new PaglalarawanTable();
                                paglalarawanTable.insertToDb(jsonObject1);
                            } else if (category_name.equalsIgnoreCase("Panggabay")) {
                                panggabay_table = new Panggabay_table();
                                panggabay_table.insertToDb(jsonObject1);
                            } else if (category_name.equalsIgnoreCase("Pangkaalaman")) {
                                pangkaalamanTable = new PangkaalamanTable();
                                pangkaalamanTable.insertToDb(jsonObject1);
                            } else if (category_name.equalsIgnoreCase("Pangpatawa")) {
                                pangpatawaTable = new PangpatawaTable();
                                pangpatawaTable.insertToDb(jsonObject1);
                            } else if (category_name.equalsIgnoreCase("Payo")) {
                                payoTable = new PayoTable();
                                payoTable.insertToDb(jsonObject1);
                            } else if (category_name.equalsIgnoreCase("Praise Music")) {
                                Log.d("source", "praise: " + category_name);
                                praiseTable = new PraiseTable();
                                praiseTable.insertToDb(jsonObject1);
                            }
                        }

                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }

                        AppInfo appInfo = AppInfo.getInstance();
                        SharedPreferences sharedPreferences = appInfo.getSharedPreferences(AppController.getContext());
                        SharedPreferences.Editor spe = sharedPreferences.edit();
                        // commit writes the flag synchronously; checkCMS sets it back to false
                        // when the content version changes.
                        spe.putBoolean("is_service_get", true);
                        spe.commit();

                    } else {
                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }

                    }

                } catch (JSONException e) {
                    // A reply that cannot be parsed only closes the dialog here; neither callback
                    // runs.
                    e.printStackTrace();
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }

                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }

                // A network failure or timeout falls back to insertServicesLocally, as in
                // getFeaturedContent.
                mCallback.insertServicesLocally();
            }
        });


        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                1f));
        AppController.getInstance().addToRequestQueue(stringRequest, "GetServices");

    }
}
