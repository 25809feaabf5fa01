/*
 * Tests push registration and delivery under Robolectric, with a user saved and permissions
 * granted before each test. registrationStartedByMain launches MainActivity and drains its started
 * services for the registration intent. runService hands that intent to a built
 * RegistrationIntentService and waits until the service stops itself; the test then reads
 * user_data_info through DatabaseHelper. Registration depends on a package named
 * com.google.android.gms being installed in the package manager shadow. The push test resolves the
 * receive action to the listener service, runs it with message extras and opens the activity it
 * starts.
 */
package com.evsatix.pinoy.gcm;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.widget.TextView;

import com.evsatix.pinoy.AppSteps;
import com.evsatix.pinoy.R;
import com.evsatix.pinoy.ServerRule;
import com.evsatix.pinoy.database.DatabaseHelper;
import com.evsatix.pinoy.database.tables.UserInfoTable;
import com.evsatix.pinoy.main.MainActivity;
import com.evsatix.pinoy.myphone.PopUpNotifActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static com.evsatix.pinoy.AppSteps.idle;
import static com.evsatix.pinoy.AppSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push registration: MainActivity starts RegistrationIntentService when Google Play services is
 * on the device, and the service stores the token in the user_data_info row. A push message
 * opens the pop-up that shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    /**
     * Set before each test so every step reaches the same application and its shadows.
     */
    private Application app;

    @Before
    public void registerUser() {
        app = RuntimeEnvironment.getApplication();
        new UserInfoTable().saveUserInfo("Juan Dela Cruz", "Male", "01/02/1990", "09171234567", "", "",
                "Makati", "Metro Manila", "356938035643809", false, "", "Teacher",
                "juan@example.com", "SIM1", "Pixel");
        AppSteps.grantPermissions();
    }

    @Test
    public void tokenIsStoredOnceInUserDataInfo() {
        // A bare PackageInfo under the Play services package name is all the presence check gets;
        // no version or signature is set.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(gms);

        // The intent MainActivity itself started is reused, so the service receives what the
        // system would deliver.
        Intent registration = registrationStartedByMain();
        assertNotNull(registration);
        runService(registration);
        // After the first run exactly one row with id 1 must exist, holding a non-empty
        // device_token.
        Cursor row = DatabaseHelper.getInstance().getReadableDatabase()
                .rawQuery("select id, device_token from user_data_info", null);
        assertTrue(row.moveToFirst());
        assertEquals(1, row.getInt(0));
        String token = row.getString(1);
        assertFalse(token.isEmpty());
        row.close();

        // a later start keeps the one row and its token
        runService(registration);
        // With no where clause getCount is the whole table, so a second insert instead of an
        // update would show as 2.
        row = DatabaseHelper.getInstance().getReadableDatabase()
                .rawQuery("select device_token from user_data_info", null);
        assertEquals(1, row.getCount());
        row.moveToFirst();
        assertEquals(token, row.getString(0));
        row.close();
    }

    @Test
    public void noRegistrationWithoutGooglePlayServices() {
        // No Play services package is installed here, so draining MainActivity's started services
        // finds no registration intent.
        assertNull(registrationStartedByMain());
    }

    @Test
    public void aPushMessageOpensThePopUpShowingIt() {
        // Play services starts the app's service for its message action, the data as extras
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName());
        // queryIntentServices resolves through the manifest, and setPackage limits the match to
        // this app, so exactly one of its services must declare the receive action.
        List<ResolveInfo> listeners = app.getPackageManager().queryIntentServices(push, 0);
        assertEquals(1, listeners.size());
        assertEquals(MyGcmListenerService.class.getName(), listeners.get(0).serviceInfo.name);
        push.putExtra("from", "pinoy").putExtra("message", "Pray with us").putExtra("url",
                "http://203.0.113.10/cms/featured/thumb1.png");
        // startCommand(0, 1) delivers the push with flags 0 and start id 1, as for a first start.
        Robolectric.buildService(MyGcmListenerService.class, push).create().startCommand(0, 1);

        Intent popUp = shadowOf(app).getNextStartedActivity();
        // The pop-up is started from a service context, which has no task of its own, so Android
        // requires FLAG_ACTIVITY_NEW_TASK on the intent.
        assertTrue((popUp.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Building the pop-up from the very intent the service started checks that the message
        // extra arrives intact.
        PopUpNotifActivity screen = Robolectric.buildActivity(PopUpNotifActivity.class, popUp).setup().get();
        assertEquals("Pray with us", ((TextView) screen.findViewById(R.id.message)).getText().toString());
        assertEquals("http://203.0.113.10/cms/featured/thumb1.png", popUp.getStringExtra("url"));
    }

    /** Starts the service as the system would and waits (at most 10 s) until its worker is done. */
    private static void runService(Intent intent) {
        // For an IntentService, onStartCommand passes the intent to its worker thread, and the
        // service stops itself once the worker has handled every intent, which is what waitFor
        // watches for.
        RegistrationIntentService service = Robolectric.buildIntentService(RegistrationIntentService.class, intent)
                .create().startCommand(0, 1).get();
        waitFor(() -> shadowOf(service).isStoppedBySelf());
    }

    /** The RegistrationIntentService start of MainActivity's launch, or null. */
    private Intent registrationStartedByMain() {
        // setup runs create, start and resume; idle lets any service starts posted during launch
        // happen before the queue is drained.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        Intent service;
        // getNextStartedService removes each intent it returns, so the loop walks every started
        // service and returns the first one aimed at RegistrationIntentService.
        while ((service = shadowOf(main).getNextStartedService()) != null) {
            if (RegistrationIntentService.class.getName().equals(service.getComponent().getClassName())) {
                return service;
            }
        }
        return null;
    }
}
