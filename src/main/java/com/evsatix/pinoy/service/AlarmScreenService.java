/*
 * Plays an alarm sound from the app's assets inside a started service, shows an ongoing
 * notification that reopens the alarm screen, and reacts to play, pause and stop broadcasts and to
 * audio focus changes. Callers first pass the asset path and alarm through the static setSong,
 * then start the service, and can later reach the running instance through getInstance. Each start
 * command builds a new MediaPlayer and prepares it asynchronously. onPrepared then posts the
 * notification, takes audio focus and starts playback. When playback ends, a local "alarm"
 * broadcast with "finish" set to true tells listeners in the same process.
 */
package com.evsatix.pinoy.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.evsatix.pinoy.R;
import com.evsatix.pinoy.model.AlarmModel;
import com.evsatix.pinoy.myphone.AlarmScreenActivity;

import java.io.IOException;

/**
 * The service registers itself as the prepared, error, buffering and completion listener of every
 * player it creates.
 */
public class AlarmScreenService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener {
	private static final String TAG = "AlarmScreenService";
	private MediaPlayer mMediaPlayer = null;
	/**
	 * Buffered position in milliseconds, derived in onBufferingUpdate.
	 */
	private int mBufferPosition;
	/**
	 * True only from onPrepared until the next start command, so the duration and position getters
	 * return 0 while nothing is prepared.
	 */
	private boolean isReady = false;

	private static ProgressDialog mDialog;

	private static String mUrl = null;
	private static String mSongPicUrl = null;

	private static String mSongCode;
	private static String mSongTitle;
	private static String mSongArtist;

	/**
	 * Set in onCreate and cleared by stopMusic, or by a start command that arrives with no asset
	 * path.
	 */
	private static AlarmScreenService mInstance = null;

	Notification mNotification = null;
	final int NOTIFICATION_ID = 1;
	private static final String CLICK_PLAY = "com.evsatix.pinoy.CLICK_PLAY";
	private static final String CLICK_PAUSE = "com.evsatix.pinoy.CLICK_PAUSE";
	private static final String CLICK_STOP = "com.evsatix.pinoy.CLICK_STOP";
	private static final String ACTION_PLAY = "PLAY";

	NotificationManager mNotificationManager;

	/**
	 * Tracks the player's lifecycle: Preparing after initMediaPlayer, Playing after onPrepared,
	 * Paused by pauseMusic, and back to Retrieving on stop or destroy.
	 */
	State mState = State.Retrieving;
	private AudioManager mAudioManager;

	//-------------------AudioFocus-----------------------------//
	private static final int FOCUSCHANGE = 1;
	private AudioListener mAudioFocusListener = new AudioListener();

	private static AlarmModel model;

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Sent through LocalBroadcastManager, so only receivers registered with it in this process
		// see it.
		Intent i = new Intent("alarm");
		i.putExtra("finish", true);
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(i);
	}

	enum State {
		Retrieving, Stopped, Preparing, Playing, Paused
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		mInstance = this;
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		IntentFilter filter = new IntentFilter();
		filter.addAction(CLICK_PLAY);
		filter.addAction(CLICK_PAUSE);
		filter.addAction(CLICK_STOP);
		// Registered for the service's whole life and unregistered in onDestroy.
		registerReceiver(musicReceiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Every start command releases the last player and builds a fresh one. The intent is never
		// read: the sound comes from the static fields set by setSong, which are empty when the
		// system restarts the service in a new process, so it stops then.
		if (mUrl == null) {
			mInstance = null;
			stopSelf();
			return START_NOT_STICKY;
		}
		// Releases the earlier player so a repeated start does not keep its file and audio
		// resources held.
		if (this.mMediaPlayer != null) {
			this.mMediaPlayer.release();
		}
		this.mMediaPlayer = new MediaPlayer();

		this.mMediaPlayer.setOnPreparedListener(this);
		this.mMediaPlayer.setOnErrorListener(this);
		this.mMediaPlayer.setOnBufferingUpdateListener(this);
		this.mMediaPlayer.setOnCompletionListener(this);
		// The same stream whose volume initMediaPlayer raises.
		this.mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

		setIsReady(false);

		initMediaPlayer();
		return START_STICKY;
	}

	private void initMediaPlayer() {
		try {
			Log.d(TAG, "url: " + mUrl);

			mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
			int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			Log.d(TAG, "maxVolume: " + maxVolume);
			// Multiplying by 1.0f and casting back gives maxVolume unchanged, so the music stream
			// goes to full volume. Flag 0 shows no volume UI.
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (maxVolume * 1.0f), 0);

			// mUrl is a path relative to the assets folder. openFd throws IOException if the asset
			// is missing or stored compressed.
			AssetFileDescriptor assetFileDescriptor = this.getAssets().openFd(mUrl);
			this.mMediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());

			// Returns at once, and playback starts later in onPrepared.
			this.mMediaPlayer.prepareAsync();
		}
		catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		catch (IllegalStateException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}

		// Set even when a step above threw, in which case onPrepared never runs and startMusic
		// does nothing.
		mState = State.Preparing;
	}

	protected void setBufferPosition(int bufferPosition) {
		mBufferPosition = bufferPosition;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		Log.d(TAG, "prepared");
		mState = State.Playing;
		setIsReady(true);
		// Needs the model set by setSong. The alarm name becomes the text and "Pinoy" the title.
		sendNotification(model.getName(), "Pinoy");
		// Focus is requested before start so the focus handler can pause or resume this player.
		mAudioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		this.mMediaPlayer.start();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		switch (what) {
			case MediaPlayer.MEDIA_ERROR_UNKNOWN: {
				Log.e(TAG, "unknown media error what=[" + what + "] extra=[" + extra + "]");
				break;
			}
			case MediaPlayer.MEDIA_ERROR_SERVER_DIED: {
				Log.e(TAG, "Streaming source Server died what=[" + what + "] extra=[" + extra + "]");
				break;
			}
			default: {
				Log.e(TAG, "Default Problems what=[" + what + "] extra=[" + extra + "]");
			}
		}

		// Returning false makes MediaPlayer call onCompletion next, so any error also sends the
		// "finish" broadcast.
		return false;
	}

	@Override
	public void onDestroy() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
		}

		mState = State.Retrieving;

		mAudioManager.abandonAudioFocus(mAudioFocusListener);
		unregisterReceiver(musicReceiver);
	}

	public MediaPlayer getMediaPlayer() {
		return mMediaPlayer;
	}

	public void pauseMusic() {
		// Only a playing player is paused, because calling pause in other player states is
		// invalid.
		if (mState.equals(State.Playing)) {
			this.mMediaPlayer.pause();
			mState = State.Paused;
		}
	}

	public void restartMusic() {
	}

	public void startMusic() {
		Log.d(TAG, "start");
		// Before preparation completes, start would be invalid, so the call is ignored in
		// Preparing and Retrieving.
		if (!mState.equals(State.Preparing) && !mState.equals(State.Retrieving)) {
			Log.d(TAG, "nag start");
			this.mMediaPlayer.start();
			mState = State.Playing;
		}
	}

	public void stopMusic() {
		this.mMediaPlayer.stop();
		this.mMediaPlayer.reset();
		this.mMediaPlayer.release();
		// After this the player is gone, and methods that touch it need a new start command, which
		// builds a fresh player. The notification and the service itself are left as they are.
		mMediaPlayer = null;
		mInstance = null;
		mAudioManager.abandonAudioFocus(mAudioFocusListener);

		mState = State.Retrieving;
	}

	public boolean isPlaying() {
		// Reports mState, not the player. A pause caused by focus loss does not change mState, so
		// this still returns true then.
		if (mState.equals(State.Playing))
			return true;
		return false;
	}


	private void sendNotification(String text, String songTitle) {

		// Creates an explicit intent for an Activity in your app
		Intent resultIntent = new Intent(this, AlarmScreenActivity.class);
		resultIntent.putExtra("isFromNotif", true);
		resultIntent.putExtra("id", model.getId());
		resultIntent.putExtra("name", model.getName());
		// These extras carry the alarm's fields so AlarmScreenActivity can rebuild it when the
		// notification is tapped.
		resultIntent.putExtra("mp3", model.getMp3());
		resultIntent.putExtra("hour", model.getHour());
		resultIntent.putExtra("minute", model.getMinute());
		resultIntent.putExtra("enabled", model.getEnabled());
		resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0, so the
		// extras always reflect the current model.
		PendingIntent resultPendingIntent =
				PendingIntent.getActivity(
						this,
						0,
						resultIntent,
						PendingIntent.FLAG_CANCEL_CURRENT
				);

		Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(this)
						.setSmallIcon(R.drawable.ic_launcher_mini)
						.setContentTitle(songTitle)
						.setContentText(text)
						.setTicker(text + " is playing")

						.setStyle(new NotificationCompat.BigTextStyle().bigText(text))
						.setOngoing(true)
						.setContentIntent(resultPendingIntent);

		// Gets an instance of the NotificationManager service
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// Builds the notification and issues it.
		manager.notify(0, mBuilder.build());
	}

	/**
	 * Handles the three CLICK actions registered in onCreate and does nothing if no player exists.
	 */
	class MusicReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "Service onReceive: " + intent.getAction());
			if (intent.getAction().equals(CLICK_PLAY)) {
				if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
					mAudioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
					mMediaPlayer.start();
					mState = State.Playing;
				}
			} else if (intent.getAction().equals(CLICK_PAUSE)) {
				if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
					mMediaPlayer.pause();
					mState = State.Paused;
				}
			} else if (intent.getAction().equals(CLICK_STOP)) {
				if (mMediaPlayer != null) {
					// The player is stopped but not reset, and mState keeps its last value.
					// Notification id 0 matches the one used by sendNotification.
					mMediaPlayer.stop();
					NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
					manager.cancel(0);
				}
			}
		}
	}

	public void setIsReady(boolean isReady) {
		this.isReady = isReady;
	}

	public boolean isReady() {
		return this.isReady;
	}

	/**
	 * Duration in milliseconds, or 0 before preparation or after stopMusic.
	 */
	public int getMusicDuration() {
		if (isReady && (mMediaPlayer != null)) {
			return mMediaPlayer.getDuration();
		}

		return 0;
	}

	public int getCurrentPosition() {
		if (isReady && (mMediaPlayer != null)) {
			return mMediaPlayer.getCurrentPosition();
		}

		return 0;
	}

	public int getBufferPercentage() {
		return mBufferPosition;
	}

	/**
	 * Position is in milliseconds. This needs a player, so it must not be called after stopMusic.
	 */
	public void seekMusicTo(int pos) {
		mMediaPlayer.seekTo(pos);
	}

	public static AlarmScreenService getInstance() {
		return mInstance;
	}

	/**
	 * Must run before the service starts. url is passed to AssetManager.openFd, and alarm is used for
	 * the notification.
	 */
	public static void setSong(String url, AlarmModel alarm) {
		mUrl = url;
		model = alarm;
	}

	public String getSongUrl() {
		return mUrl;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Converts percent to milliseconds: 40 percent of a 200000 ms track gives 8000000 / 100 =
		// 80000. This gives 0 until prepared, and the product stays within int for durations under
		// about 21474836 ms.
		setBufferPosition((percent * getMusicDuration()) / 100);
	}

	//--------------------AUDIO-FOCUS----------------------------//
	class AudioListener implements AudioManager.OnAudioFocusChangeListener {

		@Override
		public void onAudioFocusChange(int focusChange) {
			// Hands the change to mFocusHandler so it is handled on that handler's looper thread.
			mFocusHandler.obtainMessage(FOCUSCHANGE, focusChange, 0).sendToTarget();
		}
	}

	/**
	 * Static, so these flags outlive a single service instance.
	 */
	private static boolean mPausedByTransientLossOfFocus = false;
	private static boolean mPauseByLossOfFocus = false;

	/**
	 * Created during construction with no looper argument, so it runs on the thread that builds
	 * the service.
	 */
	private Handler mFocusHandler = new PinoyMediaPlayerHandler();

	class PinoyMediaPlayerHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case FOCUSCHANGE:
					switch (msg.arg1) {
						// Without a break, ducking falls through and pauses exactly like a
						// transient loss.
						case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
							Log.d(TAG, "AudioFocus: received AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
							// ducking is handled like a transient loss
						case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
							Log.d(TAG, "AudioFocus: received AUDIOFOCUS_LOSS_TRANSIENT");
							if (mMediaPlayer.isPlaying()) {
								mMediaPlayer.pause();
								mPausedByTransientLossOfFocus = true;
							}
							break;

						case AudioManager.AUDIOFOCUS_LOSS:
							Log.d(TAG, "AudioFocus: received AUDIOFOCUS_LOSS");
							if (mMediaPlayer.isPlaying()) {
								mMediaPlayer.pause();
								mPauseByLossOfFocus = true;
							}
							break;

						case AudioManager.AUDIOFOCUS_GAIN:
							Log.d(TAG, "AudioFocus: received AUDIOFOCUS_GAIN");
							// Only a transient pause resumes on regaining focus. After a permanent
							// loss, the flag is just cleared and playback stays paused.
							if (!mMediaPlayer.isPlaying() && mPausedByTransientLossOfFocus) {
								mPausedByTransientLossOfFocus = false;
								Log.d(TAG, "loss of focus transient");
								if (mMediaPlayer != null) {
									if (!mMediaPlayer.isPlaying()) {

										mMediaPlayer.start();
										Log.d(TAG, "loss of focus inistart transient");
									}
								}
							} else if (!mMediaPlayer.isPlaying() && mPauseByLossOfFocus) {
								mPauseByLossOfFocus = false;
								Log.d(TAG, "loss of focus by");
							}
							break;
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Created with the instance, before onCreate registers it.
	 */
	private final BroadcastReceiver musicReceiver = new MusicReceiver();

}
