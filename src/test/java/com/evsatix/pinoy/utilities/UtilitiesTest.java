package com.evsatix.pinoy.utilities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.Spinner;

import com.evsatix.pinoy.R;
import com.evsatix.pinoy.ServerRule;
import com.evsatix.pinoy.main.MainActivity;
import com.evsatix.pinoy.main.SignUpActivity;
import com.evsatix.pinoy.myphone.PlaySongActivity;
import com.evsatix.pinoy.service.MusicService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.util.DataSource;

import static com.evsatix.pinoy.AppSteps.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The helpers as the screens use them: the sign-up form's alert and the registration SMS sent
 * through the ready SIM, and the player notification whose buttons drive MusicService.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void signUpAlertsOnAnIncompleteFormAndSendsTheRegistrationSmsThroughTheReadySim() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS);
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setDeviceId(0, "356938035643809");
        phone.setNetworkOperatorName("Globe");
        Intent signUpIntent = shadowOf(Robolectric.buildActivity(MainActivity.class).create().get()).getNextStartedActivity();
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, signUpIntent).setup().get();

        signUp.findViewById(R.id.btn_next).performClick();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please complete all required fields.", shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(alert.isShowing());

        fillForm(signUp);
        phone.setSimState(0, TelephonyManager.SIM_STATE_READY);
        phone.setSimState(1, TelephonyManager.SIM_STATE_ABSENT);
        submit(signUp);
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("8933", sms.getDestinationAddress());
        assertTrue(sms.getText(), sms.getText().startsWith("MYPHONE A,356938035643809,"));
        assertTrue(sms.getText(), sms.getText().contains(",51502,Globe,"));

        // only SIM 2 ready: the message goes out on that SIM's subscription
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(11).setSimSlotIndex(0).buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(12).setSimSlotIndex(1).buildSubscriptionInfo());
        phone.setSimState(0, TelephonyManager.SIM_STATE_ABSENT);
        phone.setSimState(1, TelephonyManager.SIM_STATE_READY);
        submit(signUp);
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        assertEquals("8933", shadowOf(SmsManager.getSmsManagerForSubscriptionId(12))
                .getLastSentTextMessageParams().getDestinationAddress());
    }

    @Test
    public void playerNotificationButtonsReachMusicService() throws Exception {
        String song = "/sdcard/Android/data/com.evsatix.pinoy/Prayer/rosary/joyful.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Bundle bundle = new Bundle();
        bundle.putString("dir", song);
        bundle.putString("name", "joyful.mp3");
        bundle.putString("title", "Holy Rosary");
        bundle.putString("notifName", "Joyful Mysteries");
        Robolectric.buildActivity(PlaySongActivity.class,
                new Intent(app, PlaySongActivity.class).putExtra("AkutohSiMiko", bundle)).setup();
        Intent start = shadowOf(app).getNextStartedService();
        MusicService service = Robolectric.buildService(MusicService.class, start).create().startCommand(0, 1).get();
        assertTrue(service.getMediaPlayer().isPlaying());

        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        Notification shown = notifications.getNotification(548853);
        assertEquals("Joyful Mysteries", shown.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(PlaySongActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(song, open.getBundleExtra("AkutohSiMiko").getString("dir"));
        assertEquals(3, shown.actions.length);

        shown.actions[1].actionIntent.send();
        idle();
        assertTrue(service.isPause());
        assertFalse(service.getMediaPlayer().isPlaying());

        shown.actions[2].actionIntent.send();
        idle();
        assertNull(notifications.getNotification(548853));

        shown.actions[0].actionIntent.send();
        idle();
        assertTrue(service.isPlaying());
        assertTrue(service.getMediaPlayer().isPlaying());
        assertEquals(3, notifications.getNotification(548853).actions.length);
    }

    private static void fillForm(SignUpActivity signUp) {
        ((EditText) signUp.findViewById(R.id.et_name)).setText("Juan Dela Cruz");
        ((EditText) signUp.findViewById(R.id.et_bday)).setText("01021990");
        ((EditText) signUp.findViewById(R.id.et_number)).setText("09171234567");
        ((EditText) signUp.findViewById(R.id.et_email)).setText("juan@example.com");
        ((Spinner) signUp.findViewById(R.id.spinner_gender)).setSelection(1);
        ((Spinner) signUp.findViewById(R.id.spinner_profession)).setSelection(1);
        ((Spinner) signUp.findViewById(R.id.spinner_region)).setSelection(1);
        idle();
        ((Spinner) signUp.findViewById(R.id.spinner_province)).setSelection(1);
        idle();
        ((Spinner) signUp.findViewById(R.id.spinner_city)).setSelection(1);
        idle();
    }

    /** Next, then Continue on the confirmation. */
    private static void submit(SignUpActivity signUp) {
        signUp.findViewById(R.id.btn_next).performClick();
        android.support.v7.app.AlertDialog confirm = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
