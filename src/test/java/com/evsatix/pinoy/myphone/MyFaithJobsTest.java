/*
 * Drives the MyFaith screens through Robolectric shadows and checks what they leave behind:
 * download requests in the shadow DownloadManager, alarms in the shadow AlarmManager, rows in the
 * alarm and reminder tables, posted notifications, toasts and media player states. Most tests
 * start MainActivity, pick a drawer row with displayView, tap list rows with the shared helpers,
 * confirm the dialog that appears, and then run pending work with idle. A download is completed by
 * hand: fetch copies the URL into the path the app reads, and the test sends the completion
 * broadcast itself. Services are built directly from the intents the screens recorded, and
 * AlarmScreenService takes its song from static state, so setSong has to come before the service
 * starts.
 */
package com.evsatix.pinoy.myphone;

import android.app.AlarmManager;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evsatix.pinoy.R;
import com.evsatix.pinoy.ServerRule;
import com.evsatix.pinoy.database.tables.AlarmTable;
import com.evsatix.pinoy.database.tables.ReminderTable;
import com.evsatix.pinoy.main.MainActivity;
import com.evsatix.pinoy.model.AlarmModel;
import com.evsatix.pinoy.model.GalleryModel;
import com.evsatix.pinoy.model.ReminderModel;
import com.evsatix.pinoy.receiver.AlarmBroadcastReceiver;
import com.evsatix.pinoy.service.AlarmScreenService;
import com.evsatix.pinoy.service.AlarmService;
import com.evsatix.pinoy.service.MusicService;
import com.evsatix.pinoy.service.ReminderService;
import com.evsatix.pinoy.settings.AppInfo;
import com.evsatix.pinoy.settings.Constants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static com.evsatix.pinoy.AppSteps.fixStorageRoot;
import static com.evsatix.pinoy.AppSteps.idle;
import static com.evsatix.pinoy.AppSteps.startMain;
import static com.evsatix.pinoy.myphone.ScreensOpenTest.shown;
import static com.evsatix.pinoy.myphone.ScreensOpenTest.tap;
import static com.evsatix.pinoy.myphone.ScreensOpenTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs of MyFaith: a day of "365 Days with the Lord" is downloaded from the server and then
 * played, a gallery image is downloaded, opened and deleted, the Prayer Settings rows store and
 * schedule the prayer alarms, an alarm that rings out is set again, and the yearly reminders are
 * scheduled from the first start and posted on their day. The alarm sound and the song player
 * give up their players, notification and audio focus when stopped, and stop when they have
 * nothing to play.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp", shadows = MyFaithJobsTest.LegacyStorageRequest.class)
public class MyFaithJobsTest {

    /**
     * The app targets SDK 28, so Android gives it legacy storage, where a download may go to any
     * folder under the storage root. Robolectric's request takes only the standard folders of
     * apps that target 29 and above, and resolves a folder that starts with "/" from the file
     * system root; this keeps Android's rule.
     */
    @Implements(DownloadManager.Request.class)
    public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
        /**
         * The real Request this shadow is attached to; it is returned so that chained builder
         * calls keep working on the real object.
         */
        @RealObject
        private DownloadManager.Request request;

        /**
         * Resolves the folder against the external storage root instead of the file system root,
         * creates it if needed, and throws when mkdirs fails on a folder that does not yet exist.
         */
        @Implementation
        @Override
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            File dir = new File(Environment.getExternalStorageDirectory(), dirType);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IllegalStateException("Unable to create directory: " + dir);
            }
            // Records the destination from this folder and subPath in the parent shadow, where
            // getDestination later reads it.
            setDestinationFromBase(dir, subPath);
            return request;
        }
    }

    /**
     * JUnit applies this rule around every test in the class.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * The download itself, as DownloadManager does it, from the server stand-in. AppInfo keeps the
     * storage root of the first test of this JVM, so the file goes where the app looks.
     */
    private static File fetch(String url, String file) throws Exception {
        // The file argument begins with a slash and is appended to the app's download path as it
        // stands. Files.copy without options throws if the destination already exists, so a test
        // that fetches must delete its file afterwards or the next run fails.
        File destination = new File(AppInfo.getInstance().getDownloadPdfPath() + file);
        destination.getParentFile().mkdirs();
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, destination.toPath());
        }
        // An empty copy fails here, not later in the player or the viewer.
        assertTrue(destination.length() > 0);
        return destination;
    }

    /**
     * Drawer row 12 shows the tile grid, and the tile index picks the list to open; the caller
     * keeps tapping on whatever view is shown next.
     */
    private static MainActivity openPrayerList(int tile) {
        MainActivity main = startMain();
        main.displayView(12);
        tap(shown(main), tile);
        return main;
    }

    @Test
    public void aDayOfTheLordDownloadsItsMp3AndThenPlaysIt() throws Exception {
        // Tapping a day whose file is absent asks for confirmation first, and the positive button
        // queues the download.
        MainActivity main = openPrayerList(0); // 365 Days with the Lord
        tap(shown(main), 0);                   // January
        tap(shown(main), 0);                   // January 1, not on the phone yet
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work queued by the click so that the request id is stored before it is read.
        idle();

        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        // The app stores the id of its latest download under refId; -1 only appears if nothing was
        // stored, and then no request is found.
        long id = AppInfo.getInstance().getSharedPreferences(main).getLong("refId", -1);
        DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        String url = shadowOf(request).getUri().toString();
        assertEquals("http://203.0.113.10/cms/myphone/Prayer/365/january/day01.mp3", url);

        String file = "/Android/data/com.evsatix.pinoy/Prayer/365/january/day01.mp3";
        // The destination is checked against the external storage root, which is the folder
        // LegacyStorageRequest resolves against.
        assertEquals(new File(Environment.getExternalStorageDirectory(), file).getPath(),
                shadowOf(request).getDestination().getPath());

        File destination = fetch(url, file);

        // The same row, tapped now that the file exists, starts the player instead of offering the
        // download.
        tap(shown(main), 0);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(PlaySongActivity.class.getName(), play.getComponent().getClassName());
        // Canonical paths are compared so that the same file reached through different path
        // spellings still matches.
        assertEquals(destination.getCanonicalPath(),
                new File(play.getBundleExtra("AkutohSiMiko").getString("dir")).getCanonicalPath());
        ActivityController<PlaySongActivity> screen = Robolectric.buildActivity(PlaySongActivity.class, play).setup();
        PlaySongActivity player = screen.get();
        assertEquals("January 1", ((TextView) player.findViewById(R.id.tv_source)).getText().toString());

        // a play screen left before its song starts is not told that it plays
        Drawable stopped = ((ImageView) player.findViewById(R.id.btn_play)).getDrawable();
        // The screen is destroyed before the service starts, so any update the service sends lands
        // on a screen that is gone.
        screen.pause().stop().destroy();
        // Registers a 60000 ms track with no preparation delay for that exact path, so the shadow
        // player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(play.getBundleExtra("AkutohSiMiko").getString("dir")),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        Robolectric.buildService(MusicService.class, shadowOf(player).getNextStartedService()).create().startCommand(0, 1);
        idle();
        // The same Drawable object as before shows that the button was never switched to its
        // playing state.
        assertSame(stopped, ((ImageView) player.findViewById(R.id.btn_play)).getDrawable());
        MusicService.getInstance().stopMusic();
        // Removing the file lets a later run fetch it again without the copy failing.
        destination.delete();
    }

    @Test
    public void aGalleryImageIsDownloadedOpenedAndDeleted() throws Exception {
        fixStorageRoot();
        MainActivity main = openPrayerList(11); // Gallery
        // The first row's model supplies both the URL expected in the request and the folder the
        // file is saved under.
        GalleryModel image = (GalleryModel) ((ListView) shown(main)).getAdapter().getItem(0);
        tap(shown(main), 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        long id = AppInfo.getInstance().getSharedPreferences(main).getLong("refId", -1);
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(image.getPath(), shadowOf(shadowOf(downloads).getRequest(id)).getUri().toString());

        // Keeps the part after the last slash: a directory of /a/b.jpg gives b.jpg, and a value
        // with no slash stays whole because lastIndexOf returns -1.
        String name = image.getDirectory().substring(image.getDirectory().lastIndexOf('/') + 1);
        // The leading character of the directory is dropped before it is joined to DOWNLOAD_PATH.
        File file = fetch(image.getPath(), Constants.DOWNLOAD_PATH + image.getDirectory().substring(1));
        // The status is set before the broadcast, so the app's receiver finds the download marked
        // successful when it queries it.
        shadowOf(shadowOf(downloads).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
        assertEquals("File " + name + " successfully downloaded!", ShadowToast.getTextOfLatestToast());
        tap(shown(main), 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("image/*", open.getType());
        // The URI is passed as the message, so a mismatch shows the full path that was opened.
        assertTrue(open.getData().toString(), open.getData().getPath().endsWith(image.getDirectory()));

        // The delete button sits inside the first row view; the click opens a confirmation dialog,
        // and its positive button does the deleting.
        shown(main).getChildAt(0).findViewById(R.id.btn_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(file.exists());
    }

    /**
     * A list left while its download runs is not redrawn when the download ends: a day of
     * January, a Rizal text of "Alam mo ba?" (both lists drawn again on the way back) and a
     * gallery image.
     */
    @Test
    public void aListLeftBeforeItsDownloadEndsIsNotRedrawn() {
        MainActivity main = startMain();
        // Each array starts with the drawer row passed to displayView and continues with the taps
        // that reach the list; for example, {13, 0, 1} shows row 13 and then taps 0 and 1.
        int[][] screens = {{12, 0, 0}, {13, 0, 1}, {12, 11}}; // drawer row, then the taps to the list
        for (int[] screen : screens) {
            main.displayView(screen[0]);
            for (int i = 1; i < screen.length; i++) {
                tap(shown(main), screen[i]);
            }
            ListView list = (ListView) shown(main);
            // Row 1 is used in every list.
            tap(list, 1);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            long id = AppInfo.getInstance().getSharedPreferences(main).getLong("refId", -1);
            // One back press for each tap leaves the list screen, so {12, 0, 0} goes back twice
            // and {12, 11} once.
            for (int i = 1; i < screen.length; i++) {
                main.onBackPressed();
                idle();
            }
            // The adapter is captured before completion so that assertSame can show the list was
            // never given a new one.
            ListAdapter rows = list.getAdapter();
            DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
            shadowOf(shadowOf(downloads).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
            main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            idle();
            assertTrue(ShadowToast.getTextOfLatestToast().endsWith("successfully downloaded!"));
            assertSame(rows, list.getAdapter());
        }
    }

    /** The scheduled alarms whose AlarmService intent carries this name. */
    private static List<ShadowAlarmManager.ScheduledAlarm> scheduled(Context context, String name) {
        // Runs the match against every scheduled alarm, whichever component its intent targets.
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> found = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // An intent without a name extra yields null, which equals rejects, so such an alarm
            // is never included.
            if (name.equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("name"))) {
                found.add(alarm);
            }
        }
        return found;
    }

    @Test
    public void prayerSettingsAlarmIsStoredScheduledAndStaysOffAfterRestart() {
        // Tile 9 opens Prayer Settings, and its first row is Morning Offering, which is stored as
        // alarm 1.
        MainActivity main = openPrayerList(9); // Prayer Settings
        tap(shown(main), 0);                   // Morning Offering, alarm 1
        AlarmListActivity screen = Robolectric.buildActivity(AlarmListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Morning Offering", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("05 : 00", ((TextView) screen.findViewById(R.id.tv_alarm_time)).getText().toString());

        // Each radio click updates the alarm table at once; the enabled flag is stored as the text
        // true or false.
        screen.findViewById(R.id.rb_disable).performClick();
        assertEquals("false", new AlarmTable().getAlarm(1).getEnabled());
        assertTrue(scheduled(screen, "Morning Offering").isEmpty());

        screen.findViewById(R.id.rb_enable).performClick();
        assertEquals("true", new AlarmTable().getAlarm(1).getEnabled());
        List<ShadowAlarmManager.ScheduledAlarm> alarms = scheduled(screen, "Morning Offering");
        // Exactly one entry shows that enabling again did not add a second alarm beside an old
        // one.
        assertEquals(1, alarms.size());
        // Calendar uses the default time zone, the same one the alarm time is compared against.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms.get(0).getTriggerAtMs());
        assertEquals(5, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));

        // the next start of the app keeps an alarm the user turned off
        screen.findViewById(R.id.rb_disable).performClick();
        // Builds a fresh MainActivity to run the start-up path again over the same table and
        // AlarmManager.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("false", new AlarmTable().getAlarm(1).getEnabled());
        assertTrue(scheduled(screen, "Morning Offering").isEmpty());
    }

    @Test
    public void remindersAreScheduledOnTheFirstStartEachForItsNextDateAndPostedOnIt() throws Exception {
        MainActivity main = startMain();
        // Taken after start-up has scheduled everything, so every trigger time must still be later
        // than this.
        long now = System.currentTimeMillis();
        int reminders = 0;
        Intent due = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) main.getSystemService(
                Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent reminder = shadowOf(alarm.operation).getSavedIntent();
            if (ReminderService.class.getName().equals(reminder.getComponent().getClassName())) {
                reminders++;
                // After the loop this holds the last reminder intent found, which the later steps
                // reuse.
                due = reminder;
                Calendar at = Calendar.getInstance();
                at.setTimeInMillis(alarm.getTriggerAtMs());
                // The month extra is compared with Calendar.MONTH, which counts from 0 for
                // January.
                assertEquals(reminder.getIntExtra("month", -1), at.get(Calendar.MONTH));
                assertEquals(reminder.getIntExtra("date", -1), at.get(Calendar.DATE));
                assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
                // Together with the next check, this requires the next occurrence within a year.
                // For example, on March 10 a reminder for March 5 must trigger on March 5 of next
                // year, because one year earlier falls on or before now.
                assertTrue(reminder.getStringExtra("name"), at.getTimeInMillis() > now);
                at.add(Calendar.YEAR, -1);
                assertTrue(reminder.getStringExtra("name"), at.getTimeInMillis() <= now);
            }
        }
        // One scheduled reminder for each entry of the reminder_data array.
        assertEquals(main.getResources().getStringArray(R.array.reminder_data).length, reminders);

        // the next start keeps the stored reminders as they are, one switched off among them
        ReminderModel first = new ReminderTable().getAllReminders().get(0);
        first.setEnabled("false");
        new ReminderTable().updateItem(first);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(reminders, new ReminderTable().getAllReminders().size());
        assertEquals("false", new ReminderTable().getReminder(first.getId()).getEnabled());

        // when AlarmManager hands a reminder to its service on its day and minute, it is posted
        if (Calendar.getInstance().get(Calendar.SECOND) == 59) {
            Thread.sleep(1500);
        }
        Calendar today = Calendar.getInstance();
        // The intent is rewritten to the current month, date, hour and minute, so the service
        // treats this reminder as due now.
        due.putExtra("month", today.get(Calendar.MONTH)).putExtra("date", today.get(Calendar.DATE))
                .putExtra("hour", today.get(Calendar.HOUR_OF_DAY)).putExtra("minute", today.get(Calendar.MINUTE));
        Robolectric.buildService(ReminderService.class, due).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The reminder is looked up under notification id 0.
        Notification posted = shadowOf(notifications).getNotification(0);
        assertEquals(due.getStringExtra("name"), shadowOf(posted).getContentTitle().toString());
        assertEquals(due.getStringExtra("message"), shadowOf(posted).getBigText().toString());

        notifications.cancelAll();
        // Moves to tomorrow's date while leaving the month extra unchanged: on January 31 this
        // gives date 1 with month January, which still does not match today.
        today.add(Calendar.DATE, 1);
        due.putExtra("date", today.get(Calendar.DATE));
        // A new startId is used for the second start of a new service instance.
        Robolectric.buildService(ReminderService.class, due).create().startCommand(0, 2);
        // cancelAll above cleared the first notification, so any count above zero could only come
        // from this start.
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void anAlarmThatRingsOutIsSetAgainForTheNextDay() {
        MainActivity main = startMain();
        Application app = RuntimeEnvironment.getApplication();
        // Morning Offering set for this minute rings: AlarmManager hands its intent to AlarmService
        Calendar now = Calendar.getInstance();
        // Alarm 1 is moved to the current hour and minute and saved, and setAlarm then schedules
        // from the stored rows.
        AlarmModel morning = new AlarmTable().getAlarm(1);
        morning.setHour(now.get(Calendar.HOUR_OF_DAY));
        morning.setMinute(now.get(Calendar.MINUTE));
        new AlarmTable().updateItem(morning);
        AlarmBroadcastReceiver.setAlarm(main);
        ShadowAlarmManager.ScheduledAlarm ring = scheduled(main, "Morning Offering").get(0);
        // fireAlarm only sends the PendingIntent, so the service is built by hand from the same
        // saved intent.
        shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).fireAlarm(ring);
        Robolectric.buildService(AlarmService.class, shadowOf(ring.operation).getSavedIntent()).create()
                .startCommand(0, 1);
        // The service starts the alarm screen from the application, so its intent is taken from
        // the application's shadow.
        AlarmScreenActivity screen = Robolectric.buildActivity(AlarmScreenActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("Morning Offering", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
        AlarmScreenService player = Robolectric.buildService(AlarmScreenService.class,
                shadowOf(app).getNextStartedService()).create().get();

        // the sound plays to its end; the screen then ends the process (System.exit), which a
        // security manager turns into an exception here
        SecurityManager system = System.getSecurityManager();
        // checkPermission is left empty so that every other check, including restoring the old
        // manager, passes; only checkExit throws.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // Calling onCompletion directly stands for the sound reaching its end, with no
            // MediaPlayer passed.
            player.onCompletion(null);
            idle();
            // Reached only if no exit was attempted.
            fail("the alarm screen stayed");
        } catch (SecurityException exit) {
            assertTrue(screen.isFinishing());
        } finally {
            // The previous manager is restored even when the assertion fails, so later tests can
            // exit normally.
            System.setSecurityManager(system);
        }

        // The same name is rescheduled once, not added beside the alarm that just rang.
        List<ShadowAlarmManager.ScheduledAlarm> again = scheduled(main, "Morning Offering");
        assertEquals(1, again.size());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(again.get(0).getTriggerAtMs());
        // Adding a day rolls over months correctly: 23:59 on January 31 becomes 23:59 on February
        // 1.
        now.add(Calendar.DATE, 1);
        // Comparing the lists reports date, hour and minute together when any of them differ.
        assertEquals(Arrays.asList(now.get(Calendar.DATE), now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)),
                Arrays.asList(at.get(Calendar.DATE), at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)));
    }

    @Test
    public void aStoppedAlarmSoundDropsItsNotificationAndReleasesItsPlayersAndFocus() {
        // Every data source is reported as a 60000 ms track with no preparation delay, so any song
        // path can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Application app = RuntimeEnvironment.getApplication();
        AlarmModel morning = new AlarmModel();
        morning.setName("Morning Offering");
        // The song and alarm are static and are read when the service starts, so they have to be
        // set first.
        AlarmScreenService.setSong("sounds/prayer.mp3", morning); // as the alarm screen does
        ServiceController<AlarmScreenService> sound = Robolectric.buildService(AlarmScreenService.class)
                .create().startCommand(0, 1);
        MediaPlayer first = sound.get().getMediaPlayer();
        assertTrue(first.isPlaying());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's content text carries the alarm's name.
        assertEquals("Morning Offering", shadowOf(shadowOf(notifications).getNotification(0)).getContentText());

        // CLICK_STOP (Stop on the player screen or its notification) stops the sound and removes
        // the ongoing notification
        app.sendBroadcast(new Intent("com.evsatix.pinoy.CLICK_STOP"));
        idle();
        assertFalse(first.isPlaying());
        assertNull(shadowOf(notifications).getNotification(0));

        // a second start plays on a new player and releases the first
        sound.startCommand(0, 2);
        // END is the shadow player's state after release().
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        MediaPlayer second = sound.get().getMediaPlayer();
        assertTrue(second.isPlaying());

        // stopMusic (Back or Stop on the alarm screen) releases the player and gives up audio focus, so
        // no focus change reaches the service without a player
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The listener is captured before stopping, to compare it with the one given back.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        sound.get().stopMusic();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
        assertSame(focus, shadowOf(audio).getLastAbandonedAudioFocusListener());
    }

    /** The system restarts a sticky service in a new process with a null intent and no song set. */
    @Test
    public void playersRestartedByTheSystemWithNoSongStop() {
        // Called directly with a null intent, as happens on the system's sticky restart.
        MusicService music = Robolectric.buildService(MusicService.class).create().get();
        music.onStartCommand(null, 0, 1);
        assertTrue(shadowOf(music).isStoppedBySelf());
        // getInstance returning null shows that the service cleared its static instance on
        // stopping.
        assertNull(MusicService.getInstance());

        // Clears the static song left by earlier tests, so this service starts with none.
        AlarmScreenService.setSong(null, null);
        AlarmScreenService alarm = Robolectric.buildService(AlarmScreenService.class).create().get();
        alarm.onStartCommand(null, 0, 1);
        assertTrue(shadowOf(alarm).isStoppedBySelf());
        assertNull(AlarmScreenService.getInstance());
    }

    @Test
    public void aSongFileThatCannotBeReadClosesThePlayer() {
        String song = "/sdcard/Android/data/com.evsatix.pinoy/Prayer/rosary/sorrowful.mp3";
        // Setting this exact path as a data source throws the IOException, which the player has to
        // handle.
        ShadowMediaPlayer.addException(DataSource.toDataSource(song), new IOException("unreadable"));
        Bundle bundle = new Bundle();
        bundle.putString("dir", song);
        bundle.putString("name", "sorrowful.mp3");
        PlaySongActivity player = Robolectric.buildActivity(PlaySongActivity.class,
                new Intent().putExtra("AkutohSiMiko", bundle)).setup().get();
        Robolectric.buildService(MusicService.class, shadowOf(player).getNextStartedService()).create()
                .startCommand(0, 1);
        idle();
        // The failure reaches the screen through the service, and the screen finishes itself.
        assertTrue(player.isFinishing());
    }

    @Test
    public void angelusScreenListsTheAngelusRowsAndSwitchesThemTogether() {
        MainActivity main = openPrayerList(9);
        tap(shown(main), 1);                   // Angelus
        AngelusActivity screen = Robolectric.buildActivity(AngelusActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        List<String> rows = texts(screen.findViewById(R.id.listview));
        // The row texts are passed as the message, so a missing time shows what was actually
        // listed.
        assertTrue(rows.toString(), rows.contains("06 : 00") && rows.contains("12 : 00") && rows.contains("18 : 00"));
        // The three Angelus times are each scheduled as their own alarm under one name.
        assertEquals(3, scheduled(screen, "Angelus").size());

        screen.findViewById(R.id.rb_disable).performClick();
        // getAlarm by name returns every row with that name, and each one must now be off.
        for (AlarmModel angelus : new AlarmTable().getAlarm("Angelus")) {
            assertEquals("false", angelus.getEnabled());
        }
        assertTrue(scheduled(screen, "Angelus").isEmpty());
        // Morning Offering is still scheduled once, so disabling the Angelus group leaves other
        // alarms in place.
        assertEquals(1, scheduled(screen, "Morning Offering").size());
    }
}
