/*
 * Retrofit endpoints: a multipart photo upload with two text parts, and a promo check that sends a
 * JSON body. The paths are relative to the builder's base URL.
 */
package com.evsatix.pinoy.upload;

import com.evsatix.pinoy.upload.request.PromoRequest;
import com.evsatix.pinoy.upload.response.PromoResponse;
import com.evsatix.pinoy.upload.response.UploadResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiInterface {


    @Multipart


    @POST("ZAPPAPI_UPLOAD/api/Upload")
    Call<UploadResponse> uploadPhoto(@Part MultipartBody.Part file,
                                     @Part("IMEI") RequestBody imei, @Part("type") RequestBody type
    );


    @POST("ph.zapp.api/promo_transaction.aspx")
    Call<PromoResponse> validateQrCode(@Body PromoRequest promo);
}
