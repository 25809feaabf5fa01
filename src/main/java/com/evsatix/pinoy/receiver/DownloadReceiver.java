/*
 * Handles DownloadManager broadcasts. A tap on the download notification shows a toast if
 * AppController reports an activity visible, and otherwise opens MainActivity. Any other action is
 * taken as a finished download: the saved downloading flags are cleared and the row for the
 * download id is looked up. A failed app update loses its saved build version, while a successful
 * file is announced in a toast and a local "updatelist" broadcast, then opened in the package
 * installer if it is an apk. copyFile is a standalone helper.
 */
package com.evsatix.pinoy.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.evsatix.pinoy.base.AppController;
import com.evsatix.pinoy.main.MainActivity;
import com.evsatix.pinoy.settings.AppInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class DownloadReceiver extends BroadcastReceiver {

    private final static String TAG = "DownloadReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "downloaded");

        String action = intent.getAction();
        Log.d(TAG, "action: " + action);

        SharedPreferences settings;
        SharedPreferences.Editor editor;

        // Any action other than a notification click takes the else branch, not only a completed
        // download.
        if (action.equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {

            if (AppController.isActivityVisible()) {
                Toast.makeText(context, "File is downloading...", Toast.LENGTH_SHORT).show();
            } else {
                Intent i = new Intent(context, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }

        } else {

            // The flags are cleared before the status is checked, so a failed or cancelled
            // download also ends the downloading state.
            settings = AppInfo.getInstance().getSharedPreferences(context);
            editor = settings.edit();
            editor.putBoolean("isDownloading", false);
            editor.putString("currentFileDownloading", "");
            editor.commit();

            long mDownloadRefId = settings.getLong("refId", 0);
            // The id is -1 when the broadcast carries no download id.
            long extraId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(extraId);

            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor cursor = downloadManager.query(query);
            // A completed download either succeeded, failed, or was cancelled and so has no row.
            boolean successful = cursor.moveToFirst() && cursor.getInt(
                    cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
            // An app update that did not succeed takes back the build_version saved when it was
            // queued, so the next check offers it again.
            if (extraId == settings.getLong("update_ref", -1) && !successful) {
                editor.remove("build_version").commit();
            }
            // Only a successful download is announced and installed.
            if (successful) {

                // The URI and title columns are read only on success, while the cursor rests on
                // the found row.
                int uriIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                Log.d(TAG, "file name index: " + uriIndex);
                String filePath = cursor.getString(uriIndex);

                int titleIndex = cursor.getColumnIndex(DownloadManager.COLUMN_TITLE);
                String titleName = cursor.getString(titleIndex);

                Log.d(TAG, "file path: " + filePath);

                Toast.makeText(context, "File " + titleName + " successfully downloaded!", Toast.LENGTH_SHORT).show();

                Intent updateListIntent = new Intent("updatelist");
                // Sent only inside the app, after every successful download, not just apks.
                LocalBroadcastManager.getInstance(context).sendBroadcast(updateListIntent);

                // Auto Install apk file
                if (filePath != null && filePath.endsWith(".apk")) {

                    // COLUMN_LOCAL_URI holds a URI string, not a plain file path
                    Uri apkUri = Uri.parse(filePath);
                    // A receiver context has no task of its own, so starting the installer
                    // activity from it needs the new-task flag.
                    Intent installApk = new Intent(Intent.ACTION_VIEW);
                    installApk.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    installApk.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    context.startActivity(installApk);
                }
            }
            // Closed on both the success and the failure path, once the row has been read.
            cursor.close();
        }
    }


    /**
     * Copies all of src into dst through file channels, from offset 0 for the source's size at
     * call time; dst is created or truncated, and both channels are closed even if the transfer
     * throws.
     */
    public static void copyFile(File src, File dst) throws IOException {
        FileInputStream inStream = new FileInputStream(src);
        FileOutputStream outStream = new FileOutputStream(dst);
        FileChannel inChannel = inStream.getChannel();
        FileChannel outChannel = outStream.getChannel();
        try {
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } finally {
            if (inChannel != null) {
                inChannel.close();
            }
            if (outChannel != null) {
                outChannel.close();
            }
        }
    }
}
