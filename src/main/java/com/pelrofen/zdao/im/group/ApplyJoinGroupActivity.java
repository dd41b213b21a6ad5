/*
 * Screen where the user writes a request to join a group chat and submits it through the toolbar's
 * right text. Arguments carry a group id and, optionally, a stored invite id. Once the invite is
 * looked up, it takes priority for the group id, invite code and apply source sent to
 * GroupImApi.applyToGroup. initData starts an async group load and pre-fills the message from the
 * account's company and name. On success the invite is marked handled, an event with the group id
 * is posted and RESULT_OK goes back to the caller.
 */
package com.pelrofen.zdao.im.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.base.BaseActivity;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.db.entity.GroupInfoEntity;
import com.pelrofen.zdao.db.entity.GroupInviteEntity;
import com.pelrofen.zdao.eventbus.TextHolderEvent;
import com.pelrofen.zdao.im.group.manager.GroupInviteManager;
import com.pelrofen.zdao.im.group.manager.GroupManager;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;
import com.pelrofen.zdao.socket.channel.request.GroupImApi;
import com.pelrofen.zdao.socket.channel.request.GroupImApiCallback;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.dialog.VipConstraintDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * 申请加群页
 */

public class ApplyJoinGroupActivity extends BaseActivity implements View.OnClickListener {
    private GroupInfoEntity groupEntity;
    private EditText etContent;
    private String groupId;
    private GroupInviteEntity groupInvite;

    @Override
    protected void readArguments(Bundle bundle) {
        groupId = bundle.getString("group_id");
        // getLong yields 0 when the launcher put no invite id, as with startWithGroupId or an
        // invite without a row id.
        long inviteId = bundle.getLong("group_invite_id");
        groupInvite = GroupInviteManager.getInstance().getInviteById(inviteId);
    }

    @Override
    protected void initView() {
        initToolbar();
        etContent = (EditText) findViewById(R.id.editText);
    }

    @Override
    protected void initData() {
        if (!CommonUtil.isEmpty(groupId)) {
            // Loads asynchronously; if the user submits before the result arrives, getGroupId
            // falls back to the invite or the argument id.
            GroupManager.getInstance().loadGroup(groupId, new ResultCallback2<GroupInfoEntity>() {
                @Override
                public void onResult(GroupInfoEntity value) {
                    groupEntity = value;
                }
            });
        }

        String companyName = AccountManager2.getInstance().getCompanyName();
        String name = AccountManager2.getInstance().getName2();
        String contentText = null;

        // With both values the text reads "我是{company}的{name},希望加入群聊"; with only a name the
        // company part is left out; without a name the field stays empty.
        if (CommonUtil.isEmpty(companyName) || CommonUtil.isEmpty(name)) {
            if (!CommonUtil.isEmpty(name)) {
                contentText = "我是" + name + "," + "希望加入群聊";
            }
        } else {
            contentText = "我是" + companyName + "的" + name + "," + "希望加入群聊";
        }
        if (contentText != null) {
            etContent.setText(contentText);
            // Puts the cursor after the pre-filled text so typing continues it.
            etContent.setSelection(contentText.length());
        }
    }

    private void submitApply() {
        // The trimmed text is sent as is, even when it is empty.
        final String content = etContent.getText().toString().trim();
        final String groupId = getGroupId();
        GroupImApi.applyToGroup(groupId, content, getInviteCode(), getApplySource()).execute(
                new GroupImApiCallback<BaseResult>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(BaseResult result) {
                super.onSuccess(result);
                hideLoading();
                if (groupInvite != null) {
                    // Records the invite row as handled in GroupInviteManager once the server has
                    // accepted the application.
                    GroupInviteManager.getInstance().markHandled(groupInvite.getRowId());
                }
                EventBus.getDefault().post(new TextHolderEvent.TextHolder(groupId));
                // Returns the launching intent, so extras such as "position" from startForResult
                // come back to the caller's onActivityResult for request code 111.
                Intent data = getIntent();
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onFailure(BaseResult result, int code, String errorMessage) {
                hideLoading();
                // Code 390 shows the VIP limit dialog, guarded against a destroyed activity; other
                // failure codes only hide the loading indicator here.
                if (code == 390) {
                    if (!CommonUtil.isActivityDestroyed(ApplyJoinGroupActivity.this)) {
                        VipConstraintDialog.showGroupApplyLimit(ApplyJoinGroupActivity.this);
                    }
                }
            }
        });
    }

    private String getApplySource() {
        // "mem_invite" only for a group_member invite that names an op id; every other case,
        // including no invite, reports "share".
        if (groupInvite != null && CommonUtil
                .isEqual(groupInvite.getInviteType(), "group_member") &&
                !CommonUtil.isEmpty(groupInvite.getOpId())) {
            return "mem_invite";
        }
        return "share";
    }

    /**
     * The group id comes first from the invite, then from the loaded group, then from the argument
     * id.
     */
    private String getGroupId() {
        if (groupInvite != null) {
            return groupInvite.getGroupId();
        }
        if (groupEntity != null) {
            return groupEntity.getGroupId();
        }
        return groupId;
    }

    private String getInviteCode() {
        if (groupInvite != null) {
            return groupInvite.getOpId();
        }
        return null;
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvCenter = findViewById(R.id.tv_toolbar_center);
        tvCenter.setText(CommonUtil.getString(R.string.group_apply_join));
        TextView tvRight = findViewById(R.id.tv_toolbar_right);
        tvRight.setTextColor(CommonUtil.getColor(R.color.color_0077FF));
        tvRight.setText(CommonUtil.getString(R.string.complete));
        tvRight.setOnClickListener(this);
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    public static void start(Activity activity, GroupInfoEntity groupEntity) {
        if (groupEntity != null) {
            startWithGroupId(activity, groupEntity.getGroupId());
        }
    }

    public static void startForResult(Activity activity, GroupInviteEntity groupInvite, int pos) {
        Intent intent = new Intent(activity, ApplyJoinGroupActivity.class);
        intent.putExtra("position", pos);
        // When the row id is null no invite id is passed, and readArguments then looks up id 0.
        if (groupInvite.getRowId() != null) {
            intent.putExtra("group_invite_id", groupInvite.getRowId().longValue());
        }
        intent.putExtra("group_id", groupInvite.getGroupId());
        activity.startActivityForResult(intent, 111);
    }

    public static void startWithGroupId(Activity activity, String groupId) {
        // Does nothing for an empty id or a destroyed activity; both launchers use request code
        // 111.
        if (CommonUtil.isEmpty(groupId) || CommonUtil.isActivityDestroyed(activity)) {
            return;
        }
        Intent intent = new Intent(activity, ApplyJoinGroupActivity.class);
        intent.putExtra("group_id", groupId);
        activity.startActivityForResult(intent, 111);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_apply_join;
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar's right text view is registered with this listener, in initToolbar.
        if (v.getId() == R.id.tv_toolbar_right) {
            submitApply();
        }
    }
}
