/*
 * Creates, edits or deletes one education entry in the user's profile. An existing entry arrives
 * as the serialized EXTRA_EDIT_EDU_INFO extra. When that entry has a data key, the form is
 * prefilled and the delete button is shown; otherwise saving adds a new entry. Dates are kept in
 * milliseconds, with 0 meaning unset and -1 meaning up to now, and are sent to the server in
 * seconds. Save and delete share saveCallback, which on success refreshes the cached user data and
 * profile and then finishes with RESULT_OK.
 */
package com.pelrofen.zdao.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.pelrofen.zdao.persondetails.entity.EduDegree;
import com.pelrofen.zdao.persondetails.entity.EduDegreeKt;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.NumberUtils;
import com.pelrofen.zdao.util.SensitiveWordUtil;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.util.TimeUtil;
import com.pelrofen.zdao.view.DegreePickerDialog;
import com.pelrofen.zdao.view.adapter.SchoolSuggestAdapter;
import com.pelrofen.zdao.view.picker.date.DatePickerDialog;
import com.pelrofen.zdao.view.picker.date.MonthSelectListener;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class EditEduActivity extends AppCompatActivity implements View.OnClickListener {

    private AutoCompleteTextView academyInput;
    private EditText majorInput = null;
    private TextView degreeView = null;
    private TextView startDateView = null;
    private TextView endDateView = null;

    private UserAllDataEntity.EducationInfo educationInfo;
    /**
     * Degree code sent to the server as degree. It is set from the loaded entry or the degree
     * picker, and saving requires it.
     */
    private String degreeMark;
    /**
     * Selected start and end months in epoch milliseconds; 0 means not chosen, and endTime -1
     * means up to now.
     */
    private long startTime;
    private long endTime;
    /**
     * Server key of the entry being edited. It is null for a new entry, which makes save use
     * add_education_info instead of submitUserAction and makes delete do nothing.
     */
    private String dataKey = null;
    private SchoolSuggestAdapter schoolAdapter;

    /**
     * Shared by saveEducation and deleteEducation. Each branch first checks that the activity is
     * still alive, because the response can arrive after it has been destroyed.
     */
    private DefaultCallback<JSONObject> saveCallback = new DefaultCallback<JSONObject>() {
        @Override
        public void onError(Throwable throwable) {
            super.onError(throwable);
            if (!CommonUtil.isActivityDestroyed(EditEduActivity.this)) {
                CommonUtil.showToastRes(R.string.net_work_err);
            }
        }

        @Override
        public void onSuccess(BaseEntity<JSONObject> baseEntity) {
            if (!CommonUtil.isActivityDestroyed(EditEduActivity.this)) {
                // Refreshes user data before finishWithResult, which also refreshes the profile.
                AccountManager2.getInstance().refreshUserAllData();
                finishWithResult();
            }
        }

        @Override
        public void onErrorResponse(int statusCode, ErrorData errror) {
            super.onErrorResponse(statusCode, errror);
            if (!CommonUtil.isActivityDestroyed(EditEduActivity.this)) {
                CommonUtil.showToastRes(R.string.handle_error);
            }
        }
    };

    /**
     * 跳转编辑教育经历页面
     */
    public static void start(Activity activity, int requestCode) {
        if (CommonUtil.isActivityValid(activity)) {
            Intent intent = new Intent(activity, EditEduActivity.class);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_start_academy_date:
                showStartDatePicker();
                break;
            case R.id.tv_end_academy_date:
                showEndDatePicker();
                break;
            case R.id.btn_delete_company:
                deleteEducation();
                break;
            case R.id.tv_toolbar_right:
                saveEducation();
                break;
            case R.id.tv_degree:
                showDegreePicker();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_edu);
        initView();
        loadEducationInfo();
        // Puts the cursor after a prefilled school name.
        if (!TextUtils.isEmpty(academyInput.getText().toString())) {
            academyInput.setSelection(academyInput.getText().toString().length());
        }
    }

    private void initView() {
        Toolbar workToolBar = findViewById(R.id.edit_work_toolbar);
        workToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView topView = findViewById(R.id.tv_toolbar_center);
        topView.setText(R.string.maintain_education_info);

        TextView rightView = findViewById(R.id.tv_toolbar_right);
        rightView.setText(R.string.save);
        rightView.setTextColor(CommonUtil.getColorRes(R.color.color_theme_4_0));
        rightView.setOnClickListener(this);

        academyInput = findViewById(R.id.tv_academy);
        schoolAdapter = new SchoolSuggestAdapter(this, "school", academyInput);
        academyInput.setAdapter(schoolAdapter);
        majorInput = findViewById(R.id.tv_major);
        degreeView = findViewById(R.id.tv_degree);
        degreeView.setOnClickListener(this);
        startDateView = findViewById(R.id.tv_start_academy_date);
        endDateView = findViewById(R.id.tv_end_academy_date);
        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    private void loadEducationInfo() {
        educationInfo = (UserAllDataEntity.EducationInfo) getIntent()
                .getSerializableExtra("EXTRA_EDIT_EDU_INFO");
        // An entry without a data key is handled like a new one, with the delete button hidden.
        if (educationInfo != null && !TextUtils.isEmpty(educationInfo.getDataKey())) {
            dataKey = educationInfo.getDataKey();
            fillFields();
            View deleteButton = findViewById(R.id.btn_delete_company);
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(this);
        } else {
            findViewById(R.id.btn_delete_company).setVisibility(View.GONE);
        }
    }

    private void fillFields() {
        // An empty school or major is set as null text, leaving the field blank.
        academyInput.setText(!TextUtils.isEmpty(educationInfo.getAcademy()) ? educationInfo.getAcademy() : null);
        majorInput.setText(!TextUtils.isEmpty(educationInfo.getMajor()) ? educationInfo.getMajor() : null);
        degreeMark = educationInfo.getDegree();
        String degree = EduDegreeKt.getEduDegreeByMark(degreeMark).getLabel();
        if (!TextUtils.isEmpty(degree)) {
            degreeView.setText(degree);
        }
        if (!TextUtils.isEmpty(educationInfo.getStartTime())) {
            // Stored times are epoch seconds, and multiplying by 1000 gives the milliseconds the
            // pickers use. A missing start leaves both times at 0 even if an end exists, and a
            // missing end becomes -1, shown as up to now.
            startTime = NumberUtils.parseLong(educationInfo.getStartTime()) * 1000L;
            startDateView.setText(TimeUtil.formatWithPattern(NumberUtils.parseLong(educationInfo.getStartTime()) * 1000L, "yyyy年MM月"));
            if (!TextUtils.isEmpty(educationInfo.getEndTime())) {
                endTime = NumberUtils.parseLong(educationInfo.getEndTime()) * 1000L;
                endDateView.setText(TimeUtil.formatWithPattern(NumberUtils.parseLong(educationInfo.getEndTime()) * 1000L, "yyyy年MM月"));
            } else {
                endDateView.setText(R.string.to_now);
                endTime = -1;
            }
        }
    }

    private void saveEducation() {
        String academy = academyInput.getText().toString().trim();
        String major = majorInput.getText().toString().trim();
        // School and degree are required. Major may be empty, but it still goes through the
        // sensitive-word check.
        if (checkEmptyInput(academy)) {
            return;
        }
        if (checkEmptyInput(degreeMark)) {
            return;
        }
        if (SensitiveWordUtil.getInstance().showTipIfSensitive(this, academy)) {
            return;
        }
        if (SensitiveWordUtil.getInstance().showTipIfSensitive(this, major)) {
            return;
        }
        if (!checkTimeRange()) {
            return;
        }
        JSONObject educationJson = new JSONObject();
        try {
            educationJson.put("academy", academy);
            educationJson.put("major", major);
            if (!TextUtils.isEmpty(degreeMark)) {
                educationJson.put("degree", degreeMark);
            }
            // end_time is sent only together with a start, and -1 (up to now) is left out. For
            // example, startTime 1500000000000 ms is sent as start_time 1500000000.
            if (startTime > 0) {
                educationJson.put("start_time", startTime / 1000);
                if (endTime > 0) {
                    educationJson.put("end_time", endTime / 1000);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(dataKey)) {
            UserApiClient.getInstance().submitUserAction(dataKey,
                    educationJson, saveCallback);
        } else {
            UserApiClient.getInstance().submitJsonData("add_education_info",
                    educationJson, saveCallback);
        }
    }

    private void deleteEducation() {
        if (!TextUtils.isEmpty(dataKey)) {
            UserApiClient.getInstance().deleteUserInfo(dataKey, saveCallback);
        }
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        setResult(Activity.RESULT_OK, intent);
        AccountManager2.getInstance().refreshProfile();
        finish();
    }

    private boolean checkEmptyInput(String input) {
        if (TextUtils.isEmpty(input)) {
            CommonUtil.showToastRes(R.string.edu_tip);
            return true;
        }
        return false;
    }

    /**
     * Both times unset, or both set in order, passes. A start with end -1 passes, a start later
     * than a fixed end fails, and start 0 with end -1 fails with the start-time tip because only 0
     * counts as unset.
     */
    private boolean checkTimeRange() {
        if (startTime == 0 && endTime == 0) {
            return true;
        }
        if (startTime == 0 || endTime == 0) {
            if (startTime == 0) {
                CommonUtil.showToastRes(R.string.edu_start_time_tip);
            } else {
                CommonUtil.showToastRes(R.string.edu_end_time_tip);
            }
            return false;
        }
        // 结束时间为 -1 表示至今
        if (endTime != -1 && startTime > endTime) {
            CommonUtil.showToast("时间填写错误，请检查后再试");
            return false;
        }
        return true;
    }

    private void showStartDatePicker() {
        DatePickerDialog dialog = new DatePickerDialog(this, new MonthSelectListener() {
            @Override
            public void onMonthSelected(boolean isSelectedToNow, int year, int month) {
                // CommonUtil.getTimeMillis turns the chosen year and month into milliseconds; this
                // picker hides the up-to-now option.
                startTime = CommonUtil.getTimeMillis(year, month);
                startDateView.setText(TimeUtil.formatWithPattern(startTime, "yyyy年MM月"));
            }
        });
        dialog.setSelectedMillis(startTime);
        dialog.setShowNowOption(false);
        dialog.getDialog().show(this);
    }

    private void onDegreeSelected(EduDegree degree) {
        if (degree != null) {
            degreeView.setText(degree.getLabel());
            degreeMark = degree.getMark();
        }
    }

    private void showDegreePicker() {
        // onDegreeSelected ignores a null selection, leaving the previous label and mark.
        DegreePickerDialog mselectButtomPosition = new DegreePickerDialog(this,
                degreeMark, degree -> onDegreeSelected(degree));
        if (!CommonUtil.isActivityDestroyed(this)) {
            mselectButtomPosition.showFromBottom(this);
        }
    }

    private void showEndDatePicker() {
        DatePickerDialog dialog = new DatePickerDialog(this, new MonthSelectListener() {
            @Override
            public void onMonthSelected(boolean isSelectedToNow, int year, int month) {
                // Choosing up to now stores -1. A positive time is shown as year and month, and
                // anything else shows the up-to-now label.
                if (isSelectedToNow) {
                    endTime = -1;
                } else {
                    endTime = CommonUtil.getTimeMillis(year, month);
                }
                if (endTime > 0) {
                    endDateView.setText(TimeUtil.formatWithPattern(endTime, "yyyy年MM月"));
                } else {
                    endDateView.setText(R.string.to_now);
                }
            }
        });
        dialog.setSelectedMillis(endTime);
        // Limits the end picker to the start year and later; with startTime still 0, the year is
        // taken from the epoch instant.
        dialog.setMinYear(getStartYear());
        dialog.setShowNowOption(true);
        dialog.getDialog().show(this);
    }

    private int getStartYear() {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.setTimeInMillis(startTime);
        return calendar.get(Calendar.YEAR);
    }

}
