/*
 * Wraps the add-monitor request for one screen. monitorCompany sends it through CompanyApi, and on
 * success posts a ReloadDataEvent on the default EventBus so that subscribed lists reload. An
 * error is sorted by its code into a toast or into the limit dialog, which opens over the activity
 * the handler was built with.
 */
package com.pelrofen.zdao.enterprise.company.monitor;

import android.app.Activity;
import android.content.Context;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.ApiCallback;
import com.pelrofen.zdao.api.request.CompanyApi;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.enterprise.company.entity.MonitorDetailEntity;
import com.pelrofen.zdao.eventbus.ReloadDataEvent;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.dialog.VipConstraintDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * Starts monitoring a company from the monitoring screens and answers their errors: 267 (the
 * company cannot be monitored) with a notice, 256 (the account's monitoring limit) with the limit
 * dialog.
 */
public class MonitorErrorHandler {
    /**
     * The context for the limit dialog raised from the error callback; it is held for the
     * handler's whole life.
     */
    private final Activity activity;

    public MonitorErrorHandler(Activity activity) {
        this.activity = activity;
    }

    /** On success the monitoring lists reload; showToast also confirms it to the user. */
    public void monitorCompany(String companyId, final String companyName, final boolean showToast) {
        CompanyApi.getInstance().requestMonitor(null, "add_monitor", companyId, companyName, 0, 10, 0L, 0L,
                new ApiCallback<MonitorDetailEntity>() {
                    @Override
                    public void onSuccess(BaseEntity<MonitorDetailEntity> entity) {
                        super.onSuccess(entity);
                        if (showToast) {
                            CommonUtils.showToast(R.string.monitor_add_success);
                        }
                        // Posted whether or not the toast shows, so calls with showToast false
                        // still refresh the lists.
                        EventBus.getDefault().post(new ReloadDataEvent());
                    }

                    @Override
                    public void onError(int err, ErrorData data) {
                        super.onError(err, data);
                        // Without ErrorData there is no code to sort on, so only the base handling
                        // runs. Codes other than 267 and 256 likewise get no extra message.
                        if (data == null) {
                            return;
                        }
                        if (267 == data.getErrCode()) {
                            CommonUtils.showLongToast(R.string.monitor_error_267);
                        } else if (256 == data.getErrCode()) {
                            showLimitDialog(activity, companyName);
                        }
                    }
                });
    }

    /** The limit dialog, with the free and VIP monitoring limits. */
    public void showLimitDialog(Context context, String companyName) {
        VipConstraintDialog.showFollowCompanyLimit(context, 20, 100, companyName);
    }
}
