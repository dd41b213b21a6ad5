/*
 * Maps the result of one password-login request onto its PasswordLogin. The loader shows on start
 * and hides on a network error or a failure. On success the login is traced and the profile is
 * fetched, and navigation waits for ProfileSuccessCallback.
 */
package com.pelrofen.zdao.account.activity;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.LoginData;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.DialogUtil;

class PasswordLoginCallback extends AccountManager.RequestCallback<LoginData> {
    final PasswordLogin passwordLogin;
    final String phone;

    PasswordLoginCallback(PasswordLogin passwordLogin, String phone) {
        this.passwordLogin = passwordLogin;
        this.phone = phone;
    }

    @Override
    public void onStart() {
        passwordLogin.showLoading(true);
    }

    @Override
    public void showNetworkError() {
        super.showNetworkError();
        passwordLogin.showLoading(false);
    }

    @Override
    public void onSuccess(final LoginData data) {
        if (data != null) {
            passwordLogin.traceLoginSuccess(phone, data.getLoginType());
        }
        AccountManager2.getInstance().fetchProfile(new ProfileSuccessCallback(this));
        // Marks the policy as accepted for this phone. VCodeLoginActivity reads the same key to
        // decide whether to hide its agreement row.
        AppPreferences.saveBooleanWithKey(phone, "KEY_CHECKED_USER_POLICY", true, true);
    }

    @Override
    public void onError(ErrorData ed) {
        passwordLogin.showLoading(false);
        passwordLogin.failCount++;
        // The value stays 0 when ed is null, so none of the toast branches match.
        int code = 0;
        if (ed != null) {
            code = ed.getErrCode();
        }
        // The count wins over the error code. The first two failures show a toast for the listed
        // codes, and the third and every later failure show the forgot-password dialog whatever
        // the code.
        if (passwordLogin.failCount > 2) {
            DialogUtil.showForgetPasswordDialog(passwordLogin.context, new ForgetPasswordDialogCallback(this));
        } else if (code == 103) {
            CommonUtil.showToastRes(R.string.password_err);
        } else if (code == 119) {
            CommonUtil.showToastRes(R.string.error_119);
        } else if (code == 118) {
            CommonUtil.showToastRes(R.string.error_118);
        }
    }
}
