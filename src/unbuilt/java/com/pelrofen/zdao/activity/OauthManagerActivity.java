/*
 * Shows whether WeChat and CC are bound to the signed-in account, and lets the user bind or unbind
 * each one. Tapping a row either asks to confirm an unbind or starts a bind: the WeChat SDK, the
 * CC app's auth landing page, or a web page. Bind results come back through a WXBindEvent,
 * onActivityResult or a web notification. Each path ends in refreshBindState, which redraws the
 * rows from AccountManager2's cached info and asks it to reload. The rows' enabled state and the
 * isWxOauthed/isCcOauthed flags, which onClick reads, are set only by updateBindState.
 */
package com.pelrofen.zdao.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import app.cardauth.CardAuthHelper;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.AccountService;
import com.pelrofen.zdao.account.entity.AccountInfoEntity;
import com.pelrofen.zdao.eventbus.WXBindEvent;
import com.pelrofen.zdao.eventbus.WebNotificationEvent;
import com.pelrofen.zdao.jsbridge.entity.WebNotificationData;
import com.pelrofen.zdao.retrofit.ApiConfig;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.QueryAccountInfoData;
import com.pelrofen.zdao.share.ISShare;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.webview.WebViewActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 授权管理
 */
public class OauthManagerActivity extends BaseAppCompatActivity implements View.OnClickListener {
  private static final String TAG = "OauthManagerActivity";
  private TextView bindWxText;
  private TextView bindCcText;

  private View wxOauthLayout;
  private View ccOauthLayout;
  /**
   * Both flags start false and only change when updateBindState gets non-null data, so before then
   * every tap is treated as a bind.
   */
  private boolean isWxOauthed;
  private boolean isCcOauthed;

  private AccountManager2.AccountChangeListener accountListener = new AccountManager2.AccountChangeListener() {
    @Override
    public void onAccountChanged(AccountInfoEntity account, int what) {
      // Only change type 2 carries fresh bind info; this is also how the reload asked for by
      // refreshBindState reaches the rows.
      if (what == 2) {
        updateBindState(account.getAccountInfo());
      }
    }
  };

  public static void start(Context context) {
    Intent starter = new Intent(context, OauthManagerActivity.class);
    context.startActivity(starter);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_oauth_manager);
    // refreshBindState writes to the row views, so it runs after the layout is set. The listener
    // and EventBus registrations here are undone in onDestroy.
    refreshBindState();
    AccountManager2.getInstance().addListener(accountListener);
    EventBus.getDefault().register(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    AccountManager2.getInstance().removeListener(accountListener);
    EventBus.getDefault().unregister(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    LogAgent.pageView("oauthmanage");
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onWXBindSuccessEvent(WXBindEvent event) {
    final String code = event.getCode();
    // An empty code is ignored. Only success is handled here, so a failed bind leaves the rows
    // unchanged.
    if (!CommonUtils.isEmpty(code)) {
      AccountService.getInstance().bindWechat(AccountManager.getInstance().getToken(), code,
          new AccountService.AccountCallback<JsonElement>() {
        @Override
        public void onSuccess(JsonElement result) {
          refreshBindState();
          Toast.makeText(OauthManagerActivity.this, R.string.bind_success, Toast.LENGTH_SHORT)
              .show();
        }
      });
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onWebNotificationEvent(WebNotificationEvent event) {
    // Logged-out users get no refresh. A CC auth status change or a profile edit logs success as 1
    // or 0 from the payload's isOK, then redraws.
    if (AccountManager2.getInstance().isLoggedIn()) {
      WebNotificationData data = event.getData();
      if (data != null && (data.isCCoauthStatus() || data.isModifyProfile())) {
        LogAgent.trace("oauthmanage", "bindcc",
            LogAgent.json().add("success", data.getData().isOK() ? 1 : 0).get());
        refreshBindState();
      }
    }
  }

  @Override
  public void initView() {
    bindWxText = (TextView) findViewById(R.id.tv_bind_wx);
    bindCcText = (TextView) findViewById(R.id.tv_bind_cc);
    wxOauthLayout = findViewById(R.id.rl_oauth_wx);
    ccOauthLayout = findViewById(R.id.rl_oauth_cc);
    wxOauthLayout.setOnClickListener(this);
    ccOauthLayout.setOnClickListener(this);
  }

  /**
   * Paints at once from cached info, then requests a reload whose result comes back through
   * accountListener.
   */
  private void refreshBindState() {
    updateBindState(AccountManager2.getInstance().getAccountInfo());
    AccountManager2.getInstance().refreshAccountInfo();
  }

  private void updateBindState(QueryAccountInfoData data) {
    if (data != null) {
      isCcOauthed = data.isOauthedCC();
      isWxOauthed = data.isOauthedWX();

      QueryAccountInfoData.AccountInfo[] accounts = data.getAccounts();
      // A null, empty or one-entry accounts array counts as single-account.
      boolean isMultiAccount = !CommonUtils.isEmptyArray(accounts) && accounts.length > 1;
      // A bound row stays tappable (for unbinding) only when more than one account exists. For
      // example, with one account and CC bound, the CC row is disabled. An unbound row is always
      // enabled so it can start a bind.
      if (isCcOauthed) {
        ccOauthLayout.setEnabled(isMultiAccount);
      } else {
        ccOauthLayout.setEnabled(true);
      }
      if (isWxOauthed) {
        wxOauthLayout.setEnabled(isMultiAccount);
      } else {
        wxOauthLayout.setEnabled(true);
      }

      bindCcText.setText(
          isCcOauthed ? getString(R.string.tip_bind) : getString(R.string.tip_unbind));
      bindWxText.setText(
          isWxOauthed ? getString(R.string.tip_bind) : getString(R.string.tip_unbind));
    }
  }

  @Override
  public void onClick(final View v) {
    int id = v.getId();
    if (id == R.id.rl_oauth_wx) {
      LogAgent.action("oauthmanage", "bindwx", null);
      if (isWxOauthed) {
        // Type 3 marks WeChat in confirmUnbind and unbind; type 4 marks CC.
        confirmUnbind(3);
      } else {
        startWxAuth();
      }
    } else if (id == R.id.rl_oauth_cc) {
      LogAgent.action("oauthmanage", "bindcc", null);
      if (isCcOauthed) {
        confirmUnbind(4);
      } else if (!CommonUtils.isCcAppInstalled(this)) {
        WebViewActivity.startUrl(this, ApiConfig.ApiUrls.getCcOauthUrl());
      } else {
        final int requestCode = 0x1234;
        if (CardAuthHelper.launchAuthLanding(this, requestCode, "INTENT_EXTRA_AUTH_CODE") != 0) {
          WebViewActivity.startUrl(this, ApiConfig.ApiUrls.getCcOauthUrl());
        }
      }
    }
  }

  /**
   * 微信绑定
   */
  private void startWxAuth() {
    // Not being logged in returns silently, without a toast. The auth response is not read here;
    // onWXBindSuccessEvent does the bind when a WXBindEvent with a code is posted.
    if (!CommonUtils.isNetworkAvailable(this)) {
      Toast.makeText(this, R.string.show_error_no_internet, Toast.LENGTH_SHORT).show();
      return;
    }
    if (!AccountManager2.getInstance().isLoggedIn()) {
      return;
    }
    final IWXAPI api = WXAPIFactory.createWXAPI(this, ISShare.WX_APP_ID, true);
    // The app is registered before the installed and API-support checks and before sendReq.
    api.registerApp(ISShare.WX_APP_ID);
    if (!api.isWXAppInstalled()) {
      Toast.makeText(getApplicationContext(), getString(R.string.wx_uninstall), Toast.LENGTH_SHORT)
          .show();
    } else if (api.isWXAppSupportAPI()) {
      final SendAuth.Req req = new SendAuth.Req();
      req.scope = "snsapi_userinfo";
      req.state = "wechat_sdk_zdao";
      api.sendReq(req);
    } else {
      Toast.makeText(getApplicationContext(), getString(R.string.wx_need_update), Toast.LENGTH_SHORT)
          .show();
    }
  }

  /**
   * 确认解除绑定
   */
  private void confirmUnbind(final int type) {
    // Any type other than 3 or 4 gives a null name in the dialog message. unbind runs only from
    // the positive button; cancel passes no listener.
    final String typeStr;
    if (3 == type) {
      typeStr = getString(R.string.wx);
    } else if (4 == type) {
      typeStr = getString(R.string.cc);
    } else {
      typeStr = null;
    }
    CommonUtils.showConfirmDialog(this, R.string.title_notification,
        getString(R.string.msg_notification_unbind, typeStr), R.string.cancel, R.string.ok,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            unbind(type);
          }
        }, null);
  }

  /**
   * 解除绑定
   */
  private void unbind(final int type) {
    if (!CommonUtils.isNetworkAvailable(this)) {
      Toast.makeText(this, R.string.show_error_no_internet, Toast.LENGTH_SHORT).show();
      return;
    }
    // With no current account nothing happens and no message is shown.
    AccountInfoEntity mine = AccountManager.getInstance().getCurrentAccount();
    if (mine != null) {
      AccountService.getInstance().unbindOauth(mine.getToken(), mine.getUserId(),
          mine.getClientId(), type,
          new AccountService.AccountCallback<JsonElement>() {
            @Override
            public void onSuccess(JsonElement result) {
              // For CC, the profile's loaded-CC flag is reset to 0 before the rows refresh.
              if (type == 4) {
                AccountManager2.getInstance().getProfile().setIsLoadedCC(0);
              }
              refreshBindState();
              Toast.makeText(OauthManagerActivity.this, R.string.unbind_success, Toast.LENGTH_SHORT)
                  .show();
            }
          });
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A non-OK result shows the cancel toast and stops, whatever the request code.
    if (resultCode != RESULT_OK) {
      Toast.makeText(this, R.string.permission_cancel, Toast.LENGTH_SHORT).show();
      return;
    }
    if (requestCode == 0x1234) {
      String authCode = data.getStringExtra("INTENT_EXTRA_AUTH_CODE");
      LogUtil.debug(TAG, "authCode received: " + (authCode != null));
      // The test URL is the default, replaced only when ApiConfig.serverType is 3 or 2.
      String ccUrl = "https://test.service.example/user/ccoauth";
      if (ApiConfig.serverType == 3) {
        ccUrl = "https://www.service.example/user/ccoauth";
      } else if (ApiConfig.serverType == 2) {
        ccUrl = "https://w12013.service.example/user/ccoauth";
      }
      AccountService.getInstance().bindCc(AccountManager.getInstance().getToken(), authCode,
          ccUrl, null,
          new AccountService.AccountCallback<JsonElement>() {
            @Override
            public void onSuccess(JsonElement result) {
              refreshBindState();
              Toast.makeText(OauthManagerActivity.this, R.string.bind_success,
                  Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(ErrorData errData) {
              // Only error code 202 gets a message; other errors show nothing from this callback.
              if (errData.getErrCode() == 202) {
                Toast.makeText(OauthManagerActivity.this, R.string.bind_error_cc_202,
                    Toast.LENGTH_SHORT).show();
              }
            }
          });
    }
  }
}
