/*
 * Shows a two-column grid of drawable images from one of two array resources, chosen by the
 * bundle's "source" value. Tapping an image decodes that drawable, writes it to a single file at
 * the root of external storage, and passes the file URI to whatever app handles ACTION_VIEW for
 * images. Each tap overwrites the same file.
 */
package com.evsatix.pinoy.myphone;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.evsatix.pinoy.R;
import com.evsatix.pinoy.adapter.GalleryAdapter;
import com.evsatix.pinoy.base.AppController;
import com.evsatix.pinoy.base.BaseActivity;
import com.evsatix.pinoy.decoration.SpaceItemDecoration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class GalleryActivity extends BaseActivity {

	private UltimateRecyclerView mRecyclerView;
    private GridLayoutManager mGridLayoutManager;
    private GalleryAdapter mAdapter;
    
    private Bundle bundle;
    private TextView tv;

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
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        setResources();
        setViews();
        setListeners();
    }
	
	private void setResources() {
		
		mRecyclerView = (UltimateRecyclerView) findViewById(R.id.ultimate_recycler_view);
        mRecyclerView.setHasFixedSize(true);
	}
	
	private void setViews() {
		bundle = getIntent().getBundleExtra("AkutohSiMiko");
        String source = bundle.getString("source");
        
        // "MyCountry" selects gallery_mycountry; any other value, including null, selects
        // gallery_myfaith. Entries that are not resources become 0.
        TypedArray ids = getResources().obtainTypedArray("MyCountry".equals(source) ? R.array.gallery_mycountry : R.array.gallery_myfaith);
        int[] images = new int[ids.length()];
        for (int i = 0; i < images.length; i++) {
            images[i] = ids.getResourceId(i, 0);
        }
        // The ids are copied into the int array first because the TypedArray must not be read
        // after recycle.
        ids.recycle();
        mAdapter = new GalleryAdapter(this, images);
        mGridLayoutManager = new GridLayoutManager(this, 2);

        mRecyclerView.addItemDecoration(new SpaceItemDecoration(5));
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
	}
	
	private void setListeners() {
		mAdapter.setOnItemClickListener(new GalleryAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View itemView, int[] images, int pos) {

				Bitmap bicon = BitmapFactory.decodeResource(getResources(),
						images[pos]);
				
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				bicon.compress(Bitmap.CompressFormat.JPEG, 80, bytes);

				File f = new File(Environment.getExternalStorageDirectory()
						+ File.separator + "Pinoy.png");
				// createNewFile does nothing when the file already exists, and the stream then
				// overwrites it; on an I/O error the stack trace is printed and the viewer is
				// still started with the URI.
				try {
					f.createNewFile();
					FileOutputStream fo = new FileOutputStream(f);
					fo.write(bytes.toByteArray());
					fo.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

				Uri uri = Uri.fromFile(f);
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(uri, "image/*");
				
				startActivity(intent);
			}
		});
	}

	/**
	 * Appends Location as a path segment to the external images content URI, so "42" gives
	 * .../images/media/42, and opens that URI with ACTION_VIEW.
	 */
	public void openInGallery(String Location) {
		Uri imagepath = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon()
				.appendPath(Location).build();
		Intent intent = new Intent(Intent.ACTION_VIEW, imagepath);

		startActivity(intent);
	}
}
