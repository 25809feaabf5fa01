package com.evsatix.pinoy.utilities;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Indeterminate "please wait" dialog shown while a request runs.
 */
public class WindmillProgressDialog extends ProgressDialog {

    public WindmillProgressDialog(Context context) {
        super(context);
        setIndeterminate(true);
        setMessage("Please wait...");
    }
}
