/*
 * Shows the user's promotion card image and offers to save it to the gallery or share a link to
 * it. onCreate wires the toolbar and both buttons, then starts loadQrCode, which fetches the card
 * info, caches the image to a file on a pool thread and loads that file into the panel image on
 * the main thread. The save button copies the cached file once write permission is granted. The
 * share button first fetches link data from the server, and only on success opens the share
 * dialog.
 */
package com.pelrofen.zdao.me.activity.settings;

import android.Manifest;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.BusinessCardData;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.share.ShareDialog;
import com.pelrofen.zdao.share.WeChatShare2;
import com.pelrofen.zdao.share.ShareItem;
import com.pelrofen.zdao.share.TeamShareLinkData;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.FileUtil;
import com.pelrofen.zdao.util.MainThreadExecutor;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.util.ThreadPoolUtils;

import app.permission.PermissionFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class QrCodeCardActivity extends AppCompatActivity {

    /**
     * Both flags are read by showShareDialog, which refuses to open when both are false; they are
     * set only at the end of onCreate from the CommonUtil checks.
     */
    boolean canShareOnline = false;
    boolean canShareOffline = false;
    //二维码所在面板
    private ImageView qrPanelImage;
    /**
     * Written on a pool thread by loadQrCode and read on the main thread. It stays null until the
     * card image is cached, or for good if caching returns null, and while it is null the save
     * button does nothing.
     */
    private File qrCodeFile = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promote_card);
        LogAgent.pageView("create_idcard");
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setBackgroundColor(CommonUtil.getColorValue(R.color.color_F5F5F5));
        TextView txtCenter = (TextView) findViewById(R.id.tv_toolbar_center);
        txtCenter.setText(R.string.my_promote);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Starting the load before qrPanelImage is assigned is fine here: the image is set from a
        // main-thread task posted by a pool thread, so it runs after onCreate has returned.
        loadQrCode();
        StatusBarUtils.applyStatusBarStyle(this, false, true, CommonUtil.getColorValue(R.color.color_F5F5F5));
        qrPanelImage = findViewById(R.id.qr_panel_img);
        TextView tvSaveAlbum = findViewById(R.id.panel_save_album);
        tvSaveAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving goes ahead only if WRITE_EXTERNAL_STORAGE is among the granted
                // permissions; if it is denied, the tap ends silently with no toast.
                PermissionFragment.getOrAddFragment(QrCodeCardActivity.this).requestPermissions
                        (new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, (granted, denied) -> {
                            if (granted.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                if (qrCodeFile != null) {
                                    // The destination is a "zdao" subfolder of the public Pictures
                                    // directory, and the copy keeps the cached file's name, so
                                    // saving twice targets the same file.
                                    File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()
                                            + File.separator + "zdao");
                                    File dest = new File(file, qrCodeFile.getName());
                                    FileUtil.copyFile(qrCodeFile, dest);
                                    // Tells the media scanner about the new file so that gallery
                                    // apps list it without waiting for a rescan.
                                    FileUtil.notifyMediaScanner(QrCodeCardActivity.this, dest);
                                    // The toast reports the folder, not the file name, formatted
                                    // into the save_to_local string.
                                    CommonUtil.showToastLong(getResources().getString(R.string.save_to_local, file));
                                }
                            }
                        });
            }
        });

        TextView tvShare = findViewById(R.id.panel_share);
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fetchShareData();
            }
        });
        canShareOnline = CommonUtil.canShareApp();
        canShareOffline = CommonUtil.canShareImage();
    }

    private void loadQrCode() {
        CardImageLoader.INSTANCE.fetchCard(new ResultCallback2<BusinessCardData.PromoteCardInfo>() {
            @Override
            public void onResult(BusinessCardData.PromoteCardInfo card) {
                // A null card leaves the panel empty, and qrCodeFile stays null, which also
                // disables saving.
                if (card != null) {
                    ThreadPoolUtils.execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Caching produces a file, so it runs off the main
                                                    // thread; the Glide load is then posted back to the
                                                    // main thread, where view updates must happen.
                                                    qrCodeFile = CardImageLoader.INSTANCE.cacheCardImage(card);
                                                    MainThreadExecutor.getInstance().execute(() -> loadQrImage());
                                                }

                                                private void loadQrImage() {
                                                    // Glide.with throws for a destroyed activity, so the
                                                    // load is skipped if the user has left the screen
                                                    // meanwhile; a null file means caching failed.
                                                    if (CommonUtil.isActivityFinishing(QrCodeCardActivity.this) || qrCodeFile == null) {
                                                        return;
                                                    }
                                                    Glide.with(QrCodeCardActivity.this)
                                                            .load(qrCodeFile.toURI().getPath())
                                                            .transform(new RoundedCorners(CommonUtil.dp(4.0F)))
                                                            .into(qrPanelImage);
                                                }
                                            }
                    );
                }
            }
        });
    }

    private void showShareDialog(TeamShareLinkData shareData) {
        // Both flags false means no share target is usable, so a toast is shown instead of an
        // empty dialog.
        if (!canShareOffline && !canShareOnline) {
            CommonUtil.showToast(CommonUtil.getStringValue(R.string.qrcode_share_app_error));
            return;
        }
        // Offers types 2, 3 and 4 in that order; the listener below maps 2 to WeChat chat, 3 to
        // WeChat timeline and 4 to QQ, and any other type is ignored.
        List<Integer> shareTypeList = new ArrayList<>();
        shareTypeList.add(2);
        shareTypeList.add(3);
        shareTypeList.add(4);
        ShareDialog shareDialog = new ShareDialog(QrCodeCardActivity.this);
        shareDialog.setSelectedTypes(shareTypeList);
        shareDialog.setItemListener(new ResultCallback2<ShareItem>() {
            @Override
            public void onResult(ShareItem shareItem) {
                // A null item, or a type outside 2 to 4, closes the flow without sharing.
                if (shareItem != null) {
                    if (shareItem.getType() == 4) {
                        WeChatShare2.INSTANCE.shareLinkToQQ(QrCodeCardActivity.this, shareData);
                    } else if (shareItem.getType() == 2) {
                        WeChatShare2.INSTANCE.shareLinkToWeChat(shareData);
                    } else if (shareItem.getType() == 3) {
                        WeChatShare2.INSTANCE.shareLinkToWeChatTimeline(shareData);
                    }
                }
            }
        });
        shareDialog.show();

    }

    private void fetchShareData() {
        // Each tap on share sends a new request; the dialog opens only when the response carries
        // non-null data, after the default callback handling in super.onSuccess.
        UserApiClient.getInstance().loadShareInfo(new DefaultCallback<TeamShareLinkData>() {
            @Override
            public void onSuccess(BaseEntity<TeamShareLinkData> response) {
                super.onSuccess(response);
                if (response != null && response.getData() != null) {
                    showShareDialog(response.getData());
                }
            }
        });
    }
}
