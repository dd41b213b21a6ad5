/*
 * Shows a person's card link as a QR image: the my-QR-code base URL with the cpId appended. Every
 * start method ends in startForCp, which passes the cpId as an extra. onCreate reads the cpId
 * back, fills in name and company only when it is the signed-in user's own, and draws the QR at
 * the qr_code_size dimension. For the user's own card, the name rows need the cached profile in
 * AccountManager2; without it they are hidden.
 */
package com.pelrofen.zdao.zxing.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.ProfileData;
import com.pelrofen.zdao.util.CardQrCodeUtils;

/**
 * Shows the QR code of a person's card: the card address (my-QR-code page + cpId) as a QR image that
 * another phone scans. Opened for the user's own card or for the cpId of a person page.
 */
public class QrCodeActivity extends AppCompatActivity {

    /**
     * Key of the cpId in the launch intent; startForCp writes it and onCreate reads it.
     */
    private static final String EXTRA_CP_ID = "EXTRA_CP_ID";

    /** The user's own card. */
    public static void start(Context context) {
        // A plain alias of startSelf; both open the user's own card.
        startSelf(context);
    }

    public static void startSelf(Context context) {
        // If the user's own cpId is empty, startForCp returns without starting anything.
        startForCp(context, AccountManager2.getInstance().getCpId2());
    }

    public static void startForCp(Context context, String cpId) {
        // A null context or an empty cpId starts nothing, with no error.
        if (context == null || TextUtils.isEmpty(cpId)) {
            return;
        }
        Intent intent = new Intent(context, QrCodeActivity.class);
        intent.putExtra(EXTRA_CP_ID, cpId);
        // Starting from a non-activity context needs a new task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String cpId = getIntent().getStringExtra(EXTRA_CP_ID);
        // An intent without the cpId closes the screen before any view is filled.
        if (TextUtils.isEmpty(cpId)) {
            finish();
            return;
        }
        TextView nameView = findViewById(R.id.tv_name);
        TextView companyView = findViewById(R.id.tv_company);
        // Name and company are shown for the user's own card, from the cached profile.
        ProfileData profile = AccountManager2.getInstance().getProfile();
        // Both checks are needed. The cached profile belongs to the signed-in user, so its name
        // and company fit only when the shown cpId is that user's own; any other card hides the
        // rows.
        if (profile != null && TextUtils.equals(cpId, AccountManager2.getInstance().getCpId2())) {
            nameView.setText(profile.getName());
            companyView.setText(profile.getCompany());
        } else {
            // GONE rather than INVISIBLE, so the hidden rows take no space in the layout.
            nameView.setVisibility(View.GONE);
            companyView.setVisibility(View.GONE);
        }
        ImageView qrView = findViewById(R.id.iv_qrcode);
        int width = getResources().getDimensionPixelSize(R.dimen.qr_code_size);
        // The cpId is appended straight after the base URL with no separator, so base + "abc" is
        // the link for cpId abc.
        Bitmap bitmap = CardQrCodeUtils.createQrBitmap(ApiClient.UrlConfig.getMyQrcodeUrl() + cpId, width);
        // A failed encode leaves the image view as the layout set it, while the name rows still
        // show.
        if (bitmap != null) {
            qrView.setImageBitmap(bitmap);
        }
    }
}
