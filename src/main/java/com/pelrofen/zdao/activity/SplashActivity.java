/*
 * Runs the launch screen. It closes at once when the task is only brought to the front, shows the
 * store badge for the build's vendor id, and registers an update callback. If no update is
 * pending, it fetches the test config, checks the token, logs a launch event and starts the
 * channel service for logged-in users. After two seconds it then sends message 1 (guide, on first
 * open) or message 2 (login or home). A forced update cancels that jump and shows a dialog that
 * cannot be dismissed. An optional update opens a web page or UpdateAppActivity instead. Pending
 * messages are cleared in onDestroy.
 */
package com.pelrofen.zdao.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.request.ApiCallback;
import com.pelrofen.zdao.api.client.ApiClient2;
import com.pelrofen.zdao.api.config.ApiConstants;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.TestConfigData;
import com.pelrofen.zdao.appupdate.activity.UpdateAppActivity;
import com.pelrofen.zdao.appupdate.manager.AppUpdateManager;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.socket.channel.ChannelService;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.webview.WebViewActivity;

import java.util.HashMap;

public class SplashActivity extends AppCompatActivity {

    /** Starts the app again from the splash, above the activities already open. */
    public static void start(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        // NEW_TASK lets a context that is not an activity, such as a service, start the splash.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Only what values 1 and 2, sent by delayJump, are handled; any other message is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
                startActivity(intent);
                finish();
            } else if (msg.what == 2) {
                // Home opens only after the login succeeds; the splash itself does not wait for
                // that.
                AccountManager2.LoginSuccessCallback loginCallback = new AccountManager2.LoginSuccessCallback() {
                    @Override
                    public void onSuccess() {
                        HomeActivity.start(SplashActivity.this);
                    }
                };
                TestConfigData data = AppPreferences.getTestConfig();
                // The test login variant is used only when the saved config selects B and no user
                // is logged in; otherwise ApiConstants.startWithLogin decides between startLogin
                // and going straight home.
                if (data != null && data.isLoginTestB() && !AccountManager2.getInstance().isLoggedIn()) {
                    AccountManager2.getInstance().login(SplashActivity.this, loginCallback);
                } else if (ApiConstants.startWithLogin) {
                    AccountManager2.getInstance().login(SplashActivity.this, loginCallback);
                } else {
                    HomeActivity.start(SplashActivity.this);
                }
                // The splash closes right after login or home has been started, whichever branch
                // ran.
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 应用被带到前台时直接关闭闪屏
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // 4.4以上状态栏和导航栏透明，否则全屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_splash);
        initMarketIcon();
        // The callback is set before the pending check, so an update result that arrives later
        // still reaches this activity.
        AppUpdateManager.getInstance().setUpdateCallback(mUpdateCallback);
        // While an update is pending, no jump is scheduled, and the screen stays until an update
        // callback acts.
        if (!AppUpdateManager.getInstance().isUpdatePending()) {
            initTestConfig();
            boolean isLogin = AccountManager2.getInstance().isLoggedIn();
            // The login state is recorded as 1 or 0 in the launch trace.
            LogAgent.trace("launch", "launch", LogAgent.json().add("islogin", isLogin ? 1 : 0).get());
            delayJump();
            if (isLogin) {
                ChannelService.startZdaoChannel(this);
            }
            ZDaoApplicationLike.mLastLaunchTime = System.currentTimeMillis();
        }
    }

    private AppUpdateManager.UpdateCallback mUpdateCallback = new AppUpdateManager.UpdateCallback() {
        @Override
        public void onForceUpdate(String dateString) {
            // No dialog is shown once the splash is already closing.
            if (SplashActivity.this.isFinishing())
                return;
            // Drops the scheduled jump, so the user cannot move past the splash while the
            // forced-update dialog is up.
            handler.removeCallbacksAndMessages(null);
            AlertDialog.Builder dialog = new AlertDialog.Builder(SplashActivity.this);
            dialog.setTitle(R.string.force_update_title);
            dialog.setMessage(TextUtils.isEmpty(dateString) ? getString(R.string.force_update_msg) : dateString);
            dialog.setCancelable(false);
            dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming the dialog closes every activity the application keeps track of.
                    ZDaoApplicationLike.getApplicationLike().removeAllActivity();
                }
            });
            dialog.show();
        }

        // Nothing to do here, because the jump scheduled by delayJump goes ahead.
        @Override
        public void onNoUpdate(String dateString) {
        }

        @Override
        public void onUpdate(String name, String editLogString, String downloadUrl, HashMap<String, String> customInfo) {
            // The web download page is used only when there is a URL and web update is enabled;
            // otherwise UpdateAppActivity opens.
            if (!TextUtils.isEmpty(downloadUrl) && AppPreferences.isWebUpdateEnabled()) {
                WebViewActivity.start(SplashActivity.this, downloadUrl, false, false, false, null);
            } else {
                startActivity(new Intent(SplashActivity.this, UpdateAppActivity.class));
            }
            // Closing here also cancels the pending jump, because onDestroy clears the handler.
            finish();
        }
    };

    /**
     * Maps the vendor id to a store badge. For example, "Market_360" shows market_360, while an id
     * not listed leaves drawableResId at 0 and hides the icon.
     */
    private void initMarketIcon() {
        int drawableResId = 0;
        ImageView mMarketIcon = (ImageView) findViewById(R.id.iv_market_icon);
        if (ZDaoApplicationLike.mVenderId.equals("Market_91")) {
            drawableResId = R.drawable.market_91;
        } else if (ZDaoApplicationLike.mVenderId.equals("Market_360")) {
            drawableResId = R.drawable.market_360;
        } else if (ZDaoApplicationLike.mVenderId.equals("Market_AnZhi")) {
            drawableResId = R.drawable.market_anzhi;
        } else if (ZDaoApplicationLike.mVenderId.equals("Market_Baidu")) {
            drawableResId = R.drawable.market_baidu;
        } else if (ZDaoApplicationLike.mVenderId.equals("Market_Gionee")) {
            drawableResId = R.drawable.market_gionee;
        } else if (ZDaoApplicationLike.mVenderId.equals("Market_Hiapk")) {
            drawableResId = R.drawable.market_hiapk;
        } else if (ZDaoApplicationLike.mVenderId.equals("Market_HuaWei")) {
            drawableResId = R.drawable.market_huawei;
        } else if (ZDaoApplicationLike.mVenderId.equals("Market_HuaWei_Cloud")) {
            drawableResId = R.drawable.market_huawei_cloud;
        } else if (ZDaoApplicationLike.mVenderId.equals("Market_Lenovo")) {
            drawableResId = R.drawable.market_lenovo;
        } else if (ZDaoApplicationLike.mVenderId.equals("Market_Letv")) {
            drawableResId = R.drawable.market_letv;
        } else if (ZDaoApplicationLike.mVenderId.equals("Market_MyApp")) {
            drawableResId = R.drawable.market_myapp;
        } else if (ZDaoApplicationLike.mVenderId.equals("Market_PP_Assist")) {
            drawableResId = R.drawable.market_pp_assist;
        } else if (ZDaoApplicationLike.mVenderId.equals("Market_Sougou")) {
            drawableResId = R.drawable.market_sougou;
        } else if (ZDaoApplicationLike.mVenderId.equals("SS_Market")) {
            drawableResId = R.drawable.ss_market;
        }
        if (drawableResId != 0) {
            mMarketIcon.setImageResource(drawableResId);
            mMarketIcon.setVisibility(View.VISIBLE);
        } else {
            mMarketIcon.setVisibility(View.GONE);
        }
    }

    /**
     * The fetch runs asynchronously, and the config is saved only on a successful response.
     * Message 2 reads the saved config, so a new result can change the login choice only if it
     * arrives within the two-second delay. Otherwise the config saved on an earlier launch, if
     * any, is used.
     */
    private void initTestConfig() {
        ApiClient2.getInstance().fetchTestConfig(new ApiCallback<TestConfigData>() {
            @Override
            public void onResponse(BaseEntity<TestConfigData> data) {
                super.onResponse(data);
                if (data.isSuccess()) {
                    TestConfigData tData = data.getData();
                    AppPreferences.saveTestConfig(tData);
                    LogUtil.debug("SplashActivity", "initTestConfig--->" + tData);
                }
            }
        });
        // The token check starts right away and does not wait for the config fetch.
        AccountManager2.getInstance().checkToken();
    }

    @Override
    protected void onDestroy() {
        // Cancels any jump that has not run yet, so nothing is started after the splash is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void delayJump() {
        // The guide counts as a first open until AppPreferences records that it has been shown.
        boolean isFirstOpen = !AppPreferences.isGuideShown(SplashActivity.this);
        LogUtil.debug("SplashActivity", "jumpGuide-->" + isFirstOpen);
        int duration = 2000;
        // On first open, message 1 leads to GuideActivity after 2000 ms; otherwise message 2 goes
        // to login or home.
        handler.sendEmptyMessageDelayed(isFirstOpen ? 1 : 2, duration);
    }

}
