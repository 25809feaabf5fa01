/*
 * Each test gets a fresh temp copy of the stub server data, served by ServerRule. The first test
 * drives CheckConnectivityService with connectivity broadcasts and reads the result from the user
 * row. The second edits settings.json between calls to startMain, counts the download requests
 * that ShadowDownloadManager records, and then sends the completion broadcasts that
 * DownloadReceiver handles.
 */
package com.evsatix.pinoy.receiver;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.evsatix.pinoy.ServerRule;
import com.evsatix.pinoy.database.tables.UserInfoTable;
import com.evsatix.pinoy.main.MainActivity;
import com.evsatix.pinoy.myphone.MyFaithJobsTest;
import com.evsatix.pinoy.service.CheckConnectivityService;
import com.evsatix.pinoy.settings.AppInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static com.evsatix.pinoy.AppSteps.idle;
import static com.evsatix.pinoy.AppSteps.startMain;
import static com.evsatix.pinoy.AppSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The receivers' jobs: CheckConnectivity sends a registration the server did not get once the
 * network returns, and DownloadReceiver hands the app update that MainController's start-up
 * check queued to the installer. The stand-in serves a copy of its data, so a test may raise
 * the versions in settings.json.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MyFaithJobsTest.LegacyStorageRequest.class)
public class ReceiverJobsTest {

    /**
     * Field initializers run in declaration order, so this copy exists before the rule below is
     * built with it. A new copy per test instance keeps one test's settings.json edits from
     * reaching another.
     */
    private final File mData = copyOfServerData();

    @Rule
    public ServerRule serverRule = new ServerRule(mData);

    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * Only plain files at the top level are copied; subfolders of the data folder are skipped.
     */
    private static File copyOfServerData() {
        try {
            File copy = Files.createTempDirectory("pinoy-data").toFile();
            for (File file : new File("stubs/server/data").listFiles()) {
                if (file.isFile()) {
                    Files.copy(file.toPath(), new File(copy, file.getName()).toPath());
                }
            }
            return copy;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * EXTRA_NO_CONNECTIVITY is the inverse of connected, so connected=false reports the network as
     * lost. idle() lets the registered receivers handle the broadcast before this returns.
     */
    private static void connectivity(Context context, boolean connected) {
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        change.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !connected);
        context.sendBroadcast(change);
        idle();
    }

    @Test
    public void aRegistrationNotSentIsSentWhenTheNetworkReturns() throws Exception {
        new UserInfoTable().saveUserInfo("Juan Cruz", "1", "1990-01-15", "09171234567", "", "", "Manila",
                "Metro Manila", "356938035643809", false, "", "2", "juan@example.com", "09171234567", "Pixel");
        CheckConnectivityService service = Robolectric.buildService(CheckConnectivityService.class).create().get();

        // After the offline broadcast the half-second sleep and the idle() give any request sent
        // by mistake time to land, so a hasSent of "0" shows none went out.
        connectivity(service, false);
        Thread.sleep(500); // time for an answer that should not come
        idle();
        assertEquals("0", new UserInfoTable().getUser().getHasSent());

        // Once the network is back, waitFor polls until the row reads "1". The service is then
        // expected to have stopped itself.
        connectivity(service, true);
        waitFor(() -> "1".equals(new UserInfoTable().getUser().getHasSent()));
        assertEquals(CheckConnectivityService.class.getName(),
                shadowOf(mApp).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void aNewerVersionIsDownloadedAtStartAndHandedToTheInstaller() throws Exception {
        // Here the versions in settings.json are still 1, so the start-up check queues no
        // download.
        MainActivity main = startMain();
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowDownloads = shadowOf(downloads);
        assertEquals(0, shadowDownloads.getRequestCount());

        File settings = new File(mData, "settings.json");
        String json = new String(Files.readAllBytes(settings.toPath()), StandardCharsets.UTF_8);
        // Raising version and cms_version from 1 to 2 makes the next start queue one download. Its
        // id is stored under refId, and both new versions are stored in preferences.
        Files.write(settings.toPath(), json.replace("\"version\": 1", "\"version\": 2")
                .replace("\"cms_version\": 1", "\"cms_version\": 2").getBytes(StandardCharsets.UTF_8));
        startMain();
        assertEquals(1, shadowDownloads.getRequestCount());
        SharedPreferences preferences = AppInfo.getInstance().getSharedPreferences(main);
        long id = preferences.getLong("refId", -1);
        assertEquals("http://203.0.113.10/cms/downloads/Pinoy.apk",
                shadowOf(shadowDownloads.getRequest(id)).getUri().toString());
        assertEquals(2, preferences.getInt("build_version", 1));
        assertEquals(2, preferences.getInt("cms_version", 1));

        // Marking the request successful and broadcasting its id makes DownloadReceiver start
        // ACTION_VIEW on the APK with the package-archive MIME type.
        shadowOf(shadowDownloads.getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        mApp.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
        Intent install = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath(), install.getData().getPath().endsWith("/Pinoy.apk"));

        // a later update whose download fails is offered again at the next start
        Files.write(settings.toPath(), json.replace("\"version\": 1", "\"version\": 3")
                .getBytes(StandardCharsets.UTF_8));
        // The file is rewritten from the original text, so cms_version is back to 1 and only
        // version rises, to 3. That queues the second request.
        startMain();
        assertEquals(2, shadowDownloads.getRequestCount());
        long failed = preferences.getLong("refId", -1);
        // A FAILED status must start no installer, and the next start is expected to queue the
        // same update again, as a third request.
        shadowOf(shadowDownloads.getRequest(failed)).setStatus(DownloadManager.STATUS_FAILED);
        mApp.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, failed));
        idle();
        assertNull(shadowOf(mApp).getNextStartedActivity());
        startMain();
        assertEquals(3, shadowDownloads.getRequestCount());
    }
}
