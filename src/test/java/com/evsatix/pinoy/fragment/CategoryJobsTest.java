package com.evsatix.pinoy.fragment;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.evsatix.pinoy.R;
import com.evsatix.pinoy.ServerRule;
import com.evsatix.pinoy.database.tables.MusikaTable;
import com.evsatix.pinoy.database.tables.PraiseTable;
import com.evsatix.pinoy.main.MainActivity;
import com.evsatix.pinoy.model.CategoryItem;
import com.evsatix.pinoy.myphone.MyFaithJobsTest;
import com.evsatix.pinoy.settings.AppInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import static com.evsatix.pinoy.AppSteps.idle;
import static com.evsatix.pinoy.AppSteps.openTile;
import static com.evsatix.pinoy.AppSteps.startMain;
import static com.evsatix.pinoy.AppSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A service picked from a category list is subscribed to from its detail screen by SMS; a Praise
 * song is downloaded from its preview.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryJobsTest {

    @Rule
    public final ServerRule serverRule = new ServerRule();

    @Test
    public void aServiceIsSubscribedToBySmsToItsShortCode() throws Exception {
        MainActivity main = startMain();
        TelephonyManager telephony = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimState(0, TelephonyManager.SIM_STATE_READY);
        // the services of the user's operator arrive from the server
        waitFor(() -> !new MusikaTable().retrieveList().isEmpty());
        main.onDrawerItemSelected(null, 2);
        idle();
        openTile(main, 0);
        idle();
        View detail = main.getSupportFragmentManager().findFragmentByTag("categorydetailed").getView();
        CategoryItem service = new MusikaTable().retrieveList().get(0);
        assertEquals(service.getServiceName(), ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());

        detail.findViewById(R.id.btn_subscribe).performClick();
        press(DialogInterface.BUTTON_NEGATIVE); // SIM 1
        press(DialogInterface.BUTTON_NEGATIVE); // Yes
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals(service.getShortCode(), sms.getDestinationAddress());
        assertEquals(service.getKeyword(), sms.getText());
    }

    @Test
    @Config(shadows = MyFaithJobsTest.LegacyStorageRequest.class)
    public void aPraiseSongIsDownloadedFromItsPreview() throws Exception {
        MainActivity main = startMain();
        waitFor(() -> !new PraiseTable().retrieveList().isEmpty());
        main.onDrawerItemSelected(null, 10);
        idle();
        openTile(main, 0);
        idle();
        CategoryItem song = new PraiseTable().retrieveList().get(0);

        main.getSupportFragmentManager().findFragmentByTag("categorydetailed").getView()
                .findViewById(R.id.btn_subscribe).performClick();
        press(DialogInterface.BUTTON_POSITIVE); // Yes
        DownloadManager.Request request = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE))
                .getRequest(CategoryDetailedFragment.downloadReference);
        assertEquals(song.getPreview(), shadowOf(request).getUri().toString());
        assertEquals(song.getPreview(), AppInfo.getInstance().getSharedPreferences(main)
                .getString("currentFileDownloading", ""));
    }

    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }
}
