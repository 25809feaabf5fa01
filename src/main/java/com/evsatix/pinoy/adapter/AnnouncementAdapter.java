/*
 * Shows a strip of announcement images through an UltimateRecyclerView adapter. Each list entry is
 * a string whose second ",,"-separated field is handed to Glide as the image source, and rows show
 * no text. Taps on a row go through its holder to an optional listener, which gets the whole list
 * and the tapped adapter position. No header view is created, and the header-bind hook does
 * nothing.
 */
package com.evsatix.pinoy.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.evsatix.pinoy.R;
import com.evsatix.pinoy.base.AppController;

import java.util.ArrayList;

public class AnnouncementAdapter extends UltimateViewAdapter<AnnouncementAdapter.AnnouncementViewHolder> {
    private final static String TAG = "HomeAdapter";

    /**
     * Optional; while it is null, row taps are ignored.
     */
    private OnItemClickListener mItemClickListener;

    private ArrayList<String> mList;

    public interface OnItemClickListener {
        void onItemClick(View view, ArrayList<String> list, int position);
    }

    public AnnouncementAdapter(ArrayList<String> list) {
        mList = list;
    }

    @Override
    public AnnouncementViewHolder getViewHolder(View view) {
        return new AnnouncementViewHolder(view);
    }

    @Override
    public AnnouncementViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_horizontal, parent, false);
        AnnouncementViewHolder viewHolder = new AnnouncementViewHolder(v);
        return viewHolder;
    }

    @Override
    public int getAdapterItemCount() {
        return mList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    /**
     * Uses the character code of the first character of getItem's string as a sticky header id, or
     * -1 when that string is empty.
     */
    @Override
    public long generateHeaderId(int position) {
        if (getItem(position).length() > 0) {
            return (long) getItem(position).charAt(0);
        }
        else {
            return -1;
        }
    }

    @Override
    public void onBindViewHolder(final AnnouncementViewHolder holder, int position) {
        // Binds only positions inside the list. When a custom header is set, position 0 is left to
        // the header and position 1 shows list index 0.
        if (position < getItemCount() && (customHeaderView != null ? position <= mList.size() : position < mList.size()) && (customHeaderView == null || position > 0)) {
            // Subtracting one undoes the header slot: with a header and three entries, positions 1
            // to 3 read indices 0 to 2.
            final String item = mList.get(customHeaderView != null ? position - 1 : position);

            // Each entry must hold at least one ",," separator so that parts[1] exists; the first
            // field is not used here.
            String[] parts = item.split(",,");
            Log.d(TAG, "ITEM:" + item);

            // Loads through the application context rather than the row's, caches the original
            // downloaded image on disk, and sets the cross-fade to zero duration.
            Glide.with(AppController.getContext())
                    .load(parts[1])
                    .crossFade(0)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.img);

        }
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public String getItem(int position) {
        if (customHeaderView != null) position--;
        if (position < mList.size())
            return "";
        else
            return "";
    }

    public class AnnouncementViewHolder extends UltimateRecyclerviewViewHolder implements View.OnClickListener {
        ImageView img;

        public AnnouncementViewHolder(View v) {
            super(v);
            img = (ImageView) v.findViewById(R.id.img);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is the adapter position, which counts the header slot when one is set,
            // so it is not always a list index.
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(v, mList, getAdapterPosition());
            }
        }
    }
}
