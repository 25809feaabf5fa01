/*
 * Shows gallery items in a swipeable pager. onCreate reads the bundle stored under the "ItsMeAlex"
 * extra, hands its "list" int array to GalleryDetailedAdapter, and then opens the page at
 * "position". onResume and onPause report to AppController, so this screen counts as foreground
 * only while it is resumed.
 */
package com.evsatix.pinoy.myphone;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.evsatix.pinoy.R;
import com.evsatix.pinoy.adapter.GalleryDetailedAdapter;
import com.evsatix.pinoy.base.AppController;
import com.evsatix.pinoy.base.BaseActivity;

public class GalleryDetailedActivity extends BaseActivity {

    private Bundle bundle;
    private GalleryDetailedAdapter mAdapter;
    private ViewPager viewpager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_detailed);

        viewpager = (ViewPager) findViewById(R.id.viewpager);
        bundle = getIntent().getBundleExtra("ItsMeAlex");
        int position = bundle.getInt("position");
        mAdapter = new GalleryDetailedAdapter(this, bundle.getIntArray("list"));
        viewpager.setAdapter(mAdapter);
        // The adapter is set first because the pager has no pages to select until an adapter is
        // attached.
        viewpager.setCurrentItem(position);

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


}
