/*
 * Edit screen for an existing QR card, opened through startEditQrCode with the card data in intent
 * extras. onCreate reads the extras into fields, then initViews binds views, wires the signature
 * watcher and background picker to this activity's onClick, and starts QR generation when a cpId
 * was given. onResume writes the fields into the views each time the screen resumes. The finish
 * panel uploads the background and signature and, after the server succeeds, stores both in
 * AppPreferences before returning RESULT_OK. The back arrow finishes without saving.
 */
package com.pelrofen.zdao.zxing.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.util.CardQrCodeUtils;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.DialogUtil;
import com.pelrofen.zdao.util.SensitiveWordUtil;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.util.ThreadPoolUtils;
import com.pelrofen.zdao.view.RoundRectImageView;

import org.json.JSONObject;

public class EditQrCodeActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView nameText;
    private TextView jobText;
    private TextView jobLongNameText;
    private TextView companyText;
    private ImageView qrCodeImage;
    private View qrPanel;
    private TextView userDesText;
    private EditText signatureInput;
    /**
     * Index 0..3 into the four background arrays. It starts from EXTRA_BG_TYPE and is changed by
     * picker clicks.
     */
    int backgroundType = 0;
    /**
     * While this is false, saveQrCard returns RESULT_CANCELED and sends nothing.
     */
    boolean contentChanged = false;

    int[] backgroundDrawables = {R.drawable.img_card_bg_blue, R.drawable.img_card_bg_gray
            , R.drawable.img_card_bg_green, R.drawable.img_card_bg_black};
    int[] backgroundItemIds = {R.id.bg_item_0, R.id.bg_item_1, R.id.bg_item_2, R.id.bg_item_3};
    RoundRectImageView[] backgroundItemViews = new RoundRectImageView[4];
    private View finishButton;

    private String cpId;
    private String name;
    String position;
    String company;
    /**
     * The signature text: it starts from EXTRA_USER_DES and is replaced on every edit.
     */
    String userDes;

    /**
     * Renders the QR for the profile QR URL plus content on a pool thread and sets it on the UI
     * thread. A null bitmap leaves the view unchanged.
     */
    private void loadQrCodeImage(final String content, final int widthAndHeight) {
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
                        }
                    });
                }
            }
        });
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        // Back finishes directly with no upload; the caller gets the default result,
        // RESULT_CANCELED.
        findViewById(R.id.btn_back_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditQrCodeActivity.this.finish();
            }
        });
        StatusBarUtils.applyStatusBarStyle(this, false, true, CommonUtil.getColor(R.color.color_F5F5F5));
        nameText = (TextView) findViewById(R.id.tv_name);
        jobText = (TextView) findViewById(R.id.tv_job);
        jobLongNameText = (TextView) findViewById(R.id.tv_job_when_name_long);
        companyText = (TextView) findViewById(R.id.tv_company);
        qrCodeImage = (ImageView) findViewById(R.id.iv_qrcode);
        qrPanel = findViewById(R.id.qr_panel);
        userDesText = (TextView) findViewById(R.id.user_des);
        finishButton = findViewById(R.id.panel_finish);
        finishButton.setOnClickListener(this);

        //输入部分
        signatureInput = findViewById(R.id.input);
        signatureInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Every edit, including clearing the text, marks the card changed and mirrors the text
            // into the quoted preview.
            @Override
            public void afterTextChanged(Editable s) {
                contentChanged = true;
                userDes = s.toString();
                if (s.length() == 0) {
                    userDesText.setText("");
                } else {
                    userDesText.setText("“" + s + "”");
                }
            }
        });

        // Each picker view is tagged with its index and sent to this activity's onClick, which
        // tells it apart from the finish panel by that tag.
        for (int i = 0; i < 4; i++) {
            backgroundItemViews[i] = (RoundRectImageView) findViewById(backgroundItemIds[i]);
            backgroundItemViews[i].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            backgroundItemViews[i].setOnClickListener(this);
            backgroundItemViews[i].setTag(i);
        }
        int qrCodeWidthHeight = CommonUtil.dp2px(95);
        ViewGroup.LayoutParams layoutParams = qrCodeImage.getLayoutParams();
        layoutParams.width = qrCodeWidthHeight;
        layoutParams.height = qrCodeWidthHeight;
        qrCodeImage.setLayoutParams(layoutParams);
        // The QR is only generated for a non-empty cpId; otherwise the 95dp view stays empty.
        if (!TextUtils.isEmpty(cpId)) {
            loadQrCodeImage(cpId, qrCodeWidthHeight);
        }
    }

    /**
     * Must run before initViews, which reads cpId. onResume later reads the other fields.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        cpId = intent.getStringExtra("EXTRA_CP_ID");
        name = intent.getStringExtra("EXTRA_NAME");
        position = intent.getStringExtra("EXTRA_POSITION");
        company = intent.getStringExtra("EXTRA_COMPANY");
        userDes = intent.getStringExtra("EXTRA_USER_DES");
        // Defaults to 0. The value indexes the four-entry arrays, so callers must pass 0..3.
        backgroundType = intent.getIntExtra("EXTRA_BG_TYPE", 0);
        intent.getBooleanExtra("EXTRA_IS_POSITION_LONG", false);
    }

    /**
     * An unchanged card finishes as cancelled. A sensitive word stops with an alert and no upload.
     * Only otherwise are the values sent, and finish happens only inside onSuccess.
     */
    private void saveQrCard() {
        if (!contentChanged) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        if (!TextUtils.isEmpty(SensitiveWordUtil.getInstance().findFirstSensitiveWord(userDes))) {
            DialogUtil.showAlertDialog(this, CommonUtil.getString(R.string.system_tip),
                    "抱歉，您输入的内容包含敏感词，请修改后保存",
                    null,
                    CommonUtil.getString(R.string.company_ok),
                    null, null);
            userDesText.requestFocus();
            return;
        }
        UserApiClient.getInstance().updateSignature(backgroundType, userDes, new DefaultCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseEntity<JSONObject> entity) {
                CommonUtil.showToast("保存成功");
                // Values are cached locally only after the server accepted them.
                AppPreferences.saveInt("KEY_QR_CARD_BG_TYPE", backgroundType, true);
                AppPreferences.saveString("KEY_QR_CARD_USER_DES", userDes, true);
                setResult(RESULT_OK);
                LogAgent.trace("create_idcard", "finish_idacard_suc", LogAgent.json().add("phone", AccountManager2.getInstance().getAccountName()).add("background", backgroundType + 1).add("sentence", userDes).get());
                finish();
            }
        });
    }

    /**
     * Puts each argument into an extra and starts the screen with request code 1071. The caller's
     * onActivityResult then receives RESULT_OK after a successful save.
     */
    public static final void startEditQrCode(Activity activity, String name, String position,
                                             String company, boolean isLongPosition,
                                             int bgType, String cpId, String userDes) {
        Intent intent = new Intent(activity, EditQrCodeActivity.class);
        intent.putExtra("EXTRA_CP_ID", cpId);
        intent.putExtra("EXTRA_NAME", name);
        intent.putExtra("EXTRA_POSITION", position);
        intent.putExtra("EXTRA_COMPANY", company);
        intent.putExtra("EXTRA_USER_DES", userDes);
        intent.putExtra("EXTRA_BG_TYPE", bgType);
        intent.putExtra("EXTRA_IS_POSITION_LONG", isLongPosition);
        activity.startActivityForResult(intent, 1071);
    }

    @Override
    public void onClick(View v) {
        // Only the picker items carry tags (Integers set in initViews), so any other clicked view
        // falls through to the finish-panel check.
        if (v instanceof RoundRectImageView && v.getTag() != null) {
            int selectedPos = (int) v.getTag();
            // Reselecting the current background does not mark the card changed.
            if (selectedPos != backgroundType) {
                contentChanged = true;
            }
            // Exactly one item is checked and the others are cleared. The panel background and
            // backgroundType follow the pick.
            for (int i = 0; i < 4; i++) {
                if (i == selectedPos) {
                    backgroundItemViews[i].setImageDrawable(CommonUtil.getDrawable(R.drawable.ic_card_sel));
                    qrPanel.setBackground(CommonUtil.getDrawable(backgroundDrawables[i]));
                    backgroundType = i;
                } else {
                    backgroundItemViews[i].setImageDrawable(null);
                }
            }
        } else if (v.getId() == R.id.panel_finish) {
            LogAgent.action("create_idcard", "finish_idcard_click", LogAgent.json().add("phone", AccountManager2.getInstance().getAccountName()).add("background", backgroundType + 1).add("sentence", userDes).get());
            saveQrCard();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_qr_code);
        // Extras must be read before initViews so cpId is known when QR generation starts.
        readIntentExtras();
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty name falls back to the no_info string. Position and company only overwrite the
        // layout text when non-empty.
        nameText.setText(TextUtils.isEmpty(name) ? CommonUtil.getString(R.string.no_info) : name);
        if (!TextUtils.isEmpty(position)) {
            jobText.setText(position);
            jobLongNameText.setText(position);
        }
        if (!TextUtils.isEmpty(company)) {
            companyText.setText(company);
        }
        // Reapplies the current background and its check mark on every resume.
        qrPanel.setBackground(CommonUtil.getDrawable(backgroundDrawables[backgroundType]));
        backgroundItemViews[backgroundType].setImageDrawable(CommonUtil.getDrawable(R.drawable.ic_card_sel));
        if (TextUtils.isEmpty(userDes)) {
            userDesText.setText("");
        } else {
            userDesText.setText("“" + userDes + "”");
            // setText runs the watcher added in initViews, which sets contentChanged to true and
            // writes the same text back to userDes.
            signatureInput.setText(userDes);
        }
        // Moves the cursor to the end of the text.
        signatureInput.setSelection(signatureInput.getText().length());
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
        // Same rule as on the create screen: the name must be under 20/57 of the display width. On
        // a 1080 px display the limit is 21600, so a 378 px name (21546) keeps jobText and a 380
        // px name (21660) switches to jobLongNameText. With no display, width 0 forces the long
        // layout.
        if (nameTextWidth * 57 < 20 * frameWidth) {
            jobLongNameText.setVisibility(View.GONE);
            jobText.setVisibility(View.VISIBLE);
        } else {
            jobText.setVisibility(View.GONE);
            jobLongNameText.setVisibility(View.VISIBLE);
        }
    }
}
