/*
 * Collects a company and a position and uploads them as JSON for the current user. Each field
 * opens OptionSelectActivity with request code 1005, and the picked value comes back through
 * onActivityResult into fillFromIntent. Submitting checks for empty fields locally, then runs
 * InputValidator, then disables the whole window while the upload runs. Failure paths re-enable
 * the window, while success refreshes account data, stores the picked company id and finishes.
 * onCreate also counts how many times the page was created in preferences, and every finish plays
 * a slide-out-bottom exit animation.
 */
package com.pelrofen.zdao.home.other.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.activity.OptionSelectActivity;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.InputValidator;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.CompanyInputLayout;
import com.pelrofen.zdao.view.InputTextLayout;

public class CompleteCompanyIdActivity extends AppCompatActivity implements View.OnClickListener {

    private CompanyInputLayout companyInput;
    private InputTextLayout positionInput;
    private View completeButton;
    /**
     * Null until a company pick returns; it is sent as "company_id" and stored on the account
     * after a successful upload only when non-empty.
     */
    private String companyId;
    /**
     * Persisted in preferences, so the count carries across separate creations of this screen.
     */
    private int pageShowCount = 0;//页面显示次数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_company_id);
        View skipView = findViewById(R.id.tv_skip);
        skipView.setOnClickListener(this);
        completeButton = findViewById(R.id.btn_complete);
        completeButton.setOnClickListener(this);
        companyInput = findViewById(R.id.input_company_view);
        positionInput = findViewById(R.id.input_position_view);
        companyInput.setTitle("我的公司");
        companyInput.setInputGravity(Gravity.RIGHT);
        companyInput.setArrowVisible(true);
        companyInput.setInputHint("请填写所在公司");
        companyInput.setClickListener(new InputTextLayout.ClickListener() {
            @Override
            public void onInputClick() {
                // Type 0 selects a company, passing the current text and the recommended company
                // entity; the result arrives in onActivityResult under request code 1005.
                OptionSelectActivity.startSelect(CompleteCompanyIdActivity.this, 0, companyInput.getInputText(), 1005, companyInput.getRecommendCompanyEntity());
            }
        });
        companyInput.setRecommendCompanyListener(new CompanyInputLayout.RecommendCompanyListener() {
        });
        positionInput.setTitle("职位");
        positionInput.setInputGravity(Gravity.RIGHT);
        positionInput.setArrowVisible(true);
        positionInput.setInputHint("请填写职位");
        // Prefilled from the account's stored position; setInputText returns the layout, so the
        // click listener is chained onto it.
        positionInput.setInputText(AccountManager2.getInstance().getPosition2()).setClickListener(new InputTextLayout.ClickListener() {
            @Override
            public void onInputClick() {
                // Type 1 selects a position; it uses the same request code as the company picker,
                // so fillFromIntent tells the two apart by EXTRA_TYPE.
                OptionSelectActivity.startSelect(CompleteCompanyIdActivity.this, 1, positionInput.getInputText(), 1005, null);
            }
        });
        // From Lollipop on, the skip view's top margin grows by the status bar height so the view
        // clears the status bar area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewGroup.MarginLayoutParams skipButtonParams = (ViewGroup.MarginLayoutParams) skipView.getLayoutParams();
            skipButtonParams.topMargin = skipButtonParams.topMargin + CommonUtils.getStatusBarHeight(this);
            skipView.setLayoutParams(skipButtonParams);
        }
        StatusBarUtils.setStatusBarStyle(this, true, true);
        pageShowCount = AppPreferences.getIntForAccount("KEY_COMPLETE_ID_PAGE_SHOW_COUNT", true);
        // A stored value of -1 is treated as zero; the pre-increment saves the new count, e.g.
        // nothing stored gives 1 and a stored 2 gives 3.
        pageShowCount = pageShowCount == -1 ? 0 : pageShowCount;
        AppPreferences.saveInt("KEY_COMPLETE_ID_PAGE_SHOW_COUNT", ++pageShowCount, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.slide_out_bottom);
    }

    private void fillFromIntent(Intent data) {
        // A missing EXTRA_TYPE defaults to 0, so it is handled as a company result.
        int type = data.getIntExtra("EXTRA_TYPE", 0);
        String text = data.getStringExtra("EXTRA_NAME");
        if (type == 0) {
            //公司
            companyId = data.getStringExtra("EXTRA_ID");
            companyInput.setInputText(text);
            // Resets the hint to the grey "must complete" style, undoing the red hint that a
            // failed submit may have set.
            companyInput.setInputHint(CommonUtils.getString(R.string.must_complete));
            companyInput.setInputHintColor(CommonUtils.getColor(R.color.color_999999));
        } else if (type == 1) {
            //职位
            //如果职位包含逗号,替换为空格
            if (!TextUtils.isEmpty(text)) {
                // Both the ASCII and the full-width comma become spaces, e.g. "A,B，C" becomes "A B
                // C".
                if (text.contains(",") || text.contains("，")) {
                    text = text.replaceAll(",", " ");
                    text = text.replaceAll("，", " ");
                }
            }
            positionInput.setInputText(text).setInputHint(CommonUtils.getString(R.string.must_complete));
            positionInput.setInputHintColor(CommonUtils.getColor(R.color.color_999999));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or foreign results are ignored, so the previous field values stay.
        if (requestCode == 1005 && resultCode == RESULT_OK) {
            fillFromIntent(data);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_complete) {
            submitCompanyInfo();
        } else if (id == R.id.tv_skip) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 提交公司信息
     */
    private void submitCompanyInfo() {
        final String companyName = companyInput.getInputText();
        // Counts both empty fields before returning, so each missing field gets its red hint in
        // one pass instead of only the first.
        int hasError = 0;
        if (CommonUtils.isEmpty(companyName)) {
            hasError++;
            companyInput.setInputHintColor(CommonUtils.getColor(R.color.color_FF_4B_31));
        }
        final String position = positionInput.getInputText();
        if (CommonUtils.isEmpty(position)) {
            hasError++;
            positionInput.setInputHintColor(CommonUtils.getColor(R.color.color_FF_4B_31));
        }
        if (hasError != 0) {
            return;
        }
        // Server-side-style checks run only after both fields are non-empty; a false result stops
        // the submit with nothing uploaded.
        if (!InputValidator.validateCompany(this, companyId, companyName, "new_user_CID_again", false, true, false)) {
            return;
        }
        if (!InputValidator.validatePosition(this, "new_user_CID_again", position, true, false)) {
            return;
        }
        String json = CommonUtils.newJsonBuilder()
                .add("company", companyName)
                .add("company_id", companyId)
                .add("position", position)
                .get().toString();
        // Disabling the root view blocks repeat taps during the upload; the error callbacks
        // re-enable it, and success leaves it disabled because the activity finishes.
        completeButton.getRootView().setEnabled(false);
        UserApiClient.getInstance().uploadJson(AccountManager2.getInstance().getUserId(), json, new DefaultCallback<com.google.gson.JsonNull>() {
            @Override
            public void onError(Throwable error) {
                completeButton.getRootView().setEnabled(true);
                CommonUtils.showToast(R.string.save_fail);
            }

            @Override
            public void onSuccess(BaseEntity<com.google.gson.JsonNull> baseEntity) {
                //refresh account
                AccountManager2.getInstance().refreshProfile();
                AccountManager2.getInstance().refreshMemberStatus();
                finishWithCompanyId();
                CommonUtils.showToast(R.string.save_success);
            }

            @Override
            public void onErrorResponse(int code, ErrorData errorData) {
                // Error code 170 is routed to checkSensitiveWords together with any keywords the
                // server returned; every other error code shows a generic save failure.
                if (errorData.getErrCode() == 170) {
                    String keywords = null;
                    try {
                        // Any exception while reading the keywords, such as absent data, leaves
                        // keywords null, and the check still runs.
                        keywords = errorData.getData().getKeywords();
                    } catch (Exception e) {
                    }
                    InputValidator.checkSensitiveWords(CompleteCompanyIdActivity.this, "new_user_CID_again", keywords, null, companyName, companyId, position, null, null);
                } else {
                    CommonUtils.showToast(R.string.save_fail);
                }
                completeButton.getRootView().setEnabled(true);
            }
        });
    }

    //通过公司id完成提交
    private void finishWithCompanyId() {
        // Without a picked company id the stored id is left untouched and the screen simply
        // closes.
        if (CommonUtils.isEmpty(companyId)) {
            finish();
            return;
        }
        AccountManager2.getInstance().setCompanyId2(companyId);
        finish();
    }
}
