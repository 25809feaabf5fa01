/*
 * Shows a reminder notification when the service is started at the minute an intent describes,
 * then stops itself. onStartCommand compares the current month, day, hour and minute with the
 * intent's extras. On a match it posts a notification titled with the "name" extra and expanded
 * with the "message" extra, which opens MainActivity when tapped. Either way the service stops
 * shortly afterwards, so each start is a single check.
 */
package com.evsatix.pinoy.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.evsatix.pinoy.R;
import com.evsatix.pinoy.main.MainActivity;

import java.util.Calendar;

public class ReminderService extends Service {

    private static final String TAG = "AlarmService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.d(TAG,"SERVICE ON START: "+intent);

        if(intent != null) {

            Calendar cal = Calendar.getInstance();

            //get the current date and time
            int month = cal.get(Calendar.MONTH);
            int date = cal.get(Calendar.DATE);
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int minute = cal.get(Calendar.MINUTE);

            // Missing extras default to 0, which matches only January 1 at 00:00 because
            // Calendar.MONTH counts from 0. Senders must use the same zero-based month, for
            // example 11 for December.
            int remMonth = intent.getIntExtra("month", 0);
            int remDate = intent.getIntExtra("date", 0);
            int remHour = intent.getIntExtra("hour", 0);
            int remMinute = intent.getIntExtra("minute", 0);

            // Year and seconds are not compared, so a start at 09:30:45 on the matching day
            // passes, and the same extras would match again a year later.
            if (month == remMonth && date == remDate && hour == remHour && minute == remMinute) {

                Intent notificationIntent = new Intent(this, MainActivity.class);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every
                // reminder.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                        notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setAutoCancel(true)
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setContentTitle(intent.getStringExtra("name"))
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(intent.getStringExtra("message")))
                        .setContentIntent(pendingIntent);

                NotificationManager notificationManager = (NotificationManager)
                        getSystemService(Context.NOTIFICATION_SERVICE);

                // The id is fixed at 0, so a new reminder replaces one still showing.
                notificationManager.notify(0, builder.build());

            }

            // The stop is posted to the main looper 100 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopSelf();
                }
            }, 100);

        } else {
            // With a null intent there is nothing to compare, so the service stops at once.
            stopSelf();
        }

        // The default return value asks for a sticky restart, which delivers a null intent; the
        // service then just stops.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        Log.d(TAG,"SERVICE ON CREATE");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG,"SERVICE ON DESTROY");
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
