/*
 * Checks whether the current clock hour and minute equal the "hour" and "minute" extras of its
 * start intent. On a match, it opens AlarmScreenActivity in a new task, copying all of that
 * intent's extras. Each start also schedules stopSelf ten seconds later, whether or not the times
 * matched.
 */
package com.evsatix.pinoy.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.evsatix.pinoy.myphone.AlarmScreenActivity;

import java.util.Calendar;

public class AlarmService extends Service {
    private static final String TAG = "AlarmService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "SERVICE ON START: " + intent);

        if (intent != null) {
            Calendar calendar = Calendar.getInstance();
            int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
            int currentMinute = calendar.get(Calendar.MINUTE);

            // A missing extra defaults to 0, so such an intent matches only at 00:00.
            int alarmHour = intent.getIntExtra("hour", 0);
            int alarmMinute = intent.getIntExtra("minute", 0);

            // Seconds are ignored: extras 7 and 30 match at 07:30:45 but not at 07:31:00.
            if (currentHour == alarmHour && currentMinute == alarmMinute) {
                Log.d(TAG, "id: " + intent.getIntExtra("id", 0));
                Log.d(TAG, "name: " + intent.getStringExtra("name"));

                Intent i = new Intent(getApplicationContext(), AlarmScreenActivity.class);
                i.putExtra("isFromNotif", false);
                i.putExtras(intent);
                // NEW_TASK is required to start an activity from a service context. CLEAR_TASK
                // removes any activities already in that task.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getApplicationContext().startActivity(i);
            }
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Without a start id, this stops the service even if later start commands arrived
                // within the ten seconds.
                stopSelf();
            }
        }, 10000);

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "SERVICE ON CREATE");

        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "SERVICE ON DESTROY");
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
