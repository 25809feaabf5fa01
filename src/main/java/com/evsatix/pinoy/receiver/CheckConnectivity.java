/*
 * Uploads the locally stored user profile when a connectivity broadcast reports a connection.
 * onReceive keeps the context in a field and opens the database. If the stored profile has a name
 * and is marked unsent, it passes every field to sendToServer, which posts them as form data
 * through the app's shared request queue. Only a reply whose status is "ok" stops the connectivity
 * service and saves the profile back as sent, so later broadcasts skip it.
 */
package com.evsatix.pinoy.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evsatix.pinoy.base.AppController;
import com.evsatix.pinoy.database.AppDatabase;
import com.evsatix.pinoy.database.DatabaseHelper;
import com.evsatix.pinoy.database.tables.UserInfoTable;
import com.evsatix.pinoy.model.UserInfoModel;
import com.evsatix.pinoy.service.CheckConnectivityService;
import com.evsatix.pinoy.utilities.CustomRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckConnectivity extends BroadcastReceiver {

    private static final String TAG = "CheckConnectivity";
    /**
     * Set on each onReceive and read later by the response callback, which runs after onReceive
     * has returned.
     */
    private Context mContext;
    private Intent mIntent;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        mIntent = intent;

        // When the extra is absent, the false default treats the broadcast as connected.
        boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        DatabaseHelper.createDatabase(context, new AppDatabase());

        UserInfoModel userInfo = new UserInfoTable().getUser();

        if (!noConnectivity) {
            Log.d(TAG, "connected: ");

            if (userInfo != null) {
                if (userInfo.getCompleteName() != null) {
                    String hasSent = userInfo.getHasSent();
                    Log.d(TAG, "hasSent: " + hasSent);
                    // Only the exact string "0" starts an upload; any other value counts as
                    // already sent.
                    if (hasSent.equals("0")) {
                        Log.d(TAG, "hasSent: sending");
                        sendToServer(userInfo.getCompleteName(), userInfo.getGender(), userInfo.getAge(), userInfo.getContactNumber(),
                                userInfo.getNameOfStore(), userInfo.getRetBusPart(), userInfo.getCity(), userInfo.getProvince(),
                                userInfo.getImei(), userInfo.getTypeOfStore(), userInfo.getProfession(), userInfo.getEmail(),
                                userInfo.getInsertedSim(), userInfo.getDeviceModel());
                    }
                }
            } else {
                Log.d(TAG, "user info null");
            }

        } else {
            Log.d(TAG, "connection lost");
        }

    }

    private void sendToServer(final String completeName, final String gender, final String age, final String contactNo,
                              final String nameOfStore, final String retailBusinessPartner, final String city,
                              final String province, final String imeiSIM1, final String typeOfStore,
                              final String profession, final String email, final String insertedSIM, final String deviceMODEL) {
        String url = "http://203.0.113.10/ph.zapp.api/user_info_reg.aspx";

        // Keys are the server's form field names; the contact number goes as msisdn2 and the
        // inserted SIM number as msisdn.
        HashMap<String, String> data = new HashMap<>();
        data.put("imei1", imeiSIM1);
        data.put("name", completeName);
        data.put("gender", gender);
        data.put("age", age);
        data.put("msisdn2", contactNo);
        data.put("store_type", typeOfStore);
        data.put("store_name", nameOfStore);
        data.put("retail_partner", retailBusinessPartner);
        data.put("city", city);
        data.put("province", province);
        data.put("profession", profession);
        data.put("email", email);
        data.put("type", "MyPhone");
        data.put("msisdn", insertedSIM);
        data.put("deviceModel", deviceMODEL);
        // Joins province then city with one space, so province "A" and city "B" give "A B".
        data.put("address", province + " " + city);

        Log.d(TAG, "info: " + imeiSIM1);
        Log.d(TAG, "info: " + completeName);
        Log.d(TAG, "info: " + gender);
        Log.d(TAG, "info: " + age);
        Log.d(TAG, "info: " + contactNo);
        Log.d(TAG, "info: " + profession);
        Log.d(TAG, "info: " + email);

        CustomRequest mRequest = new CustomRequest(Request.Method.POST, url, data, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, "response: " + response.toString());
                try {
                    // Any other status, or a missing status key that throws JSONException, leaves
                    // the profile unsent, so the next connectivity broadcast tries again.
                    if (response.getString("status").equals("ok")) {
                        Intent i = new Intent(mContext, CheckConnectivityService.class);
                        mContext.stopService(i);

                        saveUserInfo(completeName, gender, age, contactNo, nameOfStore,
                                retailBusinessPartner, city, province, imeiSIM1, true,
                                typeOfStore, profession, email, insertedSIM, deviceMODEL);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });

        // Ten-second timeout with zero retries: a failed attempt is only logged, and the next
        // upload waits for another broadcast.
        mRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        AppController.getInstance().addToRequestQueue(mRequest, "CheckConnectivity");

    }

    /**
     * Called only from the success callback, always with hasSent true, writing the same field
     * values back through UserInfoTable.
     */
    private void saveUserInfo(String completeName, String gender, String age, String contactNo, String nameOfStore,
                              String retailBusinessPartner, String city, String province, String imeiSIM1, boolean hasSent,
                              String typeOfStore, String profession, String email, String insertedSIM, String deviceMODEL) {
        UserInfoTable userInfoTable = new UserInfoTable();
        userInfoTable.saveUserInfo(completeName, gender, age, contactNo, nameOfStore,
                retailBusinessPartner, city, province, imeiSIM1, hasSent, typeOfStore,
                profession, email, insertedSIM, deviceMODEL);
    }
}
