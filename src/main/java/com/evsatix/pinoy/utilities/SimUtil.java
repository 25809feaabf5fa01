package com.evsatix.pinoy.utilities;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.util.Log;

/**
 * Sends an SMS through a chosen SIM slot (0 = SIM 1, 1 = SIM 2).
 */
public class SimUtil {
    private static final String TAG = "SimUtil";

    /**
     * Uses the subscription in slot simID when the system reports one (Lollipop MR1 and up);
     * otherwise the default SmsManager sends the message.
     */
    public static void sendSMS(Context ctx, int simID, String toNum, String centerNum, String smsText,
                               PendingIntent sentIntent, PendingIntent deliveryIntent) {
        SmsManager smsManager = SmsManager.getDefault();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            SubscriptionInfo info = SubscriptionManager.from(ctx).getActiveSubscriptionInfoForSimSlotIndex(simID);
            if (info != null) {
                smsManager = SmsManager.getSmsManagerForSubscriptionId(info.getSubscriptionId());
            }
        }
        Log.d(TAG, "send to " + toNum + " through slot " + simID);
        smsManager.sendTextMessage(toNum, centerNum, smsText, sentIntent, deliveryIntent);
    }
}
