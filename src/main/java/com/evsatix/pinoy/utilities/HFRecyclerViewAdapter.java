package com.evsatix.pinoy.utilities;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * RecyclerView adapter with one optional header at position 0 and one optional footer at the last
 * position. Subclasses create and bind only the data cells, by data index.
 */
public abstract class HFRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = -1, TYPE_FOOTER = -2, TYPE_DATA = 0;

    protected Context mContext;
    private ArrayList<T> mData = new ArrayList<>();
    private View mHeaderView, mFooterView;

    public HFRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public abstract VH onCreateDataItemViewHolder(ViewGroup parent, int viewType);

    /**
     * dataPosition is already the index into getData().
     */
    public abstract void onBindDataItemViewHolder(VH holder, int dataPosition);

    /**
     * Called each time the footer is bound, that is when it scrolls into view.
     */
    public abstract void footerOnVisibleItem();

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyDataSetChanged();
    }

    public void setFooterView(View footerView) {
        mFooterView = footerView;
        notifyDataSetChanged();
    }

    public void setData(ArrayList<T> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public ArrayList<T> getData() {
        return mData;
    }

    /**
     * A header counts even while its view is GONE.
     */
    public boolean hasHeader() {
        return mHeaderView != null;
    }

    public boolean hasFooter() {
        return mFooterView != null;
    }

    public boolean isHeader(int position) {
        return hasHeader() && position == 0;
    }

    public boolean isFooter(int position) {
        return hasFooter() && position == getItemCount() - 1;
    }

    @Override
    public int getItemCount() {
        return mData.size() + (hasHeader() ? 1 : 0) + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return TYPE_HEADER;
        } else if (isFooter(position)) {
            return TYPE_FOOTER;
        }
        return TYPE_DATA;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new StaticViewHolder(mHeaderView);
        } else if (viewType == TYPE_FOOTER) {
            return new StaticViewHolder(mFooterView);
        }
        return onCreateDataItemViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeader(position)) {
            return;
        }
        if (isFooter(position)) {
            footerOnVisibleItem();
            return;
        }
        onBindDataItemViewHolder((VH) holder, hasHeader() ? position - 1 : position);
    }

    /**
     * Wraps the header or footer view as it is.
     */
    static class StaticViewHolder extends RecyclerView.ViewHolder {
        StaticViewHolder(View view) {
            super(view);
        }
    }
}
