/*
 * Collects a feedback message and a contact value, lets the user attach up to three picked images,
 * and on submit starts uploading each attached image on a thread pool and runs a ReportLogTask
 * with the text, the contact, a log URL and the image count. readIntentExtras must run before
 * initViews, because initViews decides from the extras which of the company and module rows to
 * show and may fetch a missing company name by id. imageCount is shared by the pick and clear
 * callbacks and decides whether the camera icon is shown. onTouch lets the suggestion box scroll
 * its own text inside a scrolling parent.
 */
package com.pelrofen.zdao.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.CompanyApi;
import com.pelrofen.zdao.enterprise.company.entity.CompanyNameEntity;
import com.pelrofen.zdao.me.UploadImageView;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.HttpPostUtil;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.util.ThreadPoolUtils;
import com.pelrofen.zdao.util.UploadUrlUtil;

import java.io.File;

public class SuggestActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {
    //显示公司名称
    private View companyContainer;

    private TextView companyNameView;

    private TextView moduleNameView;
    //显示图片
    private View cameraIcon;

    private LinearLayout avatarContainer;

    private TextView completeButton;

    private EditText suggestEditText;

    private TextView limitTextView;

    private EditText phoneEdit;

    private EditText emailEdit;

    private String companyName;

    private String moduleName;

    /**
     * Number of attached images. Each successful pick raises it and each clear lowers it. It hides
     * the camera icon at 3, shows it again below 3, and is passed to ReportLogTask on submit.
     */
    private int imageCount;

    private String companyId;

    /**
     * Reports whether the box has text to scroll. The visible height is the view height minus the
     * compound top and bottom padding, and the range is the layout height minus that. For example,
     * a 500px layout in a 300px area gives a range of 200, so the result is true for offsets in
     * that range. A layout that fits exactly returns false at once, and a shorter layout gives
     * false at offset 0.
     */
    private boolean canScrollText(EditText editText) {
        // 滑动的距离
        int vy = editText.getScrollY();
        // 空间大小
        int height = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        // 内容大小
        int scrollRange = editText.getLayout().getHeight();
        if (scrollRange - height == 0) {
            return false;
        }
        // 0-顶 ， (max-min)-底
        return vy > 0 || vy < scrollRange - height - 1;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While the suggestion box can scroll, the parent is asked not to intercept touches so
        // drags scroll the text, and on ACTION_UP interception is allowed again. Returning false
        // leaves the event to the EditText's own handling, so typing and cursor placement still
        // work.
        switch (v.getId()) {
            case R.id.et_user_suggest:
                // 触摸描述修改
                if (canScrollText(suggestEditText)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);// 请求禁止父类对子类的触摸事件拦截
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);// 请求父类拦截子类的触摸事件
                    }
                }
                break;
        }
        return false;
    }


    private ImagePickerHelper imagePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest);
        readIntentExtras(getIntent());
        initViews();
        // Created after initViews. addImage returns early while this is still null, and
        // onActivityResult forwards every result to it so picked images reach the callback given
        // in addImage.
        imagePicker = new ImagePickerHelper(this);
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        imagePicker.handleActivityResult(requestCode, resultCode, data);
    }

    private void addImage() {
        if (imagePicker == null) {
            return;
        }

        // The picker gets imageCount + 1 as a string, for example "2" when one image is attached.
        // On success a removable UploadImageView is appended to avatarContainer. The camera icon,
        // the only way to start another pick, is hidden once the count reaches 3, and that is what
        // keeps attachments at three.
        imagePicker.pickImage(String.valueOf(imageCount + 1), new ImagePickerHelper.ImageCallback() {
            @Override
            public void onSuccess(String imagePath) {
                imageCount += 1;
                final UploadImageView imageView = new UploadImageView(SuggestActivity.this, null);
                imageView.setImageResource(imagePath);
                imageView.setListener(new UploadImageView.OnClearListener() {

                    @Override
                    public void onClear() {
                        // The count is lowered before the check, so removing one of three images
                        // brings it to 2 and shows the camera icon again.
                        imageCount -= 1;
                        avatarContainer.removeView(imageView);
                        if (imageCount < 3) {
                            cameraIcon.setVisibility(View.VISIBLE);
                        }
                    }
                });
                avatarContainer.addView(imageView);
                if (imageCount == 3) {
                    cameraIcon.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_complete:
                // Checks run in this order, and the first failure stops the submit: empty
                // suggestion, empty contact field, more than 500 characters after trimming, then
                // no network.
                String suggest = suggestEditText.getText().toString().trim();
                if (CommonUtils.isEmpty(suggest)) {
                    CommonUtils.showToast(getString(R.string.no_suggest));
                    return;
                }
                //qq号或者邮箱
                if (CommonUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                    CommonUtils.showToast(getString(R.string.no_connection));
                    return;
                }
                // The value sent as contact is the typed contact field.
                String email = phoneEdit.getText().toString().trim();
                if (suggest.length() > 500) {
                    CommonUtils.showToast(getString(R.string.limit_suggest_tip));
                    return;
                }
                if (!CommonUtils.checkNetwork()) {
                    return;
                }

                // Image uploads are queued on the thread pool and do not block. ReportLogTask
                // starts right after without waiting for them and receives the current image
                // count.
                uploadImages();

                // The log file name joins a fixed prefix with the application's last launch time.
                // The same name goes into the URL's id parameter, with type zip.
                String saveFileName = "ZdaoAndroid" + ZDaoApplicationLike.mLastLaunchTime;
                String urlStr = "https://logs.example/sync/download_bug?id=" + saveFileName + "&type=zip";
                ReportLogTask task = new ReportLogTask(suggest, email, urlStr, saveFileName, imageCount);
                task.execute();
                if (getCurrentFocus() != null) {
                    CommonUtils.hideSoftInput(getCurrentFocus());
                }
                break;
            case R.id.icon_camera:
                addImage();
                break;
            default:
                break;
        }
    }

    /**
     * Walks avatarContainer and posts one background job for each UploadImageView child, which
     * uploads the file at its imagePath to the upload URL. A failure is caught, printed and logged
     * per image, so one failed upload does not stop the others.
     */
    private void uploadImages() {
        if (avatarContainer == null || avatarContainer.getChildCount() == 0) {
            return;
        }
        for (int i = 0; i < avatarContainer.getChildCount(); i++) {
            View view = avatarContainer.getChildAt(i);
            if (view instanceof UploadImageView) {
                final String path = ((UploadImageView) view).imagePath;
                ThreadPoolUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            HttpPostUtil.getInstance().uploadFile(UploadUrlUtil.getUploadUrl(), new File(path));
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.error("upload", "错误");
                        }
                    }
                });
            }
        }
    }

    /**
     * Fetches the company name for companyId. When the response carries a non-empty name, it
     * replaces the row's formatted text with the plain name and makes the row visible. This also
     * undoes the GONE set in initViews when only the company name was missing.
     */
    private void loadCompanyName() {
        CompanyApi.getInstance().fetchCompanyName(companyId, new DefaultCallback<CompanyNameEntity>() {
            @Override
            public void onSuccess(BaseEntity<CompanyNameEntity> baseEntity) {
                super.onSuccess(baseEntity);
                if (baseEntity != null && baseEntity.getData() != null) {
                    companyName = baseEntity.getData().companyName;
                    if (!TextUtils.isEmpty(companyName)) {
                        companyNameView.setText(companyName);
                        companyNameView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Reads company id, company name and module name from the extras. With a null intent all three
     * stay null, which initViews treats as empty.
     */
    private void readIntentExtras(Intent intent) {
        if (intent != null) {
            companyId = intent.getStringExtra("SUGGESTACTIVITY_COMPANY_ID");
            companyName = intent.getStringExtra("SUGGESTACTIVITY_COMPANY_NAME");
            moduleName = intent.getStringExtra("SUGGESTACTIVITY_MOUDULE_NAME");
        }
    }

    public void initViews() {
        companyContainer = findViewById(R.id.ll_company_container);
        companyNameView = (TextView) findViewById(R.id.tv_company_name);
        moduleNameView = (TextView) findViewById(R.id.tv_module_name);

        cameraIcon = findViewById(R.id.icon_camera);
        cameraIcon.setOnClickListener(this);

        phoneEdit = (EditText) findViewById(R.id.et_phone);
        emailEdit = (EditText) findViewById(R.id.et_email);

        completeButton = (TextView) findViewById(R.id.btn_complete);
        completeButton.setOnClickListener(this);

        suggestEditText = (EditText) findViewById(R.id.et_user_suggest);
        limitTextView = (TextView) findViewById(R.id.tv_limit_suggest);
        limitTextView.setText(getString(R.string.limit_suggest, 0));
        avatarContainer = (LinearLayout) findViewById(R.id.avatar_container);

        // When both values are empty the whole company container is hidden. When one is missing
        // only that row is hidden, and when both are present both rows stay.
        if (CommonUtils.isEmpty(companyName) && CommonUtils.isEmpty(moduleName)) {
            companyContainer.setVisibility(View.GONE);
        } else if (CommonUtils.isEmpty(companyName)) {
            companyNameView.setVisibility(View.GONE);
        } else if (CommonUtils.isEmpty(moduleName)) {
            moduleNameView.setVisibility(View.GONE);
        }

        // A lookup is made only when the module is known and a company id exists. Without a module
        // the whole container is already hidden, so a fetched name would not be seen.
        if (TextUtils.isEmpty(companyName)) {
            if (!CommonUtils.isEmpty(moduleName) && !CommonUtils.isEmpty(companyId)) {
                loadCompanyName();
            }
        }
        // Both rows get HTML-formatted resource strings filled with the values, including a row
        // that was just hidden.
        companyNameView.setText(Html.fromHtml(CommonUtils.getResString(R.string.feedback_company, companyName)));
        moduleNameView.setText(Html.fromHtml(CommonUtils.getResString(R.string.feedback_module, moduleName)));

        Toolbar toolBar = (Toolbar) findViewById(R.id.tool_bar);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                if (getCurrentFocus() != null) {
                    CommonUtils.hideSoftInput(getCurrentFocus());
                }
            }
        });

        TextView toolBarCenter = (TextView) findViewById(R.id.tv_toolbar_center);
        toolBarCenter.setText(R.string.suggest_return);
        // Each of the three callbacks writes a length into the counter. beforeTextChanged shows
        // the old length, which onTextChanged and afterTextChanged then overwrite with the new
        // one.
        suggestEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = 0;
                if (!CommonUtils.isEmpty(s.toString())) {
                    length = s.length();
                }
                limitTextView.setText(getString(R.string.limit_suggest, length));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                int length = 0;
                if (!CommonUtils.isEmpty(s.toString())) {
                    length = s.length();
                }
                limitTextView.setText(getString(R.string.limit_suggest, length));
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = 0;
                if (!CommonUtils.isEmpty(s.toString())) {
                    length = s.length();
                }
                limitTextView.setText(getString(R.string.limit_suggest, length));
            }
        });

        suggestEditText.setOnTouchListener(this);

        // The contact field is prefilled from the account's mobile, falling back to its phone, and
        // stays empty when both are empty. The email field is filled only when user info exists.
        String mobile = AccountManager.getInstance().getMobile();
        if (!TextUtils.isEmpty(mobile)) {
            phoneEdit.setText(mobile);
        } else {
            String phone = AccountManager.getInstance().getPhone();
            if (!TextUtils.isEmpty(phone)) {
                phoneEdit.setText(phone);
            }
        }
        if (AccountManager.getInstance().getUserInfo() != null) {
            String email = AccountManager.getInstance().getUserInfo().getEmail();
            emailEdit.setText(email);
        }
        // Focus goes to the suggestion box so typing can start at once.
        suggestEditText.requestFocus();
        suggestEditText.requestFocusFromTouch();
    }
}
