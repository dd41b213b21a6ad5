/*
 * Settings screen for one person, identified by the cp_id extra, with a blacklist switch, an
 * online-alert switch, a report entry and a delete-friend action. onCreate reads the extras, shows
 * relation data passed in or fetches it, and always fetches the online-alert state. Both switches
 * share onCheckedChanged, and whenever code sets a switch itself it detaches the listener first so
 * no request is sent by accident. Each network call shows the FloatLoadingView on start and hides
 * it on every outcome. A confirmed blacklist change is broadcast over EventBus, and deleting a
 * friend also removes the private chat and resyncs contacts.
 */
package com.pelrofen.zdao.persondetails;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonNull;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.api.retrofit.ApiClient.UrlConfig;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.RelationData;
import com.pelrofen.zdao.eventbus.ConversationTargetEvent;
import com.pelrofen.zdao.eventbus.WebNotificationEvent;
import com.pelrofen.zdao.home.contactbook.cache.ContactBookManager;
import com.pelrofen.zdao.rongim.RongIMManager;
import com.pelrofen.zdao.im.entity.UserInfo2;
import com.pelrofen.zdao.im.group.manager.BaseUserInfoManager;
import com.pelrofen.zdao.jsbridge.entity.WebNotificationData;
import com.pelrofen.zdao.persondetails.entity.PersonOnlineNotifyStatus;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.DialogUtil;
import com.pelrofen.zdao.util.NotificationUtils;
import com.pelrofen.zdao.util.PermissionRefreshEvent;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.FloatLoadingView;
import com.pelrofen.zdao.view.dialog.AlertDialogHelper;
import com.pelrofen.zdao.webview.WebViewActivity;

import io.rong.imlib.model.Conversation;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class PersonSettingActivity extends AppCompatActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * Action values sent by setRelationStatus: ACTION_SET turns a relation such as the blacklist
     * on, ACTION_RESET turns it off.
     */
    public static String ACTION_SET = "set";
    public static String ACTION_RESET = "reset";

    private String cpId;
    private TextView deleteView;
    private int utype;
    private SwitchCompat blackSwitch;
    private SwitchCompat onlineNotifySwitch;
    /**
     * Becomes true only when the user confirms the blacklist dialog; the dialog's dismiss listener
     * reads it to decide whether to switch the toggle back off.
     */
    private boolean blackConfirmed;
    private FloatLoadingView loadingView;
    /**
     * "1" means the person is a friend; this decides whether the delete button is visible and
     * whether the delete dialog can open.
     */
    private String friendStatus = "0";

    /**
     * The server deletion runs first; only on success is the private conversation removed by the
     * friend's accid, and only in that removal's callback is the event posted, the button hidden
     * and the contact sync started.
     */
    private void deleteFriend(final UserInfo2 friendInfo2) {
        UserApiClient.getInstance().deleteFriend(cpId, new DefaultCallback<JsonNull>() {
            @Override
            public void onSuccess(BaseEntity<JsonNull> result) {
                super.onSuccess(result);
                RongIMManager.getInstance().removeConversation2(Conversation.ConversationType.PRIVATE, friendInfo2.getAccid(), aBoolean -> {
                    EventBus.getDefault().post(new ConversationTargetEvent(friendInfo2.getAccid(), Conversation.ConversationType.PRIVATE));
                    deleteView.setVisibility(View.GONE);
                    // 通知刷新
                    ContactBookManager.Companion.getInstance().startSyncFriendService(PersonSettingActivity.this);
                });
            }
        });
    }

    private void loadOnlineNotifyStatus() {
        UserApiClient.getInstance().loadOnlineStatus(cpId, new DefaultCallback<PersonOnlineNotifyStatus>() {
            @Override
            public void onStart() {
                loadingView.showLoading();
            }

            @Override
            public void onError(Throwable e) {
                CommonUtil.showToast(R.string.net_work_err);
                loadingView.hideLoading();
            }

            @Override
            public void onSuccess(BaseEntity<PersonOnlineNotifyStatus> result) {
                loadingView.hideLoading();
                if (result.getData() != null) {
                    onlineNotifySwitch.setOnCheckedChangeListener(null);
                    // A remindStatus of "1" checks the switch; any other value, including null,
                    // leaves it unchecked. The listener is detached around setChecked so this does
                    // not send a request.
                    onlineNotifySwitch.setChecked(TextUtils.equals(result.getData().getRemindStatus(), "1"));
                    onlineNotifySwitch.setOnCheckedChangeListener(PersonSettingActivity.this);
                }
            }

            @Override
            public void onErrorResponse(int code, ErrorData errorData) {
                loadingView.hideLoading();
            }
        });
    }

    private void loadRelation() {
        UserApiClient.getInstance().loadRelationData(cpId, utype, new DefaultCallback<RelationData>() {
            @Override
            public void onStart() {
                loadingView.showLoading();
            }

            @Override
            public void onError(Throwable e) {
                CommonUtil.showToast(R.string.net_work_err);
                loadingView.hideLoading();
            }

            @Override
            public void onSuccess(BaseEntity<RelationData> result) {
                loadingView.hideLoading();
                RelationData relationData = result.getData();
                // showRelation ignores a null body, so the switch keeps its current state.
                showRelation(relationData);
            }

            @Override
            public void onErrorResponse(int code, ErrorData errorData) {
                loadingView.hideLoading();
            }
        });
    }

    /**
     * First tries an Intent carrying the package name and uid under several extra keys; if
     * starting it throws, the app's details settings page for this package is opened instead.
     */
    private void openNotificationSettings() {
        try {
            Intent intent = new Intent();
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, getApplicationInfo().uid);
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
            startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        }
    }

    /**
     * relationData may be null; the screen then loads it itself. Nothing starts when cpId is
     * empty.
     */
    public static void start(Context context, String cpId, int utype, String friendStatus, RelationData relationData) {
        if (TextUtils.isEmpty(cpId)) {
            return;
        }
        Intent intent = new Intent(context, PersonSettingActivity.class);
        intent.putExtra("cp_id", cpId);
        intent.putExtra("relationData", relationData);
        intent.putExtra("utype", utype);
        intent.putExtra("friendStatus", friendStatus);
        context.startActivity(intent);
    }

    private void confirmDeleteFriend(UserInfo2 friendInfo2, DialogInterface dialogInterface, int which) {
        deleteFriend(friendInfo2);
    }

    /**
     * action is "open" or "close", chosen in onCheckedChanged from the switch state.
     */
    private void setOnlineNotify(String action) {
        UserApiClient.getInstance().reportAction(cpId, action, new DefaultCallback<JSONObject>() {
            @Override
            public void onStart() {
                loadingView.showLoading();
            }

            @Override
            public void onError(Throwable e) {
                CommonUtil.showToast(R.string.net_work_err);
                loadingView.hideLoading();
            }

            @Override
            public void onSuccess(BaseEntity<JSONObject> result) {
                loadingView.hideLoading();
                onlineNotifySwitch.setOnCheckedChangeListener(null);
                onlineNotifySwitch.setOnCheckedChangeListener(PersonSettingActivity.this);
            }

            @Override
            public void onErrorResponse(int code, ErrorData errorData) {
                CommonUtil.showToast(R.string.net_work_err);
                loadingView.hideLoading();
            }
        });
    }

    /**
     * Called with field "black" and ACTION_SET or ACTION_RESET. On success the action is broadcast
     * as a "friends" web notification, followed by a permission refresh event.
     */
    private void setRelationStatus(String action, String field) {
        UserApiClient.getInstance().loadUserProfileConfig(cpId, action, field, new DefaultCallback<JsonNull>() {
            @Override
            public void onStart() {
                loadingView.showLoading();
            }

            @Override
            public void onError(Throwable e) {
                CommonUtil.showToast(R.string.net_work_err);
                loadingView.hideLoading();
            }

            @Override
            public void onSuccess(BaseEntity<JsonNull> result) {
                loadingView.hideLoading();
                WebNotificationData notificationData = new WebNotificationData();
                notificationData.setType("friends");
                notificationData.setExtraString(action);
                EventBus.getDefault().post(new WebNotificationEvent(notificationData));
                // 刷新权限刷新
                EventBus.getDefault().post(new PermissionRefreshEvent());
            }

            @Override
            public void onErrorResponse(int code, ErrorData errorData) {
                loadingView.hideLoading();
            }
        });
    }

    private void showRelation(RelationData relationData) {
        if (relationData == null) {
            return;
        }
        // Detaching before setChecked stops onCheckedChanged from treating this display update as
        // a user change and calling the server.
        blackSwitch.setOnCheckedChangeListener(null);
        if ("1".equals(relationData.getBlackStatus())) {
            blackSwitch.setChecked(true);
        } else {
            blackSwitch.setChecked(false);
        }
        blackSwitch.setOnCheckedChangeListener(this);
    }

    private void showDeleteFriendDialog() {
        // The dialog only opens for friends with a cpId; the name comes from the locally cached
        // user info for that cpId.
        if (CommonUtil.isEqual("1", friendStatus) && !CommonUtil.isEmpty(cpId)) {
            final UserInfo2 friendInfo2 = BaseUserInfoManager.getInstance().findByCpId(cpId);
            DialogUtil.showAlertDialogCancelable(this,
                    "",
                    "将好友" + friendInfo2.getName() + "删除，同时删除与该好友的聊天记录",
                    "取消",
                    "删除好友",
                    (dialogInterface, i) -> confirmDeleteFriend(friendInfo2, dialogInterface, i),
                    null, true);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == blackSwitch) {
            if (!AccountManager2.getInstance().checkLoginFrom(
                    this, "person_detail_blacklist")) {
                // When the login check fails, the switch is turned back to its old state. The
                // listener is detached for this call, so onCheckedChanged does not run again.
                blackSwitch.setOnCheckedChangeListener(null);
                blackSwitch.setChecked(!isChecked);
                blackSwitch.setOnCheckedChangeListener(this);
                return;
            }

            // Turning the blacklist on needs confirmation in a dialog; turning it off sends
            // ACTION_RESET at once.
            if (isChecked) {
                // 放入黑名单需要确认
                AlertDialogHelper helper = new AlertDialogHelper(this);
                helper.setTitle(R.string.person_detail_setting_black);
                helper.setMessage(R.string.add_blacklist_dialog_content);
                // The positive button only cancels; the confirm action sits on the negative
                // button, and its listener is the only place that sets blackConfirmed and sends
                // ACTION_SET.
                helper.setPositiveButton(R.string.cancel, null);
                helper.setNegativeButton(R.string.ok_1, new AlertDialogHelper.NegativeListener() {
                    @Override
                    public void onNegativeClick() {
                        blackConfirmed = true;
                        setRelationStatus(ACTION_SET, "black");
                    }
                });
                // Any dismissal without confirmation, such as cancel, back or tapping outside,
                // switches the toggle back off without firing the listener.
                helper.setDismissListener(new AlertDialogHelper.DismissListener() {
                    @Override
                    public void onDismiss() {
                        if (!blackConfirmed) {
                            blackSwitch.setOnCheckedChangeListener(null);
                            blackSwitch.setChecked(false);
                            blackSwitch.setOnCheckedChangeListener(PersonSettingActivity.this);
                        }
                    }
                });
                helper.show();
                // Reset after show() because show returns before the user acts, so each dialog
                // starts unconfirmed and only the negative click can flip it to true.
                blackConfirmed = false;
            } else {
                setRelationStatus(ACTION_RESET, "black");
            }
        } else if (buttonView == onlineNotifySwitch) {
            if (!AccountManager2.getInstance().checkLoginFrom(
                    this, "person_detail_online_alert")) {
                onlineNotifySwitch.setOnCheckedChangeListener(null);
                onlineNotifySwitch.setChecked(!isChecked);
                onlineNotifySwitch.setOnCheckedChangeListener(this);
                return;
            }
            // Checked maps to "open" and unchecked to "close".
            setOnlineNotify(isChecked ? "open" : "close");
        }
    }

    @Override
    public void onClick(View v) {
        // The toolbar navigation uses this listener too; its view id is neither ll_report nor
        // tvDelete, so a back tap reaches finish().
        int id = v.getId();
        if (id == R.id.ll_report) {
            LogAgent.action("account_setting", "click_report",
                    LogAgent.json().add("report_cp_id", cpId).get());
            // The report page only opens when the login check passes; the click is logged either
            // way.
            if (AccountManager2.getInstance().checkLoginFrom(this,
                    "person_detail_tipoff")) {
                WebViewActivity.startUrl(this, UrlConfig.getComplainUrl(cpId));
            }
        } else if (id != R.id.tvDelete) {
            finish();
        } else {
            showDeleteFriendDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cpId = getIntent().getStringExtra("cp_id");
        // Optional; when the caller passed none, relation data is fetched from the server further
        // down.
        RelationData relationData = (RelationData) getIntent().getSerializableExtra("relationData");
        utype = getIntent().getIntExtra("utype", 0);
        friendStatus = getIntent().getStringExtra("friendStatus");
        if (TextUtils.isEmpty(cpId)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_personsetting);
        Toolbar mToolbar = findViewById(R.id.tool_bar);
        mToolbar.setNavigationOnClickListener(this);
        TextView toolbarCenterTextView =
                (TextView) findViewById(R.id.tv_toolbar_center);
        toolbarCenterTextView.setText(R.string.person_detail_setting);
        loadingView = (FloatLoadingView) findViewById(R.id.loading_view);

        blackSwitch = (SwitchCompat) findViewById(R.id.btn_add_blacklist);
        blackSwitch.setOnCheckedChangeListener(this);

        onlineNotifySwitch =
                (SwitchCompat) findViewById(R.id.btn_add_online_notify);
        onlineNotifySwitch.setOnCheckedChangeListener(this);

        findViewById(R.id.ll_report).setOnClickListener(this);
        TextView onlineTipDescTextView =
                (TextView) findViewById(R.id.online_tip_desc);
        boolean enable = NotificationUtils.areNotificationsEnabled(this);
        deleteView = (TextView) findViewById(R.id.tvDelete);
        deleteView.setOnClickListener(this);
        // The delete entry is shown only when friendStatus is "1"; a missing extra leaves it
        // hidden.
        deleteView.setVisibility(CommonUtil.isEqual("1", friendStatus) ? View.VISIBLE : View.GONE);
        if (!enable) {
            onlineTipDescTextView.setVisibility(View.VISIBLE);
            // The span covers the last four characters of this text, the words about notification
            // permission: for a length L it runs from L-4 to L. LinkMovementMethod is needed for
            // the ClickableSpan to receive taps.
            SpannableStringBuilder builder = new SpannableStringBuilder("开启后，他上线时你将收到系统通知，请确保找到APP有\n通知权限");
            int index = builder.length();
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    openNotificationSettings();
                }
            }, index - 4, index, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            onlineTipDescTextView
                    .setMovementMethod(LinkMovementMethod.getInstance());
            onlineTipDescTextView.setText(builder);
        } else {
            onlineTipDescTextView.setVisibility(View.GONE);
        }
        // Passed-in relation data is shown directly and saves a request; otherwise it is loaded
        // and shown when the response arrives.
        if (relationData == null) {
            loadRelation();
        } else {
            showRelation(relationData);
        }
        loadOnlineNotifyStatus();
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A page view is logged on every resume, not only on first display.
        LogAgent.pageView("account_setting");
    }
}
