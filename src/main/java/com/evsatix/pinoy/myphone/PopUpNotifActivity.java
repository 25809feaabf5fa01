/*
 * Shows a full-screen alert with a message and an image taken from the launching intent, and it
 * can appear over the lock screen. Each resume turns the screen on and acquires a full wake lock
 * that is created once and then reused. Each pause releases that lock, so the device is held awake
 * only while the alert is in the foreground. The exit button closes the alert, and the info button
 * opens a registration page in a browser with the device id as a query value.
 */
package com.evsatix.pinoy.myphone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evsatix.pinoy.R;
import com.evsatix.pinoy.base.AppController;

public class PopUpNotifActivity extends Activity {

    private static final String TAG = "PopUpNotifActivity";
    private TextView tvMsg;
    private ImageView img;
    private Intent intent;
    private String url;
    private PowerManager.WakeLock mWakeLock;

    private MediaPlayer mPlayer;

    @Override protected void onResume(){
        super.onResume();
        AppController.activityResumed();

        Log.d(TAG, "on resume");

        // These flags let the window show over the lock screen, keep the screen on, dismiss the
        // keyguard and turn the display on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        final PowerManager pm = (PowerManager) getApplicationContext()
                .getSystemService(Context.POWER_SERVICE);
        // The lock is created on the first resume and reused after that; the isHeld check keeps a
        // repeated resume from acquiring it twice.
        if (mWakeLock == null) {

            // ACQUIRE_CAUSES_WAKEUP makes acquiring the lock turn the screen on, rather than only
            // keeping it on.
            mWakeLock = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP), "Pinoy");
        }
        if (!mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup_notif);

        setResources();
        setViews();
        setListeners();
    }

    private void setResources() {
        tvMsg = (TextView) findViewById(R.id.message);
        img = (ImageView) findViewById(R.id.img);

    }

    private void setViews() {
        intent = getIntent();
        tvMsg.setText(intent.getStringExtra("message"));
        // Loads the image from the "url" extra with a zero-length fade and caches the original
        // source on disk, so reopening the same URL can skip the network.
        Glide.with(this).load(intent.getStringExtra("url"))
                .crossFade(0)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(img);
    }

    private void setListeners() {
        findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_info).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                // Needs the phone-state permission; the id is appended to the query string without
                // encoding.
                String imei = tm.getDeviceId();

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("http://insurance.example/insurancereg/"
                        + "?imei=" + imei));
                startActivity(i);
            }
        });
    }

    @Override protected void onPause(){
        super.onPause();
        AppController.activityPaused();
        // Releases only a lock this activity holds, balancing the acquire in onResume.
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }
    }

}
