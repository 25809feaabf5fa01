/*
 * Drives whole screens under Robolectric and checks the result each one shows. Several tests take
 * the Intent a screen records, because Robolectric only records started activities, and build the
 * next activity from it by hand so it gets the same extras as in the app. The AppSteps helpers
 * start MainActivity, open tiles, go offline and run the main looper. stopByDeleting sets up a
 * downloaded file, a playing MusicService and its audio focus before deleting that file. The
 * nested Registration provider gives the sign-up form one stored row to read.
 */
package com.evsatix.pinoy;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evsatix.pinoy.adapter.GalleryAdapter;
import com.evsatix.pinoy.database.tables.FeaturedTable;
import com.evsatix.pinoy.database.tables.PraiseTable;
import com.evsatix.pinoy.main.MainActivity;
import com.evsatix.pinoy.main.SignUpActivity;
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
import java.time.Duration;

import static com.evsatix.pinoy.AppSteps.goOffline;
import static com.evsatix.pinoy.AppSteps.idle;
import static com.evsatix.pinoy.AppSteps.openTile;
import static com.evsatix.pinoy.AppSteps.startMain;
import static com.evsatix.pinoy.AppSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs of the screens: the MyCountry and MyFaith tiles, the sign-up form's checks, the offline home
 * and its carousel, a song deleted while it plays, and Back through nested lists and on a won promo.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest {

    /**
     * JUnit applies the rule around each test. ServerRule starts a server on a free port and sets
     * http.proxyHost and http.proxyPort to it, so the screens' HTTP calls reach that server.
     * Afterwards it clears both properties and stops the server.
     */
    @Rule
    public final ServerRule serverRule = new ServerRule();

    // the gallery tiles open their own images, the other tiles their lists
    @Test
    public void galleryAndListTilesOpenWithTheirBundle() {
        // setupActivity runs create, start and resume, so the tile grid exists before openTile
        // reads it. openTile hands back the Intent the tile started, which becomes the next
        // screen's Intent.
        MyCountryActivity country = Robolectric.setupActivity(MyCountryActivity.class);
        // Tile 6 of MyCountry and tile 11 of MyFaith each lead to GalleryActivity. That screen
        // must show the image array of its own section, not the other section's.
        assertGalleryShows(openTile(country, 6), R.array.gallery_mycountry);
        // Tile 0 leads to the list screen instead of the gallery. The header text and a non-empty
        // ListView show that the bundle chose the right list.
        MyCountryListActivity list = Robolectric.buildActivity(MyCountryListActivity.class,
                openTile(country, 0)).setup().get();
        assertEquals("Alam mo ba?", ((TextView) list.findViewById(R.id.tv)).getText().toString());
        assertTrue(((ListView) list.findViewById(R.id.listview)).getCount() > 0);

        MyFaithActivity faith = Robolectric.setupActivity(MyFaithActivity.class);
        assertGalleryShows(openTile(faith, 11), R.array.gallery_myfaith);
    }

    // the form takes the profession of an earlier registration, and a one-digit
    // number gets the "11 or more digits" message
    @Test
    public void signUpTakesTheRegisteredProfessionAndAsksForElevenDigits() throws Exception {
        // Permissions are granted before MainActivity is created. The Intent it then records is
        // the sign-up Intent built from below.
        AppSteps.grantPermissions();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        Intent signUpIntent = shadowOf(main).getNextStartedActivity();
        // The provider must be registered under this authority before the form is built, so the
        // earlier registration can be read while the form loads. Registration.query holds
        // profession 4, which the spinner shows as Unemployed.
        Robolectric.setupContentProvider(Registration.class,
                "registration.pinoy.zed.com.myphoneregistration.provider.MyPhoneContentProvider");
        SignUpActivity form = Robolectric.buildActivity(SignUpActivity.class, signUpIntent).setup().get();
        Spinner profession = form.findViewById(R.id.spinner_profession);
        assertEquals("Unemployed", profession.getSelectedItem());

        // The three picks go in this order because each spinner fills the next one. A province has
        // no entries until a region is set, and a city has none until a province is set.
        select(form, R.id.spinner_region);
        select(form, R.id.spinner_province);
        select(form, R.id.spinner_city);
        ((EditText) form.findViewById(R.id.et_number)).setText("1");
        // All location spinners are set, so the one-digit number is the only thing left to reject.
        // The latest alert dialog is the one this click showed.
        form.findViewById(R.id.btn_next).performClick();
        android.app.AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Contact number fshould be 11 or more digits.",
                shadowOf(message).getMessage().toString());
    }

    // offline seeding twice keeps one set of Praise rows, and the carousel goes
    // from its last page back to the first in one tick
    @Test
    public void offlineHomeSeedsOnceAndTheCarouselWrapsAround() throws Exception {
        // Going offline before startMain makes Home seed its tables with no network.
        goOffline();
        final MainActivity main = startMain();
        // The number of Praise entries in the resources. The last assertion expects the Praise
        // table to hold exactly this many rows after a second seeding.
        final int praise = main.getResources().getStringArray(R.array.service_praise).length;
        // The Featured table can still be empty when startMain returns, so the test polls until it
        // has rows before it reads the carousel.
        waitFor(() -> !new FeaturedTable().retrieveList().isEmpty());
        ViewPager carousel = main.findViewById(R.id.viewpager);
        // Each 5-second run of the main looper moves the carousel one page. With pages = 4, the
        // loop runs ticks 1 to 3 and ends on page 3, which is pages - 1.
        int pages = carousel.getAdapter().getCount();
        for (int tick = 1; tick < pages; tick++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        assertEquals(pages - 1, carousel.getCurrentItem());
        // One more tick on the last page goes back to page 0 instead of staying on pages - 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, carousel.getCurrentItem());

        // a featured answer with no items empties the table, so Home seeds again when next offline
        new FeaturedTable().delete();
        // Showing screen 1 again makes Home find the Featured table empty and seed a second time.
        main.displayView(1);
        waitFor(() -> !new FeaturedTable().retrieveList().isEmpty());
        // After two seedings the Praise count still equals the resource count, not twice that
        // number.
        assertEquals(praise, new PraiseTable().retrieveList().size());
    }

    // deleting the file of the song that plays stops the music service; the row of a
    // downloaded file alone offers Delete, and the list shows the file gone
    @Test
    public void deletingThePlayingSongStopsTheMusic() throws Exception {
        // Both deletions run on the same MainActivity, one screen after the other.
        MainActivity main = startMain();
        // The arguments are the MainActivity screen index, the tile to open on it, and the song
        // path below the download folder. Two screens are checked, so stopping the music does not
        // depend on one list.
        stopByDeleting(main, 12, 1, "Prayer/rosary/joyful.mp3");
        stopByDeleting(main, 13, 3, "Pinoy/movies/line1.mp3");
    }

    // Back from a month of "365 Days with the Lord" shows the twelve months again
    @Test
    public void backFromAMonthShowsTheMonthsAgain() {
        // Tile 0 of MyFaith opens the month list in MyFaithListActivity.
        MyFaithActivity faith = Robolectric.setupActivity(MyFaithActivity.class);
        MyFaithListActivity days = Robolectric.buildActivity(MyFaithListActivity.class, openTile(faith, 0))
                .setup().get();
        ListView list = days.findViewById(R.id.listview);
        // Clicking row 0 swaps the adapter of this same ListView to January's days, without
        // opening a new screen.
        list.performItemClick(null, 0, 0);
        assertEquals(days.getResources().getStringArray(R.array.january).length, list.getAdapter().getCount());

        // Back one level deep puts the twelve months back into the list and restores the header.
        // The activity is not finishing.
        days.onBackPressed();
        assertFalse(days.isFinishing());
        assertEquals(12, list.getAdapter().getCount());
        assertEquals("365 Days with the Lord", ((TextView) days.findViewById(R.id.tv)).getText().toString());
    }

    // Back from a sub-list of "Alam mo ba?" or from a period of History shows the list above it
    @Test
    public void backFromAnAlamMoBaSubListShowsTheListAboveIt() {
        MyCountryActivity country = Robolectric.setupActivity(MyCountryActivity.class);
        // Tile 0 of MyCountry opens the nine-row "Alam mo ba?" list.
        MyCountryListActivity alam = Robolectric.buildActivity(MyCountryListActivity.class, openTile(country, 0))
                .setup().get();
        ListView list = alam.findViewById(R.id.listview);
        TextView header = alam.findViewById(R.id.tv);
        // Row 1 of the nine-row top list replaces the rows with rizal_array.
        list.performItemClick(null, 1, 1);
        assertEquals(alam.getResources().getStringArray(R.array.rizal_array).length, list.getAdapter().getCount());
        alam.onBackPressed();
        assertFalse(alam.isFinishing());
        // One Back returns to the nine top rows with the plain header.
        assertEquals(9, list.getAdapter().getCount());
        assertEquals("Alam mo ba?", header.getText().toString());

        // Row 0 is History with six rows. Row 1 inside it opens spanish_array, two levels below
        // the top.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        assertEquals(alam.getResources().getStringArray(R.array.spanish_array).length, list.getAdapter().getCount());
        alam.onBackPressed();
        assertFalse(alam.isFinishing());
        // The first Back returns to History's six rows, and the header shows History on a second
        // line.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("Alam mo ba?\n (History)", header.getText().toString());
        alam.onBackPressed();
        assertEquals(9, list.getAdapter().getCount());
        // Only Back from the top level finishes the activity. Each Back before it moved up one
        // level.
        alam.onBackPressed();
        assertTrue(alam.isFinishing());
    }

    // Back on a won promo asks before leaving
    @Test
    public void backOnAWonPromoAsksBeforeLeaving() {
        // Status "1" is the won case; ControllerTest's first scan receives the same status. The
        // message carries the text the screen shows.
        Intent intent = new Intent().putExtra("status", "1").putExtra("message", "You won|Show this screen");
        PromoInformationActivity promo = Robolectric.buildActivity(PromoInformationActivity.class, intent)
                .setup().get();
        // Back does not finish the promo screen at once. It shows a confirmation, and only the
        // positive button finishes the screen.
        promo.onBackPressed();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to exit?",
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the looper lets the button's handler finish before isFinishing is read.
        idle();
        assertTrue(promo.isFinishing());
    }

    /** Plays the song of row 0 of a MainActivity list screen, then deletes its file there. */
    private static void stopByDeleting(MainActivity main, int screen, int tile, String song) throws IOException {
        // A row counts as downloaded only when its file exists at this path: the download folder,
        // then DOWNLOAD_PATH, then the song's relative path.
        String path = AppInfo.getInstance().getDownloadPdfPath() + Constants.DOWNLOAD_PATH + song;
        File file = new File(path);
        // mkdirs creates the nested folders and createNewFile makes an empty file. An empty file
        // is enough because playback goes through ShadowMediaPlayer.
        file.getParentFile().mkdirs();
        file.createNewFile();
        // ShadowMediaPlayer needs a MediaInfo for each data source before it can prepare. Here the
        // duration is 60000 ms and the preparation delay is 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));

        main.displayView(screen);
        idle();
        openTile(main, tile);
        idle();
        ListView rows = main.findViewById(R.id.listview);
        // Before anything plays, row 1's Delete button is hidden because no file was created for
        // that row.
        assertEquals(View.GONE, rows.getAdapter().getView(1, null, rows).findViewById(R.id.btn_delete).getVisibility());
        rows.performItemClick(null, 0, 0);
        // Earlier service starts are cleared, so the next started service is the one
        // PlaySongActivity asks for.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        // PlaySongActivity is built from the Intent that the click on row 0 recorded.
        Robolectric.buildActivity(PlaySongActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Robolectric does not run started services, so MusicService is created and sent the
        // captured Intent by hand, with flags 0 and startId 1.
        Robolectric.buildService(MusicService.class, play).create().startCommand(0, 1);
        // The player and the audio focus listener are captured now, because after the deletion
        // they cannot be read from the service.
        MediaPlayer player = MusicService.getInstance().getMediaPlayer();
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;

        // getView builds a new row view for position 0, so it reflects whether the file exists now
        // rather than a cached view.
        View delete = rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // Delete asks for confirmation first; the positive button carries out the deletion.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(file.exists());
        assertEquals(View.GONE, rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_delete).getVisibility());
        // Deleting the file of the playing song leaves no service instance and records a stop of
        // MusicService.
        assertNull(MusicService.getInstance());
        assertEquals(MusicService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        // the player is released and audio focus given up, so no focus change reaches the service
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        // The listener whose focus was abandoned is the same object that requested focus.
        assertSame(focus, shadowOf(audio).getLastAbandonedAudioFocusListener());
    }

    /**
     * Builds the gallery from the tile's Intent. It checks the adapter count and first item
     * against the given array; each item is the image's resource ID as a string. recycle() returns
     * the TypedArray to the resources and is reached only when every assertion before it passes.
     */
    private static void assertGalleryShows(Intent intent, int imagesArray) {
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.ultimate_recycler_view);
        TypedArray images = gallery.getResources().obtainTypedArray(imagesArray);
        GalleryAdapter adapter = (GalleryAdapter) grid.getAdapter();
        assertEquals(images.length(), adapter.getAdapterItemCount());
        assertEquals(String.valueOf(images.getResourceId(0, 0)), adapter.getItem(0));
        // At least one child means rows were laid out, not only counted by the adapter.
        assertTrue(grid.getChildCount() > 0);
        images.recycle();
    }

    /** Selects the first real entry of a sign-up spinner (entry 0 is "nothing selected"). */
    private static void select(Activity activity, int spinnerId) {
        Spinner spinner = activity.findViewById(spinnerId);
        // setSelection alone does not run the selection listener. Idling 100 ms of the main looper
        // lets it run and fill the next spinner.
        spinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNotNull(spinner.getSelectedItem());
    }

    /** The registration app's provider, holding one earlier registration. */
    public static class Registration extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets a new cursor with the same single row; the uri, projection and
            // selection are ignored.
            MatrixCursor cursor = new MatrixCursor(new String[]{"name", "gender", "age", "number", "imei",
                    "profession", "email"});
            // gender and profession are 1-based: 1 is Male, 4 is Unemployed
            cursor.addRow(new Object[]{"Juan Cruz", 1, "1990-01-15", "09171234567", "356938035643809", 4,
                    "juan@example.com"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // getType, insert, delete and update store nothing and return null or 0. Only query
            // carries data.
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
