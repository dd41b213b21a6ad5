/*
 * Shows one group's join link as a QR image. start checks its input and passes the group id as an
 * intent extra. onCreate reads the id back, builds the join-group URL with the signed-in user's
 * cpId as the second argument, and draws it at the qr_code_size dimension. A missing id closes the
 * screen before anything is drawn.
 */
package com.pelrofen.zdao.zxing.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.util.CardQrCodeUtils;

/**
 * Shows the QR code of a group: the join-group page for the group, with the user as the one who
 * invites, the same link the group share sends.
 */
public class GroupQrCodeActivity extends AppCompatActivity {

    /**
     * Key of the group id in the launch intent; start writes it and onCreate reads it.
     */
    private static final String EXTRA_GROUP_ID = "EXTRA_GROUP_ID";

    public static void start(Context context, String groupId) {
        // A null context or an empty id starts nothing, silently.
        if (context == null || TextUtils.isEmpty(groupId)) {
            return;
        }
        Intent intent = new Intent(context, GroupQrCodeActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        // A non-activity context, such as the application, has no task to start into, so the
        // screen gets a new one.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_qr_code);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        String groupId = getIntent().getStringExtra(EXTRA_GROUP_ID);
        // The id can be missing when the activity is started by an intent that did not go through
        // start, so the screen closes.
        if (TextUtils.isEmpty(groupId)) {
            finish();
            return;
        }
        String url = ApiClient.UrlConfig.getAddGroupUrl(groupId, AccountManager2.getInstance().getCpId2());
        // The dimension is converted to whole pixels for the bitmap size.
        int width = getResources().getDimensionPixelSize(R.dimen.qr_code_size);
        Bitmap bitmap = CardQrCodeUtils.createQrBitmap(url, width);
        // When no bitmap can be made, the image view keeps whatever the layout gives it.
        if (bitmap != null) {
            ((ImageView) findViewById(R.id.iv_qrcode)).setImageBitmap(bitmap);
        }
    }
}
