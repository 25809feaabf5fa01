package com.evsatix.pinoy;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.evsatix.pinoy.adapter.GalleryAdapter;
import com.evsatix.pinoy.database.tables.AlarmTable;
import com.evsatix.pinoy.database.tables.FeaturedTable;
import com.evsatix.pinoy.database.tables.PraiseTable;
import com.evsatix.pinoy.database.tables.UserInfoTable;
import com.evsatix.pinoy.main.MainActivity;
import com.evsatix.pinoy.main.SignUpActivity;
import com.evsatix.pinoy.myphone.AlarmListActivity;
import com.evsatix.pinoy.myphone.GalleryActivity;
import com.evsatix.pinoy.myphone.MyCountryActivity;
import com.evsatix.pinoy.myphone.MyCountryListActivity;
import com.evsatix.pinoy.myphone.MyFaithActivity;
import com.evsatix.pinoy.myphone.MyFaithListActivity;
import com.evsatix.pinoy.myphone.PlaySongActivity;
import com.evsatix.pinoy.myphone.PromoInformationActivity;
import com.evsatix.pinoy.service.MusicService;
import com.evsatix.pinoy.settings.AppInfo;
import com.evsatix.pinoy.settings.Constants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 8: each test runs the job that one of the first commit's slips broke.
 */
@RunWith(RobolectricTestRunner.class)
public class SlipsTest {

    @Rule
    public final ServerRule serverRule = new ServerRule();

    // items 1 and 2: the gallery tiles open their own images, the other tiles their lists
    @Test
    public void galleryAndListTilesOpenWithTheirBundle() {
        MyCountryActivity country = Robolectric.setupActivity(MyCountryActivity.class);
        assertGalleryShows(openTile(country, 6), R.array.gallery_mycountry);
        MyCountryListActivity list = Robolectric.buildActivity(MyCountryListActivity.class,
                openTile(country, 0)).setup().get();
        assertEquals("Alam mo ba?", ((TextView) list.findViewById(R.id.tv)).getText().toString());
        assertTrue(((ListView) list.findViewById(R.id.listview)).getCount() > 0);

        MyFaithActivity faith = Robolectric.setupActivity(MyFaithActivity.class);
        assertGalleryShows(openTile(faith, 11), R.array.gallery_myfaith);
    }

    // item 3: an alarm the user turns off stays off when MainActivity starts again
    @Test
    public void anAlarmTurnedOffStaysOffAfterRestart() throws Exception {
        startMain();
        MyFaithActivity faith = Robolectric.setupActivity(MyFaithActivity.class);
        MyFaithListActivity settings = Robolectric.buildActivity(MyFaithListActivity.class, openTile(faith, 9))
                .setup().get();
        ((ListView) settings.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        AlarmListActivity alarm = Robolectric.buildActivity(AlarmListActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ((RadioButton) alarm.findViewById(R.id.rb_disable)).performClick();
        assertEquals("false", new AlarmTable().getAlarm(1).getEnabled());

        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("false", new AlarmTable().getAlarm(1).getEnabled());
    }

    // items 4 and 5: the form takes the profession of an earlier registration, and a one-digit
    // number gets the "11 or more digits" message
    @Test
    public void signUpTakesTheRegisteredProfessionAndAsksForElevenDigits() throws Exception {
        grantPermissions();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        Intent signUpIntent = shadowOf(main).getNextStartedActivity();
        Robolectric.setupContentProvider(Registration.class,
                "registration.pinoy.zed.com.myphoneregistration.provider.MyPhoneContentProvider");
        SignUpActivity form = Robolectric.buildActivity(SignUpActivity.class, signUpIntent).setup().get();
        Spinner profession = form.findViewById(R.id.spinner_profession);
        assertEquals("Unemployed", profession.getSelectedItem());

        select(form, R.id.spinner_region);
        select(form, R.id.spinner_province);
        select(form, R.id.spinner_city);
        ((EditText) form.findViewById(R.id.et_number)).setText("1");
        form.findViewById(R.id.btn_next).performClick();
        android.app.AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Contact number fshould be 11 or more digits.",
                shadowOf(message).getMessage().toString());
    }

    // items 6 and 7: offline seeding twice keeps one set of Praise rows, and the carousel goes
    // from its last page back to the first in one tick
    @Test
    public void offlineHomeSeedsOnceAndTheCarouselWrapsAround() throws Exception {
        goOffline();
        final MainActivity main = startMain();
        final int praise = main.getResources().getStringArray(R.array.service_praise).length;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !new FeaturedTable().retrieveList().isEmpty();
            }
        });
        ViewPager carousel = main.findViewById(R.id.viewpager);
        int pages = carousel.getAdapter().getCount();
        for (int tick = 1; tick < pages; tick++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        assertEquals(pages - 1, carousel.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, carousel.getCurrentItem());

        // a featured answer with no items empties the table, so Home seeds again when next offline
        new FeaturedTable().delete();
        main.displayView(1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !new FeaturedTable().retrieveList().isEmpty();
            }
        });
        assertEquals(praise, new PraiseTable().retrieveList().size());
    }

    // item 8: deleting the file of the song that plays stops the music service
    @Test
    public void deletingThePlayingSongStopsTheMusic() throws Exception {
        MainActivity main = startMain();
        stopByDeleting(main, 12, 1, "Prayer/rosary/joyful.mp3");
        stopByDeleting(main, 13, 3, "Pinoy/movies/line1.mp3");
    }

    // item 9: Back from a month of "365 Days with the Lord" shows the twelve months again
    @Test
    public void backFromAMonthShowsTheMonthsAgain() {
        MyFaithActivity faith = Robolectric.setupActivity(MyFaithActivity.class);
        MyFaithListActivity days = Robolectric.buildActivity(MyFaithListActivity.class, openTile(faith, 0))
                .setup().get();
        ListView list = days.findViewById(R.id.listview);
        list.performItemClick(null, 0, 0);
        assertEquals(days.getResources().getStringArray(R.array.january).length, list.getAdapter().getCount());

        days.onBackPressed();
        assertFalse(days.isFinishing());
        assertEquals(12, list.getAdapter().getCount());
        assertEquals("365 Days with the Lord", ((TextView) days.findViewById(R.id.tv)).getText().toString());
    }

    // item 10: Back on a won promo asks before leaving
    @Test
    public void backOnAWonPromoAsksBeforeLeaving() {
        Intent intent = new Intent().putExtra("status", "1").putExtra("message", "You won|Show this screen");
        PromoInformationActivity promo = Robolectric.buildActivity(PromoInformationActivity.class, intent)
                .setup().get();
        promo.onBackPressed();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to exit?",
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(promo.isFinishing());
    }

    /** Plays the song of row 0 of a MainActivity list screen, then deletes its file there. */
    private static void stopByDeleting(MainActivity main, int screen, int tile, String song) throws IOException {
        String path = AppInfo.getInstance().getDownloadPdfPath() + Constants.DOWNLOAD_PATH + song;
        File file = new File(path);
        file.getParentFile().mkdirs();
        file.createNewFile();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));

        main.displayView(screen);
        shadowOf(Looper.getMainLooper()).idle();
        openTile(main, tile);
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = main.findViewById(R.id.listview);
        rows.performItemClick(null, 0, 0);
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        Robolectric.buildActivity(PlaySongActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(MusicService.class, play).create().startCommand(0, 1);
        assertNotNull(MusicService.getInstance());

        rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(file.exists());
        assertNull(MusicService.getInstance());
        assertEquals(MusicService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    /** Taps a tile of the screen's grid and returns the intent it starts, if any. */
    public static Intent openTile(Activity activity, int position) {
        RecyclerView tiles = activity.findViewById(R.id.ultimate_recycler_view);
        tiles.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        tiles.layout(0, 0, 720, 20000);
        tiles.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertGalleryShows(Intent intent, int imagesArray) {
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.ultimate_recycler_view);
        TypedArray images = gallery.getResources().obtainTypedArray(imagesArray);
        GalleryAdapter adapter = (GalleryAdapter) grid.getAdapter();
        assertEquals(images.length(), adapter.getAdapterItemCount());
        assertEquals(String.valueOf(images.getResourceId(0, 0)), adapter.getItem(0));
        assertTrue(grid.getChildCount() > 0);
        images.recycle();
    }

    /** Selects the first real entry of a sign-up spinner (entry 0 is "nothing selected"). */
    private static void select(Activity activity, int spinnerId) {
        Spinner spinner = activity.findViewById(spinnerId);
        spinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNotNull(spinner.getSelectedItem());
    }

    private static void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.SEND_SMS);
    }

    /** MainActivity for a user registered by the sign-up form, with the permissions it asks for. */
    public static MainActivity startMain() {
        grantPermissions();
        new UserInfoTable().saveUserInfo("Juan Cruz", "1", "1990-01-15", "09171234567", "", "", "Manila",
                "Metro Manila", "356938035643809", true, "", "2", "juan@example.com", "09171234567", "Pixel");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitStartUp();
        return main;
    }

    /**
     * Runs the main looper (at most 10 s) until no request's progress dialog shows, so the answers
     * to the requests MainActivity and Home send on start have all arrived. The last of them, the
     * CMS check, puts a new Home in container_body: arriving later, it would replace the screen a
     * test has opened.
     */
    public static void awaitStartUp() {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (progressShowing()) {
            assertTrue("start-up requests still running", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static boolean progressShowing() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** Points the app's HTTP at a closed port, so every request fails as it does offline. */
    private static void goOffline() throws IOException {
        ServerSocket socket = new ServerSocket(0);
        int closed = socket.getLocalPort();
        socket.close();
        System.setProperty("http.proxyPort", String.valueOf(closed));
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    /** The registration app's provider, holding one earlier registration. */
    public static class Registration extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"name", "gender", "age", "number", "imei",
                    "profession", "email"});
            cursor.addRow(new Object[]{"Juan Cruz", 1, "1990-01-15", "09171234567", "356938035643809", 3,
                    "juan@example.com"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
