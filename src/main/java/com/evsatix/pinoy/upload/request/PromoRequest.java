/*
 * Gathers the five values sent to promo_transaction. Gson writes each field under the key in its
 * SerializedName annotation, so the Java field names can change without changing the JSON.
 */
package com.evsatix.pinoy.upload.request;

import com.google.gson.annotations.SerializedName;

/**
 * The body of promo_transaction: the merchant of the scanned QR code and the user who redeems it.
 */
public class PromoRequest {

    /**
     * There are only setters: a field left unset stays null, and Gson by default leaves null
     * fields out of the body.
     */
    @SerializedName("merchant_id")
    private String merchantId;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("user_imei")
    private String userImei;
    @SerializedName("user_bday")
    private String userBday;
    @SerializedName("user_msisdn")
    private String userMsisdn;

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserImei(String userImei) {
        this.userImei = userImei;
    }

    public void setUserBday(String userBday) {
        this.userBday = userBday;
    }

    public void setUserMsisdn(String userMsisdn) {
        this.userMsisdn = userMsisdn;
    }
}
