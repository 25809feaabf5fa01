/*
 * Turns a scanned promo QR code into a confirmation dialog and, once the user taps Yes, into a
 * Retrofit call that validates the promo for the registered user. The server's description and
 * status are then handed back to ProfileActivity. The class also uploads a profile picture as a
 * multipart request. Both methods use the activity passed to the constructor and reach the API
 * service through the application object cast to AppController. Results arrive asynchronously in
 * Retrofit callbacks, and the upload's outcome is only logged.
 */
package com.evsatix.pinoy.controller;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.evsatix.pinoy.base.AppController;
import com.evsatix.pinoy.main.ProfileActivity;
import com.evsatix.pinoy.registrationinfo.UserInfo;
import com.evsatix.pinoy.upload.request.PromoRequest;
import com.evsatix.pinoy.upload.response.PromoResponse;
import com.evsatix.pinoy.upload.response.UploadResponse;
import com.evsatix.pinoy.utilities.DialogUtil;
import com.evsatix.pinoy.webservice.WebServiceHelper;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileController {

    /**
     * Used as the context for dialogs and toasts, and as the target of proceedToPromoInformation.
     */
    private ProfileActivity mActivity;
    private AppController mAppController;

    public ProfileController(ProfileActivity activity){
        mActivity = activity;
        mAppController = (AppController)mActivity.getApplicationContext();
    }

    public void verifyQRcode(String qrCode, final UserInfo userInfo){

        // The code must hold exactly six CR LF separated lines. A trailing CR LF still gives six
        // parts, because split drops trailing empty strings. Text separated by bare LF stays one
        // part and is rejected as invalid.
        final String []codeArray = qrCode.split("\r\n");

        if(codeArray.length == 6){

            final String merchantId = codeArray[0];
            String merchantName = codeArray[1];
            String merchantAddress = codeArray[2];
            String promoName = codeArray[3];
            String promoDetail = codeArray[4];
            String promoValidity = codeArray[5];


            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setMessage("Are you sure you want to avail " + promoName + " ?");
            // Non-cancelable, so a touch outside cannot close the prompt; the key listener below
            // lets the back key close it again.
            builder.setCancelable(false);
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    // Connectivity and registration are checked only after Yes is tapped. With no
                    // network or a null userInfo, an alert is shown and nothing is sent.
                    if(WebServiceHelper.isNetworkAvailable(mActivity)){

                        if(userInfo != null) {

                            PromoRequest promoRequest = new PromoRequest();
                            promoRequest.setMerchantId(merchantId);
                            promoRequest.setUserName(userInfo.getName());
                            promoRequest.setUserImei(userInfo.getImei1());
                            promoRequest.setUserBday(userInfo.getAge());
                            promoRequest.setUserMsisdn(userInfo.getContact_number());

                            Call<PromoResponse> call = mAppController.getApiService().validateQrCode(promoRequest);
                            call.enqueue(new Callback<PromoResponse>() {
                                @Override
                                public void onResponse(Call<PromoResponse> call, Response<PromoResponse> response) {
                                    // The response code is only logged; the branch below goes by
                                    // the HTTP status, not by this code.
                                    if (response.body() != null) {
                                        Log.d("fresh", "response: " + response.body().getResponseCode());
                                    }
                                    if(response.isSuccessful()){
                                        // On a 2xx reply the activity receives the body's
                                        // description and status.
                                        mActivity.proceedToPromoInformation(response.body().getResponseDesc(), response.body().getStatus());

                                    } else {
                                        Toast.makeText(mActivity, "Something went wrong.", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFailure(Call<PromoResponse> call, Throwable t) {
                                    Log.d("fresh", "failed: " + t.getMessage());
                                }
                            });
                        } else {
                            DialogUtil.showAlertDialog(mActivity, "User is not yet registered.", null);
                        }

                    } else {
                        DialogUtil.showAlertDialog(mActivity, "No internet connection.", null);
                    }
                }
            });

            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });

            AlertDialog alert = builder.create();
            alert.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Dismisses the otherwise non-cancelable dialog and consumes the back key;
                    // returning false for any other key leaves it to normal handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });

            alert.show();

        } else {
            // Reached by any code that does not split into exactly six lines, for example five or
            // seven; no dialog is shown.
            Toast.makeText(mActivity, "Invalid QR code", Toast.LENGTH_SHORT).show();
        }

    }


    public void uploadProfilePicture(File file, String msisdn, String imei){

        // A missing file sends no request and asks the user to pick a picture.
        if(file.exists()) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);

            // The image goes under form field "filename" with a name built from the msisdn, so
            // msisdn "123" becomes "123.png" whatever the file's real extension.
            MultipartBody.Part body =
                    MultipartBody.Part.createFormData("filename", msisdn.concat(".png"), requestBody);

            RequestBody nameRequestBody = RequestBody.create(MediaType.parse("text/plain"), msisdn);
            // Two plain-text parts go with the image: the msisdn and the fixed type "profile".
            // They are passed to uploadPhoto in that order, after the image part.
            RequestBody typeRequestBody = RequestBody.create(MediaType.parse("text/plain"), "profile");


            Call<UploadResponse> call = mAppController.getApiService().uploadPhoto(body, nameRequestBody, typeRequestBody);
            call.enqueue(new Callback<UploadResponse>() {
                @Override
                public void onResponse(Call<UploadResponse> call, Response<UploadResponse> response) {
                    // Only a 2xx reply logs the status code; non-2xx replies and failures give the
                    // user no feedback.
                    if(response.isSuccessful()){
                        Log.d("fresh", "response: " + response.body().getStatusCode());
                    }
                }

                @Override
                public void onFailure(Call<UploadResponse> call, Throwable t) {
                    Log.d("fresh", "response: " + t.getMessage());
                }
            });
        }
        else {
            Toast.makeText(mActivity, "Please select a picture", Toast.LENGTH_SHORT).show();
        }
    }
}
