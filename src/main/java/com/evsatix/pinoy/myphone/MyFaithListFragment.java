/*
 * Shows one list of faith entries, picked by the "title" in the fragment arguments, by loading a
 * string array resource into a MyFaithListAdapter. A tapped row does one of three things: it opens
 * an alarm or Angelus screen for "Prayer Settings", it drills into a second-level list for the
 * 365-days and everyday lists, or it plays or opens a local file. When that file is missing, the
 * fragment offers to download it through DownloadManager. The arguments bundle is mutated along
 * the way and handed to each next screen. The fields title and notifName record which level is
 * shown, so onBackPressed can climb back to the parent list or to MyFaithFragment.
 */
package com.evsatix.pinoy.myphone;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evsatix.pinoy.R;
import com.evsatix.pinoy.adapter.MyFaithListAdapter;
import com.evsatix.pinoy.base.BaseFragment;
import com.evsatix.pinoy.database.tables.AlarmTable;
import com.evsatix.pinoy.interfaces.OnDataPass;
import com.evsatix.pinoy.main.MainActivity;
import com.evsatix.pinoy.model.AlarmModel;
import com.evsatix.pinoy.service.MusicService;
import com.evsatix.pinoy.settings.AppInfo;
import com.evsatix.pinoy.settings.Constants;
import com.evsatix.pinoy.utilities.DialogUtil;
import com.evsatix.pinoy.utilities.MyNotification;
import com.evsatix.pinoy.webservice.WebServiceHelper;

import java.io.File;

public class MyFaithListFragment extends BaseFragment implements MyFaithListAdapter.MyFaithListAdapterCallBack {

    private static final String TAG = "MyFaithListActivity";

    private View view;
    private ListView listview;
    private ImageView imgHeader, btnBack;
    private TextView tvHeader;
    private MyFaithListAdapter mAdapter;
    private String[] array;
    private String title;
    private Bundle bundle;
    private MainActivity mScreen;
    private View header;
    private MediaPlayer mPlayer;
    private int textColor;
    /**
     * Static download state set when the user confirms a download; the same reference id is also
     * saved to shared preferences under "refId".
     */
    public static DownloadManager downloadManager;
    public static long downloadReference;
    private OnDataPass dataPasser;
    /**
     * Keeps confirmation dialogs from stacking: set true just before displayConfirmationDialog,
     * and cleared by each exit path of that dialog (Yes, No, back key, cancel, already-downloading
     * toast, no-network alert dismiss).
     */
    private boolean isDialogDisplayed = false;
    /**
     * Empty at top level; set to the parent row name when a sub-list is shown, and used by playMp3
     * as a prefix for the notification name.
     */
    private String notifName = "";

    /**
     * A local "updatelist" broadcast rebuilds the adapter from whatever array currently holds, so
     * it redraws the level now on screen, top list or sub-list.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "receiver na ituu");
            mAdapter = new MyFaithListAdapter(getActivity(), array, textColor, R.layout.item_myfaith_list, MyFaithListFragment.this);
            listview.setAdapter(mAdapter);
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnDataPass, otherwise this cast throws
        // ClassCastException on attach.
        dataPasser = (OnDataPass) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: setResources finds the views that setViews fills, and setViews
        // fetches btnBack, which setListeners needs.
        view = inflater.inflate(R.layout.activity_myfaithlist, container, false);
        this.bundle = getArguments();
        setResources();
        setViews(bundle.getString("title"));
        setListeners();
        return view;
    }

    private void setResources() {
        imgHeader = (ImageView) view.findViewById(R.id.img);
        tvHeader = (TextView) view.findViewById(R.id.tv);
        listview = (ListView) view.findViewById(R.id.listview);
        header = view.findViewById(R.id.top);
    }

    public void setViews(String title) {
        // Arguments are read again because setViews is also called from onBackPressed; it is the
        // same Bundle object that earlier clicks have written into.
        this.bundle = getArguments();
        mScreen = (MainActivity) getActivity();
        btnBack = mScreen.btnBack();
        btnBack.setVisibility(View.VISIBLE);
        dataPasser.passBundle(bundle);

        String sourceCategory = bundle.getString("source_category", "");
        mScreen.getTextView().setText(sourceCategory.toUpperCase());

        this.title = title;
        // The "background" int serves both as the row text colour passed to the adapter and as the
        // header background.
        textColor = bundle.getInt("background");
        imgHeader.setImageResource(bundle.getInt("banner"));
        tvHeader.setText(title);
        tvHeader.setVisibility(View.VISIBLE);
        header.setBackgroundColor(textColor);

        // Reset so that a title matching none of the names below leaves array null; the titles are
        // compared case-sensitively here, unlike the equalsIgnoreCase checks in the click handler.
        array = null;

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
        } else if (title.equals("Gallery")) {
            array = getResources().getStringArray(R.array.array_gallery_prayer);
        }

        mAdapter = new MyFaithListAdapter(getActivity(), array, textColor, R.layout.item_myfaith_list, this);

        // The adapter is attached only when it has rows; otherwise the ListView keeps whatever
        // adapter it already had. The null check short-circuits before getCount is reached.
        if (array != null && mAdapter.getCount() > 0) {
            listview.setAdapter(mAdapter);
        }
        IntentFilter filter = new IntentFilter("updatelist");
        // Unregistering first keeps repeated setViews calls (for example, from onBackPressed) from
        // registering the same receiver twice.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBroadcastReceiver);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in setViews, so no broadcast reaches a fragment whose views
        // are gone.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBroadcastReceiver);
    }

    private void setListeners() {

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                MyFaithListAdapter adapter = (MyFaithListAdapter) parent.getAdapter();
                // Each row string holds fields joined by ",,"; field 0 is the display name.
                String items[] = adapter.getList()[position].split(",,");

                if (title.equalsIgnoreCase("Prayer Settings")) {

                    bundle.putString("title", items[0]);

                    AlarmModel alarmModel = new AlarmModel();

                    // Positions 0, 2 and 3 load alarms 1, 2 and 3 from AlarmTable. Position 1
                    // sends a fresh AlarmModel to AngelusActivity and returns. Any other position
                    // passes the fresh model on to AlarmListActivity.
                    switch (position) {
                        case 0:
                            alarmModel = new AlarmTable().getAlarm(1);
                            break;

                        case 1:
                            bundle.putParcelable("object", alarmModel);
                            switchScreen(getActivity(), AngelusActivity.class, "AkutohSiMiko", bundle);
                            return;

                        case 2:
                            alarmModel = new AlarmTable().getAlarm(2);
                            break;

                        case 3:
                            alarmModel = new AlarmTable().getAlarm(3);
                            break;
                    }

                    bundle.putParcelable("object", alarmModel);
                    switchScreen(getActivity(), AlarmListActivity.class, "AkutohSiMiko", bundle);

                } else if (title.equalsIgnoreCase("365 Days with the Lord")) {
                    displayDates(position, items[0]);
                } else if (title.equalsIgnoreCase("Everyday Prayers")) {
                    displayEverydayPrayers(position, items[0]);
                } else {
                    // Every other list treats the row as a file entry whose fourth field is a
                    // relative path.
                    playOrDownloadMp3(adapter.getItem(position));
                }

            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * The sub-level titles set by displayDates and displayEverydayPrayers lead back to their
     * parent list inside this fragment; any other title replaces this fragment with
     * MyFaithFragment, handing on the same bundle.
     */
    public void onBackPressed() {

        if (title.equalsIgnoreCase("365 sub")) {
            setViews("365 Days with the Lord");

        } else if (title.equalsIgnoreCase("Everyday Sub")) {
            setViews("Everyday Prayers");

        } else {

            Log.d(TAG, "balik na sa main frag");
            FragmentManager mFragmentManager = getFragmentManager();
            MyFaithFragment myFaithFragment = new MyFaithFragment();
            myFaithFragment.setArguments(bundle);
            FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left);
            mFragmentTransaction.replace(R.id.container_body, myFaithFragment, "MyFaith");
            mFragmentTransaction.commit();
        }
    }

    private void playOrDownloadMp3(String text) {

        AppInfo.getInstance().getSharedPreferences(getActivity());

        // item format: name,,...,,...,,relative path
        String[] nameFilePath = text.split(",,");
        String name = nameFilePath[0];
        String allPath = nameFilePath[3];

        // Splits at the last slash: for "a/b/c.mp3", filename is "c.mp3" and filepath is "a/b".
        // With no slash, both keep the value "wala".
        int lastPathIndex = allPath.lastIndexOf('/');

        String filename = "wala";
        String filepath = "wala";

        if (lastPathIndex == -1) {
            filename = "wala";
            filepath = "wala";
        } else {
            filename = allPath.substring(lastPathIndex + 1);
            filepath = allPath.substring(0, lastPathIndex);
        }

        // The local path is the base download path plus DOWNLOAD_PATH plus the row's relative
        // path, the same formula refreshList uses, so both agree on which file a row means.
        String fullPath = AppInfo.getInstance().getDownloadPdfPath() + Constants.DOWNLOAD_PATH + allPath;

        File file = new File(fullPath);

        Log.d(TAG, "MPE : " + fullPath);

        if (!file.exists()) {
            // The download URL is a fixed server base plus the relative path. filedir becomes the
            // public-directory subpath that receives the file.
            String downloadUrl = "http://203.0.113.10/cms/myphone/".concat(allPath);
            String filedir = Constants.DOWNLOAD_PATH + filepath;
            Log.d(TAG, "downloadUrl : " + downloadUrl + "\n filedir: " + filedir);

            bundle.putString("downloaddir", filepath);
            bundle.putString("url", downloadUrl);
            bundle.putString("filedir", filedir);
            bundle.putString("name", filename);

            // Shows at most one dialog at a time; a second tap while one is open does nothing.
            if (!isDialogDisplayed()) {
                setIsDialogDisplayed(true);
                displayConfirmationDialog(filepath, downloadUrl, filedir, filename);
            }

        } else {
            playMp3(fullPath, name);
        }
    }

    /**
     * Needs a network connection. It then rechecks the file under downloaddir/name and compares
     * name with the preference "currentFileDownloading", so a file already in progress is not
     * queued again. Only after both checks does it ask for confirmation.
     */
    private void displayConfirmationDialog(final String downloaddir, final String downloadUrl, final String filedir, final String name) {

        SharedPreferences preferences = AppInfo.getInstance().getSharedPreferences(getContext());

        if (WebServiceHelper.isNetworkAvailable(getActivity())) {

            // Rebuilt from directory and file name; when allPath held a slash, this equals
            // fullPath from playOrDownloadMp3.
            final String dir = AppInfo.getInstance().getDownloadPdfPath() + Constants.DOWNLOAD_PATH + downloaddir + File.separator + name;
            Log.d(TAG, "path: " + dir);
            File file = new File(dir);
            if (!file.exists()) {

                // The match ignores case; the flag is reset here because no dialog is shown.
                if (name.equalsIgnoreCase(preferences.getString("currentFileDownloading", ""))) {
                    setIsDialogDisplayed(false);
                    Toast.makeText(getContext(), "File is downloading...", Toast.LENGTH_SHORT).show();

                } else {

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

                    alertDialog.setMessage("Are you sure you want to download " + name);
                    alertDialog.setCancelable(false);

                    alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setIsDialogDisplayed(false);
                            downloadManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
                            Uri Download_Uri = Uri.parse(downloadUrl);
                            DownloadManager.Request request = new DownloadManager.Request(Download_Uri);

                            //Restrict the types of networks over which this download may proceed.
                            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                            //Set whether this download may proceed over a roaming connection.
                            request.setAllowedOverRoaming(false);

                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                            request.setVisibleInDownloadsUi(true);

                            //Set the title of this download, to be displayed in notifications (if enabled).
                            request.setTitle(name.replace(".mp3", ""));

                            //Set a description of this download, to be displayed in notifications (if enabled)
                            request.setDescription("Downloading...");

                            // Removing the file name from dir leaves its parent directory, which
                            // is created so the download has somewhere to land.
                            File file = new File(dir.replace(name, ""));
                            Log.d(TAG, "test dir: " + file.getAbsolutePath());
                            if (!file.exists()) {
                                file.mkdirs();
                                Log.d(TAG, "nag create ng dir!");
                            }

                            try {

                                // DownloadManager throws IllegalStateException here when external
                                // storage cannot be used, which the catch turns into an alert.
                                request.setDestinationInExternalPublicDir(filedir, name);

                                // The enqueued id and file name are saved so that a later tap on
                                // the same row reaches the "File is downloading..." branch instead
                                // of queuing it twice.
                                downloadReference = downloadManager.enqueue(request);

                                SharedPreferences.Editor editor = AppInfo.getInstance().getSharedPreferences(getActivity()).edit();
                                editor.putBoolean("isDownloading", true);
                                editor.putLong("refId", downloadReference);
                                editor.putString("currentFileDownloading", name);
                                editor.commit();

                            } catch (IllegalStateException e) {
                                DialogUtil.showAlertDialog(getContext(), "Please mount or insert SD card. ", null);
                            }
                        }
                    });

                    alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setIsDialogDisplayed(false);
                            dialog.dismiss();
                        }
                    });

                    // The dialog is built first so key and cancel listeners can be attached; since
                    // it is not cancelable, the back key is handled in onKey to clear the flag.
                    AlertDialog alert = alertDialog.create();

                    alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                setIsDialogDisplayed(false);
                                dialog.dismiss();
                                return true;
                            }
                            return false;
                        }
                    });

                    alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            setIsDialogDisplayed(false);
                            dialog.dismiss();
                        }
                    });
                    alert.show();
                }
            } else {
                // Reached when the file already exists at dir.
                Toast.makeText(getContext(), "File already downloading...", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Without a network, dismissing the alert is what clears the dialog flag.
            DialogUtil.showAlertDialog(getContext(), "Internet connection is required.", new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    setIsDialogDisplayed(false);
                    dialog.dismiss();
                }
            });
        }

    }

    /**
     * The notification name gets the parent row as a prefix when one is set: notifName "January"
     * and fileName "Day 1" give "January - Day 1".
     */
    private void playMp3(String dir, String fileName) {

        String notificationName;
        if (notifName.equalsIgnoreCase("")) {
            notificationName = fileName;
        } else {
            notificationName = notifName.concat(" - " + fileName);
        }

        bundle.putString("name", fileName);
        bundle.putString("notifName", notificationName);
        bundle.putString("dir", dir);

        // Picks by extension substring: ".mp3" goes to PlaySongActivity with the bundle, ".txt"
        // and ".jpg" go to an external viewer, and any other path does nothing.
        if (dir.contains(".mp3")) {
            switchScreen(getContext(), PlaySongActivity.class, "AkutohSiMiko", bundle);
        } else if (dir.contains(".txt")) {

            // The authority must match a FileProvider declared for the app; the read-grant flag
            // lets the viewing app open the content URI.
            Uri uri = FileProvider.getUriForFile(getActivity(), "com.evsatix.pinoy.provider", new File(dir));

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(uri, "text/html");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(i);

        } else if (dir.contains(".jpg")) {
            Uri uri = FileProvider.getUriForFile(getActivity(), "com.evsatix.pinoy.provider", new File(dir));

            Intent i = new Intent();
            i.setAction(Intent.ACTION_VIEW);
            i.setDataAndType(uri, "image/*");
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(i);
        }
    }

    /**
     * Positions 0 to 2 pick the motivation, emotion and situation arrays; any other position gives
     * a null array. Setting title to "Everyday Sub" lets onBackPressed return to the parent list.
     */
    private void displayEverydayPrayers(int position, String rowName) {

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

            default:
                array = null;
                break;
        }

        title = "Everyday Sub";
        notifName = rowName;
        // The header shows the parent list name with the chosen row on a second line.
        tvHeader.setText("Everyday Prayers".concat("\n (" + rowName + ")"));
        mAdapter = new MyFaithListAdapter(getContext(), array, textColor, R.layout.item_myfaith_list, this);
        listview.setAdapter(mAdapter);
    }

    /**
     * Positions 0 to 11 map to the January to December arrays; any other position gives a null
     * array. Setting title to "365 sub" lets onBackPressed return to the parent list.
     */
    private void displayDates(int position, String rowName) {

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

            default:
                array = null;
                break;
        }

        title = "365 sub";
        notifName = rowName;

        tvHeader.setText("365 Days with the Lord".concat("\n (" + rowName + ")"));
        // The bundle title becomes the full header text, for example "365 Days with the Lord\n
        // (January)", and is passed on to whichever screen a row opens next.
        bundle.putString("title", tvHeader.getText().toString());

        mAdapter = new MyFaithListAdapter(getContext(), array, textColor, R.layout.item_myfaith_list, this);
        listview.setAdapter(mAdapter);
    }

    /**
     * Adapter callback: rebuilds the list from the given array and layout. It then works out the
     * local path of the row at position, the same way playOrDownloadMp3 does, and compares it with
     * what MusicService is playing.
     */
    @Override
    public void refreshList(String[] array, int resId, int position) {
        mAdapter = new MyFaithListAdapter(getContext(), array, textColor, resId, this);
        listview.setAdapter(mAdapter);

        String nameFilePath[] = array[position].split(",,");
        Log.d(TAG, "refrehs: " + nameFilePath[3]);
        String fileDir = AppInfo.getInstance().getDownloadPdfPath() + Constants.DOWNLOAD_PATH + nameFilePath[3];

        MusicService service = MusicService.getInstance();
        // Acts only when a MusicService instance exists and its song URL matches this row's path,
        // ignoring case; then it stops the music and the service and cancels the player
        // notification.
        if (service != null) {
            Log.d(TAG, "current playing " + service.getSongUrl());
            if (service.getSongUrl().equalsIgnoreCase(fileDir)) {
                service.stopMusic();
                getContext().stopService(new Intent(getContext(), MusicService.class));

                //remove notification bar
                ((NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(MyNotification.NOTIFICATION_ID);
            }
        }
    }

    public boolean isDialogDisplayed() {
        return isDialogDisplayed;
    }

    public void setIsDialogDisplayed(boolean isDialogDisplayed) {
        this.isDialogDisplayed = isDialogDisplayed;
    }

}
