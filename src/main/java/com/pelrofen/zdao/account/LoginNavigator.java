/*
 * Decides where the app goes after a login. onLoginSuccess and onAccountLogin log the FROM trace,
 * send a user whose profile still has the default name to CompleteProfileActivity, and otherwise
 * navigate on. Either way they post LoginSucceededEvent. navigateAfterLogin runs a callback stored
 * earlier through setPendingCallback once, or opens home when no home screen exists, then closes
 * the one-key auth page if the user is logged in.
 */
package com.pelrofen.zdao.account;

import android.content.Context;
import android.os.Bundle;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.account.activity.CompleteProfileActivity;
import com.pelrofen.zdao.account.entity.QueryAccountEntity;
import com.pelrofen.zdao.activity.HomeActivity;
import com.pelrofen.zdao.eventbus.LoginSucceededEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录成功后的导航
 */
public class LoginNavigator {

    /**
     * 启动首页前待执行的回调
     */
    protected static AccountManager2.LoginSuccessCallback pendingCallback;

    public static void navigateAfterLogin(Context context) {
        // 有待执行的回调则先执行它，否则在首页不存在时打开首页
        if (pendingCallback != null) {
            pendingCallback.onSuccess();
            // Cleared after it runs, so a later login does not repeat it; while a callback is
            // pending, home is not opened here.
            pendingCallback = null;
        } else if (ZDaoApplicationLike.getInstance().isActivityNotExist(HomeActivity.class)) {
            HomeActivity.start(context);
        }

        if (AccountManager2.getInstance().isLoggedIn()) {
            OneLoginHandler.getInstance().dismissAuthPage();
        }
    }

    private static void logLoginTrace(Bundle options) {
        // Only a FROM value in options is logged; null options log nothing.
        String fromTrace = (options == null) ? null : options.getString("FROM");
        if (fromTrace != null) {
            LogAgent.trace("step_2", "password_code_next_suc",
                    LogAgent.json().add("from_trace", fromTrace).get());
        }
    }

    public static void onLoginSuccess(Context context, Bundle options) {
        logLoginTrace(options);
        // The default-name branch skips navigateAfterLogin, so a pending callback is left for a
        // later call.
        if (AccountManager2.getInstance().hasDefaultName()) {
            CompleteProfileActivity.startByDefaultName(context, true);
            OneLoginHandler.getInstance().dismissAuthPage();
        } else {
            navigateAfterLogin(context);
        }
        // Posted in both branches, after navigation has started.
        EventBus.getDefault().post(new LoginSucceededEvent());
    }

    public static void onAccountLogin(Context context,
                                      QueryAccountEntity accountEntity,
                                      Bundle options) {
        logLoginTrace(options);
        // Takes the same steps as onLoginSuccess; the account entity does not change the path.
        if (AccountManager2.getInstance().hasDefaultName()) {
            CompleteProfileActivity.startByDefaultName(context, true);
            OneLoginHandler.getInstance().dismissAuthPage();
        } else {
            navigateAfterLogin(context);
        }
        EventBus.getDefault().post(new LoginSucceededEvent());
    }

    public static void setPendingCallback(AccountManager2.LoginSuccessCallback callback) {
        // A second call before a login replaces the earlier callback, which is then dropped.
        pendingCallback = callback;
    }

    public static void openHomeIfNeeded(Context context) {
        if (ZDaoApplicationLike.getInstance().isActivityNotExist(HomeActivity.class)) {
            HomeActivity.start(context);
        }
    }
}
