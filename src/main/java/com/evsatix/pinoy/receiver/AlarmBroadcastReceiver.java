/*
 * Schedules exact wake-up alarms for every enabled alarm and reminder stored in the database, and
 * is itself a receiver whose broadcasts trigger that rescheduling. setAlarm opens the database and
 * cancels the pending intent of every stored row. It then builds one service intent per enabled
 * row and hands it to AlarmManager at that row's next due time. The intent builders are shared by
 * scheduling and cancelling, so both paths produce matching intents.
 */
package com.evsatix.pinoy.receiver;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.evsatix.pinoy.R;
import com.evsatix.pinoy.database.AppDatabase;
import com.evsatix.pinoy.database.DatabaseHelper;
import com.evsatix.pinoy.database.tables.AlarmTable;
import com.evsatix.pinoy.database.tables.ReminderTable;
import com.evsatix.pinoy.main.MainActivity;
import com.evsatix.pinoy.model.AlarmModel;
import com.evsatix.pinoy.model.ReminderModel;
import com.evsatix.pinoy.service.AlarmService;
import com.evsatix.pinoy.service.ReminderService;

import java.util.ArrayList;
import java.util.Calendar;

public class AlarmBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "AlarmBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast this receiver gets re-runs the full cancel-and-reschedule pass, whatever
        // its action; the intent's extras are not read.
        AlarmBroadcastReceiver.setAlarm(context);
    }

    @SuppressLint("NewApi")
    public static void setAlarm(Context context) {
        // The database is set up before any table is read, since cancelAlarm and both loops below
        // query it.
        DatabaseHelper.createDatabase(context, new AppDatabase());
        // Cancelling first also clears rows that are now disabled, which the enabled-only loops
        // below would otherwise leave scheduled.
        AlarmBroadcastReceiver.cancelAlarm(context);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent;
        // Shared by both loops and grows by 100 per enabled row, so the rows get trigger
        // milliseconds of 100 to 900, and the tenth wraps to 0 through the modulo below.
        int millisOffset = 0;

        AlarmTable alarmTable = new AlarmTable();
        ArrayList<AlarmModel> alarmInfo = alarmTable.getAllAlarms();
        for (AlarmModel model : alarmInfo) {
            String enabled = model.getEnabled();
            // Only the text "true", in any letter case, counts as enabled; other rows stay
            // cancelled.
            if (enabled.equalsIgnoreCase("true")) {
                pendingIntent = createPendingIntent(context, model);
                millisOffset += 100;
                // Set the alarm to start at approximately the time specified.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, model.getHour());
                calendar.set(Calendar.MINUTE, model.getMinute());
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, millisOffset % 1000);

                // A time of day already past moves to tomorrow, so 07:00 checked at 09:30 becomes
                // 07:00 the next day; the lenient Calendar rolls a year's last day over into
                // January.
                if (System.currentTimeMillis() > calendar.getTimeInMillis()) {
                    calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + 1);
                }

                Log.d("AlarmBroadcastReceiver", "calendar time: " + calendar.getTimeInMillis());
                AlarmBroadcastReceiver.setAlarm(context, calendar, pendingIntent);
            }
        }

        Log.d("AlarmBroadcastReceiver","di nag setalarm");
        ReminderTable reminderTable = new ReminderTable();
        ArrayList<ReminderModel> reminderInfo = reminderTable.getAllReminders();
        for (ReminderModel model : reminderInfo) {

            String enabled = model.getEnabled();
            if (enabled.equalsIgnoreCase("true")) {
                pendingIntent = createReminderIntent(context, model);
                millisOffset += 100;
                // Set the alarm to start at approximately the time specified.
                Calendar calendar = Calendar.getInstance();
                // Month and date come from the row and the year stays the current one, so a date
                // already past is moved to the same date next year.
                calendar.set(Calendar.MONTH, model.getMonth());
                calendar.set(Calendar.DATE, model.getDate());
                calendar.set(Calendar.HOUR_OF_DAY, model.getHour());
                calendar.set(Calendar.MINUTE, model.getMinute());
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, millisOffset % 1000);

                if (System.currentTimeMillis() > calendar.getTimeInMillis()) {
                    calendar.add(Calendar.YEAR, 1);
                }

                Log.d("AlarmBroadcastReceiver", "calendar time: " + calendar.getTimeInMillis());
                AlarmBroadcastReceiver.setAlarm(context, calendar, pendingIntent);
            }
        }


    }

    @SuppressLint("NewApi")
    private static void setAlarm(Context context, Calendar calendar, PendingIntent pendingIntent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // setExact sets a one-shot alarm in wall-clock time that wakes the device, so nothing
        // repeats until setAlarm runs again.
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }


    /**
     * Cancelling works because the builders rebuild each intent with the same service class and
     * the same request code, the row id, that AlarmManager matches against the scheduled one.
     */
    public static void cancelAlarm(Context context) {

        PendingIntent pendingIntent;
        ArrayList<AlarmModel> alarmInfo = new AlarmTable().getAllAlarms();
        ArrayList<ReminderModel> reminderInfo = new ReminderTable().getAllReminders();


        if (alarmInfo != null) {
            for (AlarmModel model : alarmInfo) {
                pendingIntent = createPendingIntent(context, model);
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                alarmManager.cancel(pendingIntent);
            }
        }

        if (reminderInfo != null) {
            for (ReminderModel model : reminderInfo) {

                pendingIntent = createReminderIntent(context, model);
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                alarmManager.cancel(pendingIntent);
            }
        }

    }

    /**
     * The row id is the request code, so with FLAG_UPDATE_CURRENT a second call for the same id
     * updates the existing pending intent's extras rather than adding one.
     */
    private static PendingIntent createPendingIntent(Context context, AlarmModel model) {
        Intent intent = new Intent(context, AlarmService.class);
        intent.putExtra("id", model.getId());
        intent.putExtra("name", model.getName());
        intent.putExtra("mp3", model.getMp3());
        intent.putExtra("hour", model.getHour());
        intent.putExtra("minute", model.getMinute());
        intent.putExtra("enabled", model.getEnabled());
        return PendingIntent.getService(context, model.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

    }

    /**
     * Reminders target a different service class, so a reminder and an alarm with the same id
     * still get distinct pending intents.
     */
    private static PendingIntent createReminderIntent(Context context, ReminderModel model) {
        Intent intent = new Intent(context, ReminderService.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("id", model.getId());
        intent.putExtra("name", model.getName());
        intent.putExtra("message", model.getMessage());
        intent.putExtra("month", model.getMonth());
        intent.putExtra("date", model.getDate());
        intent.putExtra("hour", model.getHour());
        intent.putExtra("minute", model.getMinute());
        intent.putExtra("enabled", model.getEnabled());
        return PendingIntent.getService(context, model.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

    }

    /**
     * Posts a notification titled with the trimmed reminder name, with the trimmed message as
     * expanded text; a tap opens MainActivity and dismisses it, and a repeat post with the same
     * alarm id replaces it.
     */
    private static void sendNotification(Context context, ReminderModel model) {

        Intent i = new Intent(context, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true)
                .setContentTitle(model.getName().trim())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(model.getMessage().trim()))
                .setContentIntent(pIntent);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(model.getAlarmId(), mBuilder.build());
    }


}
