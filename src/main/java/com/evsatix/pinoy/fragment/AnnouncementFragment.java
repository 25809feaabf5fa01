/*
 * Shows one CategoryItem passed in the fragment's arguments: its title, short and long
 * descriptions, a header banner loaded with Glide, and a horizontal row of thumbnails. Tapping a
 * thumbnail opens an AnnouncementDialog. onCreateView inflates the layout and then runs three
 * steps in a fixed order. setResources finds the child views and sets up the list, setViews fills
 * them and creates the adapter, and setListeners attaches the click handler to that adapter.
 */
package com.evsatix.pinoy.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.evsatix.pinoy.R;
import com.evsatix.pinoy.adapter.AnnouncementAdapter;
import com.evsatix.pinoy.base.AppController;
import com.evsatix.pinoy.base.BaseFragment;
import com.evsatix.pinoy.dialog.AnnouncementDialog;
import com.evsatix.pinoy.model.CategoryItem;

import java.util.ArrayList;

public class AnnouncementFragment extends BaseFragment {

    private UltimateRecyclerView mRecyclerView;

    private ArrayList<String> mArrayList = new ArrayList<>();

    private LinearLayoutManager mLinearLayoutManager;

    private AnnouncementAdapter mAdapter;

    private View view;

    private Bundle bundle;

    private CategoryItem item;

    private TextView tvTitle , tvShort , tvLong;

    private ImageView imgHeader;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because setResources and setViews look up their child views through it.
        view = inflater.inflate(R.layout.fragment_announcement, container, false);
        setResources();
        setViews();
        // Must run after setViews, which creates mAdapter; called earlier, mAdapter would still be
        // null.
        setListeners();
        return view;
    }

    private void setListeners() {
        mAdapter.setOnItemClickListener(new AnnouncementAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ArrayList<String> data, int position) {
                // Each entry is split on ",," into the fields handed to the dialog, e.g. "a,,b"
                // gives ["a", "b"].
                String[] fields = data.get(position).split(",,");
                AnnouncementDialog dialog = new AnnouncementDialog(getContext() , fields);
                dialog.show();
            }
        });
    }

    private void setResources() {
        tvTitle = (TextView)view.findViewById(R.id.tv_title);
        tvShort = (TextView)view.findViewById(R.id.tv_short_desc);
        tvLong = (TextView)view.findViewById(R.id.tv_long_desc);
        imgHeader = (ImageView)view.findViewById(R.id.img_header);
        mRecyclerView = (UltimateRecyclerView) view.findViewById(R.id.ultimate_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        //use linear layout manager
        mLinearLayoutManager = new LinearLayoutManager(getContext() , LinearLayoutManager.HORIZONTAL , false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
    }

    private void setViews() {
        bundle = getArguments();
        // The arguments must hold a CategoryItem under "object"; if there are no arguments or no
        // item, the calls below throw.
        item = bundle.getParcelable("object");
        tvTitle.setText(item.getServiceName());
        tvLong.setText(item.getLongDescription());
        tvShort.setText(item.getShortDescription());
        Glide.with(AppController.getContext())
                .load(item.getHeaderBanner())
                .crossFade(0)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imgHeader);
        String thumbnails = item.getThumbnails();
        Log.d("TB" , thumbnails);
        // The thumbnails arrive as one string joined by ",,,", e.g. "x,,,y" becomes the two
        // entries "x" and "y".
        String[] thumbnail_array = thumbnails.split(",,,");
        // a view made again on this fragment shows the thumbnails once
        mArrayList.clear();
        for (String aThumbnail_array : thumbnail_array) {
            mArrayList.add(aThumbnail_array);
        }
        // The adapter is built on mArrayList, the list just filled, and it is the list the click
        // listener indexes into.
        mAdapter = new AnnouncementAdapter(mArrayList);
        mRecyclerView.setAdapter(mAdapter);
    }
}
