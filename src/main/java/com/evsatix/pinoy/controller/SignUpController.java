/*
 * Fetches the user's stored profile from a web endpoint using the device IMEI, saves it locally
 * and moves SignUpActivity on to the home page. A single Volley POST carries the IMEI, and a
 * non-cancelable progress dialog stays up until the response or error listener dismisses it. A
 * reply containing a "status" key is treated as having no profile data. Any other reply is read as
 * a full profile object. Connection and timeout errors get an alert; any other error only closes
 * the progress dialog.
 */
package com.evsatix.pinoy.controller;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.evsatix.pinoy.base.AppController;
import com.evsatix.pinoy.base.BaseActivity;
import com.evsatix.pinoy.database.tables.UserInfoTable;
import com.evsatix.pinoy.main.SignUpActivity;
import com.evsatix.pinoy.utilities.CustomRequest;
import com.evsatix.pinoy.utilities.DialogUtil;
import com.evsatix.pinoy.utilities.WindmillProgressDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpController{

    private static final String TAG = "SignUpController";
    private SignUpActivity mActivity;

    public SignUpController(BaseActivity activity){
        // The cast means the controller can only be built from a SignUpActivity; any other
        // BaseActivity throws ClassCastException here.
        this.mActivity = (SignUpActivity)activity;
    }

    public void retrieveUserInformation(){

        String retrieveUrl = "http://203.0.113.10/ph.zapp.api/all_user_info.aspx";

        Log.d(TAG, "retrienve info URL: " + retrieveUrl);

        //get the imei
        TelephonyManager telephonyManager = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);

        // This IMEI, sent as the only POST parameter "imei", is the sole identifying value in the
        // request.
        String imei1 = telephonyManager.getDeviceId();


        HashMap<String, String> paramsArray = new HashMap<>();
        paramsArray.put("imei", imei1);

        final WindmillProgressDialog pDialog = new WindmillProgressDialog(mActivity);
        pDialog.setCancelable(false);
        // Every listener path below dismisses this dialog, checking isShowing first, so it cannot
        // be left on screen.
        pDialog.show();

        CustomRequest retrieveUserInfoRequest = new CustomRequest(Request.Method.POST, retrieveUrl, paramsArray, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.d("4Sale", "response: " + jsonObject.toString());
                try {
                    // A reply with a status key only closes the dialog, and the user stays on this
                    // screen.
                    if(jsonObject.has("status")){
                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                    } else {
                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }

                        // Each getString throws JSONException if its key is absent, so one missing
                        // field skips the save. The dialog is dismissed before these reads so it
                        // still closes in that case.
                        String name = jsonObject.getString("name");
                        String gender = jsonObject.getString("gender");
                        String age = jsonObject.getString("age");
                        String msisdn = jsonObject.getString("msisdn");
                        String simMccMnc = jsonObject.getString("sim1_mcc_mnc");
                        String profession = jsonObject.getString("profession");
                        String email = jsonObject.getString("email");
                        String address = jsonObject.getString("address");
                        String city = jsonObject.getString("city");
                        String province = jsonObject.getString("province");
                        String productModel = jsonObject.getString("product_model");

                        // An empty name counts as no profile: nothing is saved and the page does
                        // not change.
                        if(!TextUtils.isEmpty(name)){
                            UserInfoTable userInfoTable = new UserInfoTable();
                            // Arguments are positional, so their order must match
                            // UserInfoTable.saveUserInfo. The msisdn fills two positions and three
                            // take empty strings.
                            userInfoTable.saveUserInfo(
                                    name,
                                    gender,
                                    age,
                                    msisdn,
                                    "",
                                    "",
                                    city,
                                    province,
                                    simMccMnc,
                                    true,
                                    "",
                                    profession,
                                    email,
                                    msisdn,
                                    productModel);

                            mActivity.proceedToHomePage();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if(pDialog.isShowing()){
                    pDialog.dismiss();
                }

                // Only these two error types are shown to the user; any other Volley error is just
                // printed.
                if(error instanceof NoConnectionError){
                    DialogUtil.showAlertDialog(mActivity, "Internet Connection Required!", null);
                } else if(error instanceof TimeoutError) {
                    DialogUtil.showAlertDialog(mActivity, "Connection Time out.", null);
                }
            }
        });

        // Volley's DefaultRetryPolicy with a 10000 ms timeout, 0 retries and backoff multiplier 1.
        // A slow server therefore yields one TimeoutError after about ten seconds instead of
        // repeated attempts.
        retrieveUserInfoRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                1f));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(retrieveUserInfoRequest, TAG);
    }
}
