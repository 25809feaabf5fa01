package com.evsatix.pinoy.utilities;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Per-slot IMEI and SIM readiness (slot 0 = SIM 1, slot 1 = SIM 2). Values are read from
 * TelephonyManager on every call.
 */
public class TelephonyInfo {
    private TelephonyManager mTelephonyManager;

    private TelephonyInfo(Context context) {
        mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static TelephonyInfo getInstance(Context context) {
        return new TelephonyInfo(context);
    }

    public String getImeiSIM1() {
        return getImei(0);
    }

    public String getImeiSIM2() {
        return getImei(1);
    }

    public boolean isSIM1Ready() {
        return isSIMReady(0);
    }

    public boolean isSIM2Ready() {
        return isSIMReady(1);
    }

    public boolean isDualSIM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mTelephonyManager.getPhoneCount() > 1;
    }

    /**
     * Before Marshmallow only the first slot can be read; the second gives null.
     */
    private String getImei(int slot) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return mTelephonyManager.getDeviceId(slot);
        }
        return slot == 0 ? mTelephonyManager.getDeviceId() : null;
    }

    /**
     * A SIM is ready when its slot reports SIM_STATE_READY. Before Oreo only the first slot can be
     * read, so SIM 2 is never ready there.
     */
    private boolean isSIMReady(int slot) {
        int state;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            state = mTelephonyManager.getSimState(slot);
        } else {
            state = slot == 0 ? mTelephonyManager.getSimState() : TelephonyManager.SIM_STATE_UNKNOWN;
        }
        return state == TelephonyManager.SIM_STATE_READY;
    }
}
