/*
 * Supplies MyFaith tiles to an UltimateRecyclerView. onCreateViewHolder inflates item_faith for
 * each row, and onBindViewHolder fills it from the MyFaithItem at that position: the title, the
 * colour of the parent view and the icon. The holder forwards each tap to the listener. The
 * constructor keeps the caller's list by reference, so later changes to it show once the adapter
 * is notified. A listener set through setOnItemClickListener gets the tapped view, that same list
 * and the position; with no listener, taps do nothing.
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
import com.evsatix.pinoy.model.MyFaithItem;

import java.util.ArrayList;

/**
 * MyFaith tiles, each with a title, a background colour and an icon resource.
 */
public class MyFaithAdapter extends UltimateViewAdapter<MyFaithAdapter.MyFaithViewHolder> {
    private static final String TAG = "MyFaithAdapter";
    /**
     * Null until setOnItemClickListener is called. Holders read it when a tap happens, so a
     * listener set after binding still gets taps.
     */
    private OnItemClickListener mItemClickListener;

    private Context mContext;
    private ArrayList<MyFaithItem> mList;

    public interface OnItemClickListener {
        void onItemClick(View view, ArrayList<MyFaithItem> list, int position);
    }

    public MyFaithAdapter(Context context, ArrayList<MyFaithItem> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public MyFaithViewHolder getViewHolder(View view) {
        // Wraps a view inflated elsewhere in the same holder, so it gets the same field lookups
        // and click handling as an inflated tile.
        return new MyFaithViewHolder(view);
    }

    @Override
    public MyFaithViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_faith, parent, false);
        return new MyFaithViewHolder(view);
    }

    @Override
    public int getAdapterItemCount() {
        // The count is the list size alone, so mList must not be null when the list is drawn.
        return mList.size();
    }

    @Override
    public long generateHeaderId(int position) {
        // The tiles have no sticky headers.
        return -1;
    }

    @Override
    public void onBindViewHolder(MyFaithViewHolder holder, int position) {
        // Positions at or past the list size bind nothing: with 5 items, position 5 leaves the
        // holder as it was.
        if (position < mList.size()) {
            MyFaithItem item = mList.get(position);
            holder.tvName.setText(item.getTitle());
            // getBackground is passed as a colour value, not a resource id.
            holder.parent.setBackgroundColor(item.getBackground());

            // The icon is shown as the placeholder of a null model, as in MyCountryAdapter.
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
    public class MyFaithViewHolder extends UltimateRecyclerviewViewHolder implements View.OnClickListener {
        TextView tvName;
        ImageView imgStar;
        View parent;

        public MyFaithViewHolder(View view) {
            super(view);
            // These ids are looked up in item_faith; a missing one leaves its field null and
            // binding then throws.
            imgStar = (ImageView) view.findViewById(R.id.img_star);
            tvName = (TextView) view.findViewById(R.id.tvName);
            parent = view.findViewById(R.id.parent);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The whole list and the adapter position go to the listener.
            if (mItemClickListener != null) {
                // getAdapterPosition can return RecyclerView.NO_POSITION (-1) if the item was
                // removed or the data changed before layout; it is passed on unchanged.
                mItemClickListener.onItemClick(view, mList, getAdapterPosition());
            }
        }
    }
}
