/*
 * Shows and edits company-monitor settings: a list of info types whose on/off states are saved as
 * a hidden list, and an SMS push switch that needs a verified mobile number. Settings come from
 * the launching intent's "setting" extra or, if that is absent, from a get_monitor_setting
 * request, and showSetting fills the views from either source. Every change goes through
 * SearchApiImpl.updateMonitorSetting with an action string, and successful push or mobile changes
 * post a MonitorSettingChangedEvent. Turning push on without a known number opens
 * PhoneCheckDialog, which runs three steps: send a code, verify it, then bind the number with the
 * returned token.
 */
package com.pelrofen.zdao.enterprise.company.monitor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.SendSmsData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.VerifySmsData;
import com.pelrofen.zdao.enterprise.company.adapter.MonitorInfoTypeAdapter;
import com.pelrofen.zdao.enterprise.company.entity.MonitorSettingEntity;
import com.pelrofen.zdao.eventbus.MonitorSettingChangedEvent;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.InputLinearLayout;
import com.pelrofen.zdao.view.dialog.PhoneCheckDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyMonitorSettingActivity extends AppCompatActivity {

    private RecyclerView monitorInfoTypeRecyclerView;
    private MonitorInfoTypeAdapter infoTypeAdapter;

    private View monitorInfoPanel;

    private SwitchCompat pushSwitch;

    private View bindMobileView;
    private TextView bindMobileText;

    /**
     * The most recently created dialog; each showMobileDialog call replaces it, and sendVerifyCode
     * and bindMobile use it to show an error or to dismiss it.
     */
    private PhoneCheckDialog mobileVerifyDialog;

    /**
     * Loaded settings; this stays null if no extra was passed and the load fails or returns no
     * data, so the push listener checks it before reading the mobile.
     */
    private MonitorSettingEntity settingEntity;

    /**
     * Number bound while this screen is open; the push listener checks it first, so a freshly
     * bound number counts even though settingEntity is not updated by bindMobile.
     */
    private String boundMobile;

    /**
     * Kept in a field so code that sets the switch itself can detach and reattach it; a number
     * known either from binding here or from the loaded settings lets push go on directly.
     */
    private CompoundButton.OnCheckedChangeListener pushCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                // turning push on needs a bound mobile number first
                if (!TextUtils.isEmpty(boundMobile) || settingEntity != null && settingEntity.getMonitorPushEntity() != null &&
                        !TextUtils.isEmpty(settingEntity.getMonitorPushEntity().getMobile())) {
                    setPushEnabled(1);
                } else {
                    // With no number the switch stays checked while the dialog is open; closing
                    // the dialog flips it back.
                    showMobileDialog(false);
                }
            } else {
                setPushEnabled(0);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_monitor_setting);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        TextView tvCenter = toolbar.findViewById(R.id.tv_toolbar_center);
        tvCenter.setText(R.string.monitor_setting);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        monitorInfoPanel = findViewById(R.id.set_monitor_info_panel);
        monitorInfoTypeRecyclerView = findViewById(R.id.monitor_info_type_recyclerview);
        monitorInfoTypeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        infoTypeAdapter = new MonitorInfoTypeAdapter(R.layout.item_monitor_info_type);
        monitorInfoTypeRecyclerView.setAdapter(infoTypeAdapter);
        infoTypeAdapter.setListener(new MonitorInfoTypeAdapter.OnChangeListener() {
            @Override
            public void onChanged() {
                saveHiddenInfoTypes();
            }
        });

        bindMobileView = findViewById(R.id.view_bind_mobile);
        bindMobileView.setVisibility(View.GONE);
        bindMobileText = findViewById(R.id.tv_bind_mobile);

        pushSwitch = findViewById(R.id.switch_sms);
        pushSwitch.setOnCheckedChangeListener(pushCheckedListener);

        View tvModify = findViewById(R.id.tv_to_modify);
        tvModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMobileDialog(true);
            }
        });
        Intent intent = getIntent();
        if (intent != null) {
            // A passed setting is shown at once with no request; start() passes none, so that path
            // loads from the server.
            settingEntity = (MonitorSettingEntity) intent.getSerializableExtra("setting");
            if (settingEntity == null) {
                loadSetting();
            } else {
                showSetting(settingEntity);
            }
        }
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    private void showMobileDialog(final boolean fromModify) {
        mobileVerifyDialog = new PhoneCheckDialog(this);
        mobileVerifyDialog.setListener(new PhoneCheckDialog.PhoneCheckListener() {
            @Override
            public void onClose() {
                // opened from the switch: undo the switch change
                if (!fromModify) {
                    // The flip goes through pushCheckedListener, so unchecking here also sends a
                    // push-off update through setPushEnabled(0).
                    pushSwitch.setChecked(!pushSwitch.isChecked());
                }
            }

            @Override
            public void onRequestCode(String number, final InputLinearLayout input) {
                sendVerifyCode(number, input);
            }

            @Override
            public void onSubmit(final String mobile, String code) {
                // Checks run in order: an empty mobile is reported first, then an empty code, and
                // only when both are present is the code verified.
                if (TextUtils.isEmpty(mobile)) {
                    CommonUtil.showToast(R.string.phone_number_empty);
                    return;
                } else if (TextUtils.isEmpty(code)) {
                    CommonUtil.showToast(R.string.show_error_vcode_number);
                    return;
                } else {
                    verifyMobileCode(mobile, code);
                }
            }
        });
        mobileVerifyDialog.show();
    }

    private void verifyMobileCode(final String mobile, String code) {
        // Uses the purpose "monitor", the same as sendSmsCode; on success the returned token goes
        // to bindMobile, which makes the actual server change.
        AccountManager.getInstance().verifySmsCode(mobile, code, "monitor",
                new AccountManager.RequestCallback<VerifySmsData>() {
                    @Override
                    public void onError(ErrorData errorData) {
                        int errorCode = errorData.getErrCode();
                        // Only codes 107 and 113 show a toast; this override shows nothing for
                        // other codes.
                        if (107 == errorCode) {
                            CommonUtil.showToast(R.string.input_vcode_error);
                        } else if (113 == errorCode) {
                            CommonUtil.showToast(R.string.error_113);
                        }
                    }

                    @Override
                    public void onSuccess(VerifySmsData result) {
                        bindMobile(mobile, result.getToken());
                    }
                });
    }

    private void sendVerifyCode(String mobile, final InputLinearLayout input) {
        // Without a network the request is skipped and no countdown starts.
        if (!CommonUtil.isNetworkAvailable()) {
            return;
        }
        AccountManager.getInstance().sendSmsCode(mobile, "monitor", new AccountManager.RequestCallback<SendSmsData>() {
            @Override
            public void onError(ErrorData errorData) {
                super.onError(errorData);
                // super.onError runs first for every error; code 168 is also routed to the
                // dialog's showLoginError.
                if (168 == errorData.getErrCode()) {
                    if (mobileVerifyDialog != null) {
                        mobileVerifyDialog.showLoginError();
                    }
                }
            }

            @Override
            public void onSuccess(SendSmsData result) {
                if (input != null) {
                    // The input's countdown starts only after the server accepts the send.
                    input.startCountdown();
                }
            }
        });
    }

    /**
     * enabled is 1 or 0 here; on success the bind-mobile row follows the new state.
     */
    private void setPushEnabled(final int enabled) {
        SearchApiImpl.getInstance().updateMonitorSetting(null, "set_push",
                null, null, enabled, new DefaultCallback<MonitorSettingEntity>() {
                    @Override
                    public void onSuccess(BaseEntity<MonitorSettingEntity> entity) {
                        super.onSuccess(entity);
                        if (enabled == 0) {
                            bindMobileView.setVisibility(View.GONE);
                        } else {
                            bindMobileView.setVisibility(View.VISIBLE);
                        }
                        EventBus.getDefault().post(new MonitorSettingChangedEvent());
                    }

                    @Override
                    public void onErrorResponse(int errorCode, ErrorData errorData) {
                        super.onErrorResponse(errorCode, errorData);
                        // restore the switch without triggering the listener again
                        pushSwitch.setOnCheckedChangeListener(null);
                        // enabled == 0 gives true, so a failed turn-off re-checks the switch and a
                        // failed turn-on unchecks it, all with the listener detached so no second
                        // request is sent.
                        pushSwitch.setChecked(enabled == 0);
                        pushSwitch.setOnCheckedChangeListener(pushCheckedListener);
                    }
                });
    }

    private void bindMobile(final String mobile, String tk) {
        // Sends the number with the verification token and -1 for the push argument, as every call
        // here does except set_push.
        SearchApiImpl.getInstance().updateMonitorSetting(null, "set_mobile",
                mobile, tk, -1, new DefaultCallback<MonitorSettingEntity>() {
                    @Override
                    public void onSuccess(BaseEntity<MonitorSettingEntity> entity) {
                        super.onSuccess(entity);
                        bindMobileView.setVisibility(View.VISIBLE);
                        bindMobileText.setText(mobile);
                        // Remembered so a later push toggle can go on without another dialog.
                        boundMobile = mobile;
                        // The dialog is dismissed only while the activity is alive, since the
                        // response can arrive after it has finished.
                        if (mobileVerifyDialog != null && CommonUtil.isActivityAlive(CompanyMonitorSettingActivity.this)) {
                            mobileVerifyDialog.dismiss();
                        }
                        EventBus.getDefault().post(new MonitorSettingChangedEvent());
                    }

                    @Override
                    public void onErrorResponse(int errorCode, ErrorData errorData) {
                        super.onErrorResponse(errorCode, errorData);
                    }
                });
    }

    private void showSetting(MonitorSettingEntity setting) {
        if (setting == null) {
            return;
        }
        if (setting.getMonitorPushEntity() != null) {
            monitorInfoPanel.setVisibility(View.VISIBLE);

            // Status 1 is the only on value; the listener is detached so showing a stored state
            // does not send a set_push request.
            if (setting.getMonitorPushEntity().getPushStatus() == 1) {
                pushSwitch.setOnCheckedChangeListener(null);
                pushSwitch.setChecked(true);
                pushSwitch.setOnCheckedChangeListener(pushCheckedListener);
                bindMobileView.setVisibility(View.VISIBLE);
            } else {
                pushSwitch.setChecked(false);
                bindMobileView.setVisibility(View.GONE);
            }
            String mobile = setting.getMonitorPushEntity().getMobile();
            // An empty number keeps the text view's current text.
            if (!TextUtils.isEmpty(mobile)) {
                bindMobileText.setText(mobile);
            }
        }
        if (setting.getMonitorMsgTypes() != null) {
            // The server's array is wrapped as a list for the adapter; its switch states are what
            // saveHiddenInfoTypes later reads.
            infoTypeAdapter.setNewData(Arrays.asList(setting.getMonitorMsgTypes()));
        }
    }

    private void loadSetting() {
        SearchApiImpl.getInstance().updateMonitorSetting(null, "get_monitor_setting", null, null, -1,
                new DefaultCallback<MonitorSettingEntity>() {
                    @Override
                    public void onSuccess(BaseEntity<MonitorSettingEntity> entity) {
                        // Missing data leaves settingEntity unchanged and the screen as laid out.
                        if (entity == null || entity.getData() == null) {
                            return;
                        }
                        settingEntity = entity.getData();
                        // The data is stored even if the activity is gone, but views are touched
                        // only while it exists.
                        if (CommonUtil.isActivityDestroyed(CompanyMonitorSettingActivity.this)) {
                            return;
                        }
                        showSetting(settingEntity);
                    }

                    @Override
                    public void onFailure(Context context, int errorCode, ErrorData errorData) {
                        if (CommonUtil.isActivityDestroyed(CompanyMonitorSettingActivity.this)) {
                            return;
                        }
                        CommonUtil.showToast(R.string.net_work_err);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogAgent.pageView("msg_company_monitor_setting");
    }

    /**
     * Launches with no "setting" extra, so the screen fetches its settings itself.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CompanyMonitorSettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * Called from the adapter's change listener after each toggle, and sends the full list of
     * hidden types every time, not only the changed one.
     */
    private void saveHiddenInfoTypes() {
        if (infoTypeAdapter != null && infoTypeAdapter.getData() != null) {
            List<String> selectedTypes = new ArrayList<>();
            for (MonitorSettingEntity.MonitorMsgType type : infoTypeAdapter.getData()) {
                // A null entry aborts the whole save, so nothing is sent.
                if (type == null) {
                    return;
                }
                // Any status other than 1 counts as hidden; for example, types with states 1, 0
                // and 2 send only the last two.
                if (1 != type.getSwitchStatus()) {
                    selectedTypes.add(type.getInfoType());
                }
            }

            JSONObject json = new JSONObject();
            JSONArray array = new JSONArray(selectedTypes);
            try {
                // If put throws, json stays empty and "{}" is still sent.
                json.put("hide_info", array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String param = json.toString();
            SearchApiImpl.getInstance().updateMonitorSetting(
                    param, "hide_monitor_info_type", null, null, -1, new DefaultCallback<>());
        }
    }
}
