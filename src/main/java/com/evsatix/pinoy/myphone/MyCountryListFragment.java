/*
 * Shows a titled list of content entries inside MainActivity and plays, opens or downloads the
 * file an entry points to. onCreateView reads the arguments bundle, and setViews picks a
 * string-array resource by the "title" argument, colours the header and listens for local
 * "updatelist" broadcasts that rebuild the adapter. A tap either drills into a sub-list through
 * changeList or changeListSub, or goes to playOrDownloadMp3, which plays a local file or asks
 * through displayConfirmationDialog to enqueue a DownloadManager request. The title field is the
 * navigation state that both the item click handler and onBackPressed branch on. The shared bundle
 * is passed to the host, updated as the user moves, and handed to the next screen.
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
import com.evsatix.pinoy.interfaces.OnDataPass;
import com.evsatix.pinoy.main.MainActivity;
import com.evsatix.pinoy.service.MusicService;
import com.evsatix.pinoy.settings.AppInfo;
import com.evsatix.pinoy.settings.Constants;
import com.evsatix.pinoy.utilities.DialogUtil;
import com.evsatix.pinoy.utilities.MyNotification;
import com.evsatix.pinoy.webservice.WebServiceHelper;

import java.io.File;

public class MyCountryListFragment extends BaseFragment implements MyFaithListAdapter.MyFaithListAdapterCallBack {

    private static final String TAG = "MyCountryListActivity";
    private ListView listview;
    private MyFaithListAdapter mAdapter;
    private ImageView imgHeader;
    private View header;
    private TextView tvHeader;
    private ImageView btnBack;
    private Bundle bundle;
    private MainActivity mScreen;
    private OnDataPass dataPasser;
    private View view;
    private String title;
    /**
     * The entries currently shown; each drill-down replaces it, and the broadcast receiver
     * rebuilds the adapter from whatever it holds at that moment.
     */
    private String[] array;
    /**
     * Colour from the "background" argument, used for the header background and passed to every
     * adapter built here.
     */
    private int textColor;
    /**
     * Guards against opening a second download dialog on repeated taps; set before the dialog is
     * shown and cleared by its Yes, No, back-key, cancel and offline-dismiss paths.
     */
    private boolean isDialogDisplayed = false;
    /**
     * Static, so the manager and the id returned by enqueue are shared by all instances; the id is
     * also saved to preferences as "refId".
     */
    public static DownloadManager downloadManager;
    public static long downloadReference;
    private MediaPlayer mPlayer;
    /**
     * Category label set by changeList and changeListSub; playMp3 prefixes it to the notification
     * title, and an empty value means no prefix.
     */
    private String notifName = "";

    /**
     * On any "updatelist" local broadcast, builds a new adapter from the current array and colour,
     * which redraws the list.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "receiver na ituu");
            mAdapter = new MyFaithListAdapter(context, array, textColor, R.layout.item_mycountry_list,MyCountryListFragment.this);
            listview.setAdapter(mAdapter);
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnDataPass; otherwise this cast throws
        // ClassCastException when the fragment attaches.
        dataPasser = (OnDataPass) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: setResources must bind the views before setViews uses them, and
        // setViews fetches btnBack, which setListeners needs. The arguments must hold a non-null
        // "title", because setViews calls equals on it.
        view = inflater.inflate(R.layout.activity_mycountry_list, container, false);
        bundle = getArguments();
        setResources();
        setViews(bundle.getString("title"));
        setListeners();
        return view;
    }

    private void setResources() {
        imgHeader = (ImageView) view.findViewById(R.id.img);
        listview = (ListView) view.findViewById(R.id.listview);
        tvHeader = (TextView) view.findViewById(R.id.tv);
        header = view.findViewById(R.id.top);
    }

    /**
     * Also called again by onBackPressed to rebuild an upper level. The host must be a
     * MainActivity, and the bundle must carry "background" and "banner" ints.
     */
    private void setViews(String title) {

        bundle = getArguments();
        mScreen = ((MainActivity) getActivity());
        btnBack = mScreen.btnBack();
        btnBack.setVisibility(View.VISIBLE);
        bundle = getArguments();
        // Gives the host the arguments bundle on every call, including calls made during back
        // navigation.
        dataPasser.passBundle(bundle);
        this.title = title;
        textColor = bundle.getInt("background");
        tvHeader.setVisibility(View.VISIBLE);
        tvHeader.setText(title);
        header.setBackgroundColor(textColor);
        imgHeader.setImageResource(bundle.getInt("banner"));

        // Titles are matched exactly, except the history title below. A title that matches none of
        // them leaves array holding its previous value.
        if (title.equals("Alam mo ba?")) {
            array = getResources().getStringArray(R.array.country_alam_array);
        } else if (title.equals("Great Filipino Quotes")) {
            array = getResources().getStringArray(R.array.country_great_array);
        } else if (title.equals("Bugtong")) {
            array = getResources().getStringArray(R.array.country_bugtong_array);
        } else if (title.equals("Famous Movie Lines")) {
            array = getResources().getStringArray(R.array.country_famous_array);
        } else if (title.equals("Pick-up Lines")) {
            array = getResources().getStringArray(R.array.country_pickup_array);
        } else if (title.equals("Library")) {
            array = getResources().getStringArray(R.array.array_library_mycountry);
        } else if (title.equals("Gallery")) {
            array = getResources().getStringArray(R.array.array_gallery_pinoy);
        } else if (title.equalsIgnoreCase("Alam mo ba? \n (History)")) {
            this.title = "Alam mo ba? \n (History)";
            array = getResources().getStringArray(R.array.history_array);
        }

        mAdapter = new MyFaithListAdapter(getContext(), array, textColor, R.layout.item_mycountry_list,this);
        listview.setAdapter(mAdapter);
        // Unregistering first keeps the receiver from being registered twice when onBackPressed
        // calls setViews again.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBroadcastReceiver);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBroadcastReceiver, new IntentFilter("updatelist"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in setViews, so no broadcast touches the list after its view
        // is gone.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBroadcastReceiver);
    }

    private void setListeners() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is read from the parent at tap time because drill-downs replace it,
                // so the list and position belong to the rows the user sees.
                MyFaithListAdapter adapter = (MyFaithListAdapter) parent.getAdapter();
                String songInfo = adapter.getList()[position];
                // Entries are ",,"-separated, and the first field is the label. For
                // "Rizal,,a,,b,,c", info[0] is "Rizal", which becomes the sub-list heading.
                String[] info = songInfo.split(",,");
                Log.d(TAG, "title: " + title);
                Log.d(TAG, "item: " + adapter.getItem(position));
                // The title field decides what a tap does. The top list drills down through
                // changeList, the history list drills down through changeListSub, and every other
                // title sends the raw entry to playOrDownloadMp3.
                if (title.equalsIgnoreCase("Alam mo ba?")) {
                    changeList(position, info[0]);
                } else if (title.equals("Alam mo ba? \n (History)")) {
                    changeListSub(position, info[0]);
                } else if (title.equals("Alam mo ba? SUB SUB")) {
                    String songName = adapter.getItem(position);
                    playOrDownloadMp3(songName);
                } else {
                    String songName = adapter.getItem(position);
                    playOrDownloadMp3(songName);
                }
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands back handling to the host activity.
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Maps positions 0 to 5 of the history list to six era arrays. It then sets the title marker
     * so later taps play files and back returns to the history list. A tapped label "X" gives the
     * header "Alam mo ba?\n (X)".
     */
    private void changeListSub(int position, String title) {
        switch (position) {
            case 0:
                array = getResources().getStringArray(R.array.colonial_array);
                break;
            case 1:
                array = getResources().getStringArray(R.array.spanish_array);
                break;
            case 2:
                array = getResources().getStringArray(R.array.american_array);
                break;
            case 3:
                array = getResources().getStringArray(R.array.philippine_array);
                break;
            case 4:
                array = getResources().getStringArray(R.array.martial_array);
                break;
            case 5:
                array = getResources().getStringArray(R.array.republic_array);
                break;
            default:
                array = null;
                break;
        }

        this.title = "Alam mo ba? SUB SUB";
        notifName = title;
        tvHeader.setText("Alam mo ba?".concat("\n " +"(" +title + ")"));
        // The bundle's "title" now holds the shown heading, so that heading travels with the
        // bundle to the host and the next screen.
        bundle.putString("title", tvHeader.getText().toString());
        mAdapter = new MyFaithListAdapter(getContext(), array, textColor, R.layout.item_mycountry_list,this);
        listview.setAdapter(mAdapter);
    }

    /**
     * Position 0 opens the intermediate history list under its fixed title, and positions 1 to 8
     * take the tapped label as the title. onBackPressed recognises these labels by name to return
     * to the top list.
     */
    private void changeList(int position, String title) {
        switch (position) {
            case 0:
                array = getResources().getStringArray(R.array.history_array);
                this.title = "Alam mo ba? \n (History)";
                break;
            case 1:
                array = getResources().getStringArray(R.array.rizal_array);
                this.title = title;
                break;
            case 2:
                array = getResources().getStringArray(R.array.heroes_array);
                this.title = title;

                break;
            case 3:
                array = getResources().getStringArray(R.array.artist_array);
                this.title = title;

                break;
            case 4:
                array = getResources().getStringArray(R.array.around_array);
                this.title = title;

                break;
            case 5:
                array = getResources().getStringArray(R.array.inventors_array);
                this.title = title;

                break;
            case 6:
                array = getResources().getStringArray(R.array.negosyo_array);
                this.title = title;

                break;
            case 7:
                array = getResources().getStringArray(R.array.sports_array);
                this.title = title;
                break;

            case 8:
                array = getResources().getStringArray(R.array.entertainment_array);
                this.title = title;

                break;
            default:
                array = null;
                break;
        }
        // Set for every position, including 0, where changeListSub later replaces it with the era
        // label.
        notifName = title;
        tvHeader.setText("Alam mo ba?".concat("\n " +"(" +title + ")"));
        bundle.putString("title", tvHeader.getText().toString());
        mAdapter = new MyFaithListAdapter(getContext(), array, textColor, R.layout.item_mycountry_list,this);
        listview.setAdapter(mAdapter);
    }

    /**
     * The entry must have at least four ",,"-separated fields: name, pdf, page count and relative
     * path. With fewer, indexing throws ArrayIndexOutOfBoundsException. The path is split at its
     * last '/', so "a/b/c.mp3" gives dir "a/b" and name "c.mp3".
     */
    private void playOrDownloadMp3(String mp3) {
        AppInfo.getInstance().getSharedPreferences(getContext());
        String[] info = mp3.split(",,");

        String mp3Name = info[0];
        String pdf = info[1];
        String pagecount = info[2];
        String path = info[3];

        int index = path.lastIndexOf('/');
        String name = "wala";
        String dir = "wala";

        // With no '/', name and dir keep their placeholder value.
        if (index != -1) {
            name = path.substring(index + 1);
            dir = path.substring(0, index);
        }

        Log.d(TAG, "mp3Name : " + name + "\n path : " + path + "\n download dir: " + dir);

        // The local copy is expected at the download root plus DOWNLOAD_PATH plus the entry's
        // relative path. If it exists it is played; otherwise the download is offered.
        String FILE = AppInfo.getInstance().getDownloadPdfPath() + Constants.DOWNLOAD_PATH + path;

        if (!(new File(FILE)).exists()) {
            String downloadUrl = "http://203.0.113.10/content/myphone/".concat(path);
            String fileDir = Constants.DOWNLOAD_PATH + dir;
            Log.d(TAG, "downloadUrl : " + downloadUrl + "\n filedir: " + fileDir);
            // Stores the download details in the shared bundle before any dialog is shown, so the
            // bundle holds them even if the user declines.
            bundle.putString("downloaddir", dir);
            bundle.putString("url", downloadUrl);
            bundle.putString("filedir", fileDir);
            bundle.putString("name", name);
            // Opens at most one dialog at a time; the flag is set here, before the dialog exists.
            if (!isDialogDisplayed()) {
                setIsDialogDisplayed(true);
                displayConfirmationDialog(dir, downloadUrl, fileDir, name);
            }
        } else {
            Log.d(TAG, "FILE: " + FILE);
            playMp3(FILE, mp3Name);
        }
    }

    /**
     * Checks run in this order: network, then the file at dir plus name, then whether the same
     * name is recorded as downloading. Only when all three fail to stop it does the confirmation
     * dialog appear.
     */
    private void displayConfirmationDialog(final String dirName, final String downloadUrl, final String fileDir, final String mp3Name) {
        final SharedPreferences sharedPreferences = AppInfo.getInstance().getSharedPreferences(getContext());
        if (WebServiceHelper.isNetworkAvailable(getActivity())) {
            final String FILE = AppInfo.getInstance().getDownloadPdfPath() + Constants.DOWNLOAD_PATH + dirName + File.separator + mp3Name;
            Log.d(TAG, "path: " + FILE);
            Log.d(TAG, "FILE path: " + fileDir);
            if (!(new File(FILE)).exists()) {
                // Compared without regard to case against the single name saved at the last
                // enqueue, so only the most recently enqueued file is recognised. A match shows a
                // toast and clears the flag without asking.
                if (mp3Name.equalsIgnoreCase(sharedPreferences.getString("currentFileDownloading", ""))) {
                    setIsDialogDisplayed(false);
                    Toast.makeText(getContext(), "File is downloading...", Toast.LENGTH_SHORT).show();
                } else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                    alert.setMessage("Are you sure you want to download " + mp3Name);
                    alert.setCancelable(false);
                    alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setIsDialogDisplayed(false);
                            // The request may use Wi-Fi or mobile data but not roaming, and it
                            // shows a download notification. Its title drops ".mp3", so "song.mp3"
                            // is shown as "song".
                            downloadManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
                            Uri Download_Uri = Uri.parse(downloadUrl);
                            DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
                            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                            request.setAllowedOverRoaming(false);
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                            request.setVisibleInDownloadsUi(true);
                            request.setTitle(mp3Name.replace(".mp3", ""));
                            request.setDescription("Downloading...");

                            // Removes the file name from the full path to get its folder, and
                            // creates any missing parent folders with mkdirs before enqueueing.
                            File file = new File(FILE.replace(mp3Name, ""));
                            Log.d(TAG, "test dir: " + file.getAbsolutePath());
                            if (!file.exists()) {
                                file.mkdirs();
                                Log.d(TAG, "nag create ng dir!");
                            }
                            try {
                                // setDestinationInExternalPublicDir throws IllegalStateException
                                // when external storage is not available, which the catch reports
                                // as an SD card message.
                                request.setDestinationInExternalPublicDir(fileDir, mp3Name);
                                downloadReference = downloadManager.enqueue(request);
                                // Records the download state; the "currentFileDownloading" name is
                                // what the check above compares on later taps. commit writes
                                // synchronously.
                                SharedPreferences.Editor editor = AppInfo.getInstance().getSharedPreferences(getActivity()).edit();
                                editor.putBoolean("isDownloading", true);
                                editor.putLong("refId", downloadReference);
                                editor.putString("currentFileDownloading", mp3Name);
                                editor.commit();
                            } catch (IllegalStateException e) {
                                DialogUtil.showAlertDialog(getContext(), "Please mount or insert SD card. ", null);
                            }
                        }
                    });
                    alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setIsDialogDisplayed(false);
                            dialog.dismiss();
                        }
                    });

                    AlertDialog dialog = alert.create();
                    // setCancelable(false) stops the default back-key cancel, so back is handled
                    // here to clear the flag and close the dialog. Returning true consumes the
                    // key.
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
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
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            setIsDialogDisplayed(false);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            } else {
                Toast.makeText(getContext(), "File already downloading...", Toast.LENGTH_SHORT).show();
            }
        } else {
            // When offline, the flag is cleared only when the alert is dismissed, so taps made
            // while it is open do not stack dialogs.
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
     * Builds the notification title, for example notifName "Rizal" and name "Song" give "Rizal -
     * Song", while an empty notifName gives just "Song". It then routes on the first of ".mp3",
     * ".txt" or ".jpg" found anywhere in the path. A path containing none of them does nothing.
     */
    private void playMp3(String FILE, String name) {
        String notifTitle;
        if (notifName.equalsIgnoreCase("")) {
            notifTitle = name;
        } else {
            notifTitle = notifName.concat(" - " + name);
        }

        bundle.putString("name", name);
        bundle.putString("dir", FILE);
        bundle.putString("notifName", notifTitle);
        // playSong
        if (FILE.contains(".mp3")) {
            switchScreen(getContext(), PlaySongActivity.class, "AkutohSiMiko", bundle);
        } else if (FILE.contains(".txt")) {
            // The FileProvider authority must match a provider declared by the app. The read grant
            // lets the viewing app open the content URI.
            Uri targetUrl = FileProvider.getUriForFile(getActivity(), "com.evsatix.pinoy.provider", new File(FILE));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(targetUrl, "text/html");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } else if (FILE.contains(".jpg")) {
            Uri targetUrl = FileProvider.getUriForFile(getActivity(), "com.evsatix.pinoy.provider", new File(FILE));
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(targetUrl, "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        }
    }


    /**
     * Adapter callback. It shows the given list with the given row layout, then resolves the entry
     * at position to its local path. If MusicService's current song URL equals that path, ignoring
     * case, it stops playback and the service and cancels the playback notification. The null
     * check skips this when no service instance exists.
     */
    @Override
    public void refreshList(String[] list, int listLayout, int position) {
        mAdapter = new MyFaithListAdapter(getContext(), list, textColor, listLayout,this);
        listview.setAdapter(mAdapter);
        String song = list[position];
        String[] info = song.split(",,");
        Log.d(TAG, "refrehs: " + info[3]);

        String songUrl = AppInfo.getInstance().getDownloadPdfPath() + Constants.DOWNLOAD_PATH + info[3];
        MusicService musicService = MusicService.getInstance();
        if (musicService != null) {
            Log.d(TAG, "current playing " + musicService.getSongUrl());
            if (musicService.getSongUrl().equalsIgnoreCase(songUrl)) {
                musicService.stopMusic();
                getContext().stopService(new Intent(getContext(), MusicService.class));
                NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(MyNotification.NOTIFICATION_ID);
            }
        }
    }


    public boolean isDialogDisplayed() {
        return isDialogDisplayed;
    }

    public void setIsDialogDisplayed(boolean isDialogDisplayed) {
        this.isDialogDisplayed = isDialogDisplayed;
    }

    /**
     * Not an override; undoes navigation by title. The history list and the eight category labels
     * return to the top list. The "SUB SUB" marker returns to the history list. Any other title,
     * including a changeList label not listed here, replaces this fragment with MyCountryFragment.
     */
    public void onBackPressed() {
        Log.d(TAG, "TITLE: " + title);
        if (title.equals("Alam mo ba? \n (History)") ||
                title.equalsIgnoreCase("Rizal") ||
                title.equalsIgnoreCase("Filipino Artist") ||
                title.equalsIgnoreCase("Filipino Heroes") ||
                title.equalsIgnoreCase("Around the Philippines") ||
                title.equalsIgnoreCase("Inventors") ||
                title.equalsIgnoreCase("Negosyong Pinoy") ||
                title.equalsIgnoreCase("Sports") ||
                title.equalsIgnoreCase("Entertainment")) {
            this.title = "Alam mo ba?";
            setViews("Alam mo ba?");
        } else {
            if (title.equalsIgnoreCase("Alam mo ba? SUB SUB")) {
                this.title = "Alam mo ba? \n (History)";
                setViews(this.title);
            } else {
                FragmentManager manager = getFragmentManager();
                MyCountryFragment frag = new MyCountryFragment();
                // The outgoing fragment receives the current bundle, with whatever title and
                // download keys were last put into it.
                frag.setArguments(bundle);
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left);
                transaction.replace(R.id.container_body, frag, "MyCountry");
                transaction.commit();
            }
        }
    }
}
