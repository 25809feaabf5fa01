/*
 * Shows a list of string entries chosen by the title in the launching intent's bundle, and lets
 * the user move into nested lists or open an item's audio or text. setViews fills the ListView
 * from that bundle. The click listener then routes on the mutable title field: the top list goes
 * to changeList, the History list to changeListSub, and any other list to playOrDownloadMp3. Each
 * entry is a ",,"-separated record whose fourth part is a relative path; if that file exists under
 * the download path it opens in another screen, otherwise a confirmation dialog queues a
 * DownloadManager request. onBackPressed walks the title state back up a level before leaving.
 */
package com.evsatix.pinoy.myphone;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evsatix.pinoy.R;
import com.evsatix.pinoy.adapter.MyFaithListAdapter;
import com.evsatix.pinoy.base.AppController;
import com.evsatix.pinoy.base.BaseActivity;
import com.evsatix.pinoy.settings.AppInfo;
import com.evsatix.pinoy.utilities.DialogUtil;
import com.evsatix.pinoy.webservice.WebServiceHelper;

import java.io.File;

public class MyCountryListActivity extends BaseActivity {

	/**
	 * Extras bundle from the intent. Later calls add download and play keys to it, and playMp3
	 * forwards the whole bundle to the next screen.
	 */
	private Bundle bundle;
	private ListView listview;
	private ImageView imgHeader;
	private MyFaithListAdapter mAdapter;
	/**
	 * Navigation state: starts as the bundle's title and is replaced by changeList and
	 * changeListSub. Both the click listener and onBackPressed compare against it.
	 */
	private String title;
	private int textColor;
	private View header;
	private MediaPlayer mPlayer;
	private TextView tvHeader;

	/**
	 * Id returned by the last enqueue; static, so it outlives this activity instance.
	 */
	public static long downloadReference;
	public static DownloadManager downloadManager;

	private static final String TAG = "MyCountryListActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycountry_list);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		setResources();
		setViews();
		setListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppController.activityResumed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppController.activityPaused();
	}

	private void setResources() {
		imgHeader = (ImageView) findViewById(R.id.img);
		listview = (ListView) findViewById(R.id.listview);
		tvHeader = (TextView) findViewById(R.id.tv);
		header = findViewById(R.id.top);
	}

	private void setViews() {
		// Requires the launching intent to carry this bundle with "title", "background" and
		// "banner"; title must be non-null because it is compared with equals below.
		bundle = getIntent().getBundleExtra("AkutohSiMiko");
		title = bundle.getString("title");
		// The same value sets the header background and is passed to the adapter as its colour.
		textColor = bundle.getInt("background");
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
		}
		tvHeader.setVisibility(View.VISIBLE);
		tvHeader.setText(title);
		header.setBackgroundColor(textColor);
		// If the title matches none of the branches below, items stays null and the adapter
		// receives null.
		String[] items = null;

		imgHeader.setImageResource(bundle.getInt("banner"));

		// Exact, case-sensitive match, unlike the listener's equalsIgnoreCase check.
		if (title.equals("Alam mo ba?")) {
			items = getResources().getStringArray(R.array.country_alam_array);
		} else if (title.equals("Great Filipino Quotes")) {
			items = getResources().getStringArray(R.array.country_great_array);
		} else if (title.equals("Bugtong")) {
			items = getResources()
					.getStringArray(R.array.country_bugtong_array);
		} else if (title.equals("Famous Movie Lines")) {
			items = getResources().getStringArray(R.array.country_famous_array);
		} else if (title.equals("Pick-up Lines")) {
			items = getResources().getStringArray(R.array.country_pickup_array);
		} else if (title.equals("Library")) {
			items = getResources().getStringArray(R.array.array_library_mycountry);
		} else if (title.equals("Gallery")) {
			items = getResources().getStringArray(R.array.prayer_message_array);
		} 
		
		mAdapter = new MyFaithListAdapter(this, items, textColor, R.layout.item_mycountry_list);
		listview.setAdapter(mAdapter);
	}

	private void setListeners() { 
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1,
					int position, long arg3) {
				// Reads the adapter from the parent rather than the field, so it always sees
				// whichever list changeList or changeListSub installed last.
				MyFaithListAdapter mAdapter = (MyFaithListAdapter) parent
						.getAdapter();
				String mFaithTitle = mAdapter.getList()[position];
				String[] part = mFaithTitle.split(",,");
				Log.d(TAG, "title: " + title);
				Log.d(TAG, "item: " + mAdapter.getItem(position));
				// Example: in "Alam mo ba?", tapping row 0 sets the History title, so the next tap
				// reaches changeListSub. Tapping rows 1–8 sets the title to the row's own label,
				// which matches no branch, so the next tap goes to playOrDownloadMp3.
				if (title.equalsIgnoreCase("Alam mo ba?")) {
					changeList(position, part[0]);
				} else if (title.equals("Alam mo ba? \n (History)")) {
					changeListSub(position, part[0]);
				} else if (title.equals("Alam mo ba? SUB SUB")) {
					playOrDownloadMp3(mAdapter.getItem(position));
				} else {
					playOrDownloadMp3(mAdapter.getItem(position));
				}
			}
		});
	}

	/**
	 * position 0–5 selects a period array; any other position leaves items null. type is the
	 * tapped row's first field and appears only in the header.
	 */
	private void changeListSub(int position, String type) {
		String[] items = null;

		switch (position) {
		case 0:
			items = getResources().getStringArray(R.array.colonial_array);
			break;
		case 1:
			items = getResources().getStringArray(R.array.spanish_array);
			break;
		case 2:
			items = getResources().getStringArray(R.array.american_array);
			break;
		case 3:
			items = getResources().getStringArray(R.array.philippine_array);
			break;
		case 4:
			items = getResources().getStringArray(R.array.martial_array);
			break;
		case 5:
			items = getResources().getStringArray(R.array.republic_array);
			break;
		default:
			break;
		}

		// After this, taps play items and back returns to the History list.
		title = "Alam mo ba? SUB SUB";
		tvHeader.setText("Alam mo ba?".concat("\n (" + type + ")"));
		mAdapter = new MyFaithListAdapter(this, items, textColor,
				R.layout.item_mycountry_list);
		listview.setAdapter(mAdapter);
	}

	/**
	 * A position above 8 leaves title unchanged and items null.
	 */
	private void changeList(int position, String rowTitle) {
		String[] items = null;
		switch (position) {
		case 0:
			// Row 0 gets a fixed title so the listener recognises the History level; other rows
			// take their label.
			title = "Alam mo ba? \n (History)";
			items = getResources().getStringArray(R.array.history_array);
			break;
		case 1:
			title = rowTitle;
			items = getResources().getStringArray(R.array.rizal_array);
			break;
		case 2:
			title = rowTitle;
			items = getResources().getStringArray(R.array.heroes_array);
			break;
		case 3:
			title = rowTitle;
			items = getResources().getStringArray(R.array.artist_array);
			break;
		case 4:
			title = rowTitle;
			items = getResources().getStringArray(R.array.around_array);
			break;
		case 5:
			title = rowTitle;
			items = getResources().getStringArray(R.array.inventors_array);
			break;
		case 6:
			title = rowTitle;
			items = getResources().getStringArray(R.array.negosyo_array);
			break;
		case 7:
			title = rowTitle;
			items = getResources().getStringArray(R.array.sports_array);
			break;
		case 8:
			title = rowTitle;
			items = getResources().getStringArray(R.array.entertainment_array);
			break;
		default:
			break;
		}
		// onBackPressed calls changeList(0, "History"), which gives the header "Alam mo ba?\n
		// (History)".
		tvHeader.setText("Alam mo ba?".concat("\n (" + rowTitle + ")"));
		mAdapter = new MyFaithListAdapter(this, items, textColor,
				R.layout.item_mycountry_list);
		listview.setAdapter(mAdapter);
	}

	private void playOrDownloadMp3(String mp3Title) {
		// The returned preferences are discarded.
		AppInfo.getInstance().getSharedPreferences(this);
		// The record needs at least four ",," parts, or indexing throws
		// ArrayIndexOutOfBoundsException. Only the path in part 3 is used below.
		String[] part = mp3Title.split(",,");
		String title = part[0];
		String subTitle = part[1];
		String mp3Filename = part[2];
		String dir = part[3];

		String mp3Name = "wala";
		String downloadDir;

		// Example: dir "audio/rizal/a.mp3" gives mp3Name "a.mp3" and downloadDir "audio/rizal".
		// With no slash, both stay at the placeholder "wala".
		int index = dir.lastIndexOf('/');

		if (index == -1) {
			downloadDir = "wala";
		} else {
			mp3Name = dir.substring(index + 1);
			downloadDir = dir.substring(0, index);
		}

		Log.d(TAG, "mp3Name : " + mp3Name + "\n path : " + dir
				+ "\n download dir: " + downloadDir);

		// The local path is the download path plus the full relative path. Whether that file
		// exists decides between playing and downloading.
		String file = AppInfo.getInstance().getDownloadPath() + dir;
		File f = new File(file);
		if (!f.exists()) { 
			// The URL ends with the same relative path, so the remote and local layouts mirror
			// each other.
			String url = "http://203.0.113.10/ph.zapp.cms/myphone/".concat(dir); 
			String fileDir = AppInfo.getInstance().getDownloadPath() + downloadDir;
			Log.d(TAG, "downloadUrl : " + url + "\n filedir: " + fileDir);

			//store bundle
			bundle.putString("downloaddir", downloadDir); 
			// These values stay in the activity's bundle, so a later playMp3 call forwards them
			// with it.
			bundle.putString("url", url);
			bundle.putString("filedir", fileDir); 
			bundle.putString("name", mp3Name); 
			
			displayConfirmationDialog(downloadDir, url, fileDir, mp3Name);

		} else { 
			Log.d(TAG, "FILE: " + file);
			playMp3(file, mp3Name);
		}
	}

	private void displayConfirmationDialog(final String path, final String url,
			final String filedir, final String mp3Name) {

		// When offline, only an error dialog is shown and nothing is queued.
		if (WebServiceHelper.isNetworkAvailable(this)) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setMessage("Are you sure you want to download "
					+ mp3Name);
			alertDialogBuilder.setCancelable(false);
			alertDialogBuilder.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {

							// The static fields are set only when the user confirms.
							downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

							Uri Download_Uri = Uri.parse(url);
							DownloadManager.Request request = new DownloadManager.Request(
									Download_Uri);

							// Restrict the types of networks over which this
							// download may proceed.
							request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
									| DownloadManager.Request.NETWORK_MOBILE);
							// Set whether this download may proceed over a
							// roaming connection.
							request.setAllowedOverRoaming(false);
							// Set the title of this download, to be displayed in
							// notifications (if enabled).
							
							String filename=mp3Name.replace(".mp3", "");
							// replace removes every ".mp3" in the name, not only a trailing one.
							request.setTitle(filename);
							// Set a description of this download, to be
							// displayed in notifications (if enabled)
							request.setDescription("Downloading...");

							// Set the local destination for the downloaded file
							// to a path within the external public storage
							// directory
							request.setDestinationInExternalPublicDir(
									"/" + path, mp3Name);
							// enqueue returns at once; the system service performs the download to
							// "/" + downloadDir in external public storage.
							downloadReference = downloadManager
									.enqueue(request);

							SharedPreferences mPrefs = AppInfo
									.getInstance().getSharedPreferences(
											MyCountryListActivity.this);
							SharedPreferences.Editor editor = mPrefs.edit(); 
							// Persists the in-progress flag and the id; commit writes
							// synchronously on the UI thread.
							editor.putBoolean("isDownloading", true);
							editor.putLong("refId",
									downloadReference); 
							editor.commit();

						}
					});
			alertDialogBuilder.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});

			AlertDialog alertDialog = alertDialogBuilder.create();
			// The dialog is not cancelable, so back is handled here. Returning true consumes the
			// key so it does not reach the activity.
			alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.dismiss();
						return true;
					} else {
						return false; // Propagate the event
					}
				}
			});

			alertDialog.show();

		} else {
			DialogUtil.showAlertDialog(MyCountryListActivity.this,
					"Internet connection is required.", null);
		}

	}

	/**
	 * dir is the full local path. Any path containing ".mp3" anywhere opens the player; every
	 * other path opens the text screen.
	 */
	private void playMp3(String dir, String mp3Name) {
		bundle.putString("name", mp3Name); 
		bundle.putString("dir", dir); 
		if(dir.contains(".mp3")){
			switchScreen(PlaySongActivity.class, "AkutohSiMiko", bundle);
		}else{
			switchScreen(DisplayTextActivity.class, "AkutohSiMiko", bundle);
		} 
	}

	/**
	 * Searches depth first and returns the first file whose name equals filename exactly, or null
	 * if none matches.
	 */
	public File findFile(File folder, String filename) {
		for (File f : folder.listFiles()) {
			if (f.isDirectory()) {
				File foundFile = findFile(f, filename); // If directory, we go
														// one recursion
				if (foundFile != null)
					return foundFile;
			} else if (filename.equals(f.getName())) {
				return f; // If file is found, return file
			}
		}
		return null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the player created in setViews.
		mPlayer.release();
	}

	@Override
	public void onBackPressed() {
		// A period list goes back to History, any other sub-list of "Alam mo ba?" to its list
		if (title.equals("Alam mo ba? SUB SUB")) {
			changeList(0, "History");
		} else if (!title.equals(bundle.getString("title"))) {
			setViews();
		} else {
			// At the top level the activity closes with the reverse slide animation.
			super.onBackPressed();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		}
	}
}
