/*
 * Settings screen that shows or hides a logout row, a password-risk tip and a new-version badge,
 * and sends taps to the about page, an account-safety web page, authorization management or a
 * logout confirmation. onCreate sets the layout, refreshes the badge and the tip, and subscribes
 * to account changes and to EventBus, and onDestroy undoes both subscriptions. Bus events from web
 * pages and update checks lead to account refreshes or a badge redraw. Web notifications that
 * arrive while logged out are ignored.
 */
package com.pelrofen.zdao.me.activity;

import com.pelrofen.zdao.cache.AppPreferences;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import android.view.View;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.entity.AccountInfoEntity;
import com.pelrofen.zdao.activity.BaseAppCompatActivity;
import com.pelrofen.zdao.activity.HomeActivity;
import com.pelrofen.zdao.retrofit.ApiConfig;
import com.pelrofen.zdao.appupdate.activity.UpdateAppActivity;
import com.pelrofen.zdao.app.AppHelper;
import com.pelrofen.zdao.eventbus.WebViewActivityCloseEvent;
import com.pelrofen.zdao.eventbus.WebNotificationEvent;
import com.pelrofen.zdao.eventbus.AppUpdateEvent;
import com.pelrofen.zdao.eventbus.PullUpdateInfoEvent;
import com.pelrofen.zdao.jsbridge.entity.WebNotificationData;
import com.pelrofen.zdao.util.ThreadPoolUtils;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.webview.WebViewActivity;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private View mNewVersionIcon;

    private View mAccountRiskTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // checkAppUpdate and updateAccountRiskTip write to mNewVersionIcon and mAccountRiskTip,
        // which initView assigns, so those fields must already be set when these calls run.
        checkAppUpdate();
        updateAccountRiskTip();
        // Listener and bus registration here are paired with removal in onDestroy. The anonymous
        // listener holds a reference to this activity, so leaving it registered would keep the
        // activity reachable after it is destroyed.
        AccountManager2.getInstance().addListener(mAccountListener);
        EventBus.getDefault().register(this);
        AppHelper.onSettingPageCreated();
    }

    private AccountManager2.AccountChangeListener mAccountListener = new AccountManager2.AccountChangeListener() {
        @Override
        public void onAccountChanged(AccountInfoEntity accountEntity, int opType) {
            // Only opType 2 redraws the risk tip; every other account change is ignored here.
            if (opType == 2) {
                updateAccountRiskTip();
            }
        }
    };

    @Override
    public void onDestroy() {
        AccountManager2.getInstance().removeListener(mAccountListener);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogAgent.pageView("setting");
    }

    //收到版本跟新消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHasAppUpdateEvent(AppUpdateEvent event) {
        checkAppUpdate();
    }

    //监听js通知消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebNotificationEvent(WebNotificationEvent event) {
        // Notifications that arrive while logged out, or that carry no data, are dropped. A
        // set-password notice takes precedence: when it is set, the gift-count and SMS-limit flags
        // are not checked and only the password state is refreshed.
        if (!AccountManager2.getInstance().isLoggedIn()) {
            return;
        }
        WebNotificationData data = event.getData();
        if (data == null) {
            return;
        }
        if (data.isSetPswd()) {
            AccountManager.getInstance().refreshPasswordState();
        } else if (data.isGiftNum() || data.isSmsLimit()) {
            AccountManager2.getInstance().refreshAccountInfo();
        }
    }

    //收到Close消息后重新拉取我的信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebViewActivityCloseEvent(WebViewActivityCloseEvent event) {
        AccountManager2.getInstance().refreshAccountInfo();
    }

    @Override
    public void initView() {
        View llLogout = findViewById(R.id.ll_logout);
        mAccountRiskTip = findViewById(R.id.ll_tip_account_risk);

        llLogout.setOnClickListener(this);

        // 已登录时才显示退出登录
        if (AccountManager2.getInstance().isLoggedIn()) {
            llLogout.setVisibility(View.VISIBLE);
        } else {
            llLogout.setVisibility(View.GONE);
        }
        mNewVersionIcon = findViewById(R.id.new_version_icon);
        findViewById(R.id.rl_about).setOnClickListener(this);
        findViewById(R.id.rl_account_safety).setOnClickListener(this);
        findViewById(R.id.rl_auth_management).setOnClickListener(this);
    }

    private void updateAccountRiskTip() {
        boolean isUnsetPwd = AccountManager.getInstance().isPasswordUnset();
        // The tip is visible when isPasswordUnset returns true and hidden when it returns false.
        mAccountRiskTip.setVisibility(isUnsetPwd ? View.VISIBLE : View.GONE);
    }

    private void checkAppUpdate() {
        // With cached update info the badge is redrawn at once. Otherwise a pool thread pulls the
        // info only when the network is available, touches no view, and just prints an
        // IOException, leaving the badge as it was.
        if (AppHelper.getUpdateInfo(this) != null) {
            updateNewVersionIcon();
        } else {
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    if (CommonUtils.isNetworkAvailable(SettingActivity.this)) {
                        try {
                            UpdateAppActivity.pullUpdateInfo(SettingActivity.this, false);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    //检查到新版
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPullUpdateInfoEvent(PullUpdateInfoEvent event) {
        // Runs on the main thread, so it can set the badge directly; the badge follows the stored
        // hasNewVersion flag, not anything carried by the event.
        updateNewVersionIcon();
    }

    public void updateNewVersionIcon() {
        boolean hasNewVersion = AppPreferences.hasNewVersion(this);
        mNewVersionIcon.setVisibility(hasNewVersion ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_logout) {
            showLogoutDialog();
        } else if (id == R.id.rl_about) {
            openAboutPage();
        } else if (id == R.id.rl_account_safety) {
            LogAgent.action("setting", "accountsafe", null);
            WebViewActivity.start(this, ApiConfig.ApiUrls.getAccountSafetyUrl());
        } else if (id == R.id.rl_auth_management) {
            OauthManagerActivity.start(this);
        }
    }

    public void showLogoutDialog() {
        // Logout happens only through the positive button; the negative button passes a null
        // listener, so it just closes the dialog.
        new AlertDialog.Builder(this).setTitle(R.string.title_notification)
                .setMessage(R.string.logout_confirm_msg)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogAgent.action("setting", "logout", null);
                        logout();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    // 退出
    public void logout() {
        // The account is cleared before HomeActivity is started, and AccountManager.onLoggedOut
        // runs last with this activity as its argument.
        AccountManager2.getInstance().logout();
        HomeActivity.start(this);
        AccountManager.getInstance().onLoggedOut(this);
    }

    private void openAboutPage() {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }
}
