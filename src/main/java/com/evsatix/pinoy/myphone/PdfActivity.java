/*
 * Turns a file path from the intent into a content URI and sends it to whatever app handles PDFs,
 * keeping no screen of its own.
 */
package com.evsatix.pinoy.myphone;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.evsatix.pinoy.base.BaseActivity;

import java.io.File;

/**
 * Hands the PDF in the extra "pdfPath" to a PDF viewer through the app's FileProvider, then
 * closes.
 */
public class PdfActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The "pdfPath" extra is required: with none, new File throws NullPointerException before
        // anything is shown.
        File file = new File(getIntent().getStringExtra("pdfPath"));
        Uri uri = FileProvider.getUriForFile(this, "com.evsatix.pinoy.provider", file);

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(uri, "application/pdf");
        // Without this flag the receiving viewer could not open the content URI.
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No PDF viewer found.", Toast.LENGTH_SHORT).show();
        }
        // Runs whether or not a viewer opened, so this activity never stays on screen.
        finish();
    }
}
