/*
 * Shows the home section icons in a RecyclerView with one fixed header view before the names and
 * one footer view after them. getItemViewType decides the row kind: position 0 is the header and
 * the last position is the footer. Every position between them is an item whose name sits at list
 * index position-1. onCreateViewHolder wraps the supplied header or footer view directly and
 * inflates item_home only for items. Binding skips the header and footer, and clicks report the
 * adapter position minus one.
 */
package com.evsatix.pinoy.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evsatix.pinoy.R;
import com.evsatix.pinoy.base.AppController;

import java.util.ArrayList;

public class HomeAdapterTest extends RecyclerView.Adapter<HomeAdapterTest.TextViewHolder> {
    private OnItemClickListener mItemClickListener;

    private ArrayList<String> mList;

    /**
     * Views built by the caller and used as-is for the header and footer rows; the constructor
     * rejects null for either.
     */
    private final View header, footer;

    /**
     * View type ids returned by getItemViewType and tested in onCreateViewHolder.
     */
    private static final int ITEM_VIEW_TYPE_HEADER = 0, ITEM_VIEW_TYPE_ITEM=1, ITEM_VIEW_TYPE_FOOTER=2;

    /**
     * Fails fast with IllegalArgumentException when the header or footer is null; the list is
     * stored by reference.
     */
    public HomeAdapterTest(View header, View footer, ArrayList<String> list) {
        if (header == null) {
            throw new IllegalArgumentException("header may not be null");
        }
        if (footer == null) {
            throw new IllegalArgumentException("footer may not be null");
        }

        this.header = header;
        this.footer = footer;

        mList = list;
    }

    public boolean isHeader(int position) {
        // The header holds position 0 whatever the list size.
        return position == 0;
    }

    /**
     * The footer is the last row, after the header and the list items.
     */
    public boolean isFooter(int position) {
        // With 3 names getItemCount is 5, so position 4 is the footer; with an empty list the
        // count is 2 and the footer is position 1.
        return position == getItemCount()-1;
    }

    @Override
    public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer holders reuse the caller's views instead of inflating item_home.
        if (viewType == ITEM_VIEW_TYPE_HEADER) {
            TextViewHolder vh = new TextViewHolder(header);
            return vh;
        } else if (viewType == ITEM_VIEW_TYPE_FOOTER) {
            TextViewHolder vh = new TextViewHolder(footer);
            return vh;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home, parent, false);
        TextViewHolder viewHolder = new TextViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(TextViewHolder holder, int position) {
        // Header and footer carry their own caller-built content, so nothing is bound to them
        // here.
        if (isHeader(position)) {
            return;
        }
        if (isFooter(position)) {
            return;
        }

        // Skips the header row, so position 3 reads mList.get(2).
        String name = mList.get(position-1);

        // Only the ten labels from "MyFaith" to "Payo" get an icon, matched case-sensitively; any
        // other name, such as "Sunlife", makes no Glide call.
        if(name.equals("MyFaith")) {
            // A null model with a placeholder makes Glide display the drawable resource itself,
            // with no fade.
            Glide.with(AppController.getContext())
                    .fromResource()
                    .load(null)
                    .crossFade(0)
                    .placeholder(R.drawable.ic_home_myfaith)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.imgStar);
        } else if(name.equals("MyCountry")) {
            Glide.with(AppController.getContext())
                    .fromResource()
                    .load(null)
                    .crossFade(0)
                    .placeholder(R.drawable.ic_home_mycountry)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.imgStar);
        } else if(name.equals("Balita")) {
            Glide.with(AppController.getContext())
                    .fromResource()
                    .load(null)
                    .crossFade(0)
                    .placeholder(R.drawable.ic_home_balita)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.imgStar);
        } else if(name.equals("Kapalaran")) {
            Glide.with(AppController.getContext())
                    .fromResource()
                    .load(null)
                    .crossFade(0)
                    .placeholder(R.drawable.ic_home_kapalaran)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.imgStar);
        } else if(name.equals("Musika")) {
            Glide.with(AppController.getContext())
                    .fromResource()
                    .load(null)
                    .crossFade(0)
                    .placeholder(R.drawable.ic_home_musika)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.imgStar);
        } else if(name.equals("Paglalarawan")) {
            Glide.with(AppController.getContext())
                    .fromResource()
                    .load(null)
                    .crossFade(0)
                    .placeholder(R.drawable.ic_home_paglalarawan)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.imgStar);
        } else if(name.equals("Panggabay")) {
            Glide.with(AppController.getContext())
                    .fromResource()
                    .load(null)
                    .crossFade(0)
                    .placeholder(R.drawable.ic_home_panggabay)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.imgStar);
        } else if(name.equals("Pangkaalaman")) {
            Glide.with(AppController.getContext())
                    .fromResource()
                    .load(null)
                    .crossFade(0)
                    .placeholder(R.drawable.ic_home_pangkaalaman)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.imgStar);
        } else if(name.equals("Pangpatawa")) {
            Glide.with(AppController.getContext())
                    .fromResource()
                    .load(null)
                    .crossFade(0)
                    .placeholder(R.drawable.ic_home_pangpatawa)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.imgStar);
        } else if(name.equals("Payo")) {
            Glide.with(AppController.getContext())
                    .fromResource()
                    .load(null)
                    .crossFade(0)
                    .placeholder(R.drawable.ic_home_payo)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.imgStar);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView reuses holders only among rows of the same view type, so header and footer
        // holders are never rebound as items.
        if(isHeader(position)) {
            return ITEM_VIEW_TYPE_HEADER;
        }
        if(isFooter(position)) {
            return ITEM_VIEW_TYPE_FOOTER;
        }
        // Every position between the first and the last is a list item.
        return ITEM_VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // This adds one row for the header and one for the footer: 10 names give 12 rows.
        return mList.size()+2;
    }

    /**
     * One holder class serves all three row kinds; imgStar is looked up in whichever view it
     * wraps.
     */
    public class TextViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imgStar;

        public TextViewHolder(View view) {
            super(view);
            imgStar = (ImageView) view.findViewById(R.id.img_star);

            // The header and footer views get this listener too, so a header click reports -1 and
            // a footer click reports mList.size().
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mItemClickListener != null) {
                // Adapter position 1, the first name, is reported as list index 0.
                mItemClickListener.onItemClick(view, mList, getAdapterPosition()-1);
            }
        }

    }

    /**
     * Holders read the field at click time, so a new listener applies to rows already on screen.
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        /**
         * Receives the adapter's list along with the header-adjusted index.
         */
        public void onItemClick(View view, ArrayList<String> list, int position);
    }
}
