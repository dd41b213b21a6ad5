/*
 * Runs password login outside an activity. The login method passes the credentials to
 * AccountManager together with a PasswordLoginCallback. That callback then calls back into
 * showLoading, traceLoginSuccess and navigateAfterLogin, and updates failCount. The context,
 * account entity and counter are package-visible so the callback and the dialog handler can read
 * them.
 */
package com.pelrofen.zdao.account.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.LoginNavigator;
import com.pelrofen.zdao.account.entity.QueryAccountEntity;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.view.FloatLoadingView;

public class PasswordLogin {
    Context context;
    QueryAccountEntity accountEntity;
    private Bundle extras;
    /**
     * Counts failed attempts made through this instance. PasswordLoginCallback increments it and
     * switches to the forgot-password dialog once the count passes two. Nothing here resets it.
     */
    int failCount;
    private FloatLoadingView loadingView;

    public PasswordLogin(QueryAccountEntity data, Context composite, FloatLoadingView loadingView, Bundle extras) {
        accountEntity = data;
        context = composite;
        this.loadingView = loadingView;
        this.extras = extras;
    }

    final void showLoading(boolean isShow) {
        if (isShow) {
            loadingView.show();
        } else {
            loadingView.hide();
        }
    }


    /**
     * A loginType of "1" logs type_1 as 1, and any other value, null included, logs 2.
     */
    final void traceLoginSuccess(String userName, String loginType) {

        if (TextUtils.equals("1", loginType)) {
            LogAgent.trace("step_2", "password_code_next_suc", LogAgent.json()
                    .add("phone", userName)
                    .add("type_1", 1)
                    .add("type_2", 1)
                    .get());
        } else {
            LogAgent.trace("step_2", "password_code_next_suc", LogAgent.json()
                    .add("phone", userName)
                    .add("type_1", 2)
                    .add("type_2", 1)
                    .get());
        }
    }

    public void login(String account, String password) {
        if (!CommonUtil.isNetworkAvailable()) {
            return;
        }

        AccountManager.getInstance().loginByPassword(account, password, false, true, new PasswordLoginCallback(this, account));
    }

    public void navigateAfterLogin() {
        // Navigation gets the caller's extras, and the loader is hidden only after navigation has
        // been started.
        LoginNavigator.onLoginSuccess(context, extras);
        showLoading(false);
    }
}
