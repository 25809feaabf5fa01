/*
 * Shows a two-column grid of health PDFs and opens the chosen one, downloading it first when it is
 * not yet on the device. setViews builds the item list from a string array resource and the
 * drawable ids in resId, and a tap on an item goes to loadOrDownloadPdf. When the file is missing,
 * a confirmation dialog enqueues a DownloadManager request and records its id in refId and its
 * local path in pdfPath. The onDownloadComplete receiver matches that id when a download finishes
 * and opens PdfActivity on the stored path. Going back replaces this list with MyHealthFragment,
 * passing the same arguments Bundle.
 */
package com.evsatix.pinoy.myphone;

import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.evsatix.pinoy.R;
import com.evsatix.pinoy.adapter.MyHealthAdapter;
import com.evsatix.pinoy.base.BaseFragment;
import com.evsatix.pinoy.decoration.SpaceItemDecoration;
import com.evsatix.pinoy.main.MainActivity;
import com.evsatix.pinoy.model.MyHealthItem;
import com.evsatix.pinoy.settings.AppInfo;
import com.evsatix.pinoy.settings.Constants;
import com.evsatix.pinoy.utilities.DialogUtil;
import com.evsatix.pinoy.webservice.WebServiceHelper;

import java.io.File;
import java.util.ArrayList;

public class MyHealthListFragment extends BaseFragment {

    private static final String TAG = "MyFaithActivity";

    private View view;
    private MainActivity mScreen;

    private GridLayoutManager mGridLayoutManager;
    private UltimateRecyclerView mRecyclerView;

    private MyHealthAdapter mAdapter;

    private ImageView btnBack;

    private Bundle bundle;

    private ArrayList<MyHealthItem> categories = new ArrayList<>();

    /**
     * Paired by index with the entries of the williw_ong_array string array, so that array must
     * have no more than three entries or setViews reads past the end of this one.
     */
    private int[] resId = {R.drawable.willieremedies, R.drawable.williehighblood,
            R.drawable.williediabetes};

    /**
     * Local path of the file most recently enqueued for download; it is set together with refId
     * and read by onDownloadComplete to open the finished file.
     */
    String pdfPath;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_myhealth, parent, false);

        // Registered here and unregistered in onDestroy; the receiver compares ids itself, so only
        // the request enqueued from this fragment leads to opening a viewer.
        getActivity().registerReceiver(onDownloadComplete, new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        setResources();

        setViews();
        setListeners();

        return view;
    }

    BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        public void onReceive(Context ctxt, Intent intent) {
            // Defaults to -1 when the broadcast carries no download id.
            long enqueue = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (refId == enqueue) {
                NotificationManager notif = (NotificationManager) getContext().getSystemService(
                        Context.NOTIFICATION_SERVICE);
                // Cancels the notification whose id is the download id narrowed to int, before the
                // PDF viewer is started.
                notif.cancel((int) enqueue);

                // pdfPath is the same path loadOrDownloadPdf checked for existence, so the viewer
                // gets the location where a later tap will also look.
                startActivity(new Intent(getActivity(), PdfActivity.class)
                        .putExtra("pdfPath", pdfPath));
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        getActivity().unregisterReceiver(onDownloadComplete);
    }

    private void setResources() {
        mRecyclerView = (UltimateRecyclerView) view.findViewById(R.id.ultimate_recycler_view);
        // Item size does not depend on the adapter's contents, so the list can skip a full
        // relayout when items change.
        mRecyclerView.setHasFixedSize(true);
    }

    private void setViews() {
        // The host must be a MainActivity, which supplies the shared back button and header text
        // view used below.
        mScreen = (MainActivity) getActivity();
        btnBack = mScreen.btnBack();
        btnBack.setVisibility(View.VISIBLE);

        bundle = getArguments();
        // Defaults to an empty string so that toUpperCase below always has a value; the arguments
        // Bundle itself must be present.
        String title = bundle.getString("source_category", "");
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(title);
        mScreen.getTextView().setText(title.toUpperCase());

        // add items
        String[] items = getResources().getStringArray(R.array.williw_ong_array);
        // Each item takes its url string and banner drawable from the same index, e.g. entry 0
        // pairs with willieremedies.
        for (int i = 0; i < items.length; i++){
            MyHealthItem item = new MyHealthItem();
            item.setUrl(items[i]);
            item.setResId(resId[i]);
            categories.add(item);
        }

        mAdapter = new MyHealthAdapter(getActivity(), categories);

        // Two columns, with SpaceItemDecoration given 3 as its spacing argument.
        mGridLayoutManager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(3));
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

    }

    private void setListeners() {
        mAdapter.setOnItemClickListener(new MyHealthAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ArrayList<MyHealthItem> myHealthList, int position) {
                // The item's url holds a relative path and a file name joined by ",,", which
                // loadOrDownloadPdf splits apart.
                loadOrDownloadPdf(myHealthList.get(position).getUrl());
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the press to the host activity instead of calling this fragment's
                // onBackPressed directly.
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Replaces this list with MyHealthFragment in container_body. It passes the same arguments
     * Bundle, so any download keys added in loadOrDownloadPdf travel with it. The transaction is
     * not added to the back stack.
     */
    public void onBackPressed() {
        FragmentManager manager = getFragmentManager();

        MyHealthFragment fragment = new MyHealthFragment();
        fragment.setArguments(bundle);

        FragmentTransaction trans = manager.beginTransaction();
        trans.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left);
        trans.replace(R.id.container_body, fragment, "MyHealth");
        trans.commit();
    }

    /**
     * Id of the last DownloadManager request; it stays 0 until a download is enqueued and is
     * compared in onDownloadComplete.
     */
    long refId;
    private void loadOrDownloadPdf(String pdfUrl) {
        // The url must contain ",," and its first part must contain '/': without ",," data[1]
        // throws, and without '/' substring(0, -1) throws. Example: "health/remedies/,,guide.pdf"
        // gives data[0] "health/remedies/" and the name "guide.pdf".
        String[] data = pdfUrl.split(",,");//dir and name
        final String pdfName = data[1];
        String subDir = data[0];//sub dir
        // Cuts the text from the last '/' on, so "health/remedies/" becomes "health/remedies".
        subDir = subDir.substring(0, subDir.lastIndexOf('/'));
        // The same relative folder serves for the local check and as the DownloadManager
        // destination. A finished download is found on a later tap only if getDownloadPdfPath
        // resolves to the root that setDestinationInExternalPublicDir writes under.
        final String downloadDir = Constants.DOWNLOAD_PATH + subDir;//pdf dir
        String folderPath = AppInfo.getInstance().getDownloadPdfPath() + downloadDir;
        String fullPdfPath = folderPath + File.separator + pdfName;

        File file = new File(fullPdfPath);

        Log.d(TAG, "PDF LOCAL : " + fullPdfPath);
        //file exists?
        if ( !file.exists()) {

            //check network
            if (WebServiceHelper.isNetworkAvailable(getActivity())) {
                // The server path is data[0] and data[1] joined unchanged, e.g.
                // "health/remedies/guide.pdf", so data[0] must end in '/' for the name to sit in
                // its own path segment.
                final String downloadUrl = "http://203.0.113.10/cms/downloads/" + data[0] + data[1];
                Log.d(TAG,
                        "pdfName : " + pdfName + "\n" + "downloadUrl : " + downloadUrl + "\n"
                                + " filedir: " + downloadDir + "\n" + " downloadDir" + downloadDir);
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                        .setMessage("Are you sure you want to download " + pdfName)
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Written into the arguments Bundle, which onBackPressed hands on
                                // to MyHealthFragment.
                                bundle.putString("downloaddir", downloadDir);
                                bundle.putString("url", downloadUrl);
                                bundle.putString("filedir", downloadDir);
                                bundle.putString("name", pdfName);

                                DownloadManager dm = (DownloadManager) getActivity()
                                        .getSystemService(Context.DOWNLOAD_SERVICE);
                                Uri uri = Uri.parse(downloadUrl);
                                DownloadManager.Request request = new DownloadManager.Request(uri);
                                // Allowed over Wi-Fi or mobile data, but not while roaming.
                                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                                        | DownloadManager.Request.NETWORK_MOBILE);
                                request.setAllowedOverRoaming(false);
                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                                request.setVisibleInDownloadsUi(true);
                                request.setTitle(pdfName);
                                request.setDescription("Downloading file...");
                                request.setDestinationInExternalPublicDir(downloadDir, pdfName);
                                // refId and pdfPath change only when Yes is pressed, so pressing
                                // No leaves any earlier request as the one the receiver waits for.
                                refId = dm.enqueue(request);
                                pdfPath = fullPdfPath;
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        }).create();
                // setCancelable(false) stops the back key from cancelling the dialog, so this
                // listener dismisses it and consumes the key.
                alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                            return true;
                        }
                        return false;
                    }
                });
                alertDialog.show();
            } else {
                DialogUtil.showAlertDialog(getActivity(),
                        "Internet connection is required.", null);
            }
        } else {
            //pdf is downloaded
            Log.d(TAG, "< < < < < DOWNLOADED NA > > > > >");
            // Opens the existing local file directly, using the same extra key as the receiver.
            startActivity(new Intent(getActivity(), PdfActivity.class).putExtra("pdfPath", fullPdfPath));
        }
    }
}
