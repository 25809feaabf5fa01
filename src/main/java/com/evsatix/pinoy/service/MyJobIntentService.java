/*
 * Sets the alarm again in background work through AlarmBroadcastReceiver.setAlarm; enqueueWork is
 * the entry point, and the queued intent's contents are ignored.
 */
package com.evsatix.pinoy.service;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;

import com.evsatix.pinoy.receiver.AlarmBroadcastReceiver;

public class MyJobIntentService extends JobIntentService {

    /**
     * JobIntentService needs one fixed id per service class, shared by every enqueue.
     */
    private static final int JOB_ID = 1000;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, MyJobIntentService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        AlarmBroadcastReceiver.setAlarm(getApplicationContext());
        stopSelf();
    }

}
