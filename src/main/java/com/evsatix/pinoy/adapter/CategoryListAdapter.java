/*
 * Lists category services as rows of title, short description and one shared icon, through an
 * UltimateRecyclerView adapter. The icon resource id is fixed at construction and applied to every
 * row. Row taps are forwarded through each holder to an optional listener, together with the full
 * list and the adapter position. getItem returns the service name, which generateHeaderId reduces
 * to a sticky header id; no header view is ever created.
 */
package com.evsatix.pinoy.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.evsatix.pinoy.R;
import com.evsatix.pinoy.model.CategoryItem;

import java.util.ArrayList;

public class CategoryListAdapter extends UltimateViewAdapter<CategoryListAdapter.CategoryListViewHolder> {
    private final static String TAG = "HomeAdapter";

    private OnItemClickListener mItemClickListener;

    private ArrayList<CategoryItem> mList;
    /**
     * Drawable resource id set on every row's image in onBindViewHolder.
     */
    private int resId;

    public interface OnItemClickListener {
        void onItemClick(View view, ArrayList<CategoryItem> list, int position);
    }

    public CategoryListAdapter(ArrayList<CategoryItem> list, int resId) {
        mList = list;
        this.resId = resId;
    }

    @Override
    public CategoryListViewHolder getViewHolder(View view) {
        return new CategoryListViewHolder(view);
    }

    @Override
    public CategoryListViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_list, parent, false);
        return new CategoryListViewHolder(v);
    }

    @Override
    public int getAdapterItemCount() {
        return mList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public long generateHeaderId(int position) {
        // The header id is the character code of the service name's first letter, so a name
        // starting with 'A' gives 65; an empty name, or a position past the list, gives -1.
        if (getItem(position).length() > 0) {
            return (long) getItem(position).charAt(0);
        }
        else {
            return -1;
        }
    }

    @Override
    public void onBindViewHolder(final CategoryListViewHolder holder, int position) {
        // Binds only positions inside the list. When a custom header is set, position 0 is
        // skipped and position 1 shows list index 0, as in getItem.
        if (position < getItemCount() && (customHeaderView != null ? position <= mList.size() : position < mList.size()) && (customHeaderView == null || position > 0)) {
            final CategoryItem item = mList.get(customHeaderView != null ? position - 1 : position);
            holder.tvTitle.setText(item.getServiceName());
            holder.tvShortDesc.setText(item.getShortDescription());
            holder.img.setImageResource(resId);
        }
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public String getItem(int position) {
        // Moves the position back over the header slot before indexing, the same mapping used when
        // binding.
        if (customHeaderView != null) position--;

        // A position at or past the end returns the empty string instead of indexing into the
        // list.
        return position < mList.size() ? mList.get(position).getServiceName() : "";
    }

    public class CategoryListViewHolder extends UltimateRecyclerviewViewHolder implements View.OnClickListener {
        ImageView img;
        TextView tvShortDesc, tvTitle;

        public CategoryListViewHolder(View v) {
            super(v);
            tvShortDesc = (TextView) v.findViewById(R.id.tv_short_desc);
            tvTitle = (TextView) v.findViewById(R.id.tv_title);
            img = (ImageView) v.findViewById(R.id.img_source);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Passes the adapter position, which includes the header slot when one is set.
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(v, mList, getAdapterPosition());
            }
        }
    }
}
