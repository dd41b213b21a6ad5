/*
 * Turns monitoring of a company on or off and reports the new state through a ResultCallback2.
 * setMonitor stores the activity and callback, checks login with a named source, and sends one
 * fetchCompanyTags request. The request's type is add_monitor or del_monitor, with an empty tag
 * list. The request gets this instance as its LoadingListener, and showLoading and hideLoading
 * manage one dialog for the stored activity. Success reports true for an add, then asks about
 * notifications, and reports false for a delete. Server errors become a toast or a limit dialog.
 */
package com.pelrofen.zdao.enterprise.company;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.request.LoadingCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.DialogUtil;
import com.pelrofen.zdao.view.LoadingDialog;
import com.pelrofen.zdao.view.dialog.AlertDialogHelper;
import com.pelrofen.zdao.view.dialog.VipConstraintDialog;

import java.util.ArrayList;

public class CompanyMonitorManager implements LoadingCallback.LoadingListener {

    private Activity activity;
    private LoadingDialog loadingDialog = null;
    private ResultCallback2<Boolean> callback;

    /**
     * The constructor is public and there is no shared instance, so each caller's activity,
     * callback and dialog live in its own object.
     */
    public CompanyMonitorManager() {
        new ArrayList<>();
    }

    @Override
    public void showLoading() {
        if (CommonUtils.isActivityInvalid(activity)) {
            return;
        }
        // The dialog is built once, with the activity stored at that moment. A later setMonitor
        // call on the same instance with another activity keeps reusing the first dialog.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
            loadingDialog.setCancelable(false);
        }
        try {
            loadingDialog.show();
        } catch (Exception e) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    public void hideLoading() {
        if (CommonUtils.isActivityInvalid(activity)) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void setMonitor(Activity activity, String id, boolean isMonitor, ResultCallback2<Boolean>
            callback) {
        // The activity and callback are stored before the id check. An empty id still replaces
        // them, but nothing is sent and the callback is never called. The same holds when
        // checkLoginFrom returns false.
        this.callback = callback;
        this.activity = activity;
        if (TextUtils.isEmpty(id)) {
            return;
        }
        String type = isMonitor ? "add_monitor" : "del_monitor";
        if (AccountManager2.getInstance().checkLoginFrom(activity, "company_detail_next_step")) {
            updateMonitor(activity, type, id, callback);
        }
    }

    private void updateMonitor(final Activity activity,final String type,  String id, final ResultCallback2<Boolean>
            callback) {
        SearchApiImpl.getInstance().fetchCompanyTags(type, id, new ArrayList<String>(),
                new LoadingCallback<JsonObject>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        CommonUtils.showToast(R.string.net_work_err);
                    }

                    @Override
                    public void onSuccess(BaseEntity<JsonObject> entity) {
                        super.onSuccess(entity);
                        // Success reports only when a callback exists, and only for the two known
                        // types. For add_monitor, the callback fires before the notification
                        // dialog, which also depends on a non-null callback. Its positive click
                        // only logs an apn_alert action with from_pageid 3 and is_allow 0.
                        if (callback != null) {
                            if (TextUtils.equals("add_monitor", type)) {
                                callback.onResult(true);
                                DialogUtil.showNotificationDoubleCheckDialog(activity, 223,
                                        new AlertDialogHelper.PositiveListener() {
                                            @Override
                                            public void onPositiveClick() {
                                                LogAgent.action("apn_alert", "apn_alert_click",
                                                        LogAgent.json().add("from_pageid", 3)
                                                                .add("is_allow", 0).get());
                                            }
                                        });
                            } else if (TextUtils.equals("del_monitor", type)) {
                                callback.onResult(false);
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(int errCode, ErrorData data) {
                        super.onErrorResponse(errCode, data);
                        // Error 267 gets its own toast string. Error 256 opens the follow-company
                        // limit dialog with the server's today and upper limits, or with 20 and
                        // 100 when the error carries no data. Anything else, including null data,
                        // gets the generic toast.
                        if (data != null && 267 == data.getErrCode()) {
                            CommonUtils.showToast(R.string.monitor_error_267);
                        } else if (data != null && 256 == data.getErrCode()) {
                            if (data != null && data.getData() != null) {
                                VipConstraintDialog.showFollowCompanyLimit(activity,
                                        data.getData().getTodayLimit(), data.getData().getUpperLimit(),
                                        CommonUtils.getString(R.string.company_collect));
                            } else {
                                VipConstraintDialog.showFollowCompanyLimit(activity,
                                        20, 100, CommonUtils.getString(R.string.company_collect));
                            }
                        } else {
                            CommonUtils.showToast(R.string.handle_error);
                        }
                    }
                });
    }
}
