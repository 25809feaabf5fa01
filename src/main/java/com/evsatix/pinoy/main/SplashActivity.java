package com.evsatix.pinoy.main;

import android.content.Intent;
import android.os.Bundle;

import com.evsatix.pinoy.base.BaseActivity;

/**
 * The launcher: hands on to MainActivity, which leads an unregistered user to sign-up.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
