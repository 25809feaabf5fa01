package com.evsatix.pinoy.gcm;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Looper;

import com.evsatix.pinoy.ServerRule;
import com.evsatix.pinoy.database.DatabaseHelper;
import com.evsatix.pinoy.database.tables.UserInfoTable;
import com.evsatix.pinoy.main.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push registration: MainActivity starts RegistrationIntentService when Google Play services is
 * on the device, and the service stores the token in the user_data_info row.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    private Application app;

    @Before
    public void registerUser() {
        app = RuntimeEnvironment.getApplication();
        new UserInfoTable().saveUserInfo("Juan Dela Cruz", "Male", "01/02/1990", "09171234567", "", "",
                "Makati", "Metro Manila", "356938035643809", false, "", "Teacher",
                "juan@example.com", "SIM1", "Pixel");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.SEND_SMS);
    }

    @Test
    public void tokenIsStoredOnceInUserDataInfo() throws InterruptedException {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(gms);

        Intent registration = registrationStartedByMain();
        assertNotNull(registration);
        runService(registration);
        Cursor row = DatabaseHelper.getInstance().getReadableDatabase()
                .rawQuery("select id, device_token from user_data_info", null);
        assertTrue(row.moveToFirst());
        assertEquals(1, row.getInt(0));
        String token = row.getString(1);
        assertFalse(token.isEmpty());
        row.close();

        // a later start keeps the one row and its token
        runService(registration);
        row = DatabaseHelper.getInstance().getReadableDatabase()
                .rawQuery("select device_token from user_data_info", null);
        assertEquals(1, row.getCount());
        row.moveToFirst();
        assertEquals(token, row.getString(0));
        row.close();
    }

    @Test
    public void noRegistrationWithoutGooglePlayServices() {
        assertNull(registrationStartedByMain());
    }

    /** Starts the service as the system would and waits (at most 10 s) until its worker is done. */
    private static void runService(Intent intent) throws InterruptedException {
        RegistrationIntentService service = Robolectric.buildIntentService(RegistrationIntentService.class, intent)
                .create().startCommand(0, 1).get();
        long end = System.currentTimeMillis() + 10000;
        while (!shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** The RegistrationIntentService start of MainActivity's launch, or null. */
    private Intent registrationStartedByMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent service;
        while ((service = shadowOf(main).getNextStartedService()) != null) {
            if (RegistrationIntentService.class.getName().equals(service.getComponent().getClassName())) {
                return service;
            }
        }
        return null;
    }
}
