/*
 * Shows the registered user's name and number and the saved profile picture, and offers two
 * actions that return a result. Picking an image copies it to profile.png under the app's data
 * path and shows it. When a user is known, ProfileController then uploads it. Scanning sends the
 * QR text and the user to ProfileController, which answers through proceedToPromoInformation; that
 * opens PromoInformationActivity. The user comes from the registration provider, or else from the
 * sign-up row in UserInfoTable.
 */
package com.evsatix.pinoy.main;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evsatix.pinoy.R;
import com.evsatix.pinoy.base.BaseActivity;
import com.evsatix.pinoy.controller.ProfileController;
import com.evsatix.pinoy.database.tables.UserInfoTable;
import com.evsatix.pinoy.model.UserInfoModel;
import com.evsatix.pinoy.myphone.PromoInformationActivity;
import com.evsatix.pinoy.registrationinfo.UserInfo;
import com.evsatix.pinoy.registrationinfo.UserInfoProvider;
import com.evsatix.pinoy.settings.AppInfo;
import com.evsatix.pinoy.utilities.DialogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows the registered user. The user can pick a profile picture, which is saved as
 * profile.png (MainActivity's avatar) and uploaded, and scan a promo QR code.
 */
public class ProfileActivity extends BaseActivity {

    private static final String TAG = "ProfileActivity";

    /**
     * The two request codes tell the results apart in onActivityResult.
     */
    private static final int REQUEST_PICK_IMAGE = 1;
    private static final int REQUEST_SCAN_QR = 2;

    private ImageView imgProfile;
    private TextView tvName, tvNumber;
    private View btnPhoto, btnScan;

    private ProfileController mController;
    /**
     * Null when no user is found; saving a picture then shows a dialog instead of uploading, and a
     * scan passes null to verifyQRcode.
     */
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // Views must be looked up before setViews fills them and setListeners attaches handlers.
        setResources();
        setViews();
        setListeners();
    }

    private void setResources() {
        imgProfile = (ImageView) findViewById(R.id.img_profile);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvNumber = (TextView) findViewById(R.id.tv_number);
        btnPhoto = findViewById(R.id.btn_photo);
        btnScan = findViewById(R.id.btn_scan);
    }

    private void setViews() {
        // Created here, before any result can come back, because onActivityResult uses it.
        mController = new ProfileController(this);
        userInfo = loadUser();
        if (userInfo != null) {
            tvName.setText(userInfo.getName());
            tvNumber.setText(userInfo.getContact_number());
        }
        // If no picture has been saved yet, nothing is loaded and the layout's own image stays.
        showPicture(getPictureFile());
    }

    private void setListeners() {
        btnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any app that supplies images can answer; savePicture reads the content URI it
                // returns.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK_IMAGE);
            }
        });
        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks a scanner app for a QR code; its text comes back in the SCAN_RESULT extra.
                Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
                try {
                    startActivityForResult(intent, REQUEST_SCAN_QR);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ProfileActivity.this, "No QR code scanner found.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The user from the registration app's provider, else the one saved at sign-up; null if none.
     */
    private UserInfo loadUser() {
        UserInfo user = new UserInfoProvider(this).getUserInfo();
        if (user == null) {
            // Falls back to the user saved at sign-up; returns null if neither source has one.
            UserInfoModel model = new UserInfoTable().getUser();
            if (model != null) {
                user = new UserInfo(this);
                user.setName(model.getCompleteName());
                user.setContact_number(model.getContactNumber());
                user.setImei1(model.getImei());
                user.setAge(model.getAge());
                user.setEmail(model.getEmail());
            }
        }
        return user;
    }

    private File getPictureFile() {
        // The name is joined straight to the data path, so that path is expected to end with a
        // separator.
        return new File(AppInfo.getInstance().getDataPath() + "profile.png");
    }

    private void showPicture(File file) {
        if (file.exists()) {
            // No caching, so a replaced picture shows at once.
            Glide.with(this)
                    .load(file)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imgProfile);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result is ignored for both requests.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_PICK_IMAGE) {
            savePicture(data.getData());
        } else if (requestCode == REQUEST_SCAN_QR) {
            mController.verifyQRcode(data.getStringExtra("SCAN_RESULT"), userInfo);
        }
    }

    /**
     * Copies the picked image to profile.png, shows it and uploads it.
     */
    private void savePicture(Uri uri) {
        File file = getPictureFile();
        // Creates the data folder on the first save; an existing profile.png is overwritten.
        file.getParentFile().mkdirs();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.d(TAG, "could not save the picture: " + e);
            Toast.makeText(this, "Could not save the picture.", Toast.LENGTH_SHORT).show();
            // Returning skips display and upload; the finally block still closes whichever streams
            // were opened.
            return;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                Log.d(TAG, "close: " + e);
            }
        }
        // Shown before the upload, so the user sees it whatever the upload returns.
        showPicture(file);

        if (userInfo != null) {
            // The upload uses the user's contact number and IMEI.
            mController.uploadProfilePicture(file, userInfo.getContact_number(), userInfo.getImei1());
        } else {
            DialogUtil.showAlertDialog(this, "User is not yet registered.", null);
        }
    }

    /**
     * Called by ProfileController with the promo server's answer.
     */
    public void proceedToPromoInformation(String message, String status) {
        // PromoInformationActivity reads the answer from the "message" and "status" extras.
        Intent intent = new Intent(this, PromoInformationActivity.class);
        intent.putExtra("message", message);
        intent.putExtra("status", status);
        startActivity(intent);
    }
}
