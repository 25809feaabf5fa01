package com.evsatix.pinoy.interfaces;

import android.app.Dialog;
import android.os.Bundle;

/**
 * Screen actions every activity offers; BaseActivity implements them.
 */
public interface EComplianceActivityInterface {

    void switchScreen(Class<?> activity);

    void switchScreen(Class<?> activity, String key, Bundle bundle);

    void showDialog(Dialog dialog);

    void saveErrorLog(long timeStamp, String errorLog);
}
