/*
 * Picks one of two texts from the intent's "source" extra and shows it, with a matching title, in
 * the layout's two text views; nothing is kept after onCreate.
 */
package com.evsatix.pinoy.main;

import android.os.Bundle;
import android.widget.TextView;

import com.evsatix.pinoy.R;
import com.evsatix.pinoy.base.BaseActivity;

/**
 * Shows the terms and conditions, or the privacy policy when the extra "source" is
 * "Privacy Policy".
 */
public class TermsAndConditionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_condition);

        String source = getIntent().getStringExtra("source");
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        TextView tvContent = (TextView) findViewById(R.id.tv_content);

        // Calling equalsIgnoreCase on the literal keeps a missing extra from throwing: null or any
        // other value shows the terms, while "privacy policy" in any letter case shows the policy.
        if ("Privacy Policy".equalsIgnoreCase(source)) {
            tvTitle.setText("Privacy Policy");
            tvContent.setText(R.string.privacy_policy);
        } else {
            tvTitle.setText("Terms and Condition");
            tvContent.setText(R.string.terms_and_condition);
        }
    }
}
