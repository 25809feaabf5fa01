/*
 * Declares a dialog that only calls Dialog's constructor and onCreate; it sets no layout, views or
 * listeners of its own.
 */
package com.evsatix.pinoy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public class ShareConfirmationDialog extends Dialog{

    public ShareConfirmationDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
