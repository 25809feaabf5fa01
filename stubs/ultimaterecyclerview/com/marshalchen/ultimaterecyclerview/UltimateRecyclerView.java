/*
 * Stand-in for the UltimateRecyclerView library (com.marshalchen.ultimaterecyclerview), which no
 * registry serves. Written from this app's callers; only the members they use.
 */
package com.marshalchen.ultimaterecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The list view declared in the layouts. The app calls only plain RecyclerView members on it
 * (setHasFixedSize, setLayoutManager, setAdapter, addItemDecoration).
 */
public class UltimateRecyclerView extends RecyclerView {

    public UltimateRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
