/*
 * Feeds MyHealth tiles to an UltimateRecyclerView using the same item_faith row as the MyFaith
 * tiles. It binds only the title and the image and leaves the background as the layout sets it.
 * The image is the item's drawable resource, given to Glide as the placeholder of a null load, so
 * nothing is fetched. Taps go from the holder to a listener set with setOnItemClickListener, which
 * gets the view, the adapter's list and the position.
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
import com.evsatix.pinoy.model.MyHealthItem;

import java.util.ArrayList;

/**
 * MyHealth tiles: an image and, when the item has one, a title.
 */
public class MyHealthAdapter extends UltimateViewAdapter<MyHealthAdapter.MyHealthViewHolder> {
    private static final String TAG = "MyHealthAdapter";
    /**
     * Null until set; read when a tap happens, so taps before that do nothing.
     */
    private OnItemClickListener mItemClickListener;

    private Context mContext;
    private ArrayList<MyHealthItem> mList;

    public interface OnItemClickListener {
        void onItemClick(View view, ArrayList<MyHealthItem> list, int position);
    }

    public MyHealthAdapter(Context context, ArrayList<MyHealthItem> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public MyHealthViewHolder getViewHolder(View view) {
        return new MyHealthViewHolder(view);
    }

    @Override
    public MyHealthViewHolder onCreateViewHolder(ViewGroup parent) {
        // The parent view in item_faith is not looked up here, so it keeps the layout's own
        // background.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_faith, parent, false);
        return new MyHealthViewHolder(view);
    }

    @Override
    public int getAdapterItemCount() {
        // mList must not be null; the count is its size alone.
        return mList.size();
    }

    @Override
    public long generateHeaderId(int position) {
        // The tiles have no sticky headers.
        return -1;
    }

    @Override
    public void onBindViewHolder(MyHealthViewHolder holder, int position) {
        // Positions at or past the list size bind nothing and leave the holder as it was.
        if (position < mList.size()) {
            MyHealthItem item = mList.get(position);
            // The PDF tiles have no title, so the text stays empty.
            holder.tvName.setText(item.getTitle());

            // crossFade(0) shows the image with no fade, so recycled tiles do not animate on
            // rebind.
            Glide.with(AppController.getContext())
                    .fromResource()
                    .load(null)
                    .crossFade(0)
                    .placeholder(item.getResId())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.imgStar);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    /**
     * Not static, so onClick can reach the adapter's listener and list.
     */
    public class MyHealthViewHolder extends UltimateRecyclerviewViewHolder implements View.OnClickListener {
        TextView tvName;
        ImageView imgStar;

        public MyHealthViewHolder(View view) {
            super(view);
            imgStar = (ImageView) view.findViewById(R.id.img_star);
            tvName = (TextView) view.findViewById(R.id.tvName);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mItemClickListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) during a data change; it
                // is passed on unchanged.
                mItemClickListener.onItemClick(view, mList, getAdapterPosition());
            }
        }
    }
}
