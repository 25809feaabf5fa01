package com.evsatix.pinoy;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evsatix.pinoy.database.tables.UserInfoTable;
import com.evsatix.pinoy.main.MainActivity;
import com.evsatix.pinoy.settings.AppInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The steps the tests share: the app's start for a registered user, the wait for answers from
 * the network, and taps on the screens' grids.
 */
public class AppSteps {

    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.SEND_SMS);
    }

    /**
     * MainActivity for a user registered by the sign-up form, with the permissions it asks for,
     * once no request's progress dialog shows: the last start-up answer, the CMS check, puts a new
     * Home in container_body, and arriving later it would replace the screen a test has opened.
     */
    public static MainActivity startMain() {
        grantPermissions();
        new UserInfoTable().saveUserInfo("Juan Cruz", "1", "1990-01-15", "09171234567", "", "", "Manila",
                "Metro Manila", "356938035643809", true, "", "2", "juan@example.com", "09171234567", "Pixel");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> !progressShowing());
        return main;
    }

    private static boolean progressShowing() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        idle();
        while (!done.getAsBoolean()) {
            assertTrue("no answer within 10 s", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * AppInfo takes the storage root when it loads, in the first test of this JVM, and
     * FileProvider keeps the root of its first use. As on a device, Android's storage root is
     * made that one root for the whole run.
     */
    public static File fixStorageRoot() {
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(AppInfo.getInstance().getDownloadPdfPath()));
        return Environment.getExternalStorageDirectory();
    }

    /** Points the app's HTTP at a closed port, so every request fails as it does offline. */
    public static void goOffline() throws IOException {
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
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
}
