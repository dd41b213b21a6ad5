/*
 * Screen that shows a file's name, size and icon and downloads the file from a URL before it can
 * be opened. start validates the URL and passes it, along with the name, size and message id, as
 * extras. onCreate reads them, builds the views, and then either shows the open button when
 * FileCache already holds the file or requests storage permission and downloads it. A
 * FileDownloader subclass enqueued on an OkHttp client drives the progress bar, stores the result
 * in FileCache under the URL and posts FileItem events tagged with the message id. Opening
 * resolves the cached file and hands it to FileOpenUtil.
 */
package com.pelrofen.zdao.im.file;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.HttpClientManager;
import com.pelrofen.zdao.cache.CacheManager;
import com.pelrofen.zdao.cache.FileCache;
import com.pelrofen.zdao.im.file.util.FileDownloader;
import com.pelrofen.zdao.im.file.util.FileIconUtils;
import com.pelrofen.zdao.im.file.util.FileItem;
import com.pelrofen.zdao.im.file.util.FileUtils2;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.FileUtil;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.IconFontTextView;

import app.permission.PermissionFragment;

import java.io.File;
import java.util.ArrayList;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

public class FilePreviewActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView fileNameText;
    private TextView fileSizeText;
    private ImageView fileIcon;
    private TextView openFileButton;
    private TextView reloadButton;
    private IconFontTextView cancelView;
    private ProgressBar progressBar;
    /**
     * Serves both as the request URL and as the FileCache key used to store and find the file.
     */
    private String downloadPath;
    private String fileName;
    /**
     * Used only for the size label.
     */
    private long fileSize;
    /**
     * Passed into every FileItem event posted during the download.
     */
    private String msgId;
    private FileDownloader downloader;
    /**
     * While true, the open button restarts the download instead of opening the file; onError sets
     * it and onComplete clears it.
     */
    private boolean downloadFailed = false;

    /**
     * Computed once, when the class loads, from CacheManager; it is passed with fileName to each
     * FileDownloader.
     */
    public static final String baseDir = CacheManager.getInstance().getDownloadDir().getPath() + File.separator + "zdao_file";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_file);
        Intent intent = getIntent();
        if (intent != null) {
            downloadPath = intent.getStringExtra("down_load_file_path");
            fileName = intent.getStringExtra("down_load_file_name");
            fileSize = intent.getLongExtra("down_load_file_size", 0);
            msgId = intent.getStringExtra("down_load_msg_id");
        }
        // The views must exist before the cache check, because both branches touch them, and after
        // the extras are read, because initViews uses fileName.
        initViews();
        if (!FileCache.getInstance().hasDigitalDocument(downloadPath)) {
            requestDownload(downloadPath);
        } else {
            openFileButton.setVisibility(View.VISIBLE);
            cancelView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }

    private void initDownloader() {
        // A fresh downloader is built for each attempt, so a retry after cancel or failure never
        // reuses one; each callback first calls super and then null-checks the views it touches.
        downloader = new FileDownloader(baseDir, fileName) {
            @Override
            public void onError(Exception e) {
                super.onError(e);
                if (openFileButton != null && cancelView != null && progressBar != null) {
                    openFileButton.setVisibility(View.VISIBLE);
                    openFileButton.setText("重新下载");
                    // Turns the open button into a retry button, because onClick checks this flag
                    // before opening.
                    downloadFailed = true;
                    CommonUtil.showToast("下载失败，请重新下载");
                    cancelView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onProgress(long total, long current) {
                super.onProgress(total, current);
                if (progressBar == null) {
                    return;
                }
                // Percent as a float: for example, 500 of 2000 bytes gives 25.0. A value below the
                // bar's current progress is dropped, so the bar never moves backward.
                float progress = ((float) current) / ((float) total) * 100;
                if (progressBar.getProgress() > progress) {
                    return;
                }
                progressBar.setProgress((int) progress);
                EventBus.getDefault().post(new FileItem(msgId, progress));
            }

            @Override
            public void onComplete(File file) {
                super.onComplete(file);
                if (openFileButton != null && cancelView != null && progressBar != null) {
                    openFileButton.setVisibility(View.VISIBLE);
                    cancelView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    // The result is registered in FileCache under downloadPath before the
                    // downloaded file is deleted; later opens look it up through FileCache, not
                    // through this File.
                    FileCache.getInstance().saveDigitalDocument(downloadPath, file);
                    FileUtil.deleteFile2(file);
                    downloadFailed = false;
                    // The final event carries 100 and a third argument of true, unlike the
                    // progress events.
                    EventBus.getDefault().post(new FileItem(msgId, 100.0F, true));
                }

            }
        };
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels any running download, then closes the screen.
                if (downloader != null) {
                    downloader.cancel();
                }
                finish();
            }
        });
        TextView centerTitle = findViewById(R.id.tv_toolbar_center);
        centerTitle.setText("文件预览");
        reloadButton = findViewById(R.id.tv_reload);
        reloadButton.setOnClickListener(this);
        fileIcon = findViewById(R.id.im_file);
        fileIcon.setImageResource(FileIconUtils.getMaxIconByName(fileName));
        fileNameText = findViewById(R.id.tv_file_name);
        fileSizeText = findViewById(R.id.tv_file_size);
        fileNameText.setText(fileName);
        fileSizeText.setText(FileUtils2.formatFileSize(fileSize));
        progressBar = findViewById(R.id.progressBar);
        cancelView = findViewById(R.id.icon_cancel);
        openFileButton = findViewById(R.id.tv_open_file);
        openFileButton.setVisibility(View.GONE);
        openFileButton.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    public void requestDownload(final String downloadPath) {
        // Downloading happens only in the permission callback, and only when
        // WRITE_EXTERNAL_STORAGE is among the granted permissions; a denial changes nothing on
        // this screen.
        PermissionFragment.getOrAddFragment(this).requestPermissions(new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, (grantedPermissions, extraPermissions) -> downloadFile(downloadPath, grantedPermissions, extraPermissions));
    }

    private void downloadFile(String downloadPath, ArrayList<String> grantedPermissions, ArrayList<String> extraPermissions) {
        boolean hasPermission = false;
        if (grantedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            hasPermission = true;
        }
        if (hasPermission) {
            try {
                initDownloader();
                // enqueue runs the call asynchronously and reports to the downloader's callbacks;
                // Request.Builder.url throws IllegalArgumentException for a malformed URL, and the
                // catch only logs it.
                HttpClientManager.getInstance().getRedirectClient().newCall(new Request.Builder().url(downloadPath).build()).enqueue(downloader);
            } catch (Exception e) {
                LogUtil.error("FilePreviewActivity", "startDownLoadFile", e);
            }
        }
    }

    public static void start(Context context, String downloadPath, String fileName, long size, String msgId) {
        if (downloadPath == null || downloadPath.split("/").length == 1) {
            CommonUtil.showTip("文件链接失效");
            return;
        }
        Intent intent = new Intent(context, FilePreviewActivity.class);
        intent.putExtra("down_load_file_path", downloadPath);
        intent.putExtra("down_load_file_name", fileName);
        intent.putExtra("down_load_file_size", size);
        intent.putExtra("down_load_msg_id", msgId);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first, and the download is cancelled afterwards.
        super.onBackPressed();
        if (downloader != null) {
            downloader.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_open_file: {
                if (downloadFailed) {
                    requestDownload(downloadPath);
                    return;
                }
                // A missing cache entry or a deleted file makes the tap do nothing.
                File file = FileCache.getInstance().getDigitalDocumentFile(downloadPath);
                if (file == null || !file.exists()) {
                    return;
                }
                // The extension comes from the display name while the path comes from the cache,
                // so the chosen app depends on fileName, not on the cached file's name.
                String extension = FileOpenUtil.getFileExtension(fileName);
                Intent intent = FileOpenUtil.createIntentForExtension(file.getPath(), extension);
                // Null covers unsupported extensions, and a null from resolveActivity covers types
                // that no installed app handles; both cases show the same toast.
                if (intent == null || intent.resolveActivity(v.getContext().getPackageManager()) == null) {
                    CommonUtil.showToast("无可用的打开方式");
                    return;
                }
                v.getContext().startActivity(intent);
                break;
            }
            case R.id.icon_cancel:
                if (downloader != null) {
                    downloader.cancel();
                }
                // Dropping the reference makes back and toolbar navigation skip cancel, and reload
                // builds a new downloader through downloadFile.
                downloader = null;
                cancelView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                openFileButton.setVisibility(View.GONE);
                reloadButton.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_reload:
                reloadButton.setVisibility(View.GONE);
                cancelView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                // Restores the progress views, then goes through the same permission step as the
                // first download.
                requestDownload(downloadPath);
                break;
            default:
                break;
        }
    }
}
