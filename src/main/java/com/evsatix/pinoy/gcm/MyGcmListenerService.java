package com.evsatix.pinoy.gcm;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.evsatix.pinoy.myphone.PopUpNotifActivity;
import com.google.android.gms.gcm.GcmListenerService;

/**
 * Receives the push messages and shows each in PopUpNotifActivity, with the message's data
 * ("message", "url") as its extras.
 */
public class MyGcmListenerService extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";

    @Override
    public void onMessageReceived(String from, Bundle data) {
        Log.d(TAG, "From: " + from + ", message: " + data.getString("message"));
        Intent intent = new Intent(this, PopUpNotifActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(data);
        startActivity(intent);
    }
}
