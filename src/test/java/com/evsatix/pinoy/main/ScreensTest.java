/*
 * Covers four app paths under Robolectric, each reached from its own entry point: the profile
 * photo pick, the PDF hand-off, the home banner into the announcement, and the location kept from
 * fixes. A user with a fixed number is saved before each test, and that number names the avatar
 * the server held by ServerRule receives. Results are read from files, recorded intents, the
 * fragment manager and UserDataInfoTable. GivenAddresses replaces Geocoder's lookup for the
 * location test, fed through its static list, and fix delivers each location and then runs the
 * main looper for a second.
 */
package com.evsatix.pinoy.main;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evsatix.pinoy.R;
import com.evsatix.pinoy.ServerRule;
import com.evsatix.pinoy.database.tables.FeaturedTable;
import com.evsatix.pinoy.database.tables.UserDataInfoTable;
import com.evsatix.pinoy.database.tables.UserInfoTable;
import com.evsatix.pinoy.fragment.AnnouncementFragment;
import com.evsatix.pinoy.model.CategoryItem;
import com.evsatix.pinoy.model.UserDataInfoModel;
import com.evsatix.pinoy.myphone.PdfActivity;
import com.evsatix.pinoy.settings.AppInfo;
import com.evsatix.pinoy.settings.Constants;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static com.evsatix.pinoy.AppSteps.fixStorageRoot;
import static com.evsatix.pinoy.AppSteps.idle;
import static com.evsatix.pinoy.AppSteps.startMain;
import static com.evsatix.pinoy.AppSteps.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile photo, the PDF screen, the my_phone banner and the location stored from a fix, each
 * reached the way the app reaches it, with the server stand-in behind the network.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Both the saved user's number and the name the uploaded avatar must carry on the server.
     */
    private static final String NUMBER = "09171234567";

    @Rule
    public ServerRule serverRule = new ServerRule();

    private Application app;

    @Before
    public void registerUser() {
        app = RuntimeEnvironment.getApplication();
        new UserInfoTable().saveUserInfo("Juan Dela Cruz", "Male", "01/02/1990", NUMBER, "", "",
                "Makati", "Metro Manila", "356938035643809", false, "", "Teacher",
                "juan@example.com", "SIM1", "Pixel");
    }

    @Test
    public void pickedPictureIsSavedAsTheAvatarAndUploaded() throws Exception {
        byte[] picture = "picked picture bytes".getBytes(StandardCharsets.UTF_8);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // registerInputStream makes the content URI readable through the resolver, so the app can
        // copy these exact bytes.
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(picture));
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();

        profile.findViewById(R.id.btn_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // receiveResult feeds the pick back as an OK result whose data is the chosen URI.
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        // The local copy is checked at once, but the upload is awaited until the server's file
        // reaches the full byte length before comparing.
        File saved = new File(AppInfo.getInstance().getDataPath() + "profile.png");
        assertArrayEquals(picture, Files.readAllBytes(saved.toPath()));
        File uploaded = new File(serverRule.getServer().getUploadDir(), NUMBER + ".png");
        waitFor(() -> uploaded.length() == picture.length);
        assertArrayEquals(picture, Files.readAllBytes(uploaded.toPath()));
    }

    @Test
    public void pdfIsHandedToAViewerThroughTheFileProvider() throws Exception {
        // where MyHealthListFragment keeps a downloaded guide
        File pdf = new File(fixStorageRoot() + Constants.DOWNLOAD_PATH + "myhealth/guides/Diabetes.pdf");
        pdf.getParentFile().mkdirs();
        Files.write(pdf.toPath(), "%PDF-1.4".getBytes(StandardCharsets.US_ASCII));

        // The pdfPath extra carries the file's plain path; the checks below expect a content URI
        // from the provider with read permission granted and the activity finishing.
        PdfActivity activity = Robolectric.buildActivity(PdfActivity.class,
                new Intent(app, PdfActivity.class).putExtra("pdfPath", pdf.getPath())).setup().get();

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("content", view.getData().getScheme());
        assertEquals("com.evsatix.pinoy.provider", view.getData().getAuthority());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Only the end of the path is checked, since the part before it comes from the provider's
        // path mapping.
        assertTrue(view.getData().getPath().endsWith("/myhealth/guides/Diabetes.pdf"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void myPhoneBannerOpensTheAnnouncementAndBackClosesIt() throws Exception {
        String imei = "356938035643809";
        // setDeviceId gives the device this IMEI, which the log scan below then searches every
        // message for.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
        MainActivity main = startMain();
        // the home screen fetches the featured rows; the server's my_phone list comes first
        waitFor(() -> {
            ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
            return pager != null && pager.getAdapter() != null && pager.getChildCount() > 0;
        });
        // the device's IMEI, sent with the update and featured requests, is not written to the log
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            assertFalse(log.msg, log.msg.contains(imei));
        }
        CategoryItem first = new FeaturedTable().retrieveList().get(0);
        assertEquals("myphone", first.getSource());

        ((ViewPager) main.findViewById(R.id.viewpager)).getChildAt(0).findViewById(R.id.img).performClick();
        idle();
        // The banner click adds the announcement fragment under the tag annoucement; this lookup
        // and the one after back both depend on that tag.
        Fragment announcement = main.getSupportFragmentManager().findFragmentByTag("annoucement");
        assertTrue(announcement instanceof AnnouncementFragment);
        assertEquals(first.getServiceName(),
                ((TextView) announcement.getView().findViewById(R.id.tv_title)).getText().toString());
        // a thumbnail opens its picture in a dialog that Close dismisses
        ((RecyclerView) announcement.getView().findViewById(R.id.ultimate_recycler_view))
                .findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog picture = ShadowDialog.getLatestDialog();
        picture.findViewById(R.id.btn_close).performClick();
        assertFalse(picture.isShowing());

        // Back must pop the announcement, so the same tag then finds no fragment.
        main.onBackPressed();
        idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("annoucement"));
    }

    /**
     * Robolectric's Geocoder answers per instance, and the app makes a new one for each fix; this
     * one answers every instance with the addresses the test gives, none at first as Robolectric's.
     */
    @Implements(Geocoder.class)
    public static class GivenAddresses {
        /**
         * Static, so every Geocoder instance the app makes sees the same list; the location test
         * resets it first because it outlives earlier tests.
         */
        static List<Address> sAddresses = new ArrayList<>();

        /**
         * Ignores the coordinates and maxResults and returns the current list object, so each fix
         * sees whatever list the test set last.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return sAddresses;
        }
    }

    /**
     * Only the four fields checked later are set; the country code is the value that ends up as
     * the stored continent.
     */
    private static Address address(String city, String province, String country, String code) {
        Address address = new Address(Locale.getDefault());
        address.setLocality(city);
        address.setAdminArea(province);
        address.setCountryName(country);
        address.setCountryCode(code);
        return address;
    }

    /**
     * Time and elapsed-realtime nanos are set to now so the location carries current timestamps;
     * simulateLocation hands it to the provider's listeners, and a second of main-looper time lets
     * posted work finish.
     */
    private static void fix(LocationManager locations, String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    @Config(shadows = GivenAddresses.class)
    public void theFirstFixWithAnAddressIsStoredAndLaterFixesKeepIt() {
        GivenAddresses.sAddresses = new ArrayList<>();
        // A default model is inserted so retrieveUserDataInfo has a row to return, with its
        // location columns null until a fix is stored.
        new UserDataInfoTable().insertInfo(new UserDataInfoModel());
        MainActivity main = startMain();
        LocationManager locations = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // enabledOnly false makes getBestProvider name a provider even if none is enabled; every
        // fix below uses this one provider.
        String provider = locations.getBestProvider(new Criteria(), false);

        // The address list is still empty, so this fix leaves the city null.
        fix(locations, provider, 10.0, 125.0); // at sea, no address
        assertNull(new UserDataInfoTable().retrieveUserDataInfo().getLocCity());

        // the paused screen takes no fixes, and takes them again once resumed
        GivenAddresses.sAddresses = Collections.singletonList(address("Makati", "Metro Manila", "Philippines", "PH"));
        // callActivityOnPause runs onPause only, keeping the activity alive so it can simply be
        // resumed afterwards.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        fix(locations, provider, 14.55, 121.02);
        assertNull(new UserDataInfoTable().retrieveUserDataInfo().getLocCity());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        fix(locations, provider, 14.55, 121.02);
        UserDataInfoModel stored = new UserDataInfoTable().retrieveUserDataInfo();
        assertEquals(Arrays.asList("Makati", "Metro Manila", "Philippines", "PH"), Arrays.asList(stored.getLocCity(),
                stored.getLocProvince(), stored.getLocCountry(), stored.getLocContinent()));

        GivenAddresses.sAddresses = Collections.singletonList(address("Cebu City", "Cebu", "Philippines", "PH"));
        // The Cebu address comes after Makati was stored, so the city must still read Makati, not
        // Cebu City.
        fix(locations, provider, 10.31, 123.89);
        assertEquals("Makati", new UserDataInfoTable().retrieveUserDataInfo().getLocCity());
    }
}
