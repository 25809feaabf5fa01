/*
 * Shows a coloured header and a list for one faith category, chosen by the title in the bundle
 * passed as the `AkutohSiMiko` intent extra. Each list entry is a string whose fields are
 * separated by ",,". Tapping an entry does one of four things, depending on the current `title`.
 * "Prayer Settings" entries open alarm screens with an `AlarmModel`. "365 Days with the Lord" and
 * "Everyday Prayers" entries swap a sub-list into the same view and set `title` to a marker
 * string. Any other entry is a file path, which is played or shown if it is already under the
 * download path; otherwise it is queued with `DownloadManager` once the user confirms.
 * `onBackPressed` checks those markers and calls `setViews` again to restore the top-level list.
 * The `bundle` field collects keys that are passed on to whichever screen opens next.
 */
package com.evsatix.pinoy.myphone;

import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evsatix.pinoy.R;
import com.evsatix.pinoy.adapter.MyFaithListAdapter;
import com.evsatix.pinoy.base.BaseActivity;
import com.evsatix.pinoy.database.tables.AlarmTable;
import com.evsatix.pinoy.model.AlarmModel;
import com.evsatix.pinoy.settings.AppInfo;
import com.evsatix.pinoy.utilities.DialogUtil;
import com.evsatix.pinoy.webservice.WebServiceHelper;

import java.io.File;

public class MyFaithListActivity extends BaseActivity implements MyFaithListAdapter.MyFaithListAdapterCallBack {


    private static final String TAG = "MyFaithListActivity";
    private ImageView imgHeader;
    private TextView tvHeader;
    private View header;

    private ListView listview;
    private Bundle bundle;
    private MediaPlayer mPlayer;
    private String title;
    private MyFaithListAdapter mAdapter;
    private int textColor;
    /**
     * Holds the id of the most recently queued download. It is static so it can be read without an
     * instance, and the same id is also saved under "refId" in shared preferences.
     */
    public static long downloadReference;

    // Create object of DownloadManager.
    public static DownloadManager downloadManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfaithlist);
        // Views must be found before `setViews` fills them, and `setViews` must build `mAdapter`
        // before any tap can reach the list.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

        setResources();
        setViews();
        setListeners();
    }

    private void setResources() {
        imgHeader = (ImageView) findViewById(R.id.img);
        tvHeader = (TextView) findViewById(R.id.tv);
        listview = (ListView) findViewById(R.id.listview);
        header = findViewById(R.id.top);
    }

    private void setViews() {
        // Takes a fresh copy of the intent's bundle, so keys added later do not touch the intent's
        // extras. Because `onBackPressed` calls this method again, going back also drops those
        // added keys and restores the original title.
        bundle = new Bundle(getIntent().getBundleExtra("AkutohSiMiko"));
        title = bundle.getString("title");
        textColor = bundle.getInt("background");
        // `setViews` can run more than once, and this check keeps a single player across those
        // calls.
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }

        // The checks below are case-sensitive, while `setListeners` and `onBackPressed` compare
        // titles with `equalsIgnoreCase`.
        String[] array = null;

        imgHeader.setImageResource(bundle.getInt("banner"));
        tvHeader.setText(title);
        tvHeader.setVisibility(View.VISIBLE);
        header.setBackgroundColor(textColor);

        if (title.equals("365 Days with the Lord")) {
            array = getResources().getStringArray(R.array.lord_array);
        } else if (title.equals("Holy Rosary")) {
            array = getResources().getStringArray(R.array.holy_rosary);
        } else if (title.equals("Intercession Prayers")) {
            array = getResources().getStringArray(R.array.intercession_prayer);
        } else if (title.equals("Personal Prayers")) {
            array = getResources().getStringArray(R.array.personal_prayer);
        } else if (title.equals("Everyday Prayers")) {
            array = getResources().getStringArray(R.array.everyday_prayers);
        } else if (title.equals("Healing Prayers")) {
            array = getResources().getStringArray(R.array.healing_array);
        } else if (title.equals("Prayer Messages")) {
            array = getResources().getStringArray(R.array.prayer_message_array);
        } else if (title.equals("Common Prayers")) {
            array = getResources().getStringArray(R.array.common_prayer_array);
        } else if (title.equals("Examination of Conscience")) {
            array = getResources().getStringArray(R.array.exam_array);
        } else if (title.equals("Prayer Settings")) {
            array = getResources().getStringArray(R.array.prayer_settings);
        } else if (title.equals("Library")) {
            array = getResources().getStringArray(R.array.array_library_myfaith);
        }

        // Replaces the adapter on every call. This is how a sub-list goes back to the category
        // list.
        mAdapter = new MyFaithListAdapter(this, array, textColor, R.layout.item_myfaith_list);
        listview.setAdapter(mAdapter);
    }

    private void setListeners() {

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The adapter is read from `parent` rather than the field, so `position` always
                // indexes the list currently shown, including a swapped-in sub-list.
                MyFaithListAdapter listAdapter = (MyFaithListAdapter) parent.getAdapter();
                String items = listAdapter.getList()[position];
                // In an entry such as "X,,a,,b,,c/d.mp3", `strings[0]` is the display name "X".
                String[] strings = items.split(",,");

                // In Prayer Settings, rows 0, 2 and 3 load the stored alarms with ids 1, 2 and 3.
                // Row 1 opens `AngelusActivity` with an empty model, and any later row opens the
                // alarm list with an empty model.
                if (title.equalsIgnoreCase("Prayer Settings")) { // alarms clicked
                    Bundle bundle = new Bundle();
                    bundle.putString("title", strings[0]);
                    switch (position) {
                        case 0: {
                            AlarmModel alarmModel = new AlarmTable().getAlarm(1);
                            bundle.putParcelable("object", alarmModel);

                            switchScreen(AlarmListActivity.class, "AkutohSiMiko", bundle);
                        }
                        break;
                        case 1: {
                            AlarmModel alarmModel = new AlarmModel();
                            bundle.putParcelable("object", alarmModel);
                            switchScreen(AngelusActivity.class, "AkutohSiMiko", bundle);
                        }
                        break;
                        case 2: {
                            AlarmModel alarmModel = new AlarmTable().getAlarm(2);
                            bundle.putParcelable("object", alarmModel);

                            switchScreen(AlarmListActivity.class, "AkutohSiMiko", bundle);
                        }
                        break;
                        case 3: {
                            AlarmModel alarmModel = new AlarmTable().getAlarm(3);
                            bundle.putParcelable("object", alarmModel);

                            switchScreen(AlarmListActivity.class, "AkutohSiMiko", bundle);
                        }

                        break;
                        default: {
                            AlarmModel alarmModel = new AlarmModel();
                            bundle.putParcelable("object", alarmModel);

                            switchScreen(AlarmListActivity.class, "AkutohSiMiko", bundle);
                        }
                        break;
                    }
                } else if (title.equalsIgnoreCase("365 Days with the Lord")) {// 365 days of the lord
                    // `position` is taken as the month index, from 0 for January to 11 for
                    // December.
                    displayDates(position, strings[0]);
                } else if (title.equalsIgnoreCase("Everyday Prayers")) {
                    displayEverydayPrayers(position, strings[0]);
                } else {
                    // Play/ download mp3

                    playOrDownloadMp3(listAdapter.getItem(position));

                    // Any other title, including the two sub-list markers, treats the entry as a
                    // file to play or download.
                    Log.d(TAG, "item: " + listAdapter.getItem(position));
                }

            }
        });
    }

    /**
     * Expects at least four ",,"-separated fields; fewer throws `ArrayIndexOutOfBoundsException`.
     * The fourth field is a relative path, which is split at its last '/'. For example,
     * "a/b/x.mp3" gives a last index of 3, `name` "x.mp3" and `downloaddir` "a/b".
     */
    private void playOrDownloadMp3(String item) {
        SharedPreferences sharedPrefs = AppInfo.getInstance().getSharedPreferences(this);

        String str[] = item.split(",,"); // 0 name, 1 src, 2 categ, 3, mp3 name

        String displayname = str[0];
        String src = str[1];
        String category = str[2];
        String mp3name = str[3];

        int lastIndex = mp3name.lastIndexOf('/');
        String name = "wala";
        String downloaddir = "wala";
        // With no '/' in the path, `name` and `downloaddir` keep their initial literal.
        if (lastIndex == -1) { // text lang

        } else {
            name = mp3name.substring(lastIndex + 1);
            downloaddir = mp3name.substring(0, lastIndex);
        }

        Log.d(TAG, "mp3Name : " + name + "\n path : " + mp3name + "\n download dir: " + downloaddir);

        // The relative path is appended to the download path with no separator added, so the
        // result depends on how `getDownloadPath` ends.
        String dir = AppInfo.getInstance().getDownloadPath() + mp3name;

        File f = new File(dir);

        // A file that is already present is opened at once, without any network check.
        if (f.exists()) {
            Log.d(TAG, "FILE: " + dir);
            playMp3(dir, displayname);
        } else {
            // download mp3

            String downloadURL = "http://203.0.113.10/cms/myphone/" + mp3name;
            // The local folder for the download is the download path plus the directory part of
            // the relative path.
            String filedir = AppInfo.getInstance().getDownloadPath() + downloaddir;

            Log.d(TAG, "downloadUrl : " + downloadURL + "\n filedir: " + filedir);

            // These keys stay in `bundle` and go along with any screen this activity opens later.
            bundle.putString("downloaddir", downloaddir);
            bundle.putString("url", downloadURL);
            bundle.putString("filedir", filedir);
            bundle.putString("name", name);

            displayConfirmationDialog(downloaddir, downloadURL, filedir, name); // acceptance sa download
        }

    }

    /**
     * Checks network access first. It then builds the target path as download path + folder +
     * separator + name; for "a/b/x.mp3" that is the download path followed by "a/b/x.mp3". The
     * user is asked to confirm only when no file exists at that path.
     */
    private void displayConfirmationDialog(final String folderName, final String downloadURL, final String filedir, final String name) {

        if (WebServiceHelper.isNetworkAvailable(this)) {
            final String path = AppInfo.getInstance().getDownloadPath() + folderName + File.separator + name;
            Log.d(TAG, "path: " + path);

            File f2 = new File(path);

            if (!f2.exists()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Are you sure you want to download " + name);
                // Touching outside the dialog does not close it; the back key is handled by the
                // key listener below.
                builder.setCancelable(false);
                builder.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // Stores the service in the static field so other code can query
                                // the download after it is queued.
                                downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                                Uri uri = Uri.parse(downloadURL);

                                DownloadManager.Request request = new DownloadManager.Request(uri);
                                // Network type
                                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                                // Roaming is disallowed, so the download waits while the device is
                                // roaming.
                                request.setAllowedOverRoaming(false);
                                // Title
                                request.setTitle(name.replace(".mp3", ""));
                                request.setDescription("Downloading...");

                                // Removing the file name from `path` leaves its directory, which
                                // is created before the request is queued if it does not exist.
                                File file = new File(path.replace(name, ""));
                                Log.d(TAG, "test dir: " + file.getAbsolutePath());
                                if (!file.exists()) {
                                    file.mkdirs();
                                    Log.d(TAG, "nag create ng dir!");
                                }
                                // The `DownloadManager.Request` destination setters throw
                                // `IllegalStateException` when the external directory cannot be
                                // used. That case shows the SD card alert, and nothing is queued
                                // or saved.
                                try {
                                    // On API 23 and above, a file URI under getSecondaryStoragePath() is used when
                                    // that path exists. In every other case the file goes to the
                                    // public external directory "/folderName".
                                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            String test = AppInfo.getInstance().getSecondaryStoragePath();
                                            File file1 = new File(test);

                                            if (file1.exists()) {
                                                request.setDestinationUri(Uri.fromFile(new File(AppInfo.getInstance().getSecondaryStoragePath() + folderName + File.separator + name)));
                                            } else {
                                                request.setDestinationInExternalPublicDir("/" + folderName, name);
                                            }
                                        } else {
                                            request.setDestinationInExternalPublicDir("/" + folderName, name);
                                        }

                                    } else {
                                        // sdcard not mounted
                                        request.setDestinationInExternalPublicDir("/" + folderName, name);
                                    }
                                    // Enqueue a new download and save the referenceId
                                    downloadReference = downloadManager.enqueue(request);
                                    // Saves the downloading flag, the reference id and the file
                                    // name, and writes them at once with `commit`.
                                    SharedPreferences sp = AppInfo.getInstance().getSharedPreferences(MyFaithListActivity.this);
                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putBoolean("isDownloading", true);
                                    editor.putLong("refId", downloadReference);
                                    editor.putString("currentFileDownloading", name);
                                    editor.commit();


                                } catch (IllegalStateException e) {

                                    // display alert
                                    DialogUtil.showAlertDialog(MyFaithListActivity.this,
                                            "Please mount or insert SD card. ",
                                            null);

                                }

                            }
                        });
                builder.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                final AlertDialog dialog = builder.create();
                // The key listener is needed because the dialog is not cancelable. It closes the
                // dialog on back and passes every other key through.
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                        // If the dialog is showing and the back button is hit,
                        // just dismiss the dialog.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialogInterface.dismiss();
                            return true;
                        }
                        // Otherwise, do nothing and use the default behavior
                        return false;
                    }
                });


                // The dialog is only shown here; the download starts in the Yes handler.
                dialog.show();
            } else {
                // Reached when a file already exists at the download destination.
                Toast.makeText(MyFaithListActivity.this, "File already downloading...", Toast.LENGTH_SHORT).show();
            }
        } else {
            // internet not available
            DialogUtil.showAlertDialog(MyFaithListActivity.this, "Internet connection is required.", null);

        }
    }

    /**
     * Puts the display name and full path into `bundle`. Any path containing ".mp3", not just one
     * ending in it, opens the player; every other path opens the text screen.
     */
    private void playMp3(String location, String name) {

        bundle.putString("name", name);
        bundle.putString("dir", location);

        if (location.contains(".mp3")) {
            switchScreen(PlaySongActivity.class, "AkutohSiMiko", bundle);
        } else {
            // text lang na to na gagamitin display
            switchScreen(DisplayTextActivity.class, "AkutohSiMiko", bundle);
        }

    }

    /**
     * Rows 0 to 2 pick the motivation, emotion or situation sub-list. The `title` parameter is the
     * entry's display name and hides the field, so the field is set through `this`.
     */
    private void displayEverydayPrayers(int position, String title) {
        String[] array = null;
        switch (position) {
            case 0:
                array = getResources().getStringArray(R.array.motivation_array);
                break;
            case 1:
                array = getResources().getStringArray(R.array.emotion_array);
                break;
            case 2:
                array = getResources().getStringArray(R.array.situation_array);
                break;
        }

        // This marker makes `onBackPressed` rebuild the top-level list. It also matches none of
        // the click branches, so taps on the sub-list go to play or download.
        this.title = "Everyday Sub";
        // For an entry named "X", the header reads "Everyday Prayers", a line break, then " (X)".
        tvHeader.setText("Everyday Prayers".concat("\n (" + title + ")"));

        mAdapter = new MyFaithListAdapter(this, array, textColor, R.layout.item_myfaith_list);
        listview.setAdapter(mAdapter);
    }


    /**
     * Month rows 0 to 11 pick the January to December arrays; any other row leaves `array` null.
     */
    private void displayDates(int position, String title) {

        String[] array = null;
        switch (position) {

            case 0:
                array = getResources().getStringArray(R.array.january);
                break;
            case 1:
                array = getResources().getStringArray(R.array.february);
                break;
            case 2:
                array = getResources().getStringArray(R.array.march);
                break;
            case 3:
                array = getResources().getStringArray(R.array.april);
                break;
            case 4:
                array = getResources().getStringArray(R.array.may);
                break;
            case 5:
                array = getResources().getStringArray(R.array.june);
                break;
            case 6:
                array = getResources().getStringArray(R.array.july);
                break;
            case 7:
                array = getResources().getStringArray(R.array.august);
                break;
            case 8:
                array = getResources().getStringArray(R.array.september);
                break;
            case 9:
                array = getResources().getStringArray(R.array.october);
                break;
            case 10:
                array = getResources().getStringArray(R.array.november);
                break;
            case 11:
                array = getResources().getStringArray(R.array.december);
                break;

        }
        this.title = "365 sub";
        tvHeader.setText("365 Days with the Lord".concat("\n (" + title + ")"));
        Log.d(TAG, "title : " + tvHeader.getText().toString());
        // Stores the combined header text, for example "365 Days with the Lord\n (X)", as the
        // title passed to the next screen.
        bundle.putString("title", tvHeader.getText().toString());

        mAdapter = new MyFaithListAdapter(this, array, textColor, R.layout.item_myfaith_list);
        listview.setAdapter(mAdapter);


    }

    /**
     * Searches depth first, going into subfolders in the order `listFiles` returns them. It
     * returns the first file whose name matches exactly, or null if there is no match or the
     * folder cannot be listed.
     */
    public File findFile(File rootFolder, String fileNameToSearch) {
        File result = null;

        File[] filesAndFolders = rootFolder.listFiles();
        if (filesAndFolders == null) {
            return null;
        }
        for (File file : filesAndFolders) {
            if (file.isDirectory()) {
                result = findFile(file, fileNameToSearch);
                if (result != null) {
                    break;
                }

            } else if (fileNameToSearch.equals(file.getName())) {
                result = file;
                break;
            }
        }
        return result;

    }

    /**
     * Like `findFile`, but it compares names without regard to case and returns an absolute path.
     * An empty string means no match, which is why a subfolder result is returned only when it is
     * non-empty.
     */
    public String searchFile(File rootFolder, String fileNameToSearch) {
        String pathOrig = "";
        File[] list = rootFolder.listFiles();

        if (list == null) {
            Log.d(TAG, "path: " + pathOrig);
            return pathOrig;
        }

        for (int i = 0; i < list.length; i++) {

            if (list[i].isDirectory()) {
                pathOrig = searchFile(list[i], fileNameToSearch);
                if (!pathOrig.isEmpty()) {
                    return pathOrig;
                }
            } else {
                if (list[i].getName().equalsIgnoreCase(fileNameToSearch)) {

                    pathOrig = list[i].getAbsolutePath();
                    Log.d(TAG, "path orig: " + pathOrig);
                    return pathOrig;

                }
            }
        }
        Log.d(TAG, "path: " + pathOrig);
        return pathOrig;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player created in `setViews`.
        mPlayer.release();
    }

    @Override
    public void onBackPressed() {


        // In a sub-list, back restores the category list instead of leaving. Only the top-level
        // list closes the activity, using the reverse slide animation.
        if (title.equalsIgnoreCase("365 sub")) {
            setViews();
        } else if (title.equalsIgnoreCase("Everyday Sub")) {
            setViews();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        }
    }


    @Override
    public void refreshList(String[] array, int resLayout, int position) {
        Log.d(TAG, "refrehs");

        mAdapter = new MyFaithListAdapter(this, array, textColor, resLayout);
        listview.setAdapter(mAdapter);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 5 is handled, and its result URI is only logged.
        if (requestCode == 5) {

            Uri uri = data.getData();
            Log.d("sak", "result: " + uri.getPath());

        }
    }
}
