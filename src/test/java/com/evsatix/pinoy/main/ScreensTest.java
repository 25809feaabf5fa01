package com.evsatix.pinoy.main;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.evsatix.pinoy.R;
import com.evsatix.pinoy.ServerRule;
import com.evsatix.pinoy.SlipsTest;
import com.evsatix.pinoy.database.tables.FeaturedTable;
import com.evsatix.pinoy.database.tables.UserInfoTable;
import com.evsatix.pinoy.fragment.AnnouncementFragment;
import com.evsatix.pinoy.fragment.CategoryListFragment;
import com.evsatix.pinoy.model.CategoryItem;
import com.evsatix.pinoy.myphone.PdfActivity;
import com.evsatix.pinoy.myphone.PromoInformationActivity;
import com.evsatix.pinoy.myphone.WebPageActivity;
import com.evsatix.pinoy.myphone.WebViewActivity;
import com.evsatix.pinoy.settings.AppInfo;
import com.evsatix.pinoy.settings.Constants;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens of the drawer and the profile, the terms, web and PDF screens, and the my_phone
 * banner, each reached the way the app reaches it, with the server stand-in behind the network.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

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
    public void drawerEntriesOpenTheirScreens() {
        MainActivity main = startMain();
        ListView drawer = (ListView) main.findViewById(R.id.drawer_list);

        shadowOf(drawer).performItemClick(rowOf(drawer, "Profile"));
        assertEquals(ProfileActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        shadowOf(drawer).performItemClick(rowOf(drawer, "Balita"));
        idle();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.container_body);
        assertTrue(shown instanceof CategoryListFragment);
        assertEquals("Balita", shown.getArguments().getString("source_category"));
    }

    @Test
    public void pickedPictureIsSavedAsTheAvatarAndUploaded() throws Exception {
        byte[] picture = "picked picture bytes".getBytes(StandardCharsets.UTF_8);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(picture));
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();

        profile.findViewById(R.id.btn_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        File saved = new File(AppInfo.getInstance().getDataPath() + "profile.png");
        assertArrayEquals(picture, Files.readAllBytes(saved.toPath()));
        File uploaded = new File(serverRule.getServer().getUploadDir(), NUMBER + ".png");
        SlipsTest.waitFor(() -> uploaded.length() == picture.length);
        assertArrayEquals(picture, Files.readAllBytes(uploaded.toPath()));
    }

    @Test
    public void scannedQrCodeReachesThePromoScreen() throws Exception {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();

        profile.findViewById(R.id.btn_scan).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
        String qr = "M1001\r\nKape Corner\r\nMakati\r\nFree coffee\r\nWith any pastry\r\n2030-12-31";
        shadowOf(profile).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", qr));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(profile).clearNextStartedActivities();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        SlipsTest.waitFor(() -> shadowOf(profile).peekNextStartedActivity() != null);
        Intent promo = shadowOf(profile).getNextStartedActivity();
        assertEquals(PromoInformationActivity.class.getName(), promo.getComponent().getClassName());
        assertEquals("1", promo.getStringExtra("status"));
        assertEquals("Free brewed coffee with any pastry.|Show this screen to the cashier.",
                promo.getStringExtra("message"));
    }

    @Test
    public void termsScreenShowsTheTextItsSourceNames() {
        assertEquals(app.getString(R.string.terms_and_condition), termsText("Terms and Condition"));
        assertEquals(app.getString(R.string.privacy_policy), termsText("Privacy Policy"));
    }

    @Test
    public void webScreensLoadTheirPages() throws Exception {
        MainActivity main = startMain();
        ListView drawer = (ListView) main.findViewById(R.id.drawer_list);
        shadowOf(drawer).performItemClick(rowOf(drawer, "Products"));
        Intent products = shadowOf(main).getNextStartedActivity();
        WebPageActivity page = Robolectric.buildActivity(WebPageActivity.class, products).setup().get();
        assertEquals(products.getStringExtra("url"),
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());

        // the Sunlife page is one the server stand-in holds
        WebViewActivity sunlife = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        String url = shadowOf((WebView) sunlife.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals(app.getString(R.string.sunlife_url), url);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }

    @Test
    public void pdfIsHandedToAViewerThroughTheFileProvider() throws Exception {
        // where MyHealthListFragment keeps a downloaded guide (AppInfo's storage root is fixed
        // when that class loads, in an earlier test's sandbox)
        File pdf = new File(Environment.getExternalStorageDirectory() + Constants.DOWNLOAD_PATH
                + "myhealth/guides/Diabetes.pdf");
        pdf.getParentFile().mkdirs();
        Files.write(pdf.toPath(), "%PDF-1.4".getBytes(StandardCharsets.US_ASCII));

        PdfActivity activity = Robolectric.buildActivity(PdfActivity.class,
                new Intent(app, PdfActivity.class).putExtra("pdfPath", pdf.getPath())).setup().get();

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("content", view.getData().getScheme());
        assertEquals("com.evsatix.pinoy.provider", view.getData().getAuthority());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(view.getData().getPath().endsWith("/myhealth/guides/Diabetes.pdf"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void myPhoneBannerOpensTheAnnouncementAndBackClosesIt() throws Exception {
        MainActivity main = startMain();
        // the home screen fetches the featured rows; the server's my_phone list comes first
        SlipsTest.waitFor(() -> {
            ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
            return pager != null && pager.getAdapter() != null && pager.getChildCount() > 0;
        });
        CategoryItem first = new FeaturedTable().retrieveList().get(0);
        assertEquals("myphone", first.getSource());

        ((ViewPager) main.findViewById(R.id.viewpager)).getChildAt(0).findViewById(R.id.img).performClick();
        idle();
        Fragment announcement = main.getSupportFragmentManager().findFragmentByTag("annoucement");
        assertTrue(announcement instanceof AnnouncementFragment);
        assertEquals(first.getServiceName(),
                ((TextView) announcement.getView().findViewById(R.id.tv_title)).getText().toString());

        main.onBackPressed();
        idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("annoucement"));
    }

    private MainActivity startMain() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.SEND_SMS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SlipsTest.awaitStartUp();
        return main;
    }

    private static int rowOf(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(list.getAdapter().getItem(i))) {
                return i;
            }
        }
        throw new AssertionError("no drawer row " + title);
    }

    private String termsText(String source) {
        Intent intent = new Intent(app, TermsAndConditionActivity.class).putExtra("source", source);
        TermsAndConditionActivity terms = Robolectric.buildActivity(TermsAndConditionActivity.class, intent).setup().get();
        return ((TextView) terms.findViewById(R.id.tv_content)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

}
