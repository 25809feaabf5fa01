/*
 * Shows the result of a promo entry from the "status" and "message" intent extras, and asks for
 * confirmation before leaving a winning result. Both extras must be present, because setViews and
 * onBackPressed call methods on them.
 */
package com.evsatix.pinoy.myphone;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsatix.pinoy.R;
import com.evsatix.pinoy.base.BaseActivity;

public class PromoInformationActivity extends BaseActivity {

    private String status, message;
    private ImageView img;
    private TextView tvStatus, tvMessage;
    private Intent intent;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo_information);

        setResources();
        setViews();
    }

    private void setResources() {
        img = (ImageView) findViewById(R.id.img);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvMessage = (TextView) findViewById(R.id.tv_message);
    }

    private void setViews() {
        intent = getIntent();
        status = intent.getStringExtra("status");
        message = intent.getStringExtra("message");
        // Each '|' becomes a blank line, e.g. "Won|Claim soon" shows as two paragraphs.
        message = message.replace("|", "\n\n");

        // Status "1" shows the congratulations image. "2" and "3" show the same sorry screen. Any
        // other value leaves the image and both texts as the layout defined them, so the message
        // is not shown.
        if (status.equalsIgnoreCase("1")) {
            img.setImageResource(R.drawable.ic_congrats);
            tvStatus.setText("Congratulations!");
            tvMessage.setText(message);
        } else if (status.equalsIgnoreCase("2")) {
            img.setImageResource(R.drawable.ic_sorry);
            tvStatus.setText("Sorry!");
            tvMessage.setText(message);
        } else if (status.equalsIgnoreCase("3")) {
            img.setImageResource(R.drawable.ic_sorry);
            tvStatus.setText("Sorry!");
            tvMessage.setText(message);
        }
    }

    @Override public void onBackPressed() {
        // Only a winning result asks before closing; every other status goes back at once.
        if (status.equalsIgnoreCase("1")) {
            // Not cancelable, so a touch outside does not close it; the key listener below lets
            // the back key dismiss it without finishing the activity.
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setMessage("Are you sure you want to exit?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    }).create();
            alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });
            alertDialog.show();
        } else {
            super.onBackPressed();
        }
    }
}
