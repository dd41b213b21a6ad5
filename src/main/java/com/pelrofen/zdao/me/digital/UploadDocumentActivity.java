/*
 * Uploads every file handed over in the intent and closes with result code 200 once all of them
 * have succeeded. onCreate copies the serialized collection into files before the base onCreate
 * runs, so everything after it already sees the full list. initViews shows the names, and a tap on
 * the upload button sends one request per file at the same time. Each success raises uploaded, and
 * the success that reaches files.size() sets the result and finishes. uploading blocks a second
 * tap while requests are out. Any error clears it, so the user can tap again.
 */
package com.pelrofen.zdao.me.digital;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.activity.BaseAppCompatActivity;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.UploadDocumentData;
import com.pelrofen.zdao.util.CommonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Uploads the files handed over in "SELECT_FILE_RESULT" to the user's documents. When every file
 * is uploaded the screen closes with result code 200, which its callers take as success.
 */
public class UploadDocumentActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * Filled only in onCreate and never changed afterwards, so its size is the total that uploaded
     * must reach.
     */
    private final List<File> files = new ArrayList<>();
    /**
     * Successful answers in the current round. Each accepted tap resets it to 0.
     */
    private int uploaded;
    private boolean uploading;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        Object extra = getIntent().getSerializableExtra("SELECT_FILE_RESULT");
        // A missing extra, or one that is not a Collection, leaves the list empty. The upload
        // button then does nothing.
        if (extra instanceof Collection) {
            files.addAll((Collection<File>) extra);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_document);
    }

    @Override
    public void initViews() {
        hideToolbar();
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(v -> finish());
        TextView title = findViewById(R.id.tv_toolbar_center);
        title.setText(R.string.upload_document_title);
        // Joins the names one per line: a.pdf and b.doc become "a.pdf\nb.doc".
        StringBuilder names = new StringBuilder();
        for (File file : files) {
            if (names.length() > 0) {
                names.append('\n');
            }
            names.append(file.getName());
        }
        ((TextView) findViewById(R.id.tv_file_name)).setText(names);
        findViewById(R.id.tv_upload).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_upload && !uploading && !files.isEmpty()) {
            uploading = true;
            uploaded = 0;
            // All requests leave at once, so their answers can arrive in any order.
            for (File file : files) {
                upload(file);
            }
        }
    }

    private void upload(File file) {
        String name = file.getName();
        // The extension is the text after the last dot: "report.v2.pdf" gives "pdf", "notes."
        // gives "", and a name with no dot sends null.
        int dot = name.lastIndexOf('.');
        String extension = dot >= 0 ? name.substring(dot + 1) : null;
        // Every request also carries the number of files in this batch.
        YemaiApiClient.getInstance().uploadFileDocument("doc", null, file, name, files.size(), extension,
                new DefaultCallback<UploadDocumentData>() {
                    @Override
                    public void onSuccess(BaseEntity<UploadDocumentData> entity) {
                        super.onSuccess(entity);
                        uploaded++;
                        // Only the success that brings the count to the total finishes. With 3
                        // files, that is the third success, whichever file it belongs to.
                        if (uploaded == files.size()) {
                            CommonUtil.showToast(R.string.upload_document_success);
                            setResult(200);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // Clearing the flag enables the upload button again. A new tap restarts
                        // the count at 0 and sends every file again.
                        uploading = false;
                        CommonUtil.showToast(R.string.upload_document_failure);
                    }

                    @Override
                    public void onErrorResponse(int httpCode, com.pelrofen.zdao.api.retrofit.entity.ErrorData<UploadDocumentData> error) {
                        super.onErrorResponse(httpCode, error);
                        // An error answer from the server is handled the same way as a failed
                        // request.
                        uploading = false;
                        CommonUtil.showToast(R.string.upload_document_failure);
                    }
                });
    }
}
