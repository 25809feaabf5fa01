/*
 * Lists the downloadable gallery items of one category and lets the user open a file already on
 * storage or queue its download. onCreateView inflates the layout, then runs setResources,
 * setViews and setListeners in that order. setViews picks the category, fills the list from
 * GalleryTable or from a bundled string array, and registers a local "updatelist" receiver. A tap
 * checks for the file: if it exists, it opens through a FileProvider URI; otherwise
 * displayConfirmationDialog asks before enqueuing a DownloadManager request and saves its id and
 * file name in shared preferences. The isDialogDisplayed flag stops repeated taps from opening
 * more dialogs.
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
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.evsatix.pinoy.adapter.GalleryListAdapter;
import com.evsatix.pinoy.base.BaseFragment;
import com.evsatix.pinoy.database.tables.GalleryTable;
import com.evsatix.pinoy.interfaces.OnDataPass;
import com.evsatix.pinoy.main.MainActivity;
import com.evsatix.pinoy.model.GalleryModel;
import com.evsatix.pinoy.service.MusicService;
import com.evsatix.pinoy.settings.AppInfo;
import com.evsatix.pinoy.settings.Constants;
import com.evsatix.pinoy.utilities.DialogUtil;
import com.evsatix.pinoy.utilities.MyNotification;
import com.evsatix.pinoy.webservice.WebServiceHelper;

import java.io.File;
import java.util.ArrayList;

public class GalleryListFragment extends BaseFragment implements GalleryListAdapter.GalleryListAdapterCallBack {

    /**
     * Public and static, so the id of the last enqueued download can be read outside this
     * instance; it is also saved as "refId" in shared preferences.
     */
    public static long downloadReference;
    /**
     * Assigned only when the user confirms a download, so it is null before the first
     * confirmation.
     */
    public static DownloadManager downloadManager;
    private static final String TAG = "GalleryListFragment";
    private Bundle bundle;
    private View view;
    private GalleryListAdapter mAdapter;
    private ImageView imgHeader;
    private TextView tvHeader;
    private int textColor, resLayout;
    private String title, subSource;
    private ListView listview;
    private View header;
    private MainActivity mScreen;
    private ImageView btnBack;
    private OnDataPass dataPasser;
    /**
     * Set just before displayConfirmationDialog runs. While it is true, tapping a missing file
     * does nothing. The dialog buttons, back key, cancel, the no-network alert and the in-progress
     * toast clear it.
     */
    private boolean isDialogDisplayed = false;

    /**
     * The adapter, the tap handler and the broadcast receiver all use this one list, so a tapped
     * position indexes straight into it.
     */
    private ArrayList<GalleryModel> list = new ArrayList<>();

    public boolean isDialogDisplayed() {
        return isDialogDisplayed;
    }

    public void setIsDialogDisplayed(boolean dialogDisplayed) {
        isDialogDisplayed = dialogDisplayed;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity is cast here, so a host that does not implement OnDataPass fails with
        // ClassCastException when the fragment attaches.
        dataPasser = (OnDataPass) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_gallery_list, container, false);
        // Order matters: setViews needs the views found by setResources, and setListeners reads
        // the list that setViews fills.
        setResources();
        setViews();
        setListeners();
        return view;
    }

    private void setResources() {
        imgHeader = (ImageView) view.findViewById(R.id.img);
        tvHeader = (TextView) view.findViewById(R.id.tv);
        listview = (ListView) view.findViewById(R.id.listview);
        header = view.findViewById(R.id.top);
    }

    private void setViews() {
        // The host must be MainActivity, because the back button and the title view come from it.
        mScreen = (MainActivity) getActivity();
        btnBack = mScreen.btnBack();
        btnBack.setVisibility(View.VISIBLE);

        bundle = this.getArguments();
        // The arguments go back to the host through OnDataPass before this fragment reads them.
        dataPasser.passBundle(bundle);
        // A missing "source_category" becomes an empty string and takes the else branch, so any
        // source other than "MyCountry" (in any case) is shown as the Prayer category.
        String source = bundle.getString("source_category", "");
        mScreen.getTextView().setText(source.toUpperCase());
        String[] array = null;
        if (source.equalsIgnoreCase("MyCountry")) {
            resLayout = R.layout.item_mycountry_list;
            subSource = "Pinoy";
            array = getResources().getStringArray(R.array.array_gallery_pinoy);
        } else {
            resLayout = R.layout.item_myfaith_list;
            subSource = "Prayer";
            array = getResources().getStringArray(R.array.array_gallery_prayer);
        }

        // Missing int keys read as 0, so the header colour and banner come entirely from the
        // caller's arguments.
        title = bundle.getString("title");
        textColor = bundle.getInt("background");
        int resId = bundle.getInt("banner");
        imgHeader.setImageResource(resId);
        tvHeader.setText(title);
        tvHeader.setVisibility(View.VISIBLE);
        header.setBackgroundColor(textColor);


        GalleryTable gt = new GalleryTable();
        list = gt.retrieveGalleryList(subSource);

        // Fall back to the bundled item list when nothing is stored yet
        if (list.isEmpty()) {
            for (int i = 0; i < array.length; i++) {
                // Each bundled entry is split on ",,". Field 0 is the display name and field 3 is
                // the relative directory, which also ends the download URL. For example,
                // "A,,b,,c,,/x/y.jpg" gives the name "A" and the directory "/x/y.jpg". An entry
                // with fewer than four fields throws here.
                String[] split = array[i].split(",,");
                GalleryModel gm = new GalleryModel();
                gm.setName(split[0]);
                gm.setPath("http://203.0.113.10/cms/myphone/" + split[3]);
                gm.setType(subSource);
                gm.setDirectory(split[3]);
                list.add(gm);
            }
        }


        mAdapter = new GalleryListAdapter(getContext(), list, textColor, resLayout, this);
        listview.setAdapter(mAdapter);
        // The receiver is registered here and unregistered in onDestroyView, so it lives only as
        // long as this fragment's view.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBroadcastReceiver, new IntentFilter("updatelist"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBroadcastReceiver);
    }


    private void setListeners() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GalleryModel model = list.get(position);
                String directory = model.getDirectory();
                String path = model.getPath();
                String fileName = "wala";
                String dirName = "wala";
                // The directory is split at its last slash: "/a/b/c.jpg" gives dirName "/a/b" and
                // fileName "c.jpg". With no slash, both keep the value "wala".
                int lastIndexOf = directory.lastIndexOf('/');
                if (lastIndexOf == -1) {
                    dirName = "wala";
                } else {
                    fileName = directory.substring(lastIndexOf + 1);
                    dirName = directory.substring(0, lastIndexOf);
                }
                // substring(1) drops the first character (the leading slash in the example above),
                // so "a/b/c.jpg" is appended to the storage root plus DOWNLOAD_PATH.
                String filePath = AppInfo.getInstance().getDownloadPdfPath() + Constants.DOWNLOAD_PATH + directory.substring(1);

                // Check kung nandun na sya sa store.
                Log.d(TAG, "FILE APTH : " + filePath);

                if (!(new File(filePath)).exists()) {
                    if (!isDialogDisplayed()) {
                        setIsDialogDisplayed(true);
                        // dirName becomes the subfolder under DOWNLOAD_PATH, and fileName is used
                        // both as the dialog title and as the saved file name.
                        displayConfirmationDialog(dirName, path, fileName, fileName);
                    }
                } else {
                    // getUriForFile throws IllegalArgumentException unless this authority matches
                    // a FileProvider configured for the app.
                    Uri uri = FileProvider.getUriForFile(getActivity(), "com.evsatix.pinoy.provider", (new File(filePath)));
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "image/*");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The read grant lets the receiving viewer open the content URI that this app
                    // owns.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * When an "updatelist" broadcast arrives, a new adapter is built over the fragment's current
     * list so that every row is redrawn.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mAdapter = new GalleryListAdapter(context, list, textColor, resLayout, GalleryListFragment.this);
            listview.setAdapter(mAdapter);
        }
    };

    /**
     * Adapter callback. The list parameter shadows the field, so the new adapter shows the given
     * list while the field and later taps keep using the old one. If MusicService is playing the
     * file at position, the method stops playback, stops the service and cancels its notification.
     */
    @Override
    public void refreshList(ArrayList<GalleryModel> list, int listLayout, int position) {
        mAdapter = new GalleryListAdapter(getContext(), list, textColor, listLayout, this);
        listview.setAdapter(mAdapter);

        GalleryModel model = list.get(position);
        String directory = model.getDirectory();
        // The path is built the same way as filePath in the tap handler, so the case-insensitive
        // comparison below matches the song URL only for that same local file.
        String path = AppInfo.getInstance().getDownloadPdfPath() + Constants.DOWNLOAD_PATH + directory.substring(1);

        MusicService instance = MusicService.getInstance();
        if (instance != null) {
            String songUrl = instance.getSongUrl();
            if (songUrl.equalsIgnoreCase(path)) {
                instance.stopMusic();
                getContext().stopService(new Intent(getContext(), MusicService.class));
                NotificationManager nm = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                nm.cancel(MyNotification.NOTIFICATION_ID);
            }
        }
    }

    /**
     * Reached only when the tapped file is missing. The steps are: require a network, check again
     * that the file is missing, skip if that file name is already recorded as downloading, and
     * otherwise ask for confirmation.
     */
    private void displayConfirmationDialog(final String imagePath, final String path, final String title, final String fileName
    ) {
        final SharedPreferences preferences = AppInfo.getInstance().getSharedPreferences(getContext());

        if (WebServiceHelper.isNetworkAvailable(getContext())) {
            // Example: imagePath "/a/b" and fileName "c.jpg" give DOWNLOAD_PATH + "/a/b/c.jpg".
            // The leading character is then dropped before the storage root is added.
            String comparePath = Constants.DOWNLOAD_PATH + imagePath + File.separator + fileName;
            Log.d(TAG, "path: " + comparePath);

            Log.d(TAG, "IMAGE PATH : " + imagePath);
            if (!(new File(AppInfo.getInstance().getDownloadPdfPath() + comparePath.substring(1)).exists())) {
                // A download counts as running when its name matches "currentFileDownloading",
                // ignoring case. No dialog opens in that case, so the flag is cleared at once.
                if (fileName.equalsIgnoreCase(preferences.getString("currentFileDownloading", ""))) {
                    setIsDialogDisplayed(false);
                    Toast.makeText(getContext(), "File is downloading...", Toast.LENGTH_SHORT).show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage("Are you sure you want to download " + title);
                    builder.setCancelable(false);
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            setIsDialogDisplayed(false);
                            downloadManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);

                            Uri uri = Uri.parse(path);

                            DownloadManager.Request request = new DownloadManager.Request(uri);
                            // The download may use Wi-Fi or mobile data but not roaming, and it
                            // shows a system notification while it runs.
                            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                            request.setAllowedOverRoaming(false);
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                            request.setVisibleInDownloadsUi(true);
                            // replace removes ".mp3" wherever it appears in the name, not only at
                            // the end.
                            request.setTitle(fileName.replace(".mp3", ""));
                            request.setDescription("Downloading...");


                            // Create the target directory if it is missing
                            String path = AppInfo.getInstance().getDownloadPdfPath() + Constants.DOWNLOAD_PATH + imagePath + File.separator + fileName;
                            // Removing fileName from the full path leaves its folder. replace
                            // removes every occurrence of that text, so a folder name containing
                            // the file name would also be cut.
                            File test = new File(path.replace(fileName, ""));
                            Log.d(TAG, "test dir: " + test.getAbsolutePath());
                            if (!test.exists()) {
                                test.mkdirs();
                                Log.d(TAG, "nag create ng dir!");
                            }
                            try {
                                // setDestinationInExternalPublicDir throws IllegalStateException
                                // when the external directory cannot be found or created; the
                                // catch below turns that into an alert.
                                request.setDestinationInExternalPublicDir(Constants.DOWNLOAD_PATH + imagePath, fileName);
                                downloadReference = downloadManager.enqueue(request);
                                // commit writes synchronously, so the "currentFileDownloading"
                                // check above already sees this file on the next tap.
                                SharedPreferences.Editor editor = AppInfo.getInstance().getSharedPreferences(getActivity()).edit();
                                editor.putBoolean("isDownloading", true);
                                editor.putLong("refId", downloadReference);
                                editor.putString("currentFileDownloading", fileName);
                                editor.commit();
                            } catch (IllegalStateException ex) {
                                DialogUtil.showAlertDialog(getContext(), "Please mount or insert SD card. ", null);
                            }

                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            setIsDialogDisplayed(false);
                            dialogInterface.dismiss();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    // The back key is consumed here and handled like "No", clearing the flag so
                    // that taps work again.
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                setIsDialogDisplayed(false);
                                dialogInterface.dismiss();
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            setIsDialogDisplayed(false);
                            dialogInterface.dismiss();
                        }
                    });
                    dialog.show();
                }

            } else {
                Toast.makeText(getContext(), "File already downloading...", Toast.LENGTH_SHORT).show();
            }
        } else {
            // With no network, the alert's dismiss listener clears the flag so that the item can
            // be tapped again.
            DialogUtil.showAlertDialog(getContext(), "Internet connection is required.", new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    setIsDialogDisplayed(false);
                    dialogInterface.dismiss();
                }
            });
        }
    }

}
