/*
 * Plays one audio stream from a URL as a started service, and the rest of the app reaches its
 * transport controls through the static instance. onStartCommand stores the URL and the
 * notification bundle, and initMediaPlayer resets and prepares the shared MediaPlayer. onPrepared
 * then takes audio focus, starts playback, posts the notification and broadcasts "prepared" on the
 * local "preparemusic" action; completion or failure broadcasts "finish" on that same action. The
 * public methods read and change mState. Play, pause and stop broadcasts from a registered
 * receiver, and audio-focus changes routed through a main-thread handler, drive the player
 * directly.
 */
package com.evsatix.pinoy.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.evsatix.pinoy.utilities.MyNotification;

import java.io.IOException;

public class MusicService extends Service
        implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener{

    /**
     * Buffered length in milliseconds, derived in onBufferingUpdate from the buffered percentage
     * and the track duration.
     */
    private int mBufferPosition;

    private final static String TAG = "MusicService";

    private static ProgressDialog mDialog;

    private MediaPlayer mMediaPlayer = null;
    private AudioManager mAudioManager;
    private boolean isReady = false;
    /**
     * Shared through the static setSong and getSongUrl; initMediaPlayer reads the current value
     * each time, so setSong before a CLICK_STOP re-prepare changes which URL is loaded.
     */
    private static String mUrl;
    /**
     * Set in onCreate and cleared by stopMusic and by a null-intent restart, so getInstance
     * returns null at those times and callers must check.
     */
    private static MusicService mInstance;
    /**
     * Handed unchanged to both MyNotification constructions, in onPrepared and on CLICK_PLAY.
     */
    private Bundle bundle;

    Notification mNotification = null;

    /**
     * The id MyNotification posts the player notification under.
     */
    final int NOTIFICATION_ID = MyNotification.NOTIFICATION_ID;
    private final static String ACTION_PLAY = "PLAY";

    /**
     * Moves from Retrieving to Preparing in initMediaPlayer, to Playing in onPrepared, then
     * between Playing and Paused; stopMusic and onDestroy return it to Retrieving.
     */
    State mState = State.Retrieving;

    public static NotificationManager notificationManager;

    //------------------------receiver------------------------

    private static final String CLICK_PLAY = "com.evsatix.pinoy.CLICK_PLAY";
    private static final String CLICK_PAUSE = "com.evsatix.pinoy.CLICK_PAUSE";
    private static final String CLICK_STOP= "com.evsatix.pinoy.CLICK_STOP";

    /**
     * Registered in onCreate for the three click actions and unregistered in onDestroy, so it only
     * reacts while the service exists.
     */
    private final BroadcastReceiver musicReceiver = new MusicReceiver();
    /**
     * Created during construction, so it binds to the main looper, and focus changes run on the
     * same thread as the receiver.
     */
    private Handler mFocusHandler = new PinoyMediaPlayerHandler();

    //---------------------------------------------------------

    private Notification notification;

    private static String mSongCode;
    private static String mSongTitle;
    private static String mSongArtist;
    private static String mSongPicUrl;

    //------------------------audio focus-------------------------
    private AudioListener mAudioFocusListener = new AudioListener();
    private final static int FOCUSCHANGE = 1;
    /**
     * These record why focus loss paused the player, so that regaining focus resumes only after a
     * transient loss.
     */
    private static boolean mPauseByLossOfFocus = false;
    private static boolean mPausedByTransientLossOfFocus = false;
    //------------------------------------------------------------

    public MusicService(){
        mMediaPlayer = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The mediaPlayer argument is not read; initMediaPlayer also sends this same broadcast
        // when it fails.
        Intent intent = new Intent("preparemusic");
        intent.putExtra("finish",true);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    public void onCreate() {
        mInstance = this;
        this.mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        IntentFilter filter = new IntentFilter();

        filter.addAction(CLICK_PLAY);
        filter.addAction(CLICK_PAUSE);
        filter.addAction(CLICK_STOP);

        this.registerReceiver(musicReceiver,filter);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart after the process was killed brings a null intent and no song.
        if (intent == null) {
            mInstance = null;
            stopSelf();
            return START_NOT_STICKY;
        }
        // The "song" extra becomes the data source; the bundle is only handed on to the
        // notification.
        mUrl = intent.getStringExtra("song");
        bundle = intent.getBundleExtra("AkutohSiMiko");

        initMediaPlayer(true);
        return START_STICKY;
    }

    /**
     * Resets and prepares the player for mUrl on the calling thread. With play false no prepared
     * listener is set, so onPrepared's start, notification and broadcast are skipped and the
     * player is left ready but silent.
     */
    private void initMediaPlayer(boolean play) {
        if(mMediaPlayer == null){
            mMediaPlayer = new MediaPlayer();
        }
        try{
            // reset returns a reused player to the idle state that setDataSource requires;
            // otherwise a second song on the same player would throw IllegalStateException.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(mUrl);

            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnBufferingUpdateListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            Log.d(TAG,"boolean: "+play);

            if(play) {
                mMediaPlayer.setOnPreparedListener(this);
            }else{
                mMediaPlayer.setOnPreparedListener(null);
            }

            setIsReady(false);

              // prepare blocks the calling thread until the stream is ready; for onStartCommand
              // and the receiver that thread is the main thread.
              mMediaPlayer.prepare();

            // onPrepared runs later through the player's event callback and overwrites this with
            // Playing. With play false the state stays Preparing, so startMusic ignores calls
            // while the receiver's CLICK_PLAY can still start the player.
            mState = State.Preparing;
        }catch(IOException ex){
            ex.printStackTrace();
            // Nothing will play, so listeners get "finish" as after a playback error.
            onCompletion(mMediaPlayer);
        }
    }

    protected void setBufferPosition(int position){
        mBufferPosition = position;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {

        Log.d(TAG, "prepared");
        mState = State.Playing;
        // isReady gates getMusicDuration and getCurrentPosition, which return 0 until this point.
        setIsReady(true);

        // After this request the listener receives later focus changes, which
        // PinoyMediaPlayerHandler turns into pauses and resumes.
        this.mAudioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);

        mMediaPlayer.start();
        new MyNotification(this, bundle);

        Intent intent = new Intent("preparemusic");
        intent.putExtra("prepared",true);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {

        switch(what){
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                Log.e(TAG,"unknown media error what=["+what+"] extra=["+extra+"]");
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                Log.e(TAG,"Streaming source Server died what=["+what+"] extra=["+extra+"]");
                break;
            default:
                Log.e(TAG,"Default Problems what=["+what+"] extra=["+extra+"]");
                break;
        }
        // Returning false makes MediaPlayer call onCompletion, so listeners receive "finish" after
        // any error.
        return false;
    }

    public void onDestroy(){

        Log.d(TAG,"music service on destroy");
        unregisterReceiver(musicReceiver);

        this.mAudioManager.abandonAudioFocus(this.mAudioFocusListener);

        if(mMediaPlayer != null){
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        mState = State.Retrieving;

    }

    public MediaPlayer getMediaPlayer(){
        return mMediaPlayer;
    }

    public void pauseMusic(){
        // Only the Playing state pauses; calls in any other state do nothing.
        if(mState.equals(State.Playing)){

            mMediaPlayer.pause();
            mState = State.Paused;

        }
    }

    public void startMusic(){
        Log.d(TAG,"start");
        // Start is refused until onPrepared has run; from Paused or Stopped the existing prepared
        // player resumes.
        if(mState.equals(State.Preparing) || mState.equals(State.Retrieving)){
            return;
        } else {
            Log.d(TAG,"nag start");
            mMediaPlayer.start();
            mState = State.Playing;
        }
    }

    public void restartMusic(){

    }

    /**
     * Afterwards mMediaPlayer is released and null, audio focus is given up and mState is
     * Retrieving, so startMusic and pauseMusic become no-ops until the next onStartCommand.
     */
    public void stopMusic(){

        // Requires a non-null mMediaPlayer, as left by onStartCommand; the player is not recreated
        // here.
        mMediaPlayer.stop();
        mMediaPlayer.reset();
        mMediaPlayer.release();
        mAudioManager.abandonAudioFocus(mAudioFocusListener);
        mMediaPlayer = null;
        mInstance = null;
        mState = State.Retrieving;
    }

    public boolean isPlaying() {
        if (mState.equals(State.Playing)) {
            return true;
        }
        return false;
    }

    public boolean isPause(){
        if(mState.equals(State.Paused)){
            return true;
        }
        return false;
    }

    public boolean isReady(){
        return isReady;
    }

    public void setIsReady(boolean flag){
        isReady = flag;
    }

    public int getMusicDuration(){

        if(isReady && mMediaPlayer != null){
            return mMediaPlayer.getDuration();
        }

        return 0;

    }

    public int getCurrentPosition(){

        if(isReady && mMediaPlayer != null){
            return mMediaPlayer.getCurrentPosition();
        }

        return 0;

    }

    public static MusicService getInstance(){
        return mInstance;
    }

    public static void setSong(String url){mUrl = url;}

    public String getSongUrl(){return mUrl;}

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        // percent runs from 0 to 100 of the stream: 40 percent of a 200000 ms track gives 80000
        // ms, and before onPrepared the duration is 0, so the result is 0.
        setBufferPosition(percent*getMusicDuration()/100);
    }

    enum State {
        Retrieving, Stopped, Preparing, Playing, Paused
    }

    class PinoyMediaPlayerHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case FOCUSCHANGE:// change the focus according to the state of playback
                    switch (msg.arg1) {

                        // There is no break here, so a duck request is handled like a transient
                        // loss and pauses playback.
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                            Log.d(TAG, "AudioFocus: received AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                            Log.d(TAG, "AudioFocus: received AUDIOFOCUS_LOSS_TRANSIENT");
                            if(mMediaPlayer.isPlaying()){

                                mMediaPlayer.pause();
                                // mState stays Playing, so only this flag records the focus pause.
                                mPausedByTransientLossOfFocus = true;
                            }
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS:
                            Log.d(TAG, "AudioFocus: received AUDIOFOCUS_LOSS");

                            // A permanent loss also pauses, but its flag only blocks the automatic
                            // resume below.
                            if(mMediaPlayer.isPlaying()){

                                mMediaPlayer.pause();
                                mPauseByLossOfFocus = true;
                            }
                            break;
                        case AudioManager.AUDIOFOCUS_GAIN:
                            Log.d(TAG, "AudioFocus: received AUDIOFOCUS_GAIN");

                            // Playback resumes only after a transient loss; after a permanent loss
                            // the flag is cleared and the player stays paused until started again.
                            if(!mMediaPlayer.isPlaying() && mPausedByTransientLossOfFocus){

                                mPausedByTransientLossOfFocus = false;
                                if(mMediaPlayer != null && !mMediaPlayer.isPlaying()){
                                    mMediaPlayer.start();
                                }

                            }else if(!mMediaPlayer.isPlaying() && mPauseByLossOfFocus){

                                mPauseByLossOfFocus = false;
                            }
                            break;
                    }
                    break;
            }

        }
    }

    class MusicReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG,"Service onReceive: "+intent.getAction());

            if(intent.getAction().equals(CLICK_PLAY)){

                if(mMediaPlayer != null && !mMediaPlayer.isPlaying()) {

                    // Play requests focus again and rebuilds the notification, since stop cancels
                    // it and focus may have been lost since.
                    mAudioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC,
                            AudioManager.AUDIOFOCUS_GAIN);

                    mMediaPlayer.start();
                    mState = State.Playing;

                    new MyNotification(context,bundle);
                }

            } else if(intent.getAction().equals(CLICK_PAUSE)){

                if(mMediaPlayer != null && mMediaPlayer.isPlaying()){

                    mMediaPlayer.pause();
                    mState = State.Paused;

                }

            } else if(intent.getAction().equals(CLICK_STOP)){

                if(mMediaPlayer != null) {
                    mMediaPlayer.stop();
                    // Re-prepares the same URL without starting it, so a later play begins from
                    // the start. isReady stays false and mState stays Preparing, so duration and
                    // position read 0 and startMusic is ignored.
                    initMediaPlayer(false);
                    NotificationManager notificationManager =
                            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                    // Cancels the notification posted under the shared id, while the service
                    // itself keeps running.
                    notificationManager.cancel(NOTIFICATION_ID);
                }

            }

        }
    }

    class AudioListener implements AudioManager.OnAudioFocusChangeListener{

        @Override
        public void onAudioFocusChange(int focusChange) {
            // Focus callbacks are forwarded as FOCUSCHANGE messages with the change code in arg1,
            // so all player handling happens on the handler's thread.
            mFocusHandler.obtainMessage(FOCUSCHANGE, focusChange, 0).sendToTarget();
        }
    }

    void updateNotification(String text) {

    }

}
