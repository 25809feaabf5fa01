/*
 * Runs the playback screen for one audio file, while the playback itself runs in MusicService. The
 * Bundle stored under "AkutohSiMiko" supplies the directory, file name, banner, background colour
 * and title shown on screen. It is also forwarded to the service whenever playback must start.
 * onResume compares the service's current song with the Bundle's "dir" and either requests
 * playback or restores the button icons. The buttons send broadcast actions and update their icons
 * at once, while a local "preparemusic" receiver, registered in setViews and removed in onDestroy,
 * either closes the screen or shows the playing state.
 */
package com.evsatix.pinoy.myphone;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsatix.pinoy.R;
import com.evsatix.pinoy.base.AppController;
import com.evsatix.pinoy.base.BaseActivity;
import com.evsatix.pinoy.main.MainActivity;
import com.evsatix.pinoy.service.MusicService;
import com.evsatix.pinoy.utilities.MyNotification;

public class PlaySongActivity extends BaseActivity {

    private static final String TAG = "PlaySongActivity";

    /**
     * Action strings sent with sendBroadcast by the three buttons; any receiver of these commands
     * must listen for exactly these values.
     */
    private static final String CLICK_PLAY = "com.evsatix.pinoy.CLICK_PLAY";
    private static final String CLICK_PAUSE = "com.evsatix.pinoy.CLICK_PAUSE";
    private static final String CLICK_STOP = "com.evsatix.pinoy.CLICK_STOP";

    private ImageView btnPlay;
    private ImageView btnPause;
    private ImageView btnStop;
    private TextView tvSource, tvTitle, tvHeader;
    private String songDir;
    private Bundle bundle;
    private ImageView imgSource;
    private View parent;

    private String mp3Name;
    private MediaPlayer mPlayer;

    private boolean hasDisplay;

    /**
     * Handles local broadcasts on "preparemusic"; a true "finish" extra takes precedence over
     * everything else in the intent.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean prepared = intent.getBooleanExtra("prepared", false);
            boolean finish = intent.getBooleanExtra("finish", false);

            if (finish){
                NotificationManager notif = (NotificationManager) getSystemService(
                        Context.NOTIFICATION_SERVICE);
                // Clears the notification with id MyNotification.NOTIFICATION_ID before closing
                // the screen.
                notif.cancel(MyNotification.NOTIFICATION_ID);

                finish();
            }else {
                // Any message without "finish" set shows the playing state: play highlighted,
                // pause and stop plain.
                btnPlay.setImageResource(R.drawable.ic_play_play_on);
                btnPause.setImageResource(R.drawable.ic_play_pause);
                btnStop.setImageResource(R.drawable.ic_play_stop);
            }
        }
    };

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_song);

        setResources();
        setViews();
        setListeners();
    }

    @Override protected void onResume(){
        super.onResume();
        // Pairs with activityPaused in onPause.
        AppController.activityResumed();

        // Read again from the launching intent; it must be present, because the "dir" lookups
        // below call methods on it.
        bundle = getIntent().getBundleExtra("AkutohSiMiko");

        Log.d(TAG, " on resume bundle: "+bundle);

        MusicService service = MusicService.getInstance();
        // With no service instance, playback is always requested.
        if (service != null){
            Log.d(TAG, "CURRENT: "+service.getSongUrl()+"\n"
                    + " new : "+bundle.getString("dir"));
            // A different song in the service leads to a new request for this Bundle's dir; e.g.
            // service on "a.mp3" and dir "b.mp3" calls initializeMediaPlayer.
            if(!service.getSongUrl().equals(bundle.getString("dir"))){
                //stop
                Log.d(TAG, "nag stop");
                initializeMediaPlayer();
            }else{
                Log.d(TAG, "playing not null");
                // Same song: only the icons are synced, and the playing check is tested before the
                // paused check.
                if (service.isPlaying()) {
                    //playing
                    btnPlay.setImageResource(R.drawable.ic_play_play_on);
                    btnPause.setImageResource(R.drawable.ic_play_pause);
                    btnStop.setImageResource(R.drawable.ic_play_stop);
                } else if (service.isPause()) {
                    //pause
                    btnPlay.setImageResource(R.drawable.ic_play_play);
                    btnPause.setImageResource(R.drawable.ic_play_pause_on);
                    btnStop.setImageResource(R.drawable.ic_play_stop);
                } else {
                    //stop
                    initializeMediaPlayer();
                }
            }
        }else{
            // No service instance exists, so playback is requested.
            initializeMediaPlayer();
        }
    }

    private void setResources() {
        btnPlay = (ImageView) findViewById(R.id.btn_play);
        btnPause = (ImageView) findViewById(R.id.btn_pause);
        btnStop = (ImageView) findViewById(R.id.btn_stop);
        imgSource = (ImageView) findViewById(R.id.img_source);
        tvSource = (TextView) findViewById(R.id.tv_source);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvHeader = (TextView) findViewById(R.id.title);

        parent = findViewById(R.id.parent);

    }

    private void setViews() {
        bundle = getIntent().getBundleExtra("AkutohSiMiko");
        // The "do" extra is only logged; getExtras() must not return null here.
        String from = (String) this.getIntent().getExtras().get("do");

        songDir = bundle.getString("dir");
        mp3Name = bundle.getString("name");

        // The header follows the directory: any dir containing "Prayer" gets MYFAITH, and every
        // other dir gets MYCOUNTRY.
        if (songDir.contains("Prayer")){
            tvHeader.setText("MYFAITH");
        }else{
            tvHeader.setText("MYCOUNTRY");
        }

        Log.d(TAG, "on create from: "+from);
        Log.d(TAG, " bundle : "+bundle);
        Log.d(TAG, "source: "+songDir);

        // "banner" is a drawable id and "background" a colour int; getInt gives 0 when either is
        // absent.
        imgSource.setImageResource(bundle.getInt("banner"));
        parent.setBackgroundColor(bundle.getInt("background"));
        // Shows the file name without its extension, e.g. "Ave.mp3" becomes "Ave"; replace removes
        // every ".mp3" in the name, not only a trailing one.
        tvSource.setText(mp3Name.replace(".mp3", ""));
        tvTitle.setText(bundle.getString("title"));

        // Registered once in onCreate and removed in onDestroy, so the screen still reacts to
        // service messages while it is stopped in the background.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                mMessageReceiver, new IntentFilter("preparemusic"));
    }

    /**
     * Starts MusicService with the song path under "song" and the whole Bundle under the same
     * "AkutohSiMiko" key that this activity reads.
     */
    private void initializeMediaPlayer() {
        Intent service = new Intent(PlaySongActivity.this, MusicService.class);
        service.putExtra("song", songDir);
        service.putExtra("AkutohSiMiko", bundle);
        startService(service);
    }

    private void setListeners() {
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The icons change at once, without waiting for any reply to this broadcast.
                sendBroadcast(new Intent(CLICK_PLAY));
                btnPlay.setImageResource(R.drawable.ic_play_play_on);
                btnPause.setImageResource(R.drawable.ic_play_pause);
                btnStop.setImageResource(R.drawable.ic_play_stop);
            }
        });

        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                sendBroadcast(new Intent(CLICK_PAUSE));

                btnPlay.setImageResource(R.drawable.ic_play_play);
                btnPause.setImageResource(R.drawable.ic_play_pause_on);
                btnStop.setImageResource(R.drawable.ic_play_stop);
            }
        });

        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Stopped state highlights only the stop icon; here the icons are set before the
                // broadcast is sent, unlike play and pause.
                btnPlay.setImageResource(R.drawable.ic_play_play);
                btnPause.setImageResource(R.drawable.ic_play_pause);
                btnStop.setImageResource(R.drawable.ic_play_stop_on);

                sendBroadcast(new Intent(CLICK_STOP));
            }
        });
    }

    /**
     * Posts notification id 0, which reopens MainActivity and clears activities above it;
     * FLAG_ONE_SHOT lets its PendingIntent be sent only once.
     */
    private void sendNotification(String message, String title){
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher_mini)
                .setContentTitle(title)
                .setContentText(message)
                .setTicker(message + " is playing")
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0, notificationBuilder.build());
    }

    public boolean isHasDisplay(){
        return hasDisplay;
    }

    public void setHasDisplay(boolean hasDisplay){
        this.hasDisplay = hasDisplay;
    }

    /**
     * Simulates one full press of a media key by sending an ACTION_DOWN and then an ACTION_UP
     * event as two ordered ACTION_MEDIA_BUTTON broadcasts.
     */
    private static void sendMediaButton(Context context, int keyCode) {
        // send ACTION_DOWN and then ACTION_UP
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.putExtra(Intent.EXTRA_KEY_EVENT, event);
        context.sendOrderedBroadcast(intent, null);
        event = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
        intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.putExtra(Intent.EXTRA_KEY_EVENT, event);
        context.sendOrderedBroadcast(intent, null);
    }

    private void pauseMedia(){//pause audio from other audio sources
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The pause command is broadcast only when some music is active.
        if (am.isMusicActive()) {
            Intent intent = new Intent("com.android.music.musicservicecommand");
            intent.putExtra("command", "pause");
            this.sendBroadcast(intent);
        }
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause(){
        super.onPause();
        AppController.activityPaused();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Removes the receiver registered in setViews.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }
}
