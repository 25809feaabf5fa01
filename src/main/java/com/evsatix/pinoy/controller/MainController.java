/*
 * Runs the startup update checks for an activity. checkForUpdates asks the server for the latest
 * build and, when it differs from the stored build_version, queues the package with
 * DownloadManager; on an ok reply it then calls checkCMS, which compares the content version and
 * resets the fetched-content flags that HomeFragmentController sets. Every step keeps its state in
 * AppInfo's shared preferences and shows a non-cancelable progress dialog while its request is in
 * flight. encryptIMEI posts the device id separately and only logs the reply.
 */
package com.evsatix.pinoy.controller;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.evsatix.pinoy.base.AppController;
import com.evsatix.pinoy.base.BaseActivity;
import com.evsatix.pinoy.settings.AppInfo;
import com.evsatix.pinoy.utilities.CustomRequest;
import com.evsatix.pinoy.utilities.DialogUtil;
import com.evsatix.pinoy.utilities.WindmillProgressDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All context work goes through the activity passed to the constructor, which must implement
 * onFinishUpdate.
 */
public class MainController extends BaseActivity {

    private static final String TAG = "MainController";

    private BaseActivity mActivity;

    private onFinishUpdate mCallback;


    /**
     * Static, so the last queued download id and its manager stay reachable outside this instance;
     * each call to downloadLatestVersion overwrites both.
     */
    public static long downloadReference;

    public static DownloadManager downloadManager;

    public interface onFinishUpdate {

        /**
         * Called after checkCMS has committed its preference changes, so the activity can re-read
         * them.
         */
        void refresh();

    }

    public MainController(BaseActivity activity) {
        this.mActivity = activity;
        // Throws ClassCastException at construction if the activity does not implement
        // onFinishUpdate.
        mCallback = (onFinishUpdate) mActivity;
    }

    public void checkForUpdates(final String imei) {

        final WindmillProgressDialog pDialog = new WindmillProgressDialog(mActivity);
        pDialog.setCancelable(false);
        pDialog.show();

        // Sent with no form parameters; imei is only carried on to checkCMS.
        CustomRequest stringRequest = new CustomRequest(Request.Method.POST, "http://203.0.113.10/ph.api/version_check.aspx",
                null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {

                try {
                    String status = jsonObject.getString("status");
                    if (status.equals("ok")) {

                        // download the latest version
                        JSONObject values = jsonObject.getJSONObject("values");
                        int version = values.getInt("version");

                        AppInfo appI = AppInfo.getInstance();
                        SharedPreferences sp = appI.getSharedPreferences(mActivity);

                        // Defaults to 1 when no build has been recorded yet.
                        int currentVersion = sp.getInt("build_version", 1);

                        Log.d(TAG, "latest version: " + version + " current version: " + currentVersion);

                        // Any difference triggers a download, not only a higher number: server 3
                        // with stored 1 downloads, and so does server 1 with stored 2.
                        if (version != currentVersion) {   // new version is available here
                            String url = values.getString("app_path");
                            downloadLatestVersion(url, version);
                        }

                        if(pDialog.isShowing()){
                            pDialog.dismiss();
                        }

                        // Chained here so the two checks run one after the other; a failed,
                        // unparsable or non-ok version reply skips the content check entirely.
                        checkCMS(imei);

                    } else {
                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if(pDialog.isShowing()){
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
                // Only no-connection and timeout errors get an alert; any other error just closes
                // the dialog.
                if (volleyError instanceof NoConnectionError) {
                    DialogUtil.showAlertDialog(mActivity, "Internet Connection Required!", null);
                } else if (volleyError instanceof TimeoutError) {
                    DialogUtil.showAlertDialog(mActivity, "Connection Time out.", null);
                }
            }
        });


        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                1f));
        AppController.getInstance().addToRequestQueue(stringRequest, TAG);
    }

    /**
     * Sends the device id and compares the server's content version with cms_version, which
     * defaults to 1; a fully parsed ok reply ends in mCallback.refresh.
     */
    private void checkCMS(String imeiNumber) {

        Log.d(TAG, "check cms url: http://203.0.113.10/ph.api/version_check_cms.aspx");
        Map<String, String> params = new HashMap<>();
        params.put("imei", imeiNumber);

        final WindmillProgressDialog pDialog = new WindmillProgressDialog(mActivity);
        pDialog.setCancelable(false);
        pDialog.show();

        CustomRequest stringRequest = new CustomRequest(Request.Method.POST, "http://203.0.113.10/ph.api/version_check_cms.aspx",
                params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {

                int current_version;
                Log.d(TAG, "response cms: " + jsonObject.toString());
                try {
                    String status = jsonObject.getString("status");
                    if (status.equals("ok")) {
                        JSONObject values = jsonObject.getJSONObject("values");
                        AppInfo appInfo = AppInfo.getInstance();
                        SharedPreferences sharedPreferences = appInfo.getSharedPreferences(mActivity);
                        int newVersion = values.getInt("version");
                        current_version = sharedPreferences.getInt("cms_version", 1);
                        // Read before the version comparison, so a reply without update_featured
                        // throws even when the version has changed.
                        boolean is_update_feature = values.getBoolean("update_featured");

                        Log.d(TAG, "current version: " + current_version);
                        Log.d(TAG, "latestVersion : " + newVersion);

                        // With stored 1 and server 2, the new number is saved and both content
                        // flags go false, so the fragment's next fetches are marked as still to
                        // do; equal versions with update_featured true clear only
                        // is_update_feature, and equal with false change nothing.
                        if(current_version != newVersion){
                            SharedPreferences.Editor spe = sharedPreferences.edit();
                            spe.putInt("cms_version", newVersion);
                            spe.putBoolean("is_service_get", false);
                            spe.putBoolean("is_update_feature", false);
                            spe.commit();

                        }else{
                            if(is_update_feature){
                                SharedPreferences.Editor spe = sharedPreferences.edit();
                                spe.putBoolean("is_update_feature", false);
                                spe.commit();
                            }
                        }

                        // Runs after the commit in both branches, so refresh sees the new flags;
                        // it is skipped on a non-ok status, a parse failure or a network error.
                        mCallback.refresh();

                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }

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

                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                if (volleyError instanceof NoConnectionError) {
                    DialogUtil.showAlertDialog(mActivity, "Internet Connection Required!", null);
                } else if (volleyError instanceof TimeoutError) {
                    DialogUtil.showAlertDialog(mActivity, "Connection Time out.", null);
                }
            }
        });


        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                1f));
        AppController.getInstance().addToRequestQueue(stringRequest, TAG);
    }

    /**
     * Queues the package download and records the new build number and download id, or shows an
     * alert if no destination can be set.
     */
    private void downloadLatestVersion(String downloadUrl, int newVersion) {

        AppInfo appInfo = AppInfo.getInstance();
        SharedPreferences sharedPreferences = appInfo.getSharedPreferences(mActivity);
        String fileDir = AppInfo.getInstance().getDownloadPath();

        Log.d(TAG, "downloadUrl : " + downloadUrl);
        Log.d(TAG, "fileDir: " + fileDir);

        downloadManager = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(downloadUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // Allowed over Wi-Fi or mobile data, but not while roaming.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(false);
        request.setTitle("Pinoy");
        request.setDescription("Downloading...");

        // setDestinationInExternalPublicDir throws IllegalStateException when the folder cannot be
        // found or created; the catch turns that into an alert, and no preferences are written.
        try {
            // Mounted storage on API 23 or later with an existing secondary storage path gets a
            // file URI under that path; every other case uses the public external folder "/" +
            // fileDir.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    String fullpath = AppInfo.getInstance().getSecondaryStoragePath();

                    File file = new File(fullpath);
                    if (file.exists()) {
                        // The secondary path and fileDir are joined with no separator, so one of
                        // them must supply it: "/a/" + "b" gives "/a/b/Pinoy.apk".
                        request.setDestinationUri(Uri.fromFile(new File(AppInfo.getInstance().getSecondaryStoragePath() + fileDir + File.separator + "Pinoy.apk")));
                    } else {

                        request.setDestinationInExternalPublicDir("/" + fileDir, "Pinoy.apk");
                    }
                } else {
                    request.setDestinationInExternalPublicDir("/" + fileDir, "Pinoy.apk");
                }

            } else {
                request.setDestinationInExternalPublicDir("/" + fileDir, "Pinoy.apk");
            }

            downloadReference = downloadManager.enqueue(request);

            SharedPreferences.Editor spe = sharedPreferences.edit();
            spe.putBoolean("isDownloading", true);
            // build_version takes the new number when the download is queued, not when it
            // finishes, so the next checkForUpdates sees a match and queues nothing.
            spe.putInt("build_version", newVersion);
            // refId and update_ref both receive the same download id.
            spe.putLong("refId", downloadReference);
            // DownloadReceiver drops build_version again if this download fails or is cancelled
            spe.putLong("update_ref", downloadReference);
            spe.commit();

        } catch (IllegalStateException e) {
            // mount error
            DialogUtil.showAlertDialog(mActivity, "Please mount or insert SD card. ", null);
        }

    }

    /**
     * Posts the device id under imei and only logs the JSON reply; nothing is stored or returned
     * to the caller.
     */
    public void encryptIMEI(String imeiNumber) {

        Map<String, String> postParam = new HashMap<String, String>();

        postParam.put("imei", imeiNumber);

        final WindmillProgressDialog pDialog = new WindmillProgressDialog(mActivity);
        pDialog.setCancelable(false);
        pDialog.show();

        CustomRequest stringRequest = new CustomRequest(Request.Method.POST, "http://203.0.113.10/ph_partner_api/ImeiEncrypt",
                postParam, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {

                Log.d("4SHIT", "OB : " + jsonObject.toString());

                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                if (volleyError instanceof NoConnectionError) {
                    DialogUtil.showAlertDialog(mActivity, "Internet Connection Required!", null);
                } else if (volleyError instanceof TimeoutError) {
                    DialogUtil.showAlertDialog(mActivity, "Connection Time out.", null);
                }
            }

        });


        // Same policy as the other requests: one attempt with a 10 s timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                1f));
        AppController.getInstance().addToRequestQueue(stringRequest, TAG);
    }


}
