/*
 * Displays a captured page image from a file and lets the user share or save it. start passes the
 * file path as an extra. onCreate reads the path and finishes at once when it is missing;
 * otherwise it loads the file into a zoomable image view. The share button opens a share dialog
 * limited to three targets, each sending the same file. The save button requests storage
 * permission, copies the image into the DCIM album at most once, then closes the screen.
 */
package com.pelrofen.zdao.enterprise.company;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileUtils;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.share.ShareDialog;
import com.pelrofen.zdao.share.ShareHelper;
import com.pelrofen.zdao.share.ShareItem;
import com.pelrofen.zdao.util.BitmapUtils;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.util.FileUtil;

import app.permission.PermissionFragment;
import app.permission.PermissionResultListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class CompanyScreenShotActivity extends AppCompatActivity implements View.OnClickListener {
    private View shareButton;
    private View saveButton;
    private SubsamplingScaleImageView imageView;
    /**
     * Result of the first save; a non-null value stops later taps from copying again.
     */
    private String savedPath;
    private String imagePath = null;

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tvTitle = findViewById(R.id.tv_toolbar_center);
        tvTitle.setText(R.string.screen_shot);
    }

    /**
     * Copies the image file into the DCIM album. On Android 10 and later it inserts a MediaStore
     * entry named by the current time in milliseconds and streams the file into it. It then
     * returns the source path if the insert gave a URI, and null otherwise. Earlier versions copy
     * to a DCIM file path, ask the media scanner to index it and return the new path. Any
     * exception yields null.
     */
    private String saveToAlbum() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                String fileName = System.currentTimeMillis() + ".jpg";
                ContentResolver resolver = this.getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
                Uri insertUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                String filePath = null;
                if (null != insertUri) {
                    OutputStream stream = resolver.openOutputStream(insertUri);
                    FileInputStream input = new FileInputStream(new File(imagePath));
                    FileUtils.copy(input, stream);
                    input.close();
                    stream.close();
                    filePath = imagePath;
                }
                return filePath;
            } else {
                String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                        .getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";
                FileUtil.copyFile(new File(imagePath), new File(filePath));
                FileUtil.notifyMediaScanner(this, new File(filePath));
                return filePath;
            }
        } catch (Exception e) {
            return null;
        }
    }

    private void loadImage() {
        imageView.post(new Runnable() {
            @Override
            public void run() {
                // This runs after the posted layout pass. The start scale is the image width
                // divided by the screen width in integer arithmetic, e.g. 2160 / 1080 = 2, and it
                // is centred on the top-left corner.
                int scale = BitmapUtils.getImageWidth(imagePath) / CommonUtils.getScreenWidth();
                imageView.setScaleAndCenter(scale, new PointF(0f, 0f));
            }
        });
        // The image is set right away from a file URI; the posted scale call runs later on the
        // view's message queue.
        imageView.setImage(ImageSource.uri(Uri.fromFile(new File(imagePath))));
    }

    /**
     * imgFile must be non-null; only its path and the page id travel in the intent.
     */
    public static void start(Context context, File imgFile, String pageId) {
        Intent intent = new Intent(context, CompanyScreenShotActivity.class);
        intent.putExtra("pageId", pageId);
        intent.putExtra("imgFilePath", imgFile.getPath());
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_pic:
                // The dialog offers only types 2, 3 and 4, matching the three branches in the
                // listener below.
                List<Integer> selectedList = new ArrayList<>();
                selectedList.add(2);
                selectedList.add(3);
                selectedList.add(4);
                ShareDialog shareDialog = new ShareDialog(this);
                shareDialog.setSelectedTypes(selectedList);
                shareDialog.setItemListener(new ResultCallback2<ShareItem>() {
                    @Override
                    public void onResult(ShareItem item) {
                        if (item != null) {
                            if (item.getType() == 2) {
                                ShareHelper.INSTANCE.shareFileToWeChat(new File(imagePath));
                            } else if (item.getType() == 3) {
                                ShareHelper.INSTANCE.shareFileToWeChatTimeline(new File(imagePath));
                            } else if (item.getType() == 4) {
                                ShareHelper.INSTANCE.shareFileToQQ(CompanyScreenShotActivity.this, new File(imagePath));
                            }
                        }
                    }
                });
                shareDialog.show();
                break;
            case R.id.save_pic:
                PermissionFragment.getOrAddFragment(this).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionResultListener() {
                    @Override
                    public void onPermissionResult(ArrayList<String> grantedList, ArrayList<String> deniedList) {
                        // If any permission is granted, the image is saved at most once and the
                        // screen closes, whether or not the save returned a path. If none is
                        // granted, a failure toast is shown and the screen stays open.
                        if (grantedList.size() > 0) {
                            if (savedPath == null) {
                                savedPath = saveToAlbum();
                            }
                            finish();
                        } else {
                            CommonUtils.showToast("保存到相册失败");
                        }
                    }
                });
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_screenshot);
        if (null != getIntent()) {
            getIntent().getStringExtra("pageId");
            imagePath = getIntent().getStringExtra("imgFilePath");
        }
        initToolbar();
        shareButton = findViewById(R.id.share_pic);
        saveButton = findViewById(R.id.save_pic);
        imageView = findViewById(R.id.iv_pic);
        shareButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        // Without a path, the screen closes and returns before the status bar style and the image
        // load.
        if (imagePath == null) {
            this.finish();
            LogUtil.error("CompanyScreenShotActivity", "null bitmap");
            return;
        }
        StatusBarUtils.setStatusBarStyle(this, false, true);
        loadImage();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
