/*
 * Shows a two-column grid of faith categories and opens a list screen or the gallery for the
 * tapped tile. setViews joins the my_faith_array titles, the rainbow_faith colours and the resId
 * drawables by index into MyFaithItem objects. The click listener turns the tapped item into a
 * bundle for the next activity.
 */
package com.evsatix.pinoy.myphone;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.evsatix.pinoy.R;
import com.evsatix.pinoy.adapter.MyFaithAdapter;
import com.evsatix.pinoy.base.BaseActivity;
import com.evsatix.pinoy.decoration.SpaceItemDecoration;
import com.evsatix.pinoy.model.MyFaithItem;

import java.util.ArrayList;

public class MyFaithActivity extends BaseActivity {

    private static final String TAG = "MyFaithActivity";
    private UltimateRecyclerView mRecyclerView;
    private GridLayoutManager mGridLayoutManager;
    private MyFaithAdapter mAdapter;
    private ArrayList<MyFaithItem> categories = new ArrayList<>();
    /**
     * Index-aligned with my_faith_array and rainbow_faith. setViews reads all three with the same
     * index, so neither array may be shorter than the title array, or the loop throws
     * ArrayIndexOutOfBoundsException.
     */
    private int[] resId = {
            R.drawable.faithlord,
            R.drawable.faithrosary,
            R.drawable.faithintercession,
            R.drawable.faithpersonal,
            R.drawable.faitheveryday,
            R.drawable.faithhealing,
            R.drawable.faithmessages,
            R.drawable.faithcommon,
            R.drawable.faithconscience,
            R.drawable.faithsettings,
            R.drawable.faithebook,
            R.drawable.faithgallery
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfaith);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        setResources();
        setViews();
        setListeners();
    }

    private void setResources() {
        mRecyclerView = (UltimateRecyclerView) findViewById(R.id.ultimate_recycler_view);
        mRecyclerView.setHasFixedSize(true);
    }

    private void setViews() {
        String[] items = getResources().getStringArray(R.array.my_faith_array);
        int[] backgrounds = getResources().getIntArray(R.array.rainbow_faith);
        // The title array's length sets the number of tiles, and each tile takes the drawable and
        // colour at its own index.
        for (int i = 0; i < items.length; i++) {
            MyFaithItem item = new MyFaithItem();
            item.setTitle(items[i]);
            item.setResId(resId[i]);
            item.setBackground(backgrounds[i]);
            categories.add(item);
        }
        mAdapter = new MyFaithAdapter(this, categories);
        mGridLayoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(3));
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void setListeners() {
        mAdapter.setOnItemClickListener(new MyFaithAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ArrayList<MyFaithItem> items, int pos) {
                // Position 11, the twelfth tile, opens GalleryActivity with source "MyFaith"
                // instead of a list screen. Every other position passes its title, colour and
                // images to MyFaithListActivity.
                if (pos == 11){
                    Bundle bundle = new Bundle();
                    bundle.putString("source","MyFaith");
                    switchScreen(GalleryActivity.class, "AkutohSiMiko",bundle);
                }else {
                    MyFaithItem item = items.get(pos);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", item.getTitle());
                    bundle.putInt("background", item.getBackground());
                    bundle.putInt("resid", item.getBanner());
                    bundle.putInt("banner", item.getResId());
                    switchScreen(MyFaithListActivity.class, "AkutohSiMiko", bundle);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse slide animation after super.onBackPressed finishes the activity.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }
}
