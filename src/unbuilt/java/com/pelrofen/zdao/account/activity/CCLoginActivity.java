/*
 * Login screen that starts a card-auth sign-in, falling back to a web page, or hands off to
 * phone-code login. Any successful login, from onActivityResult or a WebLoginEvent, runs through
 * loginCallback. That chain then loads the profile, queries account info and fetches radar data,
 * one step at a time, before navigateNext picks the next screen. The class registers with EventBus
 * in onCreate and unregisters in onDestroy. navigateNext posts the LoginEvent that this class
 * itself receives, which finishes the activity. The loading overlay is shown at the start of each
 * network step and hidden on its failure or at the end of the chain.
 */
package com.pelrofen.zdao.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.cardauth.CardAuthHelper;
import com.pelrofen.logagent.JsonBuilder;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.account.AccountLoginManager;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.entity.AccountInfoEntity;
import com.pelrofen.zdao.retrofit.ApiConfig;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.LoginData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.ProfileData;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.QueryAccountInfoData;
import com.pelrofen.zdao.api.request.ApiCallback;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.api.service.MessageApi;
import com.pelrofen.zdao.app.AppHelper;
import com.pelrofen.zdao.eventbus.WebLoginEvent;
import com.pelrofen.zdao.eventbus.LoginEvent;
import com.pelrofen.zdao.home.main.entity.RadarEntity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.DialogUtil;
import com.pelrofen.zdao.view.FloatLoadingView;
import com.pelrofen.zdao.view.dialog.ConfirmDialog;
import com.pelrofen.zdao.webview.WebViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

public class CCLoginActivity extends AppCompatActivity
    implements View.OnClickListener {

  /**
   * Read from the "can_back" extra and defaults to true when the extra is absent. When false, back
   * presses use the double-press exit instead of closing the screen.
   */
  private boolean canBack;
  /**
   * Starts at 0, so the first back press always falls outside the 2000 ms window.
   */
  private long lastBackPressTime;

  private View phoneLoginButton;
  private FloatLoadingView loadingView;

  /**
   * Set after the card-auth button is handled. Login result traces then carry "from" only when the
   * flow began from this screen's button.
   */
  private boolean loginClicked = false;

  public static void start(Context context, boolean canBack) {
    Intent intent = new Intent(context, CCLoginActivity.class);
    intent.putExtra("can_back", canBack);
    // A non-Activity context has no task to start into, and Android requires NEW_TASK in that
    // case.
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_cc_login);
    findViewById(R.id.btn_login).setOnClickListener(this);
    phoneLoginButton = findViewById(R.id.btn_phone_login);
    phoneLoginButton.setOnClickListener(this);
    loadingView = (FloatLoadingView) findViewById(R.id.loading_view);
    TextView tvTerms = (TextView) findViewById(R.id.tv_terms_policy);
    setupTermsLinks(tvTerms);
    canBack = getIntent().getBooleanExtra("can_back", true);

    EventBus.getDefault().register(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    LogAgent.pageView("cclogin");
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Hides the overlay in case a network step is still pending when the screen is destroyed.
    loadingView.hide();
    EventBus.getDefault().unregister(this);
  }

  /**
   * Fires when navigateNext posts LoginEvent, and for any other poster of that event, closing this
   * screen once login is done.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onLogin(LoginEvent loginEvent) {
    finish();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onWebLoginEvent(final WebLoginEvent event) {
    String errorMessage = event.getMessage();
    // A non-empty message means the web login failed. The failure is shown and logged, a retry is
    // offered, and the token is ignored.
    if (!CommonUtils.isEmpty(errorMessage)) {
      Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
      LogAgent.trace("cclogin", "loginresult",
          LogAgent.json().add("success", 0)
              .add("type", "cc")
              .add("message", errorMessage)
              .get());
      showRetryDialog();
      return;
    }
    String token = event.getToken();
    int accountType = event.getAccountType();
    // Values outside 1 to 4 fall back to 4, the same type used for the card-auth code login. For
    // example, 0 or 7 becomes 4, while 2 stays 2.
    if (accountType <= 0 || accountType >= 5) {
      accountType = 4;
    }
    // With an empty token and no error message, nothing happens and the overlay stays as it was.
    if (!TextUtils.isEmpty(token)) {
      AccountLoginManager.getInstance().loginWithToken(token,
          accountType, loginCallback);
    }
  }

  @Override
  public void onBackPressed() {
    LogAgent.action("cclogin", "back");
    if (!canBack) {
      // Two presses under 2000 ms apart close every activity. For example, presses at 0 ms and
      // 1500 ms exit the app. A press at 2500 ms only shows the tip again and restarts the window.
      if (System.currentTimeMillis() - lastBackPressTime < 2000) {
        ZDaoApplicationLike.getApplicationLike().removeAllActivity();
      } else {
        Toast.makeText(this, R.string.home_back_pressed_tips,
            Toast.LENGTH_SHORT).show();
        lastBackPressTime = System.currentTimeMillis();
      }
    } else {
      super.onBackPressed();
      // Login state is cleared after leaving, so a half-finished login does not persist.
      AccountManager.clearLoginState();
    }
  }

  private void showLoading(boolean loading) {
    if (loading) {
      loadingView.show();
    } else {
      loadingView.hide();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // 100 is the request code passed to CardAuthHelper.launchAuthLanding in onClick.
    if (requestCode == 100) {
      // Any non-OK result, including cancellation, offers a retry instead of logging in.
      if (resultCode != Activity.RESULT_OK) {
        showRetryDialog();
      } else {
        // The key matches the extra name passed to launchAuthLanding in onClick.
        String authCode = data.getStringExtra("INTENT_EXTRA_AUTH_CODE");
        String requestUrl = "https://test.login.example/user/ccoauth";
        // ApiConfig.environment picks the code-exchange endpoint. Values 3 and 2 each select their
        // own host, and anything else keeps the default.
        if (ApiConfig.environment == 3) {
          requestUrl = "https://www.login.example/user/ccoauth";
        } else if (ApiConfig.environment == 2) {
          requestUrl = "https://staging.login.example/user/ccoauth";
        }
        AccountLoginManager.getInstance().loginWithAuthCode(4, authCode,
            requestUrl, loginCallback);
      }
    }
  }


  private void showRetryDialog() {
    DialogUtil.showLoginErrorDialog(this, new ConfirmDialog.DialogConfirmListener() {
      @Override
      public void onConfirm() {
        // Confirming the error dialog reuses onClick's phone-login branch, so a failed login moves
        // the user to code login.
        phoneLoginButton.performClick();
      }
    });
  }

  /**
   * Shared by the auth-code and token logins. On success it starts the follow-up chain with the
   * returned token. On error it only logs, so the user stays on this screen.
   */
  private AccountLoginManager.LoginCallback<LoginData> loginCallback =
      new AccountLoginManager.LoginCallback<LoginData>() {
        @Override
        public void onStart() {
          showLoading(true);
        }

        @Override
        public void onSuccess(LoginData result) {
          JsonBuilder logJson = LogAgent.json().add("success", "1").add("type", "cc");
          if (loginClicked) {
            logJson.add("from", "cclogin");
          }
          LogAgent.trace("cclogin", "loginresult", logJson.get());
          fetchProfile(result.getToken());
        }

        @Override
        public void onError(ErrorData error) {
          JsonBuilder logJson = LogAgent.json().add("success", "0")
              .add("type", "cc")
              .add("message", error.getMessage());
          if (loginClicked) {
            logJson.add("from", "cclogin");
          }
          LogAgent.trace("cclogin", "loginresult", logJson.get());
        }

        @Override
        public void onFinish() {
          showLoading(false);
        }
      };

  /**
   * The first follow-up step. It merges the profile into the stored account if there is one, then
   * moves on to queryAccountInfo. Failure or error hides the overlay and ends the chain there.
   */
  private void fetchProfile(final String token) {
    UserApiClient.getInstance().loadProfile(token, new ApiCallback<ProfileData>() {
      @Override
      public void onStart() {
        showLoading(true);
      }

      @Override
      public void onSuccess(BaseEntity<ProfileData> response) {
        ProfileData profileData = response.getData();
        AccountInfoEntity accountEntity = AccountManager.getInstance().getAccount();
        if (accountEntity != null) {
          accountEntity.updateProfile(profileData);
          AccountManager.getInstance().saveAccount(accountEntity);
        }
        // Runs whether or not an account was stored, so the chain continues.
        queryAccountInfo(token);
      }

      @Override
      public void onFailure(Throwable t) {
        showLoading(false);
      }

      @Override
      public void onError(Context context, int code, ErrorData error) {
        showLoading(false);
      }
    });
  }

  /**
   * The second step. It may bind a phone and then saves the account-info update. On success it
   * always proceeds to fetchRadar, and on failure it stops with the overlay hidden.
   */
  private void queryAccountInfo(final String token) {
    UserApiClient.getInstance().queryAccountInfo(token, new ApiCallback<QueryAccountInfoData>() {
      @Override
      public void onStart() {
        showLoading(true);
      }

      @Override
      public void onSuccess(BaseEntity<QueryAccountInfoData> response) {
        showLoading(false);
        AccountInfoEntity accountEntity = AccountManager.getInstance().getAccount();
        if (accountEntity != null) {
          QueryAccountInfoData resultData = response.getData();
          if (resultData != null) {
            List<QueryAccountInfoData.AccountInfo> accounts = resultData.getAccounts();
            // A phone is bound only when the account list is non-empty, which keeps
            // bindAccountPhone's loop from running on an empty or null list.
            if (!CommonUtils.isEmptyList(accounts)) {
              bindAccountPhone(accountEntity, resultData);
            }
          }
          accountEntity.updateAccountInfo(resultData);
          AccountManager.getInstance().saveAccount(accountEntity);
        }
        fetchRadar();
      }

      @Override
      public void onFailure(Throwable t) {
        showLoading(false);
      }

      @Override
      public void onError(Context context, int code, ErrorData error) {
        showLoading(false);
      }
    });
  }

  /**
   * Copies the account string of the first non-null entry whose type is 1 into the phone field. If
   * no entry matches, the phone is left unchanged.
   */
  private void bindAccountPhone(AccountInfoEntity accountEntity, QueryAccountInfoData resultData) {
    List<QueryAccountInfoData.AccountInfo> accounts = resultData.getAccounts();
    for (QueryAccountInfoData.AccountInfo account : accounts) {
      if (account != null && account.getType() == 1) {
        accountEntity.setPhone(account.getAccount());
        break;
      }
    }
  }

  /**
   * The last step. A response error or failure still calls navigateNext with null, so login
   * finishes without radar data and the radar guide is skipped.
   */
  private void fetchRadar() {
    MessageApi.getInstance().getRadarInfo(new ApiCallback<RadarEntity>() {
      @Override
      public void onStart() {
        showLoading(true);
      }

      @Override
      public void onSuccess(BaseEntity<RadarEntity> entity) {
        super.onSuccess(entity);
        navigateNext(entity.getData());
      }

      @Override
      public void onResponseError(int errorCode, ErrorData error) {
        super.onResponseError(errorCode, error);
        navigateNext((RadarEntity) null);
      }

      @Override
      public void onFailure(Throwable t) {
        super.onFailure(t);
        navigateNext((RadarEntity) null);
      }
    });
  }

  /**
   * The first matching branch wins: a missing phone goes to phone binding, an incomplete profile
   * goes to profile completion, a radar flag goes to the radar guide, and otherwise the user goes
   * home. The final LoginEvent post closes this screen through onLogin.
   */
  private void navigateNext(RadarEntity entity) {
    showLoading(false);
    boolean needMobile = false;
    if (!AccountManager.getInstance().hasBoundPhone()) {
      needMobile = true;
      BindPhoneActivity.start(this, entity);
    } else if (AccountManager.getInstance().needCompleteProfile()
        || isProfileIncomplete()) {
      CompleteProfileActivity.start(this, null, entity);
    } else if (entity != null && entity.isShowRadarPage()) {
      RadarGuideActivity.start(this, entity);
    } else {
      AccountManager.goHome();
    }
    if (needMobile) {
      LogAgent.trace("cclogin", "need_mobile", null);
    } else {
      LogAgent.trace("cclogin", "not_need_mobile", null);
    }
    // 登录成功，分发通知
    EventBus.getDefault().post(new LoginEvent());
  }

  /**
   * Returns false when no profile is stored. Otherwise both the profile's avatar requirement and
   * the account's need-avatar flag must be true.
   */
  private boolean isProfileIncomplete() {
    ProfileData profile = AccountManager2.getInstance().getProfile();
    boolean isAvatarNecessary = profile != null
        ? profile.avatarNecessary()
        : false;
    return isAvatarNecessary && AccountManager.getInstance().isNeedAvatar();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_login:
        LogAgent.action("cclogin", "cclogin");
        AppHelper.setLoginFlag(this, true);
        // Request code 100 and the extra key come back in onActivityResult. A non-zero return
        // means card auth did not launch.
        if (CardAuthHelper.launchAuthLanding(this, 100, "INTENT_EXTRA_AUTH_CODE") != 0) {
          // Without a network, the method returns before loginClicked is set, so no web page
          // opens.
          if (!CommonUtils.isNetworkAvailable(this)) {
            Toast.makeText(this,
                getString(R.string.show_error_no_internet),
                Toast.LENGTH_SHORT).show();
            return;
          }
          // 返回非0时改用web页面登录
          WebViewActivity.start(this, ApiConfig.ApiUrls.getCcLoginUrl(), false, false, null);
        }
        loginClicked = true;
        break;
      case R.id.btn_phone_login: // 验证码登录
        LogAgent.action("cclogin", "codelogin");
        PhoneLoginActivity.start(this, true, "cc_login_page");
        break;
      default:
        break;
    }
  }

  /**
   * Rebuilds the terms text so that each link in the HTML string becomes an in-app click.
   * LinkMovementMethod is needed for ClickableSpan clicks to register.
   */
  private void setupTermsLinks(TextView textView) {
    Spanned text = Html.fromHtml(String.valueOf(
        getString(R.string.c_resiger_user_terms_and_privacy_policy)));
    textView.setMovementMethod(LinkMovementMethod.getInstance());
    URLSpan[] urls = text.getSpans(0, text.length(), URLSpan.class);
    SpannableStringBuilder style = new SpannableStringBuilder(text);
    // Removes every span, the original URLSpans and any other markup styling included, so that
    // only the ClickableSpans added below remain.
    style.clearSpans();
    for (final URLSpan span : urls) {
      ClickableSpan clickTerms =
          new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
              super.updateDrawState(ds);
              ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
              // The span's URL value chooses the page to open. Any value other than "terms" or
              // "privacy" does nothing when clicked.
              if (TextUtils.equals("terms", span.getURL())) {
                LogAgent.action("cclogin", "userterm");
                WebViewActivity.start(CCLoginActivity.this, getString(R.string.user_terms_url), false,
                    false, null);
              } else if (TextUtils.equals("privacy", span.getURL())) {
                LogAgent.action("cclogin", "privterm");
                WebViewActivity.start(CCLoginActivity.this, getString(R.string.privacy_policy_url),
                    false, false, null);
              }
            }
          };
      // Each replacement covers exactly the range the original link occupied in the parsed text.
      style.setSpan(clickTerms, text.getSpanStart(span), text.getSpanEnd(span),
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    textView.setText(style);
  }
}
