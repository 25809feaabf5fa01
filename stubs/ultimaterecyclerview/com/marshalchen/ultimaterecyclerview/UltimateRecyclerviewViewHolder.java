/*
 * Stand-in for the UltimateRecyclerView library (com.marshalchen.ultimaterecyclerview), which no
 * registry serves. Written from this app's callers; only the members they use.
 */
package com.marshalchen.ultimaterecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base of the app's item holders.
 */
public class UltimateRecyclerviewViewHolder extends RecyclerView.ViewHolder {

    public UltimateRecyclerviewViewHolder(View itemView) {
        super(itemView);
    }
}
