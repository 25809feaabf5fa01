/*
 * Backs a ListView of saved items, each a string split on ",,". The first field is shown as
 * marquee text, and a fourth field, when present, names a file in the download folder. Share and
 * delete buttons show only while that file exists. Share hands the file to other apps through a
 * FileProvider URI with read permission. Delete asks for confirmation and removes the file; then
 * either the callback rebuilds the list, or the adapter redraws its own rows. The array is kept as
 * given and returned by getList.
 */
package com.evsatix.pinoy.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsatix.pinoy.R;
import com.evsatix.pinoy.base.BaseFragment;
import com.evsatix.pinoy.settings.AppInfo;
import com.evsatix.pinoy.settings.Constants;

import java.io.File;

/**
 * List rows of the MyFaith and MyCountry screens. Each item is "name,,...,,...,,path"; the row
 * shows the name, and share and delete buttons while the file at path is downloaded.
 */
public class MyFaithListAdapter extends BaseAdapter {
    private static final String TAG = "MyFaithListAdapter";

    private int textColor;
    private int resLayout;
    private Context mContext;
    private String[] mList;
    private Typeface mFont;

    /**
     * Null when neither a fragment nor the context supplies the callback; a delete then falls back
     * to notifyDataSetChanged.
     */
    private MyFaithListAdapterCallBack mCallback;

    public static interface MyFaithListAdapterCallBack {
        public void refreshList(String[] list, int resLayout, int position);
    }

    /**
     * The fragment is told to refresh after a delete.
     */
    public MyFaithListAdapter(Context context, String[] list, int textClr, int resLayout, BaseFragment fragment) {
        // The delegate constructor may first set the context as the callback; the fragment
        // assigned next replaces it.
        this(context, list, textClr, resLayout);
        // The cast throws ClassCastException if the fragment does not implement
        // MyFaithListAdapterCallBack.
        this.mCallback = (MyFaithListAdapterCallBack) fragment;
    }

    /**
     * The context is told to refresh after a delete when it implements the callback; otherwise
     * the adapter redraws its own rows.
     */
    public MyFaithListAdapter(Context context, String[] list, int textClr, int resLayout) {
        this.mContext = context;
        this.mList = list;
        this.textColor = textClr;
        this.resLayout = resLayout;
        if (context instanceof MyFaithListAdapterCallBack) {
            this.mCallback = (MyFaithListAdapterCallBack) context;
        }
    }

    /**
     * A null list counts as empty.
     */
    @Override
    public int getCount() {
        return mList == null ? 0 : mList.length;
    }

    @Override
    public String getItem(int position) {
        // No bounds or null check here, unlike getCount.
        return mList[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;

        if (convertView == null) {
            holder = new ViewHolder();
            // With a null parent, the layout params set on the row's root in XML are not applied.
            view = LayoutInflater.from(mContext).inflate(resLayout, null);
            holder.tv = (TextView) view.findViewById(R.id.tv);
            holder.btnShare = (ImageView) view.findViewById(R.id.btn_share);
            holder.btnDelete = (ImageView) view.findViewById(R.id.btn_delete);
            view.setTag(holder);
        } else {
            // A recycled row keeps its holder. Text, visibility and both listeners are all reset
            // below, so nothing carries over from the item it showed before.
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        if (mFont == null) {
            // The font is loaded from assets on the first row drawn and reused for every later
            // row.
            mFont = Typeface.createFromAsset(mContext.getAssets(), "fonts/OmnesMed.ttf");
        }
        // For example, "Title,,a,,b,,song.mp3" splits into four fields: the text is "Title" and
        // the file name is song.mp3. With fewer than four fields no file is looked up.
        String[] fields = mList[position].split(",,");
        holder.tv.setText(fields[0]);
        // A TextView scrolls a marquee only while it is selected.
        holder.tv.setSelected(true);
        holder.tv.setTextColor(textColor);
        holder.tv.setTypeface(mFont);

        // The same place the list screens download to and play from.
        final File file = fields.length > 3
                ? new File(AppInfo.getInstance().getDownloadPdfPath() + Constants.DOWNLOAD_PATH + fields[3]) : null;
        // Both buttons share one visibility, so share and delete always show or hide together.
        int visibility = file != null && file.exists() ? View.VISIBLE : View.GONE;
        holder.btnShare.setVisibility(visibility);
        holder.btnDelete.setVisibility(visibility);

        holder.btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // file is not null here: the button is visible only when the file exists, and the
                // handler captures the file of this bind.
                Log.d(TAG, "share: " + file.getAbsolutePath());
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("*/*");
                // The authority must match a FileProvider declared for the app, and the file must
                // lie under one of its paths, or getUriForFile throws IllegalArgumentException.
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(mContext, "com.evsatix.pinoy.provider", file));
                // NEW_TASK lets a non-activity context start the chooser; the read grant lets the
                // receiving app open the content URI.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                mContext.startActivity(intent);
            }
        });

        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
                alert.setMessage("Are you sure you want to delete this file?");
                alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The refresh below runs whatever delete returns.
                        file.delete();
                        if (mCallback != null) {
                            // The host gets the same array, the row layout and the tapped
                            // position, so it can rebuild the adapter.
                            mCallback.refreshList(mList, resLayout, position);
                        } else {
                            // With no callback the rows are redrawn; the deleted file no longer
                            // exists, so that row's buttons hide.
                            notifyDataSetChanged();
                        }
                        dialog.dismiss();
                    }
                });
                // No handler is given, so "No" only closes the dialog.
                alert.setNegativeButton("No", null);
                alert.show();
            }
        });

        return view;
    }

    public String[] getList() {
        return mList;
    }

    private class ViewHolder {
        ImageView btnShare, btnDelete;
        TextView tv;
    }
}
