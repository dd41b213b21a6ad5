/*
 * Lets the user pick one of two sex values and saves the choice to their profile. The starting
 * value arrives in the launch arguments and is kept twice: initialSex stays fixed, while sex
 * follows taps on the two panels, which set 1 or 2 and toggle the matching highlight. Tapping the
 * toolbar's complete button compares the two values. An unchanged value closes with
 * RESULT_CANCELED; otherwise the value is submitted, and on success the profile is refreshed and
 * the new value is returned under EXTRA_EDIT_SEX with RESULT_OK.
 */
package com.pelrofen.zdao.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.pelrofen.logagent.JsonBuilder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.base.BaseActivity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.IconFontTextView;

public class EditSexActivity extends BaseActivity implements View.OnClickListener {
    private IconFontTextView maleHighlight;
    private IconFontTextView femaleHighlight;
    /**
     * Current choice: a tap on the male panel sets 1 and a tap on the female panel sets 2; it
     * starts equal to initialSex.
     */
    private int sex;
    /**
     * Value received at launch and never changed afterwards, so completeEdit can tell whether a
     * different value was picked.
     */
    private int initialSex;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_sex;
    }

    private void completeEdit() {
        // Example: opened with 2 and the female panel tapped again, sex is still 2, so nothing is
        // sent and the caller sees a cancel.
        if (initialSex == sex) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            saveSex();
        }
    }

    private void selectFemale() {
        maleHighlight.setVisibility(View.GONE);
        femaleHighlight.setVisibility(View.VISIBLE);
    }

    private void selectMale() {
        maleHighlight.setVisibility(View.VISIBLE);
        femaleHighlight.setVisibility(View.GONE);
    }

    private void saveSex() {
        // Sends the choice as a JSON field named sex whose value is a string, so 1 goes out as
        // "1".
        JsonBuilder jsonBuilder = CommonUtils.newJsonBuilder()
                .add("sex", String.valueOf(sex));
        UserApiClient.getInstance().submitData(AccountManager2.getInstance().getUserId(), jsonBuilder.get().toString(),
                new DefaultCallback<com.google.gson.JsonNull>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(BaseEntity<com.google.gson.JsonNull> baseEntity) {
                dismissLoadingDialog();
                CommonUtils.showToast(R.string.save_success);
                AccountManager2.getInstance().refreshProfile();
                Intent data = new Intent();
                data.putExtra("EXTRA_EDIT_SEX", sex);
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onErrorResponse(int code, ErrorData errorData) {
                dismissLoadingDialog();
                CommonUtils.showToast(R.string.save_fail);
            }
        });
    }

    @Override
    protected void readArguments(Bundle bundler) {
        // Both fields start from the same argument; a missing key gives 0, which matches neither
        // panel, so no highlight is shown until the user taps one.
        sex = initialSex = bundler.getInt("EXTRA_EDIT_SEX", 0);
    }

    @Override
    protected void refreshSelection() {
        if (initialSex == 1) {
            selectMale();
        } else if (initialSex == 2) {
            selectFemale();
        }
    }

    @Override
    protected void initViews() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        // Back navigation finishes without setting a result, so the caller receives the default
        // RESULT_CANCELED.
        toolbar.setNavigationOnClickListener(v -> finish());
        TextView tvToolbarTitle = (TextView) findViewById(R.id.tv_toolbar_center);
        tvToolbarTitle.setText(R.string.sex);
        TextView tvToolbarRight = (TextView) findViewById(R.id.tv_toolbar_right);
        tvToolbarRight.setText(R.string.complete);
        tvToolbarRight.setTextColor(CommonUtils.getColor(R.color.color_theme_4_0));
        tvToolbarRight.setOnClickListener(this);
        StatusBarUtils.setStatusBarStyle(this, false, true);

        findViewById(R.id.male_panel).setOnClickListener(this);
        findViewById(R.id.female_panel).setOnClickListener(this);

        maleHighlight = (IconFontTextView) findViewById(R.id.male_highlight);
        femaleHighlight = (IconFontTextView) findViewById(R.id.female_highlight);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.male_panel:
                sex = 1;
                selectMale();
                break;
            case R.id.female_panel:
                sex = 2;
                selectFemale();
                break;
            case R.id.tv_toolbar_right: {
                completeEdit();
                break;
            }
        }
    }
}
