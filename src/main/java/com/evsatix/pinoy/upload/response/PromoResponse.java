package com.evsatix.pinoy.upload.response;

import com.google.gson.annotations.SerializedName;

/**
 * The answer of promo_transaction. status "1" is a redeemed promo, "2" one already redeemed, "3"
 * an unknown merchant; the description's paragraphs are joined by '|'.
 */
public class PromoResponse {

    @SerializedName("response_code")
    private String responseCode;
    @SerializedName("response_desc")
    private String responseDesc;
    @SerializedName("status")
    private String status;

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseDesc() {
        return responseDesc;
    }

    public String getStatus() {
        return status;
    }
}
