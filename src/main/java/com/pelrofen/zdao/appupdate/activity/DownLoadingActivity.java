/*
 * Shows download progress for an app update. start passes a download address and a force flag;
 * onCreate binds the views, registers this activity as the shared AppUpdateManager's progress
 * listener, and then starts the download, so the listener is in place before the first callback.
 * Each progress callback is relayed as a Handler message that updates the bar and the size and
 * percent texts, and the screen closes when a callback reports completion. A forced download hides
 * the cancel button and ignores back.
 */
package com.pelrofen.zdao.appupdate.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.update.AppUpdateManager;

public class DownLoadingActivity extends AppCompatActivity implements AppUpdateManager.ProgressListener {
    private static final String EXTRA_DOWNLOAD_URI = "EXTRA_DOWNLOAD_URI";

    private static final String EXTRA_DOWNLOAD_FORCE = "EXTRA_DOWNLOAD_FORCE";

    public static void start(Context context, String downloadUri, boolean force) {
        Intent intent = new Intent(context, DownLoadingActivity.class);
        intent.putExtra(EXTRA_DOWNLOAD_URI, downloadUri);
        intent.putExtra(EXTRA_DOWNLOAD_FORCE, force);
        context.startActivity(intent);
    }

    private ProgressBar progressBar = null;
    private TextView sizeText = null;
    private TextView percentText = null;

    private boolean forceDownload = false;// 强制下载的标志，如果true,则不能取消下载；如果false,则取消下载的时候，直接关闭这个界面

    private AppUpdateManager downloader = null;

    /**
     * This no-argument Handler is created on the main thread while the activity is constructed, so
     * handleMessage runs there and view updates happen on the main thread whichever thread
     * reported progress.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (what == 100) {
                int progress = msg.arg1;
                int max = msg.arg2;
                // Zero values are skipped, which also keeps max away from the divisor below.
                if (progress > 0 && max > 0) {
                    DownLoadingActivity.this.progressBar.setMax(max);
                    DownLoadingActivity.this.progressBar.setProgress(progress);
                    // Sizes are shown in thousands of bytes using integer division: progress
                    // 2500000 of max 5000000 shows "2500/5000K" and "50%".
                    int show_progress = progress / 1000;
                    int show_max = max / 1000;
                    DownLoadingActivity.this.sizeText.setText(show_progress + "/" + show_max + "K");
                    String percent = Math.round((progress * 100f) / max) + "%";
                    DownLoadingActivity.this.percentText.setText(percent);
                }
            }
        }
    };

    @Override
    public void onProgressChanged(long progress, long max, boolean over) {
        Message msg = Message.obtain();
        msg.what = 100;
        // The long values are narrowed to int for the message fields; a size above
        // Integer.MAX_VALUE wraps and can then fail the positive check in the handler.
        msg.arg1 = (int) progress;
        msg.arg2 = (int) max;
        this.handler.sendMessage(msg);

        // Completion simply closes the screen; no separate finished state is shown.
        if (over) {
            this.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // During a forced download the back key does nothing.
        if (!forceDownload) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the window do not close it.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_downloading);
        progressBar = findViewById(R.id.pb_downloading);
        sizeText = findViewById(R.id.tv_download_size);
        percentText = findViewById(R.id.tv_percent_size);
        downloader = AppUpdateManager.getInstance();
        downloader.setProgressListener(this);

        // 获取参数
        getIntent().getStringExtra(EXTRA_DOWNLOAD_URI);
        // Defaults to false, so a launch without the extra allows cancelling.
        forceDownload = getIntent().getBooleanExtra(EXTRA_DOWNLOAD_FORCE, false);

        //是否显示取消下载的按钮，如果是强制下载，就不显示取消下载按钮了
        View cancelButton = this.findViewById(R.id.tv_cancel);
        if (forceDownload) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
            // Cancel only closes this screen.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DownLoadingActivity.this.finish();
                }
            });
        }
        // 开始下载文件
        downloader.downloadUpdate(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
