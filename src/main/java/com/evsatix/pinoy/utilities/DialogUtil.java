package com.evsatix.pinoy.utilities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Plain message and progress dialogs shared by the screens.
 */
public class DialogUtil {

    /**
     * Shows the message with an OK button. onDismiss may be null; otherwise it runs when the
     * dialog closes.
     */
    public static void showAlertDialog(Context context, String message, DialogInterface.OnDismissListener onDismiss) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .create();
        dialog.setOnDismissListener(onDismiss);
        dialog.show();
    }

    /**
     * Builds, but does not show, a titled dialog with an OK button.
     */
    public static AlertDialog createErrorDialog(Context context, String title, String message) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .create();
    }

    /**
     * Builds, but does not show, a progress dialog of the given ProgressDialog style.
     */
    public static ProgressDialog createProgressDialog(Context context, String title, String message, int style) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setProgressStyle(style);
        return dialog;
    }
}
