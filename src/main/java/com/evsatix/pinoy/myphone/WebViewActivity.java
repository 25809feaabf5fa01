package com.evsatix.pinoy.myphone;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evsatix.pinoy.R;
import com.evsatix.pinoy.base.BaseActivity;

/**
 * The Sunlife page (R.string.sunlife_url), opened once the user has agreed to the terms.
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);

        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getString(R.string.sunlife_url));
    }
}
