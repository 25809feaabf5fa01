/*
 * Shows the home menu as a RecyclerView of icons, one per section name held by
 * HFRecyclerViewAdapter. onCreateDataItemViewHolder inflates item_home rows.
 * onBindDataItemViewHolder matches each name against fixed labels and loads the matching drawable
 * with Glide. A click travels from DataViewHolder to the OnItemClickListener given to
 * setOnItemClickListener. That listener receives the whole data list and the adapter position
 * minus one.
 */
package com.evsatix.pinoy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evsatix.pinoy.R;
import com.evsatix.pinoy.base.AppController;
import com.evsatix.pinoy.utilities.HFRecyclerViewAdapter;

import java.util.ArrayList;

/**
 * Typed on String: each data item is a section label, and the label alone picks the icon.
 */
public class HomeAdapter extends HFRecyclerViewAdapter<String, HomeAdapter.DataViewHolder> {

    /**
     * Null until setOnItemClickListener is called; clicks are dropped while it is null.
     */
    private OnItemClickListener mItemClickListener;

    /**
     * No list is taken here; binding and clicks read the data through the base class's getData().
     */
    public HomeAdapter(Context context) {
        super(context);
    }

    @Override
    public DataViewHolder onCreateDataItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent with attachToRoot false, so the row gets the RecyclerView's
        // layout params while the RecyclerView does the attaching.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home, parent, false);
        return new DataViewHolder(view);
    }

    @Override
    public void onBindDataItemViewHolder(DataViewHolder holder, int position) {

        // Here position indexes getData() directly, unlike the click handler, which subtracts one
        // from the adapter position.
        String item = getData().get(position);

        // Labels from "MyFaith" through "Payo" must match exactly, so "myfaith" gets no icon. The
        // last five labels are compared ignoring case. Any name that matches no branch makes no
        // Glide call.
        if(item.equals("MyFaith")) {
            // With a null model, Glide shows the placeholder, so the drawable resource is what
            // appears. crossFade(0) removes the fade-in.
            Glide.with(AppController.getContext())
                    .fromResource()
                    .load(null)
                    .crossFade(0)
                    .placeholder(R.drawable.ic_home_myfaith)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.imgStar);
        } else if(item.equals("MyCountry")) {
            Glide.with(AppController.getContext())
                    .fromResource()
                    .load(null)
                    .crossFade(0)
                    .placeholder(R.drawable.ic_home_mycountry)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.imgStar);
        } else if(item.equals("Balita")) {
            Glide.with(AppController.getContext())
                    .fromResource()
                    .load(null)
                    .crossFade(0)
                    .placeholder(R.drawable.ic_home_balita)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.imgStar);
        } else if(item.equals("Kapalaran")) {
            Glide.with(AppController.getContext())
                    .fromResource()
                    .load(null)
                    .crossFade(0)
                    .placeholder(R.drawable.ic_home_kapalaran)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.imgStar);
        } else if(item.equals("Musika")) {
            Glide.with(AppController.getContext())
                    .fromResource()
                    .load(null)
                    .crossFade(0)
                    .placeholder(R.drawable.ic_home_musika)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.imgStar);
        } else if(item.equals("Paglalarawan")) {
            Glide.with(AppController.getContext())
                    .fromResource()
                    .load(null)
                    .crossFade(0)
                    .placeholder(R.drawable.ic_home_paglalarawan)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.imgStar);
        } else if(item.equals("Panggabay")) {
            Glide.with(AppController.getContext())
                    .fromResource()
                    .load(null)
                    .crossFade(0)
                    .placeholder(R.drawable.ic_home_panggabay)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.imgStar);
        } else if(item.equals("Pangkaalaman")) {
            Glide.with(AppController.getContext())
                    .fromResource()
                    .load(null)
                    .crossFade(0)
                    .placeholder(R.drawable.ic_home_pangkaalaman)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.imgStar);
        } else if(item.equals("Pangpatawa")) {
            Glide.with(AppController.getContext())
                    .fromResource()
                    .load(null)
                    .crossFade(0)
                    .placeholder(R.drawable.ic_home_pangpatawa)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.imgStar);
        } else if(item.equals("Payo")) {
            Glide.with(AppController.getContext())
                    .fromResource()
                    .load(null)
                    .crossFade(0)
                    .placeholder(R.drawable.ic_home_payo)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.imgStar);
        } else if(item.equalsIgnoreCase("Praise Music")) {
            Glide.with(AppController.getContext())
                    .fromResource()
                    .load(null)
                    .crossFade(0)
                    .placeholder(R.drawable.ic_home_praise)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.imgStar);
        } else if(item.equalsIgnoreCase("Sunlife")) {
            Glide.with(AppController.getContext())
                    .fromResource()
                    .load(null)
                    .crossFade(0)
                    .placeholder(R.drawable.ic_home_sunlife)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.imgStar);
        } else if(item.equalsIgnoreCase("Products")) {
            // The "Products" label is shown with the ic_home_devices drawable.
            Glide.with(AppController.getContext())
                    .fromResource()
                    .load(null)
                    .crossFade(0)
                    .placeholder(R.drawable.ic_home_devices)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.imgStar);
        } else if(item.equalsIgnoreCase("Merchants")) {
            Glide.with(AppController.getContext())
                    .fromResource()
                    .load(null)
                    .crossFade(0)
                    .placeholder(R.drawable.ic_home_merchants)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.imgStar);
        } else if(item.equalsIgnoreCase("MyHealth")) {
            Glide.with(AppController.getContext())
                    .fromResource()
                    .load(null)
                    .crossFade(0)
                    .placeholder(R.drawable.ic_home_myhealth)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.imgStar);
        }
    }

    /**
     * Required by HFRecyclerViewAdapter; nothing happens here when it is called.
     */
    @Override
    public void footerOnVisibleItem() {

    }

    /**
     * Non-static inner class, so onClick can reach the adapter's listener and getData().
     */
    class DataViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imgStar;

        public DataViewHolder(View view) {
            super(view);
            imgStar = (ImageView) view.findViewById(R.id.img_star);

            // The whole row, not just the icon, receives clicks.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mItemClickListener != null) {
                // The reported index is the adapter position minus one, so adapter position 1 is
                // reported as 0.
                mItemClickListener.onItemClick(view, getData(), getAdapterPosition()-1);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        /**
         * Receives the full list so the handler can read list.get(position) itself.
         */
        public void onItemClick(View view, ArrayList<String> list, int position);
    }
}
