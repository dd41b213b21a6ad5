/*
 * Shows the signed-in user's QR business card, lets them pick one of four backgrounds and type a
 * signature, then uploads both through UserApiClient or shares or saves a capture of the card
 * panel. onCreate binds the views and fills name, company and job from intent extras. When the
 * from-type extra is 0 it also loads the saved template from the server and the profile, which
 * starts QR generation. backgroundType, signature and contentChanged are shared by the template
 * callback, the text watcher, the background clicks and saveQrCard, which reads them to decide
 * whether to upload. The back arrow and the toolbar save button both end in saveQrCard.
 */
package com.pelrofen.zdao.zxing.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.LoginNavigator;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.ProfileData;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.share.ShareDialog;
import com.pelrofen.zdao.share.ShareHelper;
import com.pelrofen.zdao.share.ShareItem;
import com.pelrofen.zdao.util.BitmapUtils;
import com.pelrofen.zdao.util.CardQrCodeUtils;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.DialogUtil;
import com.pelrofen.zdao.util.SensitiveWordUtil;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.util.ThreadPoolUtils;
import com.pelrofen.zdao.view.RoundRectImageView;
import com.pelrofen.zdao.zxing.entity.CardTemplateEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CreateQrCardActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private TextView nameText;
    private TextView jobText;
    private TextView jobLongNameText;
    private TextView companyText;
    private ImageView qrCodeImage;
    private Bitmap qrBitmap;
    private View qrPanel;
    private TextView userDesText;
    private EditText signatureInput;
    /**
     * Index 0..3 into backgroundDrawables, backgroundItemIds and backgroundItemViews. It is set
     * from the server template or a background click, and is logged plus one.
     */
    int backgroundType = 0;
    /**
     * Set by any signature edit or by picking a different background. While it is false,
     * saveQrCard finishes with RESULT_CANCELED and never calls the server.
     */
    boolean contentChanged = false;
    private String qrCodePath;
    /**
     * The current signature: first from the server template, then from each edit. saveQrCard
     * checks this value for sensitive words and uploads it.
     */
    private String signature;
    /**
     * Both share flags are set once in onCreate; showShareDialog stops with a toast only when both
     * are false.
     */
    boolean shareImageEnabled = false;
    boolean shareAppEnabled = false;

    /**
     * These arrays share positions: entry i of each belongs to background i, so their order must
     * stay aligned.
     */
    int[] backgroundDrawables = {R.drawable.img_card_bg_blue, R.drawable.img_card_bg_gray
            , R.drawable.img_card_bg_green, R.drawable.img_card_bg_black};
    int[] backgroundItemIds = {R.id.bg_item_0, R.id.bg_item_1, R.id.bg_item_2, R.id.bg_item_3};
    RoundRectImageView[] backgroundItemViews = new RoundRectImageView[4];
    private TextView saveAlbumButton;
    private TextView shareButton;

    /**
     * Read from EXTRA_FROM_TYPE; only 0 makes onCreate show the save button and load the template
     * and profile.
     */
    private int fromType = 0;


    /**
     * Builds the QR bitmap on a pool thread and posts it back with runOnUiThread, because views
     * may only be changed on the UI thread. If createQrBitmap returns null, the image view is left
     * as it was.
     */
    private void loadQrCodeImage(final String content, final int widthAndHeight) {
        // The QR encodes the profile QR base URL with content appended, not content alone.
        final String url = ApiClient.UrlConfig.getMyQrcodeUrl() + content;
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = CardQrCodeUtils.createQrBitmap(url, widthAndHeight);
                if (bitmap != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            qrCodeImage.setImageBitmap(bitmap);
                            qrBitmap = bitmap;
                        }
                    });
                }
            }
        });
    }

    /**
     * Fetches the saved template for cpId. On success with non-null data it applies the server's
     * background and signature; null data changes nothing.
     */
    private void loadCardTemplate(String cpId) {
        UserApiClient.getInstance().loadCardTemplate(cpId, new DefaultCallback<CardTemplateEntity>() {
            @Override
            public void onSuccess(
                    BaseEntity<CardTemplateEntity> entity) {
                CardTemplateEntity cardTemplateEntity = entity.getData();
                if (cardTemplateEntity != null) {
                    // The server type is used directly as an array index, so it must be within
                    // 0..3.
                    backgroundType = cardTemplateEntity.getType();
                    qrPanel.setBackground(CommonUtil.getDrawable(
                            backgroundDrawables[backgroundType]));
                    signature = cardTemplateEntity.getSignature();
                    // An empty signature only clears the preview and leaves the input untouched.
                    // Otherwise the preview shows it in Chinese quotes and the input is filled.
                    if (TextUtils.isEmpty(signature)) {
                        userDesText.setText("");
                    } else {
                        userDesText.setText("“" + signature + "”");
                        signatureInput.setText(signature);
                    }

                    // Puts the check mark on the server's background in the picker row.
                    backgroundItemViews[backgroundType].setImageDrawable(
                            CommonUtil.getDrawable(R.drawable.ic_card_sel));
                    qrPanel.setBackground(
                            CommonUtil.getDrawable(backgroundDrawables[backgroundType]));

                    // Moves the cursor to the end of whatever text the input now holds.
                    signatureInput.setSelection(signatureInput.getText().length());
                }
            }
        });
    }

    /**
     * Order matters. An unchanged card finishes at once as cancelled. A signature with a sensitive
     * word stops with an alert and no upload. Only otherwise are backgroundType and signature
     * sent, and RESULT_OK with finish happens only inside onSuccess.
     */
    private void saveQrCard() {
        LoginNavigator.navigateAfterLogin(this);
        if (!contentChanged) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // A non-empty result means a sensitive word was found; an empty or null result lets the
        // save go on.
        if (!TextUtils.isEmpty(SensitiveWordUtil.getInstance().findFirstSensitiveWord(signature))) {
            DialogUtil.showAlertDialog(this, CommonUtil.getString(R.string.system_tip),
                    "抱歉，您输入的内容包含敏感词，请修改后保存",
                    null,
                    CommonUtil.getString(R.string.company_ok),
                    null, null);
            userDesText.requestFocus();
            return;
        }
        UserApiClient.getInstance().updateSignature(backgroundType, signature, new DefaultCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseEntity<JSONObject> entity) {
                CommonUtil.showToast("保存成功");
                setResult(RESULT_OK);
                // The background is logged one-based, so index 2 is logged as 3.
                LogAgent.trace("create_idcard", "finish_idacard_suc", LogAgent.json().add("phone", AccountManager2.getInstance().getAccountName()).add("background", backgroundType + 1).add("sentence", signature).get());
                finish();
            }
        });
    }

    /**
     * Overwrites the intent-supplied text with each non-empty profile field, so profile values win
     * where both exist; empty fields keep the earlier text. It then sizes the QR view to a 95dp
     * square and requests a bitmap of the same size, so the bitmap matches the view in pixels.
     */
    private void fillProfileData() {
        ProfileData profileData = AccountManager2.getInstance().getProfile();
        if (profileData != null) {
            if (!TextUtils.isEmpty(profileData.getName())) {
                nameText.setText(profileData.getName());
            }
            if (!TextUtils.isEmpty(profileData.getPosition())) {
                jobText.setText(profileData.getPosition());
                jobLongNameText.setText(profileData.getPosition());
            }
            if (!TextUtils.isEmpty(profileData.getCompany())) {
                companyText.setText(profileData.getCompany());
            }
        }
        int qrCodeWidthHeight = CommonUtil.dp2px(95);
        ViewGroup.LayoutParams layoutParams = qrCodeImage.getLayoutParams();
        layoutParams.width = qrCodeWidthHeight;
        layoutParams.height = qrCodeWidthHeight;
        qrCodeImage.setLayoutParams(layoutParams);
        // Both this line and onCreate read getCpId2, so the QR content equals the id used for the
        // template request.
        qrCodePath = AccountManager2.getInstance().getCpId2();
        loadQrCodeImage(qrCodePath, qrCodeWidthHeight);
    }

    /**
     * 显示分享弹窗
     */
    private void showShareDialog() {
        if (!shareAppEnabled && !shareImageEnabled) {
            CommonUtil.showToast(CommonUtil.getString(R.string.qrcode_share_app_error));
            return;
        }
        // The panel is captured once, when the dialog opens, so all three share targets get the
        // same snapshot. Changes made while the dialog is open are not in it.
        final Bitmap bitmap = BitmapUtils.captureView(qrPanel);
        List<Integer> list = new ArrayList();
        // Only types 2, 3 and 4 are offered. The listener maps them to WeChat chat, WeChat
        // timeline and QQ; a null item or any other type does nothing.
        list.add(2);
        list.add(3);
        list.add(4);
        ShareDialog dialog = new ShareDialog(this);
        dialog.setSelectedTypes(list);
        dialog.setItemListener(new ResultCallback2<ShareItem>() {
            @Override
            public void onResult(ShareItem item) {
                if (item != null) {
                    if (item.getType() == 2) {
                        ShareHelper.INSTANCE.shareBitmapToWeChat(bitmap);
                    } else if (item.getType() == 3) {
                        ShareHelper.INSTANCE.shareBitmapToWeChatTimeline(bitmap);
                    } else if (item.getType() == 4) {
                        ShareHelper.INSTANCE.saveAndShareToQQ(CreateQrCardActivity.this, bitmap);
                    }
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Logs a share success only for request code 1001 returning result code 1. Any other
        // result is handled by the superclass call alone.
        if (requestCode == 1001) {
            if (resultCode == 1) {
                LogAgent.trace("create_idcard", "share_suc", LogAgent.json().add("phone", AccountManager2.getInstance().getAccountName()).add("background", backgroundType + 1).add("sentence", signature).get());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN pans the window instead of resizing it when the keyboard opens, so the
        // focused signature input stays visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_create_qr_code);

        LogAgent.pageView("create_idcard");

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView titleView = (TextView) findViewById(R.id.tv_toolbar_center);
        titleView.setText(R.string.my_qrcode);
        // The back arrow goes through saveQrCard rather than plain finish, so pending changes are
        // uploaded on leaving.
        findViewById(R.id.btn_back_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveQrCard();
            }
        });
        TextView saveButton = findViewById(R.id.tv_toolbar_right);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogAgent.action("create_idcard", "finish_idcard_click", LogAgent.json().add("phone", AccountManager2.getInstance().getAccountName()).add("background", backgroundType + 1).add("sentence", signature).get());
                saveQrCard();
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Moves the toolbar content down by the status-bar height plus 10dp.
            toolbar.setPadding(0, CommonUtil.getStatusBarHeight(this) + CommonUtil.dp2px(10), 0, 0);
        }
        StatusBarUtils.setStatusBarStyle(this, true, false);
        nameText = (TextView) findViewById(R.id.tv_name);
        jobText = (TextView) findViewById(R.id.tv_job);
        jobLongNameText = (TextView) findViewById(R.id.tv_job_when_name_long);
        companyText = (TextView) findViewById(R.id.tv_company);
        qrCodeImage = (ImageView) findViewById(R.id.iv_qrcode);
        qrPanel = findViewById(R.id.qr_panel);
        userDesText = (TextView) findViewById(R.id.user_des);
        final RelativeLayout nameLayout = (RelativeLayout) findViewById(R.id.rl_name_panel);
        saveAlbumButton = findViewById(R.id.panel_save_album);
        saveAlbumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the panel exactly as it is drawn now, including the current background and
                // signature preview.
                Bitmap map = BitmapUtils.captureView(qrPanel);
                BitmapUtils.saveBitmapToAlbum(map);
            }
        });
        shareButton = findViewById(R.id.panel_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });
        Intent intent = getIntent();
        // Extras fill the text first. The position extra goes only to jobText; jobLongNameText
        // gets text only from fillProfileData.
        fromType = intent.getIntExtra("EXTRA_FROM_TYPE", 0);
        String name = intent.getStringExtra("EXTRA_NAME");
        if (!TextUtils.isEmpty(name)) {
            nameText.setText(name);
        }

        String company = intent.getStringExtra("EXTRA_COMPANY");
        if (!TextUtils.isEmpty(company)) {
            companyText.setText(company);
        }
        String position = intent.getStringExtra("EXTRA_POSITION");
        if (!TextUtils.isEmpty(position)) {
            jobText.setText(position);
        }
        // The template is requested before fillProfileData, and both use the same cpId read from
        // AccountManager2.
        if (fromType == 0) {
            saveButton.setVisibility(View.VISIBLE);
            qrCodePath = AccountManager2.getInstance().getCpId2();
            loadCardTemplate(qrCodePath);
            fillProfileData();
        }
        shareImageEnabled = CommonUtil.canShareImage();
        shareAppEnabled = CommonUtil.canShareApp();

        // show the job under the name when the name takes too much of the screen width
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        nameText.measure(w, h);
        int nameTextWidth = nameText.getMeasuredWidth();
        WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display d = windowManager == null ? null : windowManager.getDefaultDisplay();
        Point displaySize = new Point();
        if (d != null) {
            d.getSize(displaySize);
        }
        int frameWidth = displaySize.x;
        // The short layout is used when the name's natural single-line width is under 20/57 (about
        // 35%) of the display width. Example on a 1080 px display: 20*1080 = 21600. A 378 px name
        // gives 21546 and keeps jobText; 380 px gives 21660 and switches to jobLongNameText. With
        // no display the width stays 0, so the long layout is used.
        if (nameTextWidth * 57 < 20 * frameWidth) {
            jobLongNameText.setVisibility(View.GONE);
            jobText.setVisibility(View.VISIBLE);
        } else {
            jobText.setVisibility(View.GONE);
            jobLongNameText.setVisibility(View.VISIBLE);
        }
        //输入部分
        signatureInput = findViewById(R.id.input);
        // Every edit, including clearing the text, sets contentChanged and signature and mirrors
        // the text into the preview. Empty text shows a blank preview instead of empty quotes.
        signatureInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                contentChanged = true;
                signature = s.toString();
                if (s.length() == 0) {
                    userDesText.setText("");
                } else {
                    userDesText.setText("“" + s + "”");
                }
            }
        });

        // The four picker views share one listener logic. Each is tagged with its index so a click
        // can recover its position.
        for (int i = 0; i < 4; i++) {
            backgroundItemViews[i] = (RoundRectImageView) findViewById(backgroundItemIds[i]);
            backgroundItemViews[i].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            backgroundItemViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!(v instanceof RoundRectImageView)) {
                        return;
                    }
                    if (v.getTag() == null) {
                        return;
                    }
                    // Unboxes the Integer tag that was set to i below.
                    int selectedPos = (int) v.getTag();
                    // Clicking the background that is already selected does not mark the card
                    // changed.
                    if (selectedPos != backgroundType) {
                        contentChanged = true;
                    }
                    // Exactly one item gets the check mark and the others are cleared. The panel
                    // background and backgroundType follow the pick.
                    for (int i = 0; i < 4; i++) {
                        if (i == selectedPos) {
                            backgroundItemViews[i].setImageDrawable(CommonUtil.getDrawable(R.drawable.ic_card_sel));
                            qrPanel.setBackground(CommonUtil.getDrawable(backgroundDrawables[i]));
                            backgroundType = i;
                        } else {
                            backgroundItemViews[i].setImageDrawable(null);
                        }
                    }
                }
            });
            backgroundItemViews[i].setTag(i);
        }
    }

}
