/*
 * Shows a full-screen alarm that wakes the device, displays the alarm's name and time, and has
 * AlarmScreenService play the sound. onCreate fills the labels from intent extras; onResume
 * rebuilds the same AlarmModel, sets window flags and a wake lock, and starts the service, or
 * restarts it when it holds a different song. The alarm ends through the Stop button, which calls
 * onBackPressed, or through a local "alarm" broadcast with "finish" set. Both paths cancel
 * notification 0, stop the service, reschedule through AlarmBroadcastReceiver.setAlarm and end the
 * process. The wake lock is released in onPause or by DisablePowerLock.
 */
package com.evsatix.pinoy.myphone;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evsatix.pinoy.R;
import com.evsatix.pinoy.base.AppController;
import com.evsatix.pinoy.base.BaseActivity;
import com.evsatix.pinoy.model.AlarmModel;
import com.evsatix.pinoy.receiver.AlarmBroadcastReceiver;
import com.evsatix.pinoy.service.AlarmScreenService;
import com.evsatix.pinoy.service.AlarmService;

public class AlarmScreenActivity extends BaseActivity {

	private final static String TAG = "AlarmScreenActivity";

	/**
	 * setViews sends CLICK_PLAY as a global broadcast unless the screen was opened from the
	 * notification.
	 */
	private final static String CLICK_PLAY = "com.evsatix.pinoy.CLICK_PLAY";
	private final static String CLICK_STOP = "com.evsatix.pinoy.CLICK_STOP";
	private final static String CLICK_PAUSE = "com.evsatix.pinoy.CLICK_PAUSE";

	private AlarmModel item;
	/**
	 * True when the activity was opened from the ongoing notification built in sendNotification.
	 */
	private boolean isFromNotif;
	/**
	 * Created on the first onResume and acquired only when not already held, so repeated resumes
	 * do not stack acquisitions.
	 */
	private PowerManager.WakeLock mWakeLock;

	private MediaPlayer mp;
	private AudioManager mAudioManager;

	@Override
	protected void onResume() {
		super.onResume();
		AppController.activityResumed();
		// These flags let the window show over the lock screen, turn the screen on and keep it on
		// while visible; the addFlags calls below repeat some of them and change nothing further.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getWindow()
				.clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		PowerManager pm = (PowerManager) getApplicationContext()
				.getSystemService(Context.POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP turns the screen on at the moment the lock is acquired; the string
		// only labels the lock.
		if (mWakeLock == null)
			mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
					| PowerManager.ACQUIRE_CAUSES_WAKEUP, "Pinoy");
		if (!mWakeLock.isHeld())
			mWakeLock.acquire();

		// Reads the same extras as setViews and replaces the item built there; missing int extras
		// default to 0.
		item = new AlarmModel();
		Intent intent = getIntent();
		isFromNotif = intent.getBooleanExtra("isFromNotif", false);

		Log.d(TAG, "isFromNotif: " + isFromNotif);

		item.setId(intent.getIntExtra("id", 0));
		item.setName(intent.getStringExtra("name"));
		item.setMp3(intent.getStringExtra("mp3"));
		item.setHour(intent.getIntExtra("hour", 0));
		item.setMinute(intent.getIntExtra("minute", 0));

		// With a running service, playback is restarted only when its song differs from the "mp3"
		// extra; the same song keeps playing across resumes. With no instance, the song is set and
		// the service is started.
		AlarmScreenService as = AlarmScreenService.getInstance();
		if (as != null) {
			if (!as.getSongUrl().equals(intent.getStringExtra("mp3"))) {
				as.stopMusic();
				stopService(new Intent(this, AlarmScreenService.class));
				// setSong is called while the service is stopped, so the next start uses this song
				// and item.
				AlarmScreenService.setSong(intent.getStringExtra("mp3"), item);
				startService(new Intent(this, AlarmScreenService.class));
			}
		} else {
			AlarmScreenService.setSong(intent.getStringExtra("mp3"), item);
			startService(new Intent(this, AlarmScreenService.class));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_screen);
		setViews();
		setListeners();
	}

	/**
	 * Missing "hour" and "minute" extras default to 0, so the time label shows "00 : 00"; hour 7
	 * and minute 5 show "07 : 05".
	 */
	private void setViews() {
		item = new AlarmModel();
		Intent intent = getIntent();
		isFromNotif = intent.getBooleanExtra("isFromNotif", false);

		Log.d(TAG, "isFromNotif: " + isFromNotif);

		item.setId(intent.getIntExtra("id", 0));
		item.setName(intent.getStringExtra("name"));
		item.setMp3(intent.getStringExtra("mp3"));
		item.setHour(intent.getIntExtra("hour", 0));
		item.setMinute(intent.getIntExtra("minute", 0));

		((TextView) findViewById(R.id.tv_time)).setText(String.format("%02d : %02d",
				item.getHour(), item.getMinute()));
		((TextView) findViewById(R.id.tv_name)).setText(item.getName());

		// When opened from the notification, only the labels are refreshed; the play broadcast is
		// not sent and the finish receiver is not registered.
		if (isFromNotif)
			return;

		sendBroadcast(new Intent(CLICK_PLAY));
		LocalBroadcastManager bm = LocalBroadcastManager.getInstance(this);
		bm.registerReceiver(mMessageReceiver,
				new IntentFilter("alarm"));
	}

	private void setListeners() {
		// The Stop button goes through onBackPressed, so both share one shutdown path.
		findViewById(R.id.btnStop).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
	}

	/**
	 * Opens the alarm's "mp3" value as an asset path and sets a fixed volume of 0.03 on both
	 * channels; any exception, such as a missing asset, is only printed.
	 */
	private void playMp3() {
		try {
			mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
				public void onAudioFocusChange(int focusChange) {

				}
			};

			// Request audio focus for playback
			mAudioManager.requestAudioFocus(afChangeListener,
					AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
			int maxVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			double log1 = (Math.log(50 - maxVolume) / Math.log(50));
			double log2 = (Math.log(50) / Math.log(50));
			double volume = 1 - (log1 / log2);

			mp = new MediaPlayer();
			mp.reset();
			AssetFileDescriptor afd = this.getAssets().openFd(item.getMp3());
			mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
					afd.getLength());
			mp.prepare();
			mp.setVolume((float) 0.03, (float) 0.03);
			mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// Once playback starts, the ongoing notification is posted, and
					// DisablePowerLock is scheduled to run 100000 ms (100 seconds) later.
					mp.start();
					sendNotification(item.getName(), "Pinoy");
					new Handler().postDelayed(new DisablePowerLock(), 100000);
				}
			});
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				// When playback ends, the notification is cancelled, AlarmService is stopped and
				// the whole process exits.
				public void onCompletion(MediaPlayer mediaPlayer) {
					NotificationManager mNotifyMgr = (NotificationManager) AlarmScreenActivity.this
							.getSystemService(Context.NOTIFICATION_SERVICE);
					mNotifyMgr.cancel(0);
					
					stopService(new Intent(AlarmScreenActivity.this,
							AlarmService.class));
					finish();
					System.exit(0);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts notification id 0 as ongoing, so it stays until cancelled by code. Tapping it reopens
	 * this activity with "isFromNotif" true and the alarm's fields; FLAG_UPDATE_CURRENT with
	 * request code 0 makes these extras replace those of an earlier pending intent.
	 */
	private void sendNotification(String songName, String message) {
		Intent notificationIntent = new Intent(this, AlarmScreenActivity.class);
		notificationIntent.putExtra("isFromNotif", true);
		notificationIntent.putExtra("id", item.getId());
		notificationIntent.putExtra("name", item.getName());
		notificationIntent.putExtra("mp3", item.getMp3());
		notificationIntent.putExtra("hour", item.getHour());
		notificationIntent.putExtra("minute", item.getMinute());
		notificationIntent.putExtra("enabled", item.getEnabled());
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Uri alarmSound = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this).setSmallIcon(R.drawable.ic_launcher_mini)
				.setContentTitle(message).setContentText(songName)
				.setTicker(songName + " is playing")
				.setStyle(new NotificationCompat.BigTextStyle().bigText(songName))
				.setOngoing(true).setContentIntent(contentIntent);
		NotificationManager mNotifyMgr = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotifyMgr.notify(0, mBuilder.build());
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "PAUSE");
		AppController.activityPaused();
		// Because the lock is released on pause, it is held only while this screen is in front;
		// the next onResume acquires it again.
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "destroy");
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		Log.d(TAG, "destroy");
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the activity first. The shutdown steps run only when an
		// AlarmScreenService instance exists; without one, the screen just closes and nothing is
		// rescheduled.
		super.onBackPressed();
		AlarmScreenService as = AlarmScreenService.getInstance();
		if (as != null) {
					NotificationManager mNotifyMgr = (NotificationManager) AlarmScreenActivity.this
							.getSystemService(Context.NOTIFICATION_SERVICE);
					mNotifyMgr.cancel(0);
			as.stopMusic();
			stopService(new Intent(this, AlarmScreenService.class));
			// Reschedules through AlarmBroadcastReceiver before the process ends.
			AlarmBroadcastReceiver.setAlarm(this);
			finish();
			// System.exit(0) ends the whole app process, so every other activity of the app closes
			// as well.
			System.exit(0);
		}
	}

	/**
	 * Closes the alarm screen when a local "alarm" broadcast asks to finish.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only an intent with "finish" set to true acts. Unlike onBackPressed, this path does
			// not call stopMusic before exiting the process.
			boolean finish = intent.getBooleanExtra("finish", false);
			if (finish) {
						NotificationManager mNotifyMgr = (NotificationManager) AlarmScreenActivity.this
								.getSystemService(Context.NOTIFICATION_SERVICE);
						mNotifyMgr.cancel(0);
				
				stopService(new Intent(AlarmScreenActivity.this,
						AlarmScreenService.class));
				AlarmBroadcastReceiver.setAlarm(AlarmScreenActivity.this);
				finish();
				System.exit(0);
			}
		}
	};

	/**
	 * Clears the window flags set in onResume and releases the wake lock, letting the screen sleep
	 * normally; the isHeld check covers a lock already released by onPause.
	 */
	class DisablePowerLock implements Runnable {
		@Override
		public void run() {
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
			getWindow()
					.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			getWindow()
					.clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
			getWindow()
					.clearFlags(
							WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
			if (mWakeLock != null && mWakeLock.isHeld()) {
				mWakeLock.release();
			}
		}
	}

}
