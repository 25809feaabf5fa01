/*
 * Pages through bundled drawables in a ViewPager, one page per resource id, and sets each image
 * directly without Glide. Each page view is added to the pager and returned as its own key, which
 * isViewFromObject compares by identity and destroyItem removes.
 */
package com.evsatix.pinoy.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evsatix.pinoy.R;

public class GalleryDetailedAdapter extends PagerAdapter {
    private Context mContext;
    private int[] mList;

    public GalleryDetailedAdapter(Context mContext, int[] list) {
        this.mContext = mContext;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_pager_gallery, viewGroup, false);

        ImageView imgView = (ImageView) view.findViewById(R.id.img);

        imgView.setImageResource(mList[position]);

        viewGroup.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Each page takes 90% of the pager width, so the edge of the next page stays visible.
     */
    @Override
    public float getPageWidth(int position) {
        return 0.90f;
    }
}
