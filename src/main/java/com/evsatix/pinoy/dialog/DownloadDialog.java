/*
 * Asks the user to confirm downloading one MP3 and, on confirm, queues it with the system
 * DownloadManager. The constructor's Bundle is read only in setViews, so it must carry
 * "downloaddir", "url" and "name" before show(). Confirming stores the download id in the static
 * downloadReference and in shared preferences together with an "isDownloading" flag, so it
 * outlives the dialog. The dialog is not cancelable, so one of its two buttons must be pressed to
 * close it.
 */
package com.evsatix.pinoy.dialog;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evsatix.pinoy.R;
import com.evsatix.pinoy.settings.AppInfo;

public class DownloadDialog extends Dialog {

    private static final String TAG = "DownloadDialog";
    /**
     * Static so the manager and the last enqueued id stay reachable after the dialog is gone; each
     * confirm overwrites both.
     */
    public static DownloadManager downloadManager;
    public static long downloadReference;
    private Context mContext;
    private Bundle bundle;
    private Button btnConfirm;
    private Button btnCancel;
    private String downloadDir;
    private String downloadUrl;
    private String fileDir;
    private String mp3Name;
    private TextView tvTitle;

    public DownloadDialog(Context mContext, Bundle bundle) {
        super(mContext);
        this.mContext = mContext;
        this.bundle = bundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_download);

        setCancelable(false);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.7f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        setResources();
        setViews();
        setListeners();
    }

    private void setResources() {
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        tvTitle = (TextView) findViewById(R.id.tv_title);
    }

    private void setViews() {
        downloadDir = bundle.getString("downloaddir");
        downloadUrl = bundle.getString("url");
        fileDir = bundle.getString("filedir");
        mp3Name = bundle.getString("name");
        // Title reads as the confirmation string, a space, then the file name; a missing "name"
        // key leaves the text ending in " null".
        tvTitle.setText(mContext.getResources().getString(R.string.download_confirmation).concat(" "+ mp3Name));
    }

    private void setListeners() {
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadSong();
            }
        });
    }

    private void downloadSong() {
        downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri downloadUri = Uri.parse(downloadUrl);
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);

        // Downloads over Wi-Fi or mobile data, but not while roaming.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(false);
        // Removes every ".mp3" in the name for the notification title, so "song.mp3" shows as
        // "song".
        request.setTitle(mp3Name.replace(".mp3", ""));
        request.setDescription("Downloading...");
        // Saves under the public external storage directory named by downloaddir and keeps the
        // original file name.
        request.setDestinationInExternalPublicDir("/" + downloadDir, mp3Name);

        // enqueue returns an id at once; the system service does the download after the dialog
        // closes.
        downloadReference = downloadManager.enqueue(request);

        SharedPreferences sharedPref = AppInfo.getInstance().getSharedPreferences(mContext);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("isDownloading", true);
        editor.putLong("refId", downloadReference);
        // commit writes synchronously, so the flag and id are stored before the dialog is
        // dismissed.
        editor.commit();

        dismiss();
    }
}
