/*
 * Gson maps JSON "StatusCode" onto statusCode; when that field is missing, the value stays 0.
 */
package com.evsatix.pinoy.upload.response;

import com.google.gson.annotations.SerializedName;

public class UploadResponse {
    @SerializedName("StatusCode")
    private int statusCode;


    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
