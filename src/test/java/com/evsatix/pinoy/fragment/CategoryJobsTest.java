/*
 * Drives the category screens of a freshly started MainActivity under Robolectric, with ServerRule
 * attached as a JUnit rule. Each test waits for a category table to fill, opens the first service
 * through a drawer row and a tile, then clicks the screen's buttons and answers the resulting
 * dialogs with the press helper. Outcomes are read back from Robolectric shadows and from the
 * app's shared preferences. The shadows read are the last SMS sent, the DownloadManager's queued
 * requests, the MediaPlayer's state and the application's registered receivers.
 */
package com.evsatix.pinoy.fragment;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.evsatix.pinoy.R;
import com.evsatix.pinoy.ServerRule;
import com.evsatix.pinoy.database.tables.BalitaTable;
import com.evsatix.pinoy.database.tables.MusikaTable;
import com.evsatix.pinoy.database.tables.PraiseTable;
import com.evsatix.pinoy.dialog.DownloadDialog;
import com.evsatix.pinoy.main.MainActivity;
import com.evsatix.pinoy.model.CategoryItem;
import com.evsatix.pinoy.myphone.MyFaithJobsTest;
import com.evsatix.pinoy.settings.AppInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import static com.evsatix.pinoy.AppSteps.idle;
import static com.evsatix.pinoy.AppSteps.openTile;
import static com.evsatix.pinoy.AppSteps.startMain;
import static com.evsatix.pinoy.AppSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A service picked from a category list is subscribed to from its detail screen by SMS, or its
 * preview is played; a Praise song is downloaded from its preview; DownloadDialog, offered to
 * callers, queues a file once confirmed.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryJobsTest {

    @Rule
    public final ServerRule serverRule = new ServerRule();

    @Test
    public void aServiceIsSubscribedToBySmsToItsShortCode() throws Exception {
        MainActivity main = startMain();
        TelephonyManager telephony = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
        // Only slot 0 is made ready here, so the first subscribe sees a single-SIM phone; slot 1
        // is made ready later for the dual-SIM half.
        shadowOf(telephony).setSimState(0, TelephonyManager.SIM_STATE_READY);
        // the services of the user's operator arrive from the server
        waitFor(() -> !new MusikaTable().retrieveList().isEmpty());
        // The title check below ties the screen opened from drawer row 2 to the first row of
        // MusikaTable, the table waited on above.
        View detail = openFirstService(main, 2);
        CategoryItem service = new MusikaTable().retrieveList().get(0);
        assertEquals(service.getServiceName(), ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());

        // Two dialogs follow the tap, the SIM choice and then the confirmation; both answers sit
        // on the negative button, so the constants follow the dialogs' button layout, not their
        // labels.
        detail.findViewById(R.id.btn_subscribe).performClick();
        press(DialogInterface.BUTTON_NEGATIVE); // SIM 1
        press(DialogInterface.BUTTON_NEGATIVE); // Yes
        // The shadow of the default SmsManager records the last text sent: the short code must be
        // its destination and the keyword its body.
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals(service.getShortCode(), sms.getDestinationAddress());
        assertEquals(service.getKeyword(), sms.getText());

        // on a dual-SIM phone whose default SMS SIM is SIM 2, SIM 1 sends through SIM 1
        shadowOf(telephony).setSimState(1, TelephonyManager.SIM_STATE_READY);
        // Subscription id 1 sits in slot 0 and id 2 in slot 1, and id 2 is the default for SMS, so
        // choosing SIM 1 must resolve to subscription 1 rather than the default.
        shadowOf((SubscriptionManager) main.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).buildSubscriptionInfo());
        ShadowSubscriptionManager.setDefaultSmsSubscriptionId(2);
        detail.findViewById(R.id.btn_subscribe).performClick();
        press(DialogInterface.BUTTON_NEGATIVE); // SIM 1
        press(DialogInterface.BUTTON_NEGATIVE); // Yes
        // Reading the SmsManager for subscription 1, not the default one, is what shows the send
        // went through SIM 1's subscription.
        sms = shadowOf(SmsManager.getSmsManagerForSubscriptionId(1)).getLastSentTextMessageParams();
        assertEquals(service.getShortCode(), sms.getDestinationAddress());

        // the second tap replaced the first one's receivers of the SMS results; leaving the screen
        // unregisters them
        assertEquals(1, smsSentReceivers());
        // Back pops the detail fragment, and idle lets its teardown run before the receivers are
        // counted again.
        main.onBackPressed();
        idle();
        assertEquals(0, smsSentReceivers());
    }

    /**
     * Counts the receivers registered on the application whose intent filter includes SMS_SENT;
     * each counts once, whatever other actions its filter holds.
     */
    private static int smsSentReceivers() {
        int found = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            found += wrapper.getIntentFilter().hasAction("SMS_SENT") ? 1 : 0;
        }
        return found;
    }

    @Test
    @Config(shadows = MyFaithJobsTest.LegacyStorageRequest.class)
    public void aPraiseSongIsDownloadedFromItsPreview() throws Exception {
        MainActivity main = startMain();
        waitFor(() -> !new PraiseTable().retrieveList().isEmpty());
        // From drawer row 10, the Praise category, the subscribe button queues a download instead
        // of an SMS, and its confirmation is the positive button.
        View detail = openFirstService(main, 10);
        CategoryItem song = new PraiseTable().retrieveList().get(0);

        detail.findViewById(R.id.btn_subscribe).performClick();
        press(DialogInterface.BUTTON_POSITIVE); // Yes
        // CategoryDetailedFragment keeps the id of its queued download in the static
        // downloadReference, which the DownloadManager shadow maps back to the request; the
        // request URI and the currentFileDownloading preference must both equal the song's preview
        // URL.
        DownloadManager.Request request = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE))
                .getRequest(CategoryDetailedFragment.downloadReference);
        assertEquals(song.getPreview(), shadowOf(request).getUri().toString());
        assertEquals(song.getPreview(), AppInfo.getInstance().getSharedPreferences(main)
                .getString("currentFileDownloading", ""));
    }

    @Test
    public void aPreviewBuffersAndThenPlaysItsUrl() {
        MainActivity main = startMain();
        // Balita rows are awaited too, because the end of this test opens the first service of
        // drawer row 3.
        waitFor(() -> !new MusikaTable().retrieveList().isEmpty() && !new BalitaTable().retrieveList().isEmpty());
        String preview = new MusikaTable().retrieveList().get(0).getPreview();
        // MediaInfo(30000, 500) gives the preview a 30 s duration and a 500 ms preparation delay,
        // so preparation is still pending right after the tap.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(preview), new ShadowMediaPlayer.MediaInfo(30000, 500));
        AtomicReference<ShadowMediaPlayer> player = new AtomicReference<>();
        // The create listener fires for each MediaPlayer the app builds, so player holds the
        // shadow of the latest one, whether or not the retry builds a new player.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player.set(shadow));
        View previewButton = openFirstService(main, 2).findViewById(R.id.btn_preview);
        previewButton.performClick();
        // The newest dialog is the buffering ProgressDialog, which is showing while preparation is
        // still under way.
        ProgressDialog buffering = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Buffering", shadowOf(buffering).getMessage().toString());
        assertEquals(DataSource.toDataSource(preview), player.get().getDataSource());

        // a preview the player cannot reach closes the dialog, and the next tap buffers it again
        player.get().invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        assertFalse(buffering.isShowing());
        previewButton.performClick();
        buffering = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(buffering.isShowing());
        // One second of main-looper time passes the 500 ms preparation delay, so the prepared
        // callback runs, the dialog goes away and playback starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(buffering.isShowing());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.get().getState());

        // a Balita service has no preview, so its detail screen shows no preview button
        assertEquals(View.GONE, openFirstService(main, 3).findViewById(R.id.btn_preview).getVisibility());
    }

    @Test
    @Config(shadows = MyFaithJobsTest.LegacyStorageRequest.class)
    public void theDownloadDialogQueuesItsFileOnOkOnly() {
        MainActivity main = startMain();
        // The dialog takes its file from these four keys; only name and url are checked below,
        // name in the title and url in the queued request.
        Bundle bundle = new Bundle();
        bundle.putString("url", "http://203.0.113.10/cms/downloads/praise/amazing_grace.mp3");
        bundle.putString("downloaddir", "Android/data/com.evsatix.pinoy/Praise");
        bundle.putString("filedir", "Praise");
        bundle.putString("name", "amazing_grace.mp3");
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);

        // A fresh dialog serves each path: Cancel must dismiss it and leave the shadow with zero
        // requests, while Confirm dismisses it, sets isDownloading and stores the queued id under
        // refId.
        DownloadDialog dialog = new DownloadDialog(main, bundle);
        dialog.show();
        assertEquals(main.getString(R.string.download_confirmation) + " amazing_grace.mp3",
                ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, shadowOf(downloads).getRequestCount());

        dialog = new DownloadDialog(main, bundle);
        dialog.show();
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertFalse(dialog.isShowing());
        SharedPreferences preferences = AppInfo.getInstance().getSharedPreferences(main);
        assertTrue(preferences.getBoolean("isDownloading", false));
        // With no stored refId the -1 default finds no request, so the URI check below cannot
        // pass.
        DownloadManager.Request request = shadowOf(downloads).getRequest(preferences.getLong("refId", -1));
        assertEquals(bundle.getString("url"), shadowOf(request).getUri().toString());
    }

    /** The detail screen of the first service in the category of this drawer row. */
    private static View openFirstService(MainActivity main, int drawerRow) {
        // A null view is passed, so the drawer selection here goes by row position alone; idle
        // lets the fragment swap finish before the tile is opened.
        main.onDrawerItemSelected(null, drawerRow);
        idle();
        openTile(main, 0);
        idle();
        // categorydetailed is the tag the detail fragment is found under; its view is returned
        // while still attached, so later clicks act on the live screen.
        return main.getSupportFragmentManager().findFragmentByTag("categorydetailed").getView();
    }

    /**
     * Clicks a button of the newest dialog, which must be a support-library AlertDialog, then
     * idles so whatever the click posts, such as the next dialog or the send, has run before the
     * caller checks.
     */
    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }
}
