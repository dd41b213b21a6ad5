/*
 * Builds QR code bitmaps with the HMS Scan Kit, decodes them from bitmaps, and renders the
 * signed-in user's card off screen so it can be returned as an image. showQrCardDialog fills a
 * bottom dialog with profile text and picks the job label from the measured name width. It then
 * requests the card template. When the template arrives it sets the background and signature,
 * draws a QR code of the user's card URL, shows the dialog, captures the panel on a later
 * main-thread turn and dismisses the dialog.
 */
package com.pelrofen.zdao.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.ml.scan.HmsBuildBitmapOption;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.ProfileData;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.zxing.entity.CardTemplateEntity;

public class CardQrCodeUtils {
    /**
     * 根据字符串生成二维码
     *
     * @param width   二维码宽度和高度
     */
    public static Bitmap createQrBitmap(String content, int width) {
        // Every QR code from this method carries the about_logo drawable in its centre.
        Bitmap bitmap = BitmapUtils.uriToBitmap(UriUtil.resourceIdToUri(R.drawable.about_logo));
        return createQrBitmapWithLogo(content, width, bitmap);
    }

    public static Bitmap createQrBitmapWithLogo(String content, int width, Bitmap bitmap) {
        // Error correction level Q lets roughly a quarter of the symbol be lost, which keeps the
        // code readable under the centred logo.
        HmsBuildBitmapOption options = new HmsBuildBitmapOption.Creator()
                .setBitmapBackgroundColor(Color.WHITE)
                .setBitmapColor(Color.BLACK)
                .setBitmapMargin(1)
                .setQRErrorCorrection(HmsBuildBitmapOption.ErrorCorrectionLevel.Q)
                .setQRLogoBitmap(bitmap)
                .create();
        // Returns null when the encoder throws WriterException, so callers must check the result.
        try {
            return ScanUtil.buildBitmap(content, HmsScanBase.QRCODE_SCAN_TYPE, width, width, options);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void showQrCardDialog(Activity activity, final ResultCallback2<Bitmap> callback) {
        // When isActivityInvalid reports the activity, nothing is shown and the callback is never
        // called.
        if (CommonUtil.isActivityInvalid(activity)) {
            return;
        }
        // Indexed by the template type from the server, so only types 0 to 3 select a background.
        int[] bgRes = {R.drawable.img_card_bg_blue, R.drawable.img_card_bg_gray, R.drawable.img_card_bg_green, R.drawable.img_card_bg_black};
        Dialog dialog = new Dialog(activity, R.style.dialog_bottom_full);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Dimming is turned off both through dimAmount and by clearing FLAG_DIM_BEHIND.
        attributes.dimAmount = 0f;
        window.setAttributes(attributes);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomToTopAnim);

        View rootView = View.inflate(activity, R.layout.dialog_phrase_qr_code, null);
        TextView mName = rootView.findViewById(R.id.tv_name);
        TextView mJob = rootView.findViewById(R.id.tv_job);
        TextView mJobWhenNameLong = rootView.findViewById(R.id.tv_job_when_name_long);
        TextView mCompany = rootView.findViewById(R.id.tv_company);
        ImageView mQrCode = rootView.findViewById(R.id.iv_qrcode);
        View qrPanel = rootView.findViewById(R.id.qr_panel);
        TextView userDes = rootView.findViewById(R.id.user_des);
        ProfileData profileData = AccountManager2.getInstance().getProfileData();
        if (profileData != null) {
            // A missing name falls back to the no_info string, while an empty position or company
            // leaves those views as laid out.
            mName.setText(TextUtils.isEmpty(profileData.getName()) ? CommonUtil.getString(R.string.no_info) : profileData.getName());
            if (!TextUtils.isEmpty(profileData.getPosition())) {
                mJob.setText(profileData.getPosition());
                mJobWhenNameLong.setText(profileData.getPosition());
            }
            if (!TextUtils.isEmpty(profileData.getCompany())) {
                mCompany.setText(profileData.getCompany());
            }
        }
        // The QR view is fixed at 95 dp square, and the bitmap is generated at the same pixel size
        // so it is not scaled.
        int width = CommonUtil.dp2px(95f);
        ViewGroup.LayoutParams layoutParams = mQrCode.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;
        mQrCode.setLayoutParams(layoutParams);
        String cpId = AccountManager2.getInstance().getCpId();
        UserApiClient.getInstance().loadCardTemplate(cpId, new DefaultCallback<CardTemplateEntity>() {
            @Override
            public void onSuccess(BaseEntity<CardTemplateEntity> baseEntity) {
                // The response may arrive after the activity is gone, so the check is repeated
                // here.
                if (CommonUtil.isActivityInvalid(activity)) {
                    return;
                }
                CardTemplateEntity data = baseEntity.getData();
                // With no template data the dialog is never shown and the callback never fires.
                if (data != null) {
                    int type = data.getType();
                    qrPanel.setBackground(CommonUtil.getDrawable(bgRes[type]));
                    String signature = data.getSignature();
                    if (TextUtils.isEmpty(signature)) {
                        userDes.setText("");
                    } else {
                        userDes.setText("“" + signature + "”");
                    }

                    // The encoded content is the configured my-qrcode URL with the cpId appended.
                    Bitmap qrCodeBitmap = CardQrCodeUtils.createQrBitmap(ApiClient.UrlConfig.getMyQrcodeUrl() + cpId, width);
                    if (qrCodeBitmap != null) {
                        mQrCode.setImageBitmap(qrCodeBitmap);
                    }
                    dialog.show();
                    // Posting delays the capture to a later main-thread turn, after show() has had
                    // a chance to attach and lay out the panel. The dialog is dismissed as soon as
                    // the bitmap is passed on.
                    rootView.post(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = BitmapUtils.captureView(rootView.findViewById(R.id.qr_panel));
                            callback.onResult(bitmap);
                            dialog.dismiss();
                        }
                    });
                }
            }
        });

        // Unspecified specs measure the name at its natural width, unconstrained by any parent.
        mName.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        int measuredWidth = mName.getMeasuredWidth();
        int mDrawWidth = 0;
        WindowManager windowManager = ((WindowManager) activity.getApplication().getSystemService
                (Context.WINDOW_SERVICE));
        Display display = windowManager == null ? null : windowManager.getDefaultDisplay();
        if (display != null) {
            Point point = new Point();
            display.getSize(point);
            mDrawWidth = point.x;
        }
        // A name at least 20/57 of the screen width moves the job text to its alternate label. On
        // a 1080 px screen the threshold is about 379 px, so a 400 px name (22800 >= 21600) uses
        // mJobWhenNameLong. If no display is found the width stays 0 and the alternate label is
        // always used.
        if (measuredWidth * 57 >= 20 * mDrawWidth) {
            mJob.setVisibility(View.GONE);
            mJobWhenNameLong.setVisibility(View.VISIBLE);
        } else {
            mJobWhenNameLong.setVisibility(View.GONE);
            mJob.setVisibility(View.VISIBLE);
        }

        // The content is set after the request is issued, and the full-width, wrap-height layout
        // applies to the bottom-anchored window.
        window.setContentView(rootView);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public static String decodeQrCode(Context context, Bitmap bitmap) {
        // Photo mode targets a still bitmap rather than camera frames. Only the first result's
        // original value is returned, or null when nothing is found.
        HmsScan[] hmsScans = ScanUtil.decodeWithBitmap(context, bitmap,
                new HmsScanAnalyzerOptions.Creator().setPhotoMode(true).create());
        if (hmsScans != null && hmsScans.length > 0) {
            return hmsScans[0].getOriginalValue();
        }
        return null;
    }
}
