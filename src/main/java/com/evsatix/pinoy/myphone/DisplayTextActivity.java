/*
 * Shows the text of a file and lets the user pinch to resize it. The path comes from the "dir"
 * entry of the intent bundle. The file is read line by line into one string, with each line ending
 * in '\n'; an I/O error leaves the text empty or partly read. A ScaleGestureDetector multiplies
 * fontsize by each scale factor, and the touch listener passes it only events with more than one
 * pointer.
 */
package com.evsatix.pinoy.myphone;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.TextView;

import com.evsatix.pinoy.R;
import com.evsatix.pinoy.base.BaseActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class DisplayTextActivity extends BaseActivity {
	
	TextView mytv;
	float mRatio = 1.0f;
	int mBaseDist;
	float mBaseRatio;
	/**
	 * Text size in scaled pixels, because setTextSize(float) uses SP; a scale factor of 1.5 turns
	 * 13 into 19.5.
	 */
	float fontsize = 13;
	static final float STEP = 200;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_library);
		
		final TextView tv = (TextView) findViewById(R.id.tv);
		Bundle bundle = getIntent().getBundleExtra("AkutohSiMiko");
		String path = bundle.getString("dir");
		File file = new File(path);
		StringBuilder text = new StringBuilder();
		try {
			BufferedReader br = new BufferedReader(new FileReader(file));
			String line;
			while ((line = br.readLine()) != null) {
				text.append(line);
				text.append('\n');
			}
			br.close();
		} catch (IOException e) {
		}
		
		tv.setText(text);
		
		final ScaleGestureDetector detector =
		         new ScaleGestureDetector(this,new ScaleGestureDetector.
		                 SimpleOnScaleGestureListener() {
		 
		             @Override
		             public boolean onScale(ScaleGestureDetector detector) {
		                 fontsize *= detector.getScaleFactor();
		                 tv.setTextSize(fontsize);
		                 return true;
		             }
		 
		         });
		
		// Multi-touch gestures zoom the text; single touches are ignored
		tv.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning true for every event, including single-pointer ones, keeps the
					// TextView from handling those touches itself.
					if(event.getPointerCount()!=1) {
						switch (event.getActionMasked()) {
						case MotionEvent.ACTION_POINTER_DOWN:
						case MotionEvent.ACTION_DOWN:
							// Stops a parent, such as a scroll view, from taking over while
							// several fingers are down; it is allowed again on pointer up.
							v.getParent().requestDisallowInterceptTouchEvent(true);
							detector.onTouchEvent(event);
							break; 
						case MotionEvent.ACTION_MOVE:
							v.getParent().requestDisallowInterceptTouchEvent(true);
							detector.onTouchEvent(event);
							break;
						case MotionEvent.ACTION_POINTER_UP:
						case MotionEvent.ACTION_UP:
							v.getParent().requestDisallowInterceptTouchEvent(false);
							detector.onTouchEvent(event);
							break;
						}
					}
					return true;
				}
		});
	}
}
