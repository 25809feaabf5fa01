package com.evsatix.pinoy.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.evsatix.pinoy.database.tables.UserDataInfoTable;
import com.evsatix.pinoy.model.UserDataInfoModel;
import com.evsatix.pinoy.utilities.TelephonyInfo;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

/**
 * Gets the push registration token and stores it with the device's data in user_data_info.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    /** The sender the token is asked for; the code names no project number. */
    private static final String SENDER_ID = "pinoy";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String token = InstanceID.getInstance(this).getToken(SENDER_ID, "GCM");
            Log.d(TAG, "GCM Registration Token: " + token);
            saveToken(token);
        } catch (IOException e) {
            Log.d(TAG, "Failed to get the token: " + e);
        }
    }

    /**
     * Inserts the one user_data_info row (id 1, the row MainActivity's location capture updates)
     * unless it is already there.
     */
    private void saveToken(String token) {
        UserDataInfoTable table = new UserDataInfoTable();
        if (table.retrieveUserDataInfo().getId() != 0) {
            Log.d(TAG, "device data already stored");
            return;
        }
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(this);

        UserDataInfoModel model = new UserDataInfoModel();
        model.setDeviceToken(token);
        model.setProductModel(Build.MODEL);
        model.setImei1(telephonyInfo.getImeiSIM1());
        model.setImei2(telephonyInfo.getImeiSIM2());
        model.setSim1Mcc(tm.getSimOperator());
        model.setSim1Carrier(tm.getNetworkOperatorName());
        model.setSim1Spn(tm.getSimOperatorName());
        model.setPlatform("Android");
        model.setAndroidSdk(String.valueOf(Build.VERSION.SDK_INT));
        table.insertInfo(model);
    }
}
