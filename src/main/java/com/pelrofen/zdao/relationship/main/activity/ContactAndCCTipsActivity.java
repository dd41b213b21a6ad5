/*
 * Shows an intro screen for adding friends from one of two sources: the phone's contacts or a CC
 * card account. The source is read from the launching intent, and the screen's text and icon
 * depend on it. For contacts, the start button asks for the contacts permission, and
 * PermissionUtils handles the result. For CC, the screen goes straight to InviteFriendActivity
 * once the account is loaded and authorised. Otherwise it starts CC authorisation through the
 * installed app or a web page, then binds the returned code to the user's account. An
 * upload-finished event shown while the loading dialog is up goes through the handler, which shows
 * a toast and moves to the next page.
 */
package com.pelrofen.zdao.relationship.main.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.uploadcontact.event.UploadFinishEvent;
import com.pelrofen.zdao.relationship.commendfriend.CommentFriendActivity;
import com.pelrofen.zdao.relationship.invitefriend.InviteFriendActivity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.PermissionUtils;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.dialog.ProgressCircleDialog;
import com.pelrofen.zdao.webview.WebViewActivity;

import app.cardauth.CardAuthHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 引入用户通讯录 引入cc logo，提示可导入通讯录 查看隐私政策 开始按钮
 */
public class ContactAndCCTipsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * This initial value does not survive onCreate. onCreate overwrites it with the intent extra,
     * and a missing extra leaves null, which makes the activity finish.
     */
    private String type = TYPE_CONTACT;

    private static final int MSG_PROGESS_UPDATE = 1001;//CC账号加载中
    private static final int MSG_PROGESS_FINISH = 1002;//隐藏加载框

    private static final int SHOW_FINISH = 1004;//上传联系人完成后，显示完成显示
    private static final int SHOW_PROCESS = 1005;//上传联系人中不断更新进度显示
    private static final int TOAST_ADD_SUCCESS = 1006;//显示添加好友成功

    /**
     * When jumpPath equals this value, goNextPage opens CommentFriendActivity instead of
     * InviteFriendActivity.
     */
    private static final int JUMP_PATH_SCAN = 2;

    private static final String TAG = "TipsActivity";

    /**
     * cc授权返回的授权码 key
     */
    private static final String CC_OAUTH_REQUEST_CODE = "INTENT_EXTRA_AUTH_CODE";

    /**
     * cc授权请求码
     */
    private static final int REQUEST_CODE_CC_AUTH = 4660;

    private static final String TYPE_CONTACT = "TYPE_CONTACT";

    private ProgressCircleDialog loadingDialog = null;

    private TextView messageView1, messageView2;
    private View privacyLayout;
    private ImageView iconView;

    /**
     * Holds the "EXTRA_JUMP_PAHT" intent extra, or -1 when the extra is absent. Only goNextPage
     * reads it.
     */
    private int jumpPath;

    /**
     * EventBus calls this on the thread that posted the event. Sending TOAST_ADD_SUCCESS to the
     * handler moves the toast and the navigation onto the handler's looper. Nothing happens unless
     * the loading dialog exists and is currently showing.
     */
    @Subscribe
    public void finishUpload(UploadFinishEvent event) {
        if (handler != null) {
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    handler.sendEmptyMessage(TOAST_ADD_SUCCESS);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed CC authorisation ends here without binding and without any
        // message.
        if (resultCode != RESULT_OK) {//不是返回成功码 直接return
            return;
        }
        //cc授权返回码
        if (requestCode == REQUEST_CODE_CC_AUTH) {
            String authCode = data.getStringExtra(CC_OAUTH_REQUEST_CODE);
            LogUtil.info(TAG, "authCode-->" + authCode);
            String redirectUrl = ApiClient.UrlConfig.getCcOauthUrl();
            // Binds the returned code to the current user, with the same redirect URL, under the
            // "load_cc_card" tag. On success the profile is marked as CC-loaded, so the next tap
            // on the start button goes straight to invite.
            UserApiClient.getInstance().bindAccount(AccountManager2.getInstance().getUserId(), authCode,
                    redirectUrl, "load_cc_card", new DefaultCallback<com.google.gson.JsonNull>() {
                @Override
                public void onSuccess(BaseEntity<com.google.gson.JsonNull> jBaseEntity) {
                    super.onSuccess(jBaseEntity);
                    CommonUtils.showToast(getResources().getString(R.string.zd_1_9_0_add_friend_success));
                    //绑定cc成功
                    AccountManager2.getInstance().getProfile().setIsLoadedCC(1);
                    goToInviteFriend();
                }

                @Override
                public void onErrorResponse(int statusCode, ErrorData errorData) {
                    LogUtil.info(TAG, " onActivityResult bindCC loadError ErrCode= " + errorData.getErrCode());
                    // Only error code 202 gets a user-facing toast; every other error is only
                    // logged.
                    if (202 == errorData.getErrCode()) {
                        CommonUtils.showToast(R.string.bind_error_cc_202);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_click_2_privacy://查看隐私权限
                CommonUtils.openUrl(this, ApiClient.UrlConfig.getPrivacyPolicyUrl());
                // 按类型区分，两种类型均无额外处理
                switch (type) {
                    case TYPE_CONTACT:
                        break;
                    case "TYPE_CC":
                        break;
                }
                break;
            case R.id.btn_begin_2_add_friend://开始添加好友
                //开始打开授权页
                //如果通讯录授权
                if (TextUtils.equals(type, TYPE_CONTACT)) {
                    openContactPermission();
                } else {
                    // With no profile loaded, the tap does nothing, because the CC-loaded flag
                    // cannot be read.
                    if (AccountManager2.getInstance().getProfile() == null) {
                        return;
                    }
                    int isLoadedCC = AccountManager2.getInstance().getProfile().getIsLoadedCC();
                    // The screen skips authorisation only when both the profile flag and the
                    // account's OAuth state say CC is done. If either is false, the flow starts
                    // again.
                    if (isLoadedCC != 0 && AccountManager2.getInstance().isCcOauthed()) {
                        goToInviteFriend();
                    } else {
                        if (!CommonUtils.isNetworkAvailable()) {
                            CommonUtils.showToast(getString(R.string.show_error_no_internet));
                            return;
                        }
                        //未安装CC，跳转到CC web授权页面
                        if (!CommonUtils.isCcAppInstalled(this)) {
                            //获取Cc授权Web页面 url
                            WebViewActivity.startUrl(this, ApiClient.UrlConfig.getCcOauthCardUrl());
                            return;
                        }
                        //拉起cc授权，根据返回的值判断是否需要跳cc授权的webview页面
                        int authState = CardAuthHelper.launchAuthLanding(this, REQUEST_CODE_CC_AUTH, CC_OAUTH_REQUEST_CODE);
                        LogUtil.info(TAG, " cc 状态： " + authState);
                        if (authState != 0) {
                            //获取Cc授权Web页面 url jump cc web授权页面
                            WebViewActivity.startUrl(this, ApiClient.UrlConfig.getCcOauthCardUrl());
                        }
                    }
                }
                // 按类型区分，两种类型均无额外处理
                switch (type) {
                    case TYPE_CONTACT:
                        break;
                    case "TYPE_CC":
                        break;
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_begin_add_friend);
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getStringExtra("EXTRA_KEY_TYPE");
            jumpPath = intent.getIntExtra("EXTRA_JUMP_PAHT", -1);
        }
        // A null type means the launcher gave no source. The checks later in the activity rely on
        // type being set, so the activity closes at once.
        if (type == null) {
            finish();
            return;
        }
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView centerView = findViewById(R.id.tv_toolbar_center);
        findViewById(R.id.btn_begin_2_add_friend).setOnClickListener(this);

        iconView = findViewById(R.id.icon_friend);
        messageView1 = findViewById(R.id.tv_message1);
        messageView2 = findViewById(R.id.tv_message2);
        privacyLayout = findViewById(R.id.layout_privacy);
        findViewById(R.id.tv_click_2_privacy).setOnClickListener(this);

        // The second message line is the same for both sources; only the title, the first line and
        // the icon differ.
        messageView2.setText(getString(R.string.import_contact_message_content));
        //区分 联系人 和 CC 渠道
        if (TextUtils.equals(type, TYPE_CONTACT)) {
            centerView.setText(R.string.zd_1_9_0_add_contact_friend_title);
            messageView1.setText(getString(R.string.zd_1_9_0_add_friends, getString(R.string.m_contacts)));
            iconView.setBackground(getResources().getDrawable(R.drawable.ic_open_contact));
        } else {
            centerView.setText(R.string.zd_1_9_0_add_cc_friend_title);
            messageView1.setText(getString(R.string.zd_1_9_0_add_friends, getString(R.string.cc)));
            iconView.setBackground(getResources().getDrawable(R.drawable.logo_cc));
            // The privacy-policy link is shown only for the contacts source.
            privacyLayout.setVisibility(View.GONE);
        }

        // Registered after the views are set up and unregistered in onDestroy. This keeps
        // finishUpload's events limited to the activity's lifetime.
        EventBus.getDefault().register(this);

        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        PermissionUtils.handleAutoUploadPermission(this, requestCode, permissions, grantResults);
        LogUtil.info(TAG, " onRequestPermissionsResult requestCode=" + requestCode + " grantResults.length=" + grantResults.length);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This covers the web authorisation path used when the CC app is missing. Back on this
        // screen, an account already authorised moves on to invite friends without another tap.
        if (!TextUtils.equals(type, TYPE_CONTACT)) {
            if (!CommonUtils.isCcAppInstalled(this)) {//未安装cc时，已授权则直接跳邀请好友
                if (AccountManager2.getInstance().isCcOauthed()) {//已经授权
                    goToInviteFriend();
                }
            }
        }
        // 按类型区分，两种类型均无额外处理
        switch (type) {
            case TYPE_CONTACT:
                break;
            case "TYPE_CC":
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 跳邀请好友
     */
    private void goToInviteFriend() {
        // The source type is forwarded so the invite screen can show the same channel. This screen
        // then finishes, so Back does not return to it.
        Intent intent = new Intent(this, InviteFriendActivity.class);
        intent.putExtra("EXTRA_KEY_TYPE", type);
        startActivity(intent);
        finish();
    }

    /**
     * 根据进入来源跳转下一页
     */
    private void goNextPage() {
        // jumpPath is 2 only when the launcher passed that value. A missing extra gives -1, which
        // leads to the invite screen.
        if (jumpPath == JUMP_PATH_SCAN) {
            CommentFriendActivity.start(this);
            finish();
        } else {
            goToInviteFriend();
        }
    }

    /**
     * 处理异步消息
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGESS_UPDATE:
                    showLoading();
                    break;
                case MSG_PROGESS_FINISH:
                    hideLoading();
                    break;
                case SHOW_PROCESS:
                    if (loadingDialog != null) {
                        loadingDialog.showProgress();
                    }
                    break;
                case SHOW_FINISH:
                    // showLoading is called first so that a dialog exists before the result view
                    // is shown on it.
                    showLoading();
                    if (loadingDialog != null) {
                        loadingDialog.showResult();
                    }
                    break;
                case TOAST_ADD_SUCCESS:
                    CommonUtils.showToast(R.string.zd_1_9_0_add_friend_success);
                    // The dialog is dismissed and cleared before leaving, so no dialog stays
                    // attached to the finishing activity.
                    dismissLoading(true);
                    goNextPage();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 隐藏加载图
     */
    private void hideLoading() {
        dismissLoading(false);
    }

    /**
     * 关闭加载框
     *
     * @param showing 未使用
     */
    private void dismissLoading(boolean showing) {
        // The exception from dismiss is caught, so a dialog whose window has already gone does not
        // crash the caller. The field is cleared in every case, so the next showLoading builds a
        // fresh dialog.
        Dialog dialog = loadingDialog;
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        loadingDialog = null;
    }

    /**
     * 开启通讯录授权
     */
    private void openContactPermission() {
        PermissionUtils.requestContactsPermissionForActivity(ContactAndCCTipsActivity.this);
    }

    /**
     * 显示加载图
     */
    private void showLoading() {
        // One dialog is reused until dismissLoading clears it. Outside touches and Back cannot
        // close it; only its own cancel listener can, and that listener also closes the activity.
        if (loadingDialog == null) {
            loadingDialog = new ProgressCircleDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
            loadingDialog.setCancelListener(new ProgressCircleDialog.ProgressCancelListener() {

                @Override
                public void onCancel() {
                    hideLoading();
                    ContactAndCCTipsActivity.this.finish();
                }
            });
        }
        try {
            if (loadingDialog != null) {
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
