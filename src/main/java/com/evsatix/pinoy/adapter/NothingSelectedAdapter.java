package com.evsatix.pinoy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;

/**
 * Wraps a spinner adapter and puts a "nothing selected" row at position 0. That row's item is
 * null and it cannot be picked from the drop-down; position p shows the wrapped item p - 1.
 */
public class NothingSelectedAdapter extends BaseAdapter implements SpinnerAdapter {
    private SpinnerAdapter mAdapter;
    private int mNothingSelectedLayout;
    private Context mContext;

    public NothingSelectedAdapter(SpinnerAdapter adapter, int nothingSelectedLayout, Context context) {
        mAdapter = adapter;
        mNothingSelectedLayout = nothingSelectedLayout;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mAdapter.getCount() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position == 0 ? null : mAdapter.getItem(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position == 0 ? -1 : mAdapter.getItemId(position - 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            return LayoutInflater.from(mContext).inflate(mNothingSelectedLayout, parent, false);
        }
        // Views are not reused, since the two kinds of row differ.
        return mAdapter.getView(position - 1, null, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            // An empty row: "nothing" is not offered as a choice.
            return new View(mContext);
        }
        return mAdapter.getDropDownView(position - 1, null, parent);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return position != 0;
    }
}
