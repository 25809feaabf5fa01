package com.evsatix.pinoy.myphone;

import android.os.Bundle;

import com.evsatix.pinoy.R;

/**
 * The Sunlife page (R.string.sunlife_url), opened once the user has agreed to the terms.
 */
public class WebViewActivity extends WebPageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("url", getString(R.string.sunlife_url));
        super.onCreate(savedInstanceState);
    }
}
