/*
 * Feeds a ListView with alarm rows, each showing a name and a zero-padded time. getView reuses a
 * recycled row when the list offers one and keeps the row's two text views in a ViewHolder stored
 * as its tag, so findViewById runs only when a row is first inflated.
 */
package com.evsatix.pinoy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evsatix.pinoy.R;
import com.evsatix.pinoy.model.AlarmModel;

import java.util.ArrayList;

public class AngelusAdapter extends BaseAdapter {
    private ArrayList<AlarmModel> mList;
    private Context mContext;

    public AngelusAdapter(Context mContext, ArrayList<AlarmModel> mList){
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public AlarmModel getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the position as the id, so ids stay stable only while the list order does not
        // change.
        return i;
    }

    @Override
    public View getView(int postion, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        View rowView = view;
        if (rowView == null){
            holder = new ViewHolder();
            rowView = LayoutInflater.from(mContext).inflate(R.layout.item_angelus, null);

            holder.tvName = (TextView) rowView.findViewById(R.id.tv_name);
            holder.tvTime = (TextView) rowView.findViewById(R.id.tv_time);

            rowView.setTag(holder);
        }else {
            holder = (ViewHolder) rowView.getTag();
        }

        AlarmModel model = mList.get(postion);
        holder.tvName.setText(model.getName());
        // Pads both fields to two digits, so hour 6 and minute 5 show as "06 : 05".
        holder.tvTime.setText(String.format("%02d : %02d", model.getHour(), model.getMinute()));

        return rowView;
    }

    class ViewHolder {
        TextView tvName, tvTime;
    }
}
