/*
 * Keeps a CheckConnectivity receiver registered for connectivity-change broadcasts while the
 * service is alive. It registers the receiver in onCreate and unregisters the same instance in
 * onDestroy.
 */
package com.evsatix.pinoy.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.evsatix.pinoy.receiver.CheckConnectivity;

public class CheckConnectivityService extends Service {

    private BroadcastReceiver mReceiver;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mReceiver = new CheckConnectivity();

        Log.d("CheckConnectivityService", "start service");
        // The receiver is registered in code with this filter, so it hears the broadcast only
        // while the service exists.
        registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d("CheckConnectivityService",  "destroy service");
        // Uses the instance from onCreate, which registered it, so unregistering matches that
        // registration.
        unregisterReceiver(mReceiver);
    }
}
