/*
 * Fills a ListView with downloaded gallery files, one row per GalleryModel, and lets the user
 * share or delete the file behind each row. getView builds or reuses a row through a ViewHolder
 * and resolves the item's path on disk. It then wires the share and delete buttons to that path.
 * Sharing an existing file goes through bluetoothFunctionality, which wraps it in a FileProvider
 * content URI. Deleting removes the file and asks the host, through GalleryListAdapterCallBack, to
 * rebuild the list, so the host must implement that callback because each constructor casts to it.
 */
package com.evsatix.pinoy.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsatix.pinoy.R;
import com.evsatix.pinoy.base.BaseFragment;
import com.evsatix.pinoy.model.GalleryModel;
import com.evsatix.pinoy.settings.AppInfo;
import com.evsatix.pinoy.settings.Constants;

import java.io.File;
import java.util.ArrayList;

public class GalleryListAdapter extends BaseAdapter {
	/**
	 * ARGB color applied to every row's name text on each bind.
	 */
	private int textColor;
	/**
	 * Layout resource inflated for each new row; it is also handed back through refreshList so the
	 * host can rebuild with the same layout.
	 */
	private int resLayout;
	private Context mContext;
	private BaseFragment mFragment;
	private ArrayList<GalleryModel> mList;
	private static final String TAG = "MyFaithListAdapter";

    /**
     * Receives the refresh request after a delete; set once in the constructor by casting the
     * fragment or the context.
     */
    private GalleryListAdapterCallBack mCallback;

    public static interface GalleryListAdapterCallBack {
        /**
         * Gets the current list, the row layout and the position whose file was just deleted, so
         * the host can rebuild the adapter.
         */
        public void refreshList(ArrayList<GalleryModel> list, int resLayout, int position);
    }

	/**
	 * Use when a fragment hosts the list; the fragment must implement GalleryListAdapterCallBack,
	 * otherwise the cast throws ClassCastException.
	 */
	public GalleryListAdapter(Context context, ArrayList<GalleryModel> list, int textClr, int resLayout, BaseFragment fragment) {	
		this.mContext = context;
		this.mList = list;
		this.textColor = textClr;
		this.resLayout = resLayout;
		this.mFragment = fragment;
        this.mCallback = (GalleryListAdapterCallBack) mFragment;
	}
	
	/**
	 * Use when the context itself implements the callback; mFragment is left unset in this form.
	 */
	public GalleryListAdapter(Context context, ArrayList<GalleryModel> list, int textClr, int resLayout) {	
		this.mContext = context;
		this.mList = list;
		this.textColor = textClr;
		this.resLayout = resLayout;
        this.mCallback = (GalleryListAdapterCallBack) mContext;
    }
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		View view;

		// A new row is inflated only when no recycled view is supplied; the holder kept in the
		// view's tag avoids repeated findViewById lookups on reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(resLayout, null);
			
			holder.img = (ImageView) view.findViewById(R.id.img);
			holder.tv = (TextView) view.findViewById(R.id.tv);
			holder.btnShare = (ImageView) view.findViewById(R.id.btn_share);
			holder.btnDelete = (ImageView) view.findViewById(R.id.btn_delete);
            holder.parent = view.findViewById(R.id.parent);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}

        final GalleryModel item = mList.get(position);
		// The path is the app download root, then Constants.DOWNLOAD_PATH, then the item directory
		// with each "//" collapsed, so "songs//a.mp3" becomes "songs/a.mp3".
		final String dir = AppInfo.getInstance().getDownloadPdfPath() + Constants.DOWNLOAD_PATH + item.getDirectory().replace("//", "/");
		Log.d(TAG, "gallery dir; "+dir);

        Typeface fontRegular = Typeface.createFromAsset(mContext.getAssets(), "fonts/OmnesMed.ttf");
		holder.tv.setText(item.getName());
        // Selecting the TextView lets a marquee-configured label scroll names too long for the
        // row.
        holder.tv.setSelected(true);

		// set item text color
		holder.tv.setTextColor(textColor);
		holder.tv.setTypeface(fontRegular);

		// check extension
        final File file;
		// Share is offered only for paths containing ".mp3", ".txt" or ".jpg", and only when the
		// file exists on disk. Only the ".jpg" test lowercases the path, so "photo.JPG" qualifies
		// while "song.MP3" does not. Other rows hide the button and keep file null.
		if(item.getPath().contains(".mp3") || item.getPath().contains(".txt") || item.getPath().toLowerCase().contains(".jpg") ) {
			file = new File(dir);
			if(file.exists()) {
				holder.btnShare.setVisibility(View.VISIBLE);
            } else {
				holder.btnShare.setVisibility(View.GONE);
            }
		}
		else {
			holder.btnShare.setVisibility(View.GONE);
            file = null;
		}

       
		// bluetooth share
		holder.btnShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Existence is checked again at click time because the file can disappear after
				// binding. An existing file is sent as a stream; otherwise the item's path text is
				// offered through a chooser.
				if(file.exists()) {
					Log.d(TAG, "bluetooth share: "+file.getAbsolutePath());
					bluetoothFunctionality(file.getAbsolutePath());
				}
				else {
					Log.d(TAG, "normal share: "+file.getAbsolutePath());
					  Intent share = new Intent(Intent.ACTION_SEND);
					  share.setType("text/plain");
					  share.putExtra(Intent.EXTRA_TEXT, item.getPath());  

					  mContext.startActivity(Intent.createChooser(share, "Share link to download mp3"));
				}
			}
		});

        // delete
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Confirmation dialog before deleting; setCancelable(false) means an outside touch
                // cannot close it.
                AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
                alert.setMessage("Are you sure you want to delete this file?");
                alert.setCancelable(false);
                alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The file is removed before refreshList runs, so the host rebuilds from
                        // the disk state after the removal; position is the row index captured
                        // when this row was bound.
                        new File(dir).delete();
                        mCallback.refreshList(mList, resLayout, position);
                        dialog.dismiss();
                    }
                });
                alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = alert.create();
                // setCancelable(false) also blocks Back, so this key listener makes Back dismiss
                // the dialog; returning true consumes the key.
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) { // this is for back button
                            dialog.dismiss();
                            return true;
                        }
                        return false;
                    }
                });
                dialog.show();
            }
        });

		return (view);
	}

	public void bluetoothFunctionality(String path) {
        File file = new File(path);
        Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("audio/*");
        Uri uri = FileProvider.getUriForFile(mContext, "com.evsatix.pinoy.provider", file);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	public ArrayList<GalleryModel> getList() {
	  // Returns the adapter's own list reference, so changes made through it affect the rows
	  // shown.
	  return mList;
	}

	/**
	 * Child views looked up once at inflation and stored as the row's tag.
	 */
	private class ViewHolder {
		ImageView img, btnShare, btnDelete;
		TextView tv;
        View parent;
	}
}
