/*
 * A form to add or edit one work-experience entry: company, department, title, description and a
 * start and end month. When started with a WorkInfo that carries a data key, it fills the form,
 * keeps the key for updating and shows a delete button; otherwise saving creates a new entry. The
 * company id comes from the edited entry or from picking a suggestion, and any change to the
 * company text clears it. Dates are held as epoch milliseconds, with 0 meaning unset, and are sent
 * as seconds. Create, update and delete all share one callback that refreshes the user's data and
 * finishes on success.
 */
package com.pelrofen.zdao.account.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.UserAllDataEntity;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.InputValidator;
import com.pelrofen.zdao.util.NumberUtils;
import com.pelrofen.zdao.util.SensitiveWordUtil;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.util.TimeUtil;
import com.pelrofen.zdao.view.adapter.CompanySuggestAdapter;
import com.pelrofen.zdao.view.picker.date.DatePickerDialog;
import com.pelrofen.zdao.view.picker.date.MonthSelectListener;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class EditCompanyActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText departmentInput = null;
    private EditText titleInput = null;
    private EditText descriptionInput = null;
    private TextView startDateView = null;
    private TextView endDateView = null;
    /**
     * Entry passed in "EXTRA_EDIT_WORK_INFO"; null when adding.
     */
    private UserAllDataEntity.WorkInfo workInfo;
    private AutoCompleteTextView companyInput;
    private CompanySuggestAdapter suggestAdapter;
    /**
     * Start month in milliseconds. 0 means not chosen, and checkDates and saveWorkInfo both rely
     * on that.
     */
    private long startTime;
    // -1 means "until now"
    private long endTime;
    /**
     * Id of the matched company, or null when the name was typed freely.
     */
    private String companyId;
    /**
     * A non-empty key means update rather than create in saveWorkInfo, and only then is the delete
     * button shown.
     */
    private String dataKey = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_card_company);
        initViews();
        loadWorkInfo();

        // Places the cursor after any prefilled company name.
        if (!TextUtils.isEmpty(companyInput.getText().toString())) {
            companyInput.setSelection(companyInput.getText().toString().length());
        }
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    /**
     * Does nothing when adding a new entry, because there is no key to delete.
     */
    private void deleteCompany() {
        if (!TextUtils.isEmpty(dataKey)) {
            UserApiClient.getInstance().deleteUserInfo(dataKey, callback);
        }
    }

    /**
     * Empty strings are turned into null so the fields stay blank. Server times are in seconds and
     * are scaled to milliseconds, e.g. "1577836800" becomes 1577836800000. An end time is read
     * only when a start time exists; an entry with a start but no end shows "to now" and sets
     * endTime to -1.
     */
    private void fillForm() {
        companyInput.setText(!TextUtils.isEmpty(workInfo.getCompany()) ? workInfo.getCompany() : null);
        departmentInput.setText(!TextUtils.isEmpty(workInfo.getDepartment()) ? workInfo.getDepartment() : null);
        titleInput.setText(!TextUtils.isEmpty(workInfo.getTitle()) ? workInfo.getTitle() : null);
        descriptionInput.setText(!TextUtils.isEmpty(workInfo.getDescription()) ? workInfo.getDescription() : null);
        if (!TextUtils.isEmpty(workInfo.getStartTime())) {
            startTime = NumberUtils.parseLong(workInfo.getStartTime()) * 1000L;
            startDateView.setText(TimeUtil.formatWithPattern(startTime, "yyyy年MM月"));
            if (!TextUtils.isEmpty(workInfo.getEndTime())) {
                endTime = NumberUtils.parseLong(workInfo.getEndTime()) * 1000L;
                endDateView.setText(TimeUtil.formatWithPattern(endTime, "yyyy年MM月"));
            } else {
                endDateView.setText(R.string.to_now);
                endTime = -1;
            }
        }
    }

    /**
     * Used as the end picker's minimum year. With no start chosen, startTime 0 gives the year of
     * epoch zero in the default time zone.
     */
    private int getStartYear() {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.setTimeInMillis(startTime);
        return calendar.get(Calendar.YEAR);
    }

    private void loadWorkInfo() {
        workInfo = (UserAllDataEntity.WorkInfo) getIntent().getSerializableExtra("EXTRA_EDIT_WORK_INFO");
        // An entry without a data key is treated like adding: the form stays empty and the delete
        // button is hidden.
        if (workInfo != null && !TextUtils.isEmpty(workInfo.getDataKey())) {
            dataKey = workInfo.getDataKey();
            fillForm();
            // Set after fillForm, whose company text clears the id through the text watcher.
            companyId = workInfo.getCompanyId();
            View deleteView = findViewById(R.id.btn_delete_company);
            deleteView.setVisibility(View.VISIBLE);
            deleteView.setOnClickListener(this);
        } else {
            findViewById(R.id.btn_delete_company).setVisibility(View.GONE);
        }
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.edit_work_toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView centerView = findViewById(R.id.tv_toolbar_center);
        centerView.setText(R.string.work_experience);
        TextView rightSaveView = findViewById(R.id.tv_toolbar_right);
        rightSaveView.setText(R.string.save);
        rightSaveView.setTextColor(CommonUtil.getColor(R.color.color_theme_4_0));
        rightSaveView.setOnClickListener(this);
        companyInput = findViewById(R.id.actv_company);
        suggestAdapter = new CompanySuggestAdapter(this, companyInput, new CompanySuggestAdapter.SuggestSelectListener() {
            @Override
            public void onSuggestSelected(String id) {
                // Picking a suggestion is the only in-form way to set an id; the dropdown is
                // closed afterwards.
                companyId = id;
                if (companyInput != null) {
                    companyInput.dismissDropDown();
                    companyInput.clearFocus();
                }
            }
        });
        companyInput.setAdapter(suggestAdapter);

        companyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change to the company text, whether typed or set in code, drops the matched
                // id. This way an edited name is not saved with the id of a previously picked
                // company.
                companyId = null;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        departmentInput = findViewById(R.id.edt_department);
        titleInput = findViewById(R.id.edt_title);
        descriptionInput = findViewById(R.id.edt_description);
        startDateView = findViewById(R.id.tv_employed_date);
        endDateView = findViewById(R.id.tv_departure_date);
        startDateView.setOnClickListener(EditCompanyActivity.this);
        endDateView.setOnClickListener(EditCompanyActivity.this);
        // Tapping the description label moves focus to the description field.
        findViewById(R.id.tv_description_title).setOnClickListener(EditCompanyActivity.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_employed_date:
                showStartDatePicker();
                break;
            case R.id.tv_departure_date:
                showEndDatePicker();
                break;
            case R.id.btn_delete_company:
                deleteCompany();
                break;
            case R.id.tv_description_title:
                descriptionInput.requestFocus();
                break;
            case R.id.tv_toolbar_right:
                saveWorkInfo();
                break;
        }
    }

    /**
     * Choosing "to now" stores -1; any other choice is converted with CommonUtil.toMillis. The
     * label shows a formatted month only for positive values, so both -1 and 0 display "to now".
     * The picker opens on the current endTime.
     */
    private void showEndDatePicker() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(EditCompanyActivity.this, new MonthSelectListener() {
            @Override
            public void onMonthSelected(boolean isToNow, int year, int month) {
                if (isToNow) {
                    endTime = -1;
                } else {
                    endTime = CommonUtil.toMillis(year, month);
                }
                if (endTime > 0) {
                    endDateView.setText(TimeUtil.formatWithPattern(endTime, "yyyy年MM月"));
                } else {
                    endDateView.setText(R.string.to_now);
                }
            }
        });
        datePickerDialog.setSelectedMillis(endTime);
        datePickerDialog.setMinYear(getStartYear());
        datePickerDialog.setShowNowOption(true);
        datePickerDialog.getDialog().show(EditCompanyActivity.this);
    }

    /**
     * This picker has no "to now" option, so every pick stores a real month.
     */
    private void showStartDatePicker() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(EditCompanyActivity.this, new MonthSelectListener() {
            @Override
            public void onMonthSelected(boolean isToNow, int year, int month) {
                startTime = CommonUtil.toMillis(year, month);
                startDateView.setText(TimeUtil.formatWithPattern(startTime, "yyyy年MM月"));
            }
        });
        datePickerDialog.setSelectedMillis(startTime);
        datePickerDialog.setShowNowOption(false);
        datePickerDialog.getDialog().show(EditCompanyActivity.this);
    }


    /**
     * Checks run in order: the company, department and position validators, then sensitive words
     * in all four fields, then dates. Each check shows its own message and stops the save. Company
     * and title are always sent, while company_id, department and description are sent only when
     * non-empty.
     */
    private void saveWorkInfo() {
        final String companyName = companyInput.getText().toString().trim();
        final String department = departmentInput.getText().toString().trim();
        String title = titleInput.getText().toString().trim();
        String description = descriptionInput.getText().toString().trim();
        if (!InputValidator.validateCompany(this, companyId, companyName, "EditCompanyActivity", false, true, true)) {
            return;
        }
        if (!InputValidator.validateDepartment(this, department, "EditCompanyActivity")) {
            return;
        }
        if (!InputValidator.validatePosition(this, "EditCompanyActivity", title, true, true)) {
            return;
        }
        if (SensitiveWordUtil.getInstance().showTipIfSensitive(this, companyName)) {
            return;
        }
        if (SensitiveWordUtil.getInstance().showTipIfSensitive(this, department)) {
            return;
        }
        if (SensitiveWordUtil.getInstance().showTipIfSensitive(this, title)) {
            return;
        }
        if (SensitiveWordUtil.getInstance().showTipIfSensitive(this, description)) {
            return;
        }
        if (!checkDates()) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            if (!TextUtils.isEmpty(companyId)) {
                json.put("company_id", companyId);
            }
            json.put("company", companyName);
            if (!TextUtils.isEmpty(department)) {
                json.put("department", department);
            }
            json.put("title", title);
            if (!TextUtils.isEmpty(description)) {
                json.put("description", description);
            }
            // end_time is sent only together with start_time and only for a real month, so "to
            // now" (-1) omits it. Example: 1577836800000 ms is sent as 1577836800.
            if (startTime > 0) {
                json.put("start_time", startTime / 1000);
                if (endTime > 0) {
                    json.put("end_time", endTime / 1000);
                }
            }
        } catch (JSONException e) {
            // The request is still sent with whatever fields were added before the exception.
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(dataKey)) {
            UserApiClient.getInstance().submitUserAction(dataKey, json, callback);
        } else {
            UserApiClient.getInstance().submitJsonData("add_work_info", json, callback);
        }
    }

    /**
     * No dates at all is accepted. If exactly one is missing, the tip names that one, including
     * "to now" picked without a start. With both set, "to now" always passes; otherwise a start
     * after the end is rejected, e.g. a start in March and an end in January of the same year.
     */
    private boolean checkDates() {
        if (startTime == 0 && endTime == 0) {
            return true;
        }
        if (startTime == 0 || endTime == 0) {
            if (startTime == 0) {
                CommonUtil.showTip(R.string.job_start_time_tip);
            } else {
                CommonUtil.showTip(R.string.job_end_time_tip);
            }
            return false;
        }
        if (endTime != -1 && startTime > endTime) {
            CommonUtil.showToast("时间填写错误，请检查后再试");
            return false;
        }
        return true;
    }

    /**
     * Shared by create, update and delete. Each result is handled only while the activity is not
     * finishing: success refreshes all of the user's data and closes the form, and errors show a
     * tip while leaving it open.
     */
    private DefaultCallback<JSONObject> callback = new DefaultCallback<JSONObject>() {

        @Override
        public void onSuccess(BaseEntity<JSONObject> ret) {
            if (!CommonUtil.isActivityFinishing(EditCompanyActivity.this)) {
                AccountManager2.getInstance().refreshUserAllData();
                finish();
            }
        }

        @Override
        public void onErrorResponse(int code, ErrorData error) {
            super.onErrorResponse(code, error);
            if (!CommonUtil.isActivityFinishing(EditCompanyActivity.this)) {
                CommonUtil.showTip(R.string.handle_error);
            }
        }

        @Override
        public void onError(Throwable throwable) {
            super.onError(throwable);
            if (!CommonUtil.isActivityFinishing(EditCompanyActivity.this)) {
                CommonUtil.showTip(R.string.net_work_err);
            }
        }
    };

}
