/*
 * Shows the country categories as a two-column grid and routes taps to the next screen. onCreate
 * plays a slide animation and then runs setResources, setViews and setListeners. setViews builds
 * one MyFaithItem per my_country_array entry, pairing its title with the colour, icon and banner
 * at the same index. Position 6 opens GalleryActivity with source "MyCountry"; every other
 * position opens MyCountryListActivity with that item's details. onResume and onPause report to
 * AppController.
 */
package com.evsatix.pinoy.myphone;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.evsatix.pinoy.R;
import com.evsatix.pinoy.adapter.MyCountryAdapter;
import com.evsatix.pinoy.base.AppController;
import com.evsatix.pinoy.base.BaseActivity;
import com.evsatix.pinoy.decoration.SpaceItemDecoration;
import com.evsatix.pinoy.model.MyFaithItem;

import java.util.ArrayList;

public class MyCountryActivity extends BaseActivity {

    private ArrayList<MyFaithItem> categories;
    private MyCountryAdapter mAdapter;
    private UltimateRecyclerView mRecyclerView;
    private GridLayoutManager mGridLayoutManager;


    public MyCountryActivity() {
        // The list is created in the constructor so that setViews can append to it directly.
        categories = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycountry);

        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        setResources();
        setViews();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppController.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppController.activityPaused();
    }

    private void setResources() {
        mRecyclerView = (UltimateRecyclerView) findViewById(R.id.ultimate_recycler_view);
        mRecyclerView.setHasFixedSize(true);
    }

    private void setViews() {
        String[] category = getResources().getStringArray(R.array.my_country_array);
        int[] colors = getResources().getIntArray(R.array.rainbow_country);
        TypedArray resId = getResources().obtainTypedArray(R.array.country_img);
        TypedArray bannerId = getResources().obtainTypedArray(R.array.country_img_banner);

        // Index i reads all four resource arrays, so rainbow_country needs at least as many
        // entries as my_country_array or it throws. A missing image id falls back to -1.
        for (int i = 0; i < category.length; i++) {
            MyFaithItem myFaithItem = new MyFaithItem();
            myFaithItem.setTitle(category[i]);
            myFaithItem.setResId(resId.getResourceId(i, -1));
            myFaithItem.setBanner(bannerId.getResourceId(i, -1));
            myFaithItem.setBackground(colors[i]);
            categories.add(myFaithItem);
        }
        // Both TypedArrays are recycled after reading; the resource ids already copied into the
        // items stay valid.
        resId.recycle();
        bannerId.recycle();

        mAdapter = new MyCountryAdapter(categories);
        mGridLayoutManager = new GridLayoutManager(this, 2);

        int spacing = 3;
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(spacing));
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }


    private void setListeners() {

        mAdapter.setOnItemClickListener(new MyCountryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, ArrayList<MyFaithItem> items, int position) {
                // Item 6 opens the gallery instead of a list
                if (position == 6) {
                    Bundle bundle = new Bundle();
                    bundle.putString("source", "MyCountry");
                    switchScreen(GalleryActivity.class, "AkutohSiMiko", bundle);
                } else {
                    MyFaithItem item = items.get(position);
                    Bundle bundle = new Bundle();
                    // The keys are filled crosswise: "resid" receives the banner id and "banner"
                    // receives the icon id.
                    bundle.putString("title", item.getTitle());
                    bundle.putInt("background", item.getBackground());
                    bundle.putInt("resid", item.getBanner());
                    bundle.putInt("banner", item.getResId());
                    switchScreen(MyCountryListActivity.class, "AkutohSiMiko", bundle);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The reverse slide animation plays after the activity finishes through the default back
        // handling.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }
}
