/*
 * Wraps two AccountManager requests for one page. sendVerifyCode asks for a code with an action
 * derived from the queried account, and verifyCode logs in and then hands over to LoginNavigator.
 * Each request drives the page through VerifyCallback: show when it starts, dismiss when it
 * finishes, and onSendSuccess or onSendFailed after a send. The page builds the verifier once,
 * with its account lookup result, before calling either method.
 */
package com.pelrofen.zdao.account;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.entity.QueryAccountEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.LoginData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.SendSmsData;

/**
 * The SMS code steps of the code login page: sending the code to the number and logging in with
 * the code typed. A number without an account is registered by the same login. The page shows its
 * loading view and countdown through {@link VerifyCallback}.
 */
public class VCodeVerifier {

    /** What the page shows while a request runs and after a code was (not) sent. */
    public interface VerifyCallback {
        void show();

        void dismiss();

        void onSendSuccess();

        void onSendFailed();
    }

    private final Activity activity;
    private final VerifyCallback callback;
    private final QueryAccountEntity accountEntity;

    private VCodeVerifier(Activity activity, VerifyCallback callback, QueryAccountEntity accountEntity) {
        this.activity = activity;
        this.callback = callback;
        this.accountEntity = accountEntity;
    }

    /**
     * The only way to build one. The account entity may be null, which makes every code request a
     * registration.
     */
    public static VCodeVerifier create(Activity activity, VerifyCallback callback, QueryAccountEntity accountEntity) {
        return new VCodeVerifier(activity, callback, accountEntity);
    }

    /** "login" for a number that has an account, "register" otherwise. */
    String getAction() {
        // Example: a queried account with a user id gives "login"; a null entity or one without a
        // user id gives "register". The value is sent with the code request.
        return accountEntity != null && accountEntity.hasUserId() ? "login" : "register";
    }

    /**
     * Sends a code to {@code phone}; {@code resend} tells the trace that the user asked again.
     */
    public void sendVerifyCode(String phone, boolean resend) {
        // An empty number sends nothing and calls no callback, so the page's loading view and
        // countdown are left untouched.
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        LogAgent.action("step_2", resend ? "vcode_resend" : "vcode_send", LogAgent.json().add("phone", phone).get());
        // The action is worked out on each send, from the entity given at creation.
        AccountManager.getInstance().sendSmsCode(phone, getAction(), new AccountManager.RequestCallback<SendSmsData>() {
            @Override
            public void onStart() {
                callback.show();
            }

            @Override
            public void onSuccess(SendSmsData result) {
                Toast.makeText(activity, R.string.vcode_send_success, Toast.LENGTH_SHORT).show();
                callback.onSendSuccess();
            }

            @Override
            public void onError(ErrorData data) {
                Toast.makeText(activity, R.string.vcode_send_failed, Toast.LENGTH_SHORT).show();
                callback.onSendFailed();
            }

            @Override
            public void showNetworkError() {
                // Network failures arrive here rather than in onError. The base handling runs
                // first, then the page is told the send failed, as on any other failed send.
                super.showNetworkError();
                callback.onSendFailed();
            }

            @Override
            public void onFinally() {
                // Runs after every outcome, so the loading view goes away on success and failure
                // alike.
                callback.dismiss();
            }
        });
    }

    /**
     * Logs in with the code; on success the login goes on as after any login (profile check,
     * then home or the pending action), with the page's {@code extras}.
     */
    public void verifyCode(final String phone, String code, final Bundle extras) {
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            return;
        }
        AccountManager.getInstance().loginByCode(phone, code, new AccountManager.RequestCallback<LoginData>() {
            @Override
            public void onStart() {
                callback.show();
            }

            @Override
            public void onSuccess(LoginData result) {
                // Dismissed before navigating, so the loading view does not outlive the page;
                // onFinally dismisses a second time.
                callback.dismiss();
                LogAgent.trace("step_2", "vcode_login_suc", LogAgent.json().add("phone", phone).get());
                LoginNavigator.onAccountLogin(activity, accountEntity, extras);
            }

            @Override
            public void onError(ErrorData data) {
                // Every login error shows the same code-error toast and nothing else; the page
                // stays open so the code can be typed again.
                Toast.makeText(activity, R.string.vcode_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinally() {
                callback.dismiss();
            }
        });
    }
}
