/*
 * Shows a dimmed dialog that loads one announcement image into an ImageView with Glide and closes
 * when its button is pressed. Only item[1] is read, as the image source, so the array must hold at
 * least two entries or setViews throws ArrayIndexOutOfBoundsException. Cancelable is left at the
 * Dialog default, so the back key also closes it.
 */
package com.evsatix.pinoy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evsatix.pinoy.R;

public class AnnouncementDialog extends Dialog {

    private Context mContext;
    private String[] item;
    private Button btnClose;
    private ImageView img;

    public AnnouncementDialog(Context mContext, String[] item) {
        super(mContext);
        this.mContext = mContext;
        this.item = item;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_announcement);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.7f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        setResources();
        setViews();
        setListeners();
    }

    private void setResources() {
        btnClose = (Button) findViewById(R.id.btn_close);
        img = (ImageView) findViewById(R.id.img);
    }

    private void setViews() {
        // Runs before the load, so a short array fails here first.
        Log.d("dialog", "ITEM:"+item[1]);
        // crossFade(0) makes the fade zero-length, and DiskCacheStrategy.SOURCE keeps the fetched
        // source data on disk so a later showing of the same image can skip the network.
        Glide.with(mContext).load(item[1]).crossFade(0).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(img);
    }

    private void setListeners() {
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
