/*
 * Shows bundled images whose entries are drawable resource ids rather than URLs, through an
 * UltimateRecyclerView adapter. Each row's star image is filled through Glide with the id as a
 * placeholder. getItem turns an id into its decimal string for generateHeaderId. Taps are
 * forwarded with the raw id array and the adapter position to an optional listener.
 */
package com.evsatix.pinoy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.evsatix.pinoy.R;
import com.evsatix.pinoy.base.AppController;

public class GalleryAdapter extends UltimateViewAdapter<GalleryAdapter.GalleryViewHolder> {
    private final static String TAG = "HomeAdapter";

    private OnItemClickListener mItemClickListener;

    /**
     * Drawable resource ids, one per row; the array length is the item count.
     */
    private int[] mList;
    private Context mContext;

    public interface OnItemClickListener {
        void onItemClick(View view, int[] list, int position);
    }

    public GalleryAdapter(Context mContext, int[] list) {
        this.mContext = mContext;
        mList = list;
    }

    @Override
    public GalleryViewHolder getViewHolder(View view) {
        return new GalleryViewHolder(view);
    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery, parent, false);
        return new GalleryViewHolder(v);
    }

    @Override
    public int getAdapterItemCount() {
        return mList.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public long generateHeaderId(int position) {
        // The header id is the character code of the first digit of the resource id's decimal
        // string; for example, an id written "2131165184" gives '2', code 50, and a position past
        // the array gives -1.
        if (getItem(position).length() > 0) {
            return (long) getItem(position).charAt(0);
        }
        else {
            return -1;
        }
    }

    @Override
    public void onBindViewHolder(final GalleryViewHolder holder, int position) {
        // Binds only positions inside the array. When a custom header is set, position 0 is
        // skipped and position 1 shows array index 0, as in getItem.
        if (position < getItemCount() && (customHeaderView != null ? position <= mList.length : position < mList.length) && (customHeaderView == null || position > 0)) {
            final int item = mList[customHeaderView != null ? position - 1 : position];

            // Glide gets a null model and the resource id as placeholder, so the bundled drawable
            // is what the view shows, with no fade.
            Glide.with(AppController.getContext())
                    .fromResource()
                    .load(null)
                    .crossFade(0)
                    .placeholder(item)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.imgStar);

        }
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public String getItem(int position) {
        // Moves back over the header slot before reading the array.
        if (customHeaderView != null) position--;

        // Positions at or past the end give the empty string, which generateHeaderId maps to -1.
        return position < mList.length ? String.valueOf(mList[position]) : "";
    }

    public class GalleryViewHolder extends UltimateRecyclerviewViewHolder implements View.OnClickListener {
        ImageView imgStar;
        TextView tvName;
        View parent;

        public GalleryViewHolder(View v) {
            super(v);
            imgStar = (ImageView) v.findViewById(R.id.img_star);
            tvName = (TextView) v.findViewById(R.id.tvName);
            parent = v.findViewById(R.id.parent);

            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                // The array passed is the adapter's own field, and the position counts the header
                // slot when one is set.
                mItemClickListener.onItemClick(v, mList, getAdapterPosition());
            }
        }
    }
}
