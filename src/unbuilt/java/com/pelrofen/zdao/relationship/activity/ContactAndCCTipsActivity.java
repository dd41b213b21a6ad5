/*
 * Introduces adding friends from the phone contacts or from CC, and then runs that import. For
 * contacts, the begin button requests READ_CONTACTS, and a grant starts a ContactRadar upload. Its
 * EventBus progress, analysis and finish events are turned into uiHandler message codes that drive
 * one ContactDialog. For CC, the screen either moves straight to InviteFriendActivity or starts
 * authorization in the CC app or a web page. The app result is bound through
 * UserApiClient.bindAccount. progressDialog and uploader are shared between the handler, the
 * subscribers and the cancel path.
 */
package com.pelrofen.zdao.relationship.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.core.content.PermissionChecker;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonNull;
import app.cardauth.CardAuthHelper;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.net.api.EntityCallback;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.config.AppConfigUtil;
import com.pelrofen.zdao.company.AnalysisEvent;
import com.pelrofen.zdao.company.ContactLoadFinishEvent;
import com.pelrofen.zdao.company.ContactRadar;
import com.pelrofen.zdao.company.ContactUploadProgressEvent;
import com.pelrofen.zdao.company.UploadStartEvent;
import com.pelrofen.zdao.db.entity.PhoneContactUploadData;
import com.pelrofen.zdao.relationship.invitefriend.InviteFriendActivity;
import com.pelrofen.zdao.retrofit.ApiConfig;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.DeviceUtil;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.PermissionUtils;
import com.pelrofen.zdao.view.dialog.ContactDialog;
import com.pelrofen.zdao.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ContactAndCCTipsActivity extends AppCompatActivity implements OnClickListener {

    /**
     * Created on each permission grant by startContactUpload. It is stopped on dismissal (code
     * 1002) or on cancel.
     */
    ContactRadar uploader;
    private ImageView iconView;
    private TextView messageView1;
    private TextView messageView2;
    private View privacyLayout;

    private String contactType = "TYPE_CONTACT";
    /**
     * Set after READ_CONTACTS is granted. The next onResume requests the permission again and
     * clears the flag.
     */
    private boolean needLoadData = false;
    List<PhoneContactUploadData> contacts = new ArrayList<PhoneContactUploadData>();
    private ContactDialog progressDialog = null;
    private int maxRetryCount = 5;
    private int batchSize = 20;
    private int jumpPath;
    /**
     * Built during construction, so it runs on the main thread. The EventBus subscribers below use
     * the default posting thread and hand their work to this handler as message codes.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1000:
                    // For code 1000, arg1 is a percentage of 100. The dialog is created if absent,
                    // and it is reset before max and progress are set.
                    int mCurrentProgress = message.arg1;
                    if (progressDialog == null) {
                        showProgressDialog();
                    }
                    LogUtil.d("TipsActivity", " MSG_UPDATE_PROGRESS mCurrentProgress ="+mCurrentProgress);
                    progressDialog.reset();
                    progressDialog.setMax(100);
                    progressDialog.setProgress(message.arg1);
                    break;
                case 1002:
                    if (progressDialog != null) {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Stops the uploader and clears the dialog here without sending another 1002.
                    if (null != uploader) {
                        uploader.stop();
                    }
                    // With the reference cleared, the next 1000, 1001 or 1004 message builds a
                    // fresh dialog.
                    progressDialog = null;
                    break;
                case 1001:
                    showProgressDialog();
                    break;

                // Code 1004 shows the dialog in its analyzing state.
                case 1004:
                    showProgressDialog();
                    if (progressDialog != null) {
                        progressDialog.setAnalyzing();
                    }
                    break;
                case 1005:
                    // Code 1005 resets an existing dialog before the upload progress starts.
                    if (progressDialog != null) {
                        progressDialog.reset();
                    }
                    break;
                case 1006:
                    // Code 1006 means the upload succeeded. The dialog is dismissed after 500 ms,
                    // and goToInviteFriend finishes this screen.
                    Toast.makeText(ContactAndCCTipsActivity.this, R.string.zd_1_9_0_add_friend_success, Toast.LENGTH_SHORT).show();
                    dismissDialog(true);
                    goToInviteFriend();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_begin_add_friend);
        Intent intent = getIntent();
        if (null != intent) {
            contactType = intent.getStringExtra("EXTRA_KEY_TYPE");
            jumpPath = intent.getIntExtra("EXTRA_JUMP_PAHT", -1);
        }
        // A missing type finishes the screen before any view wiring or EventBus registration.
        if (null == contactType) {
            finish();
            return;
        }

        Toolbar toolBar = findViewById(R.id.tool_bar);
        toolBar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvToolbarCenter = findViewById(R.id.tv_toolbar_center);
        findViewById(R.id.btn_begin_2_add_friend).setOnClickListener(this);
        iconView = findViewById(R.id.icon_friend);
        messageView1 = findViewById(R.id.tv_message1);
        messageView2 = findViewById(R.id.tv_message2);
        privacyLayout = findViewById(R.id.layout_privacy);
        findViewById(R.id.tv_click_2_privacy).setOnClickListener(this);
        messageView2.setText(getString(R.string.import_contact_message_content));
        // The contact source gets its own title, text and icon. Any other type gets the CC title
        // and icon, and the privacy link is hidden.
        if (TextUtils.equals(contactType, "TYPE_CONTACT")) {
            tvToolbarCenter.setText(R.string.zd_1_9_0_add_contact_friend_title);
            messageView1.setText(getString(R.string.zd_1_9_0_add_friends,getString(R.string.m_contacts)));
            iconView.setBackground(getResources().getDrawable(R.drawable.ic_open_contact));
        } else {
            tvToolbarCenter.setText(R.string.zd_1_9_0_add_cc_friend_title);
            messageView1.setText(getString(R.string.zd_1_9_0_add_friends,getString(R.string.cc)));
            iconView.setBackground(getResources().getDrawable(R.drawable.logo_cc));
            privacyLayout.setVisibility(View.GONE);
        }
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (TextUtils.equals(contactType, "TYPE_CONTACT")) {
            // Requests READ_CONTACTS again on the first resume after a grant.
            if (needLoadData) {
                PermissionUtils.requestSinglePermission(this, Manifest.permission.READ_CONTACTS, 123, true);
                needLoadData = false;
            }
        } else {
            // On every resume of the CC screen, an already bound account without the CC app
            // installed goes straight to the invite screen.
            if (!CommonUtils.isCamCardInstalled(this) && AccountManager.getInstance().isCcBound()) {
                goToInviteFriend();
            }
        }

        switch (contactType) {
            case "TYPE_CONTACT": {
                LogAgent.pageView("contacts_address");
                LogAgent.pageView("mobile_friends");
            }
            break;
            case "TYPE_CC": {
                LogAgent.pageView("contacts_cc");
                LogAgent.pageView("camcard_friends");
            }
            break;
            default:
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Opens the privacy policy page and logs the click for the current source.
        if (id == R.id.tv_click_2_privacy) {
            CommonUtils.openWebPage(this, getString(R.string.privacy_policy_url));
            switch (contactType) {
                case "TYPE_CONTACT": {
                    LogAgent.action("contacts_address", "click_privacy");
                }
                break;
                case "TYPE_CC": {
                    LogAgent.action("contacts_cc", "click_privacy");
                }
                break;
                default:
                    break;
            }
        }else if (id == R.id.btn_begin_2_add_friend) {
            if (TextUtils.equals(contactType, "TYPE_CONTACT")) {
                // Request code 123 is what onRequestPermissionsResult checks.
                PermissionUtils.requestSinglePermission(this, Manifest.permission.READ_CONTACTS, 123, true);
            } else {
                // With no user info, nothing is launched, but the click is still logged below.
                if (AccountManager.getInstance().getUserInfo() != null) {
                    if (AccountManager.getInstance().getUserInfo().getIsLoadedCC() != 0 && AccountManager.getInstance().isCcBound()) {
                        goToInviteFriend();
                    } else {//未加载
                        // Without a network the method returns early, so the click is not logged.
                        if (!CommonUtils.isNetworkAvailable(this)) {
                            Toast.makeText(this, getString(R.string.show_error_no_internet), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Without the CC app, the web authorization page opens. With it,
                        // launchAuthLanding starts the app with request code 4660, and a non-zero
                        // return falls back to the web page.
                        if (!CommonUtils.isCamCardInstalled(this)) {
                            WebViewActivity.startUrl(this, ApiConfig.ApiUrls.getCcOauthUrl());
                        } else {
                            int authStatus = CardAuthHelper.launchAuthLanding(this, 4660,
                                    "INTENT_EXTRA_AUTH_CODE");
                            LogUtil.d("TipsActivity", " cc 状态： " + authStatus);
                            if (authStatus != 0) {
                                WebViewActivity.startUrl(this, ApiConfig.ApiUrls.getCcOauthUrl());
                            }
                        }
                    }
                }
            }
            switch (contactType) {
                case "TYPE_CONTACT": {
                    LogAgent.action("contacts_address", "click_add_address");
                }
                break;
                case "TYPE_CC": {
                    LogAgent.action("contacts_cc", "click_add_address");
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * Always passes jumpPath 1, whatever value this screen received, and finishes this screen.
     */
    private void goToInviteFriend() {
        Intent intent = new Intent(this, InviteFriendActivity.class);
        intent.putExtra("EXTRA_KEY_TYPE", contactType);
        intent.putExtra("EXTRA_JUMP_PAHT", 1);
        startActivity(intent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.d("TipsActivity", " onRequestPermissionsResult requestCode="+requestCode +" grantResults.length="+grantResults.length);
        // Only request 123 on the contact source is handled. An empty grantResults finishes the
        // screen.
        if (TextUtils.equals(contactType, "TYPE_CONTACT") && requestCode == 123) {
            if (grantResults.length > 0) {
                // The grant is checked with PermissionChecker rather than grantResults. The upload
                // starts only if DeviceUtil.canUploadContacts, but needLoadData is set either way.
                for (int m = 0; m < permissions.length; m++) {
                    if (TextUtils.equals(permissions[m], Manifest.permission.READ_CONTACTS)
                            && PermissionChecker.checkSelfPermission(this, permissions[m]) == PermissionChecker.PERMISSION_GRANTED) {
                        if (DeviceUtil.canUploadContacts()) {
                            startContactUpload();
                        }
                        needLoadData = true;
                        LogAgent.action("friend_request", "click_addressbook_claim");
                        return;
                    }
                    // Logged once for each entry that is not a granted READ_CONTACTS. The screen
                    // stays open.
                    LogAgent.action("friend_request", "click_addressbook_cancel");
                }
                return;
            }
            finish();
        }
    }

    private void startContactUpload() {
        // The upload is labelled "friend_request" when jumpPath is 1 and "contacts" otherwise.
        uploader = new ContactRadar(true, jumpPath == 1  ?"friend_request" : "contacts");
        uploader.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4660 matches the request code passed to launchAuthLanding. Only RESULT_OK carries the auth
        // code extra.
        if (resultCode == RESULT_OK && requestCode == 4660) {
            // data is assumed to be non-null on RESULT_OK.
            String authCode = data.getStringExtra("INTENT_EXTRA_AUTH_CODE");
            LogUtil.d("TipsActivity", "authCode received");
            String metaAPIServer = "https://test.app.example/user/ccoauth";
            // Environment values 3 and 2 each select their own server. Any other value keeps the
            // first one.
            if (ApiConfig.environment == 3) {
                metaAPIServer = "https://www.app.example/user/ccoauth";
            } else if (ApiConfig.environment == 2) {
                metaAPIServer = "https://w12013.app.example/user/ccoauth";
            }

            UserApiClient.getInstance().bindAccount(AccountManager.getInstance().getToken(), authCode, metaAPIServer, "load_cc_card", new EntityCallback<JsonNull>() {
                @Override
                public void loading() {
                    super.loading();
                }

                @Override
                public void loadSuccess(BaseEntity<JsonNull> baseEntity) {
                    super.loadSuccess(baseEntity);
                    Toast.makeText(ContactAndCCTipsActivity.this, getResources().getString(R.string.zd_1_9_0_add_friend_success), Toast.LENGTH_SHORT).show();
                    // Marks CC as loaded locally, so a later tap on the begin button skips
                    // authorization while the account is also bound.
                    AccountManager.getInstance().getUserInfo().setIsLoadedCC(1);
                    goToInviteFriend();
                }

                @Override
                public void loadError(int status, ErrorData errorData) {
                    LogUtil.d("TipsActivity", " onActivityResult bindCC loadError ErrCode= " + errorData.getErrCode());
                    // Only error code 202 produces a toast. Other errors leave the screen silently
                    // as it is.
                    if (202 == errorData.getErrCode()) {
                        Toast.makeText(ContactAndCCTipsActivity.this, R.string.bind_error_cc_202, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void loadFailure(Throwable e) {
                    super.loadFailure(e);
                }
            });
        }
    }

    /**
     * Reuses an existing dialog and only shows it again. A new dialog cannot be dismissed by the
     * user except through its cancel listener, which stops the upload and closes the screen.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ContactDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setListener(new ContactDialog.ContactDialogListener() {
                @Override
                public void onCancelled() {
                    resetUploadState();
                    finish();
                }
            });
        }
        try {
            if (progressDialog != null) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the upload and clears the reference, then posts an immediate 1002.
     */
    private void resetUploadState() {
        if (null != uploader) {
            uploader.stop();
        }
        progressDialog = null;
        dismissDialog(false);
    }

    private void dismissDialog(boolean delay) {
        // true posts 1002 after 500 ms, and false posts it at once.
        if (delay) {
            uiHandler.sendEmptyMessageDelayed(1002, 500);
        } else {
            uiHandler.sendEmptyMessage(1002);
        }
    }

    @Subscribe()
    public void startAnaliesPhoneContacts(AnalysisEvent event) {
        // Marks the upload as in progress before the analyzing state is shown.
        AppConfigUtil.setContactUploading(true);
        if (uiHandler != null) {
            uiHandler.sendEmptyMessage(1004);
        }
    }

    @Subscribe()
    public void startUpload(UploadStartEvent event) {
        if (uiHandler != null) {
            // Resets the dialog, then sets it to 2 percent through code 1000.
            uiHandler.sendEmptyMessage(1005);
            uiHandler.sendMessage(Message.obtain(uiHandler, 1000, 2, 0));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // When an upload check is required and uploading is not allowed, the stored last upload
        // time is reset to 0.
        if (DeviceUtil.isUploadCheckRequired()) {
            if (!DeviceUtil.canUploadContacts()) {
                AppConfigUtil.setLastUploadTime(ZDaoApplicationLike.getApplicationContext(), 0);
            }
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Sticky, so the latest progress event posted before registration is delivered as soon as this
     * screen registers.
     */
    @Subscribe(sticky = true)
    public void progress(ContactUploadProgressEvent event) {
        if (uiHandler != null) {
            uiHandler.sendMessage(Message.obtain(uiHandler, 1000, event.getProgress(), 0));
        }
    }

    @Subscribe()
    public void finishUpload(ContactLoadFinishEvent event) {
        // Clears the uploading flag on finish, whether the upload succeeded or failed.
        AppConfigUtil.setContactUploading(false);
        if (uiHandler != null) {
            if (event.isSuccess()) {
                // Success leads to 1006 with its toast and invite screen. Failure only dismisses
                // the dialog.
                uiHandler.sendEmptyMessage(1006);
            } else {
                uiHandler.sendEmptyMessage(1002);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register call at the end of onCreate.
        EventBus.getDefault().unregister(this);
    }
}
