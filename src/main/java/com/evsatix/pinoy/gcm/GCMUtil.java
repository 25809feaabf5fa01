package com.evsatix.pinoy.gcm;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class GCMUtil {

    private static final String TAG = "GCMUtil";

    /**
     * True when Google Play services is on the device, so a push token can be had.
     */
    public static boolean checkGooglePlayServices(Activity activity) {
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
        Log.d(TAG, "Google Play services: " + resultCode);
        return resultCode == ConnectionResult.SUCCESS;
    }
}
