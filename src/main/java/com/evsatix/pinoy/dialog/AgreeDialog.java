/*
 * Shows a dimmed, cancelable consent dialog whose agree button stays disabled until the checkbox
 * is ticked. onCreate inflates the layout, then looks up the views, sets their starting state and
 * wires the listeners, in that order, because each later step uses the fields the lookup fills.
 * The two underlined links open TermsAndConditionActivity, and the agree button hands the dialog
 * to the caller's OnButtonClickListener.
 */
package com.evsatix.pinoy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evsatix.pinoy.R;
import com.evsatix.pinoy.main.TermsAndConditionActivity;

public class AgreeDialog extends Dialog {

    private Context mContext;
    private OnButtonClickListener onButtonClickListener;
    CheckBox chkAgree;
    TextView tvTerms;
    TextView tvPolicy;
    Button btnAgree;
    private boolean isAgree;

    public AgreeDialog(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_agree);

        setCancelable(true);

        // Dims whatever is behind the dialog to 0.7 on the 0–1 dim scale; FLAG_DIM_BEHIND makes
        // the window apply that amount.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.7f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        setResources();
        setViews();
        setListeners();
    }

    private void setResources() {
        chkAgree = (CheckBox) findViewById(R.id.chk_agree);
        tvTerms = (TextView) findViewById(R.id.tv_terms);
        tvPolicy = (TextView) findViewById(R.id.tv_policy);
        btnAgree = (Button) findViewById(R.id.btn_agree);
    }

    private void setViews() {
        // Starts disabled so that agreeing needs a ticked box; the checkbox listener is the only
        // place that enables it.
        btnAgree.setEnabled(false);
        // Html.fromHtml turns the u tags into underline spans, so the text looks like a link.
        tvTerms.setText(Html.fromHtml("<u>Terms and Conditions</u>"));
        tvPolicy.setText(Html.fromHtml("<u>Privacy Policy</u>"));
    }

    private void setListeners() {
        chkAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Mirrors the checked state onto the button, so unticking the box disables
                // agreement again.
                if(isChecked) {
                    btnAgree.setEnabled(true);
                } else {
                    btnAgree.setEnabled(false);
                }
            }
        });

        tvTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both links start the same activity; only the "source" extra tells them apart.
                Intent intent = new Intent(mContext, TermsAndConditionActivity.class);
                intent.putExtra("source", "Terms and Condition");
                mContext.startActivity(intent);
            }
        });

        tvPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, TermsAndConditionActivity.class);
                intent.putExtra("source", "Privacy Policy");
                mContext.startActivity(intent);
            }
        });

        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener registered the button does nothing, and the dialog never
                // dismisses itself here, so the listener must do it.
                if(onButtonClickListener!=null)
                    onButtonClickListener.onClick(AgreeDialog.this);
            }
        });
    }

    /**
     * Can be set before or after show(), because the click handler reads the field at click time.
     */
    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    /**
     * Receives the dialog itself so the caller can dismiss it after recording agreement.
     */
    public interface OnButtonClickListener {
        void onClick(Dialog dialog);
    }
}
