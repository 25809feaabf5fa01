/*
 * Base activity whose two switchScreen methods start another activity by class, one of them with a
 * Bundle attached.
 */
package com.evsatix.pinoy.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.evsatix.pinoy.interfaces.EComplianceActivityInterface;

public class BaseActivity extends AppCompatActivity implements EComplianceActivityInterface {

    @Override
    public void switchScreen(Class<?> activity) {

        Intent i = new Intent(this, activity);
        startActivity(i);
    }

    @Override
    public void switchScreen(Class<?> activity, String key, Bundle bundle) {

        Intent i = new Intent(this, activity);
        // The Bundle is stored as one extra under key, so the started activity reads it with
        // getBundleExtra(key), not straight from getExtras.
        i.putExtra(key, bundle);
        startActivity(i);
    }

    @Override
    public void showDialog(Dialog dialog) {


    }

    @Override
    public void saveErrorLog(long timeStamp, String errorLog) {

    }
}
