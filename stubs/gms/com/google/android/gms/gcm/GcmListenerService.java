/*
 * Stand-in for Google Play services (com.google.android.gms), which no registry serves: the
 * base of the app's push message listener. Play services starts the listener with the message's
 * intent (action com.google.android.c2dm.intent.RECEIVE, the sender under "from" and the message's
 * data as the other extras); this hands each message's sender and data to onMessageReceived.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    /** Called for each message, with its sender and its data. */
    public abstract void onMessageReceived(String from, Bundle data);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_RECEIVE.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            Bundle data = extras != null ? extras : new Bundle();
            String from = data.getString("from");
            data.remove("from");
            onMessageReceived(from, data);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
