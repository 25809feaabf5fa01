/*
 * Binds MyFaithItem entries (title, background color, icon resource) into item_faith rows of an
 * UltimateRecyclerView, which may put a custom header view first. onBindViewHolder and getItem
 * shift positions down by one when customHeaderView is set. generateHeaderId groups rows by the
 * first character of their titles. A row click passes the list and the unshifted adapter position
 * to OnItemClickListener.
 */
package com.evsatix.pinoy.adapter;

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

public class MyCountryAdapter extends UltimateViewAdapter<MyCountryAdapter.MyCountryViewHolder> {
	private static final String TAG = "HomeAdapter";
	/**
	 * Null until setOnItemClickListener is called; clicks are ignored while it is null.
	 */
	private OnItemClickListener mItemClickListener;

	private ArrayList<MyFaithItem> mList;

	public MyCountryAdapter(ArrayList<MyFaithItem> list) {
		mList = list;
	}

	@Override
	public MyCountryViewHolder getViewHolder(View view) {
		return new MyCountryViewHolder(view);
	}

	@Override
	public MyCountryViewHolder onCreateViewHolder(ViewGroup parent) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_faith, parent, false);
		MyCountryViewHolder viewHolder = new MyCountryViewHolder(view);
		return viewHolder;
	}

	@Override
	public int getAdapterItemCount() {
		// Counts list entries only, without any custom header row.
		return mList.size();
	}

	@Override
	public long generateHeaderId(int position) {
		// Uses the title's first character code as the group id, so "Bohol" and "Baguio" both give
		// 66; an empty title, or a position past the list, gives -1.
		if (getItem(position).length() > 0) 
			return getItem(position).charAt(0);
		else 
			return -1; 
	}

	@Override
	public void onBindViewHolder(MyCountryViewHolder holder, int position) {
		// With a custom header, positions 1 through mList.size() are bound to list indexes 0
		// through size-1; without one, positions 0 through size-1.
		if (position<getItemCount() && (customHeaderView != null ? position <= mList.size() : position < mList.size())
				&& (customHeaderView == null || position > 0)) {

			// With a header set, position 1 reads mList.get(0); without one, position 0 does.
			MyFaithItem item = mList.get(customHeaderView != null ? position - 1 : position);

			holder.tvName.setText(item.getTitle());
			// The item's int color is applied to the row's parent view, not to the whole item
			// view.
			holder.parent.setBackgroundColor(item.getBackground());
			
			// A null model with the item's resource id as placeholder makes Glide display that
			// drawable directly.
			Glide.with(AppController.getContext())
			.fromResource()
			.load(null)
			.crossFade(0)
			.placeholder(item.getResId())
			.diskCacheStrategy(DiskCacheStrategy.SOURCE)
			.into(holder.imgStar);
		}                
	}

	/**
	 * Required by UltimateViewAdapter; no header binding or creation happens in this adapter.
	 */
	@Override
	public void onBindHeaderViewHolder( RecyclerView.ViewHolder holder,
			int position) {
	}

	@Override
	public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
		return null;
	}

	public class MyCountryViewHolder extends UltimateRecyclerviewViewHolder implements View.OnClickListener {
		TextView tvName;
		ImageView imgStar;
		View parent;

		public MyCountryViewHolder(View view) {
			super(view);
			imgStar = (ImageView) view.findViewById(R.id.img_star);
			tvName = (TextView) view.findViewById(R.id.tvName);
			parent = view.findViewById(R.id.parent);

			view.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			if (mItemClickListener != null) {
				// Unlike binding, this position is not reduced by one when a custom header is set.
				mItemClickListener.onItemClick(view, mList, getAdapterPosition());
			}
		}
	}

	public void setOnItemClickListener(OnItemClickListener itemClickListener) {
		this.mItemClickListener = itemClickListener;
	}

	public interface OnItemClickListener {
		public void onItemClick(View view, ArrayList<MyFaithItem> list, int position);
	}

	/**
	 * Header-adjusted lookup of a title; any position at or past the end of the list yields "",
	 * which generateHeaderId turns into -1.
	 */
	public String getItem(int position) {
		if (customHeaderView != null)
			position--;
		if (position < mList.size())
			return mList.get(position).getTitle();
		else
			return "";
	}
}
