/*
 * Builds the music player's notification from a bundle and posts it straight from the constructor,
 * so creating the object is its whole use. On Oreo and later it first registers a low-importance
 * channel, which the builder then names. Each action button carries a broadcast limited to this
 * app's package, and the content tap carries the whole bundle into the activity. Posting under one
 * fixed id replaces the earlier player notification instead of adding a second one.
 */
package com.evsatix.pinoy.utilities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.evsatix.pinoy.R;
import com.evsatix.pinoy.myphone.PlaySongActivity;

/**
 * Posts the music player notification: title and song name from the bundle, play, pause and stop
 * actions that MusicService receives, and a tap that opens PlaySongActivity with the bundle.
 */
public class MyNotification {
    private static final String TAG = "MyNotification";

    /**
     * PlaySongActivity, MainActivity and the list screens cancel the player notification by this id.
     */
    public static final int NOTIFICATION_ID = 548853;
    /**
     * Shared by the channel registration and the builder; on Oreo and later a notification naming
     * a channel that does not exist is not shown.
     */
    private static final String CHANNEL_ID = "player";

    /**
     * A receiver must filter on these exact action strings to see the button taps.
     */
    private static final String CLICK_PLAY = "com.evsatix.pinoy.CLICK_PLAY";
    private static final String CLICK_PAUSE = "com.evsatix.pinoy.CLICK_PAUSE";
    private static final String CLICK_STOP = "com.evsatix.pinoy.CLICK_STOP";

    public MyNotification(Context context, Bundle bundle) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Player", NotificationManager.IMPORTANCE_LOW));
        }

        Intent open = new Intent(context, PlaySongActivity.class);
        open.putExtra("AkutohSiMiko", bundle);
        // Lets the activity start from the notification, where the context is not an Activity.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher_mini)
                .setContentTitle(bundle.getString("title"))
                .setContentText(bundle.getString("notifName"))
                .setContentIntent(PendingIntent.getActivity(context, 0, open, flags()))
                .addAction(R.drawable.ic_play_play, "Play", broadcast(context, CLICK_PLAY, 1))
                .addAction(R.drawable.ic_play_pause, "Pause", broadcast(context, CLICK_PAUSE, 2))
                .addAction(R.drawable.ic_play_stop, "Stop", broadcast(context, CLICK_STOP, 3));

        Log.d(TAG, "notify: " + bundle.getString("notifName"));
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * Gives a PendingIntent whose broadcast is limited to this app's package, so only this app's
     * receivers get the button tap.
     */
    private static PendingIntent broadcast(Context context, String action, int requestCode) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, requestCode, intent, flags());
    }

    /**
     * FLAG_UPDATE_CURRENT makes a repeat post refresh the extras of an existing PendingIntent, for
     * example the bundle of a newly played song; FLAG_IMMUTABLE first exists in Marshmallow, and
     * newer Android versions require a mutability flag.
     */
    private static int flags() {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return flags;
    }
}
