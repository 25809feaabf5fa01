/*
 * Follows two controllers from a tap on their screen to the screen that shows the server's answer.
 * The sign-up test first posts a registration, then starts sign-up twice. An unknown device ID
 * leaves the form open with no user stored, and the registered ID stores the returned profile and
 * goes back to MainActivity. The promo test saves a user and then scans merchant codes through
 * ProfileActivity; the returned status tells a first scan, a repeat and an unknown merchant apart.
 * Both tests poll with waitFor, because the answers arrive after the tap returns.
 */
package com.evsatix.pinoy.controller;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.evsatix.pinoy.R;
import com.evsatix.pinoy.ServerRule;
import com.evsatix.pinoy.database.AppDatabase;
import com.evsatix.pinoy.database.DatabaseHelper;
import com.evsatix.pinoy.database.tables.UserInfoTable;
import com.evsatix.pinoy.main.MainActivity;
import com.evsatix.pinoy.main.ProfileActivity;
import com.evsatix.pinoy.main.SignUpActivity;
import com.evsatix.pinoy.model.UserInfoModel;
import com.evsatix.pinoy.myphone.PromoInformationActivity;
import com.evsatix.pinoy.webservice.WebServiceInfo;
import com.evsatix.pinoy.webservice.command.PostCommand;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import static com.evsatix.pinoy.AppSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The controllers' calls to the server stand-in: SignUpController's Volley lookup by IMEI and
 * ProfileController's Retrofit promo redemption, each started from its screen and followed to
 * the screen that shows the answer.
 */
@RunWith(RobolectricTestRunner.class)
public class ControllerTest {

    /**
     * The IMEI that the first test registers and the promo user carries. Sign-up finds a stored
     * registration only when the device reports this value.
     */
    private static final String IMEI = "356938035643809";

    @Rule
    public ServerRule serverRule = new ServerRule();

    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void signUpLooksUpTheRegistrationOfTheDeviceImei() throws Exception {
        // ServerRule's proxy settings send this URL's request to the test server.
        WebServiceInfo info = new WebServiceInfo("http://203.0.113.10/ph.zapp.api/user_info_reg.aspx");
        info.addParam("imei1", IMEI);
        info.addParam("name", "Juan Dela Cruz");
        info.addParam("email", "juan@example.com");
        info.addParam("city", "Quezon City");
        info.addParam("deviceModel", "my75");
        // The assertions below expect these same values back, so this registration must reach the
        // server before sign-up looks the IMEI up.
        new PostCommand(info).execute();
        // READ_PHONE_STATE lets sign-up read the device ID that the TelephonyManager shadow is
        // given below.
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS);
        TelephonyManager telephony = (TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE);

        // with no user, the main screen prepares the bundled database and opens sign-up
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        Intent signUp = shadowOf(main).getNextStartedActivity();

        // an IMEI the server does not know: the form stays and nothing is stored
        shadowOf(telephony).setDeviceId("356938035643810");
        // One Intent builds two SignUpActivity instances, each after a different device ID has
        // been set.
        SignUpActivity unknown = Robolectric.buildActivity(SignUpActivity.class, signUp).setup().get();
        // The dialog showing right after setup is taken as the lookup's progress dialog. Once it
        // hides, the unknown IMEI's answer has been handled.
        final Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        assertFalse(unknown.isFinishing());
        assertNull(new UserInfoTable().getUser());

        shadowOf(telephony).setDeviceId(IMEI);
        SignUpActivity known = Robolectric.buildActivity(SignUpActivity.class, signUp).setup().get();
        // Finishing is the sign that the lookup found the registration.
        waitFor(known::isFinishing);

        assertEquals(MainActivity.class.getName(), shadowOf(known).getNextStartedActivity().getComponent().getClassName());
        UserInfoModel user = new UserInfoTable().getUser();
        assertEquals("Juan Dela Cruz", user.getCompleteName());
        assertEquals("juan@example.com", user.getEmail());
        assertEquals("Quezon City", user.getCity());
        assertEquals("my75", user.getDeviceModel());
        // "1" marks the stored user as sent.
        assertEquals("1", user.getHasSent());
    }

    @Test
    public void scannedPromoReachesThePromoScreenOncePerUserAndMerchant() {
        // The database is created before the save so the user table exists. The tenth argument
        // true stores hasSent as "1".
        DatabaseHelper.createDatabase(mApp, new AppDatabase());
        new UserInfoTable().saveUserInfo("Juan Dela Cruz", "1", "1990-05-20", "09171234567", "", "", "Quezon City",
                "Metro Manila", IMEI, true, "", "Teacher", "juan@example.com", "09171234567", "my75");
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();

        // First scan for this user and merchant: status "1", shown as a congratulation with the
        // promo text.
        Intent first = scan(activity, "M1001");
        assertEquals(PromoInformationActivity.class.getName(), first.getComponent().getClassName());
        assertEquals("1", first.getStringExtra("status"));
        PromoInformationActivity promo = Robolectric.buildActivity(PromoInformationActivity.class, first).setup().get();
        assertEquals("Congratulations!", ((TextView) promo.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("Free brewed coffee with any pastry.\n\nShow this screen to the cashier.",
                ((TextView) promo.findViewById(R.id.tv_message)).getText().toString());

        // The same merchant again gives status "2", with a message that names the merchant.
        Intent again = scan(activity, "M1001");
        assertEquals("2", again.getStringExtra("status"));
        assertTrue(again.getStringExtra("message").contains("Kape Corner"));

        // A merchant ID that is not known gives status "3".
        assertEquals("3", scan(activity, "M9999").getStringExtra("status"));
    }

    /** Scans the QR code of the merchant's promo, confirms it, and returns the screen that follows. */
    private static Intent scan(Activity activity, String merchantId) {
        // One ShadowActivity both records the scan Intent and receives its result.
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.btn_scan).performClick();
        Intent scanner = shadow.getNextStartedActivity();
        // The scan button starts the ZXing SCAN action. The test replies as the scanner would,
        // with the code's text in SCAN_RESULT.
        assertEquals("com.google.zxing.client.android.SCAN", scanner.getAction());
        // The merchant ID comes first, followed by five more fields, each separated by CRLF.
        String qr = merchantId + "\r\nKape Corner\r\nMaginhawa St.\r\nFree Coffee\r\nWith any pastry\r\nUntil Dec 31";
        shadow.receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", qr));

        // A confirmation dialog appears before the request is sent; only its positive button sends
        // it.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final AtomicReference<Intent> next = new AtomicReference<>();
        // Polls until the answer's activity Intent is recorded. The AtomicReference carries it out
        // of the lambda, which can only capture effectively final locals.
        waitFor(() -> {
            next.set(shadow.getNextStartedActivity());
            return next.get() != null;
        });
        return next.get();
    }
}
