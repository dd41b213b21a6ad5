/*
 * Settings screen with a new-version dot, an account-risk tip, a reward-count label and rows that
 * open about, account safety, auth management, invite, reward and logout. onCreate draws these
 * from cached state and subscribes to AccountManager2 changes and EventBus events, which redraw or
 * reload them. onDestroy removes both subscriptions. The update dot comes from a preference flag:
 * checkAppUpdate uses cached update info or starts a background check, and onPullUpdateInfoEvent
 * redraws the dot when that check reports back.
 */
package com.pelrofen.zdao.activity;

import com.pelrofen.zdao.cache.AppPreferences;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.update.AppUpdateManager;
import com.pelrofen.zdao.config.AppConfigUtil;
import com.pelrofen.zdao.account.entity.AccountInfoEntity;
import com.pelrofen.zdao.eventbus.HasAppUpdateEvent;
import com.pelrofen.zdao.eventbus.PullUpdateInfoEvent;
import com.pelrofen.zdao.eventbus.WebNotificationEvent;
import com.pelrofen.zdao.eventbus.WebViewActivityCloseEvent;
import com.pelrofen.zdao.activity.HomeActivity;
import com.pelrofen.zdao.jsbridge.entity.WebNotificationData;
import com.pelrofen.zdao.retrofit.ApiConfig;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.ProfileData;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.webview.WebViewActivity;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends BaseAppCompatActivity implements View.OnClickListener {
  private View newVersionIcon;
  private View accountRiskLayout;
  private TextView rewardAccountText;

  private AccountManager2.AccountChangeListener accountListener = new AccountManager2.AccountChangeListener() {
    @Override
    public void onAccountChanged(AccountInfoEntity account, int what) {
      // Change type 2 redraws the risk tip and type 0 re-reads the profile; other types are
      // ignored.
      if (what == 2) {
        updateAccountRiskTip();
      } else if (what == 0) {
        loadProfile();
      }
    }
  };


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_setting);
    // These draw into views found in initView, so they run after setContentView.
    checkAppUpdate();
    updateAccountRiskTip();
    loadProfile();
    AccountManager2.getInstance().addListener(accountListener);
    EventBus.getDefault().register(this);
    AppConfigUtil.loadConfig();
  }

  @Override
  public void onDestroy() {
    // The listener and EventBus subscriptions are removed before super.onDestroy, matching their
    // registration in onCreate.
    AccountManager2.getInstance().removeListener(accountListener);
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  @Override
  protected void onResume() {
    super.onResume();
    LogAgent.pageView("setting");
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onHasAppUpdateEvent(HasAppUpdateEvent event) {
    checkAppUpdate();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onWebNotificationEvent(WebNotificationEvent event) {
    if (AccountManager2.getInstance().isLoggedIn()) {
      WebNotificationData data = event.getData();
      if (data != null) {
        // Phone-number or password changes reload account info, and gift-count or SMS-limit
        // changes reload the profile. Nothing happens when logged out or when the payload is null.
        if (data.isbindPhonenum() || data.isSetPswd()) {
          AccountManager2.getInstance().refreshAccountInfo();
        } else if (data.isGiftNum() || data.isSmsLimit()) {
          AccountManager2.getInstance().refreshProfile();
        }
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onWebViewActivityCloseEvent(WebViewActivityCloseEvent event) {
    // Any closed web view triggers a profile reload, whether or not it was opened from this
    // screen.
    AccountManager2.getInstance().refreshProfile();
  }

  @Override
  public void initView() {
    View logoutView = findViewById(R.id.ll_logout);
    accountRiskLayout = findViewById(R.id.ll_tip_account_risk);
    logoutView.setOnClickListener(this);
    // Login state is read only here, so the logout row keeps the visibility it had when the view
    // was set up.
    if (AccountManager2.getInstance().isLoggedIn()) {
      logoutView.setVisibility(View.VISIBLE);
    } else {
      logoutView.setVisibility(View.GONE);
    }
    newVersionIcon = findViewById(R.id.new_version_icon);
    rewardAccountText = (TextView) findViewById(R.id.tv_zdao_reward_account);
    findViewById(R.id.rl_about).setOnClickListener(this);
    findViewById(R.id.rl_account_safety).setOnClickListener(this);
    findViewById(R.id.rl_auth_management).setOnClickListener(this);
    findViewById(R.id.rl_invite_people_use_app).setOnClickListener(this);
    findViewById(R.id.rl_zdao_reward).setOnClickListener(this);
  }

  private void updateAccountRiskTip() {
    // The tip shows whenever AccountManager reports the account as not safe.
    boolean isNormal = AccountManager.getInstance().isAccountSafe();
    accountRiskLayout.setVisibility(isNormal ? View.GONE : View.VISIBLE);
  }

  private void loadProfile() {
    if (AccountManager2.getInstance().isLoggedIn()) {
      showRewardAccount(AccountManager2.getInstance().getProfile());
    }
  }

  private void checkAppUpdate() {
    // Cached update info is used directly. Otherwise it is fetched on a background thread, because
    // checkUpdate does network I/O that must not run on the main thread.
    if (AppConfigUtil.getUpdateInfo(this) != null) {
      updateNewVersionIcon();
    } else {
      Thread thread = new Thread() {
        @Override
        public void run() {
          if (CommonUtils.isNetworkAvailable(SettingActivity.this)) {
            try {
              AppUpdateManager.checkUpdate(SettingActivity.this, false); // posts PullUpdateInfoEvent
            } catch (IOException e) {
              // On failure the error is only printed and the dot keeps its current state. With no
              // network the thread exits without checking.
              e.printStackTrace();
            }
          }
        }
      };
      thread.start();
    }
  }

  /**
   * 有新版本信息
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onPullUpdateInfoEvent(PullUpdateInfoEvent event) {
    updateNewVersionIcon();
  }

  /***
   * 是否有新版本
   */
  public void updateNewVersionIcon() {
    // The dot follows the stored preference flag, not the update info object itself.
    boolean hasNewVersion = AppPreferences.hasNewVersion(this);
    newVersionIcon.setVisibility(hasNewVersion ? View.VISIBLE : View.GONE);
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.ll_logout) {
      showLogoutDialog();
    } else if (id == R.id.rl_about) {
      openAbout();
    } else if (id == R.id.rl_account_safety) {
      LogAgent.action("setting", "accountsafe", null);
      WebViewActivity.startUrl(this, ApiConfig.ApiUrls.getAccountSafetyUrl());
    } else if (id == R.id.rl_auth_management) {
      OauthManagerActivity.start(this);
    } else if (id == R.id.rl_invite_people_use_app) {
      LogAgent.action("setting", "share2friend", null);
      WebViewActivity.startUrl(SettingActivity.this, ApiConfig.ApiUrls.getInviteUrl());
    } else if (id == R.id.rl_zdao_reward) {
      WebViewActivity.startUrl(SettingActivity.this, ApiConfig.ApiUrls.getRewardUrl());
    }
  }

  public void showLogoutDialog() {
    AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(R.string.title_notification)
        .setMessage(R.string.logout_confirm_msg)
        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface arg0, int arg1) {
            LogAgent.action("setting", "logout", null);
            logout();
          }
        })
        .setNegativeButton(R.string.cancel, null)
        .create();
    alertDialog.show();
  }

  public void logout() {
    // Order matters: AccountManager2 state is cleared, HomeActivity is started, and then
    // AccountManager completes the logout.
    AccountManager2.getInstance().logout();
    HomeActivity.start(this);
    AccountManager.getInstance().finishLogout(this);
  }

  private void openAbout() {
    startActivity(new Intent(this, AboutActivity.class));
  }

  private void showRewardAccount(ProfileData profileData) {
    if (profileData != null) {
      // A positive welfare number shows the label formatted with that count, for example 3 fills
      // the string with 3. Zero or a negative number hides it, and a null profile leaves the label
      // as it was.
      if (profileData.getWelfareNum() > 0) {
        rewardAccountText.setVisibility(View.VISIBLE);
        rewardAccountText
            .setText(getString(R.string.zdao_reward_account, profileData.getWelfareNum()));
      } else {
        rewardAccountText.setVisibility(View.GONE);
      }
    }
  }
}
