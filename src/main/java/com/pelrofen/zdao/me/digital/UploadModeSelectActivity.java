/*
 * Offers two ways to add a document. The phone path opens the system picker, copies the chosen
 * item to a local file, passes it to UploadDocumentActivity and waits for that screen's result.
 * The computer path starts CaptureQR4DocumentActivity. onActivityResult ties these together: it
 * turns a picked item into the upload screen and closes this screen when an upload returns 200, or
 * when request code 1021 returns RESULT_OK.
 */
package com.pelrofen.zdao.me.digital;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.activity.BaseAppCompatActivity;
import com.pelrofen.zdao.cache.CacheManager;
import com.pelrofen.zdao.util.FileUtil;

import java.io.File;
import java.util.HashSet;

/**
 * Chooses where a new document comes from: a file on the phone, which goes on to the upload
 * screen, or the computer, whose upload page is signed in by scanning its QR code.
 */
public class UploadModeSelectActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * Request codes keep the picker's answer apart from the upload screen's answer in
     * onActivityResult.
     */
    private static final int REQUEST_PICK_FILE = 109;
    private static final int REQUEST_UPLOAD = 110;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_mode_select);
    }

    @Override
    public void initViews() {
        hideToolbar();
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(v -> finish());
        TextView title = findViewById(R.id.tv_toolbar_center);
        title.setText(R.string.upload_mode_select_title);
        findViewById(R.id.tv_upload_from_phone).setOnClickListener(this);
        findViewById(R.id.tv_upload_from_computer).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_upload_from_phone) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            // Only openable content is offered, so the picked URI can be read as a stream for the
            // copy below.
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("application/*");
            startActivityForResult(intent, REQUEST_PICK_FILE);
        } else if (v.getId() == R.id.tv_upload_from_computer) {
            CaptureQR4DocumentActivity.start(this);
        }
    }

    /**
     * A picked file is copied into the download folder and handed to the upload screen; once it
     * reports success (200) or the computer's page was signed in, this screen closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_FILE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            // Copies the picked content into the cache manager's download directory under its
            // display name, so the upload screen receives a plain File.
            File file = FileUtil.copyUriToFile(this, uri,
                    CacheManager.getInstance().getDownloadDir().getAbsolutePath(), FileUtil.getDisplayName(this, uri));
            // If the copy returns null, nothing is started and this screen stays open.
            if (file != null) {
                // UploadDocumentActivity accepts any Collection extra, and a HashSet is one.
                HashSet<File> files = new HashSet<>();
                files.add(file);
                Intent upload = new Intent(this, UploadDocumentActivity.class);
                upload.putExtra("SELECT_FILE_RESULT", files);
                startActivityForResult(upload, REQUEST_UPLOAD);
            }
        } else if ((requestCode == REQUEST_UPLOAD && resultCode == 200)
                || (requestCode == 1021 && resultCode == RESULT_OK)) {
            finish();
        }
    }
}
