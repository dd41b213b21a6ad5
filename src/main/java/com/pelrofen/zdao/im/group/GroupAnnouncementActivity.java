/*
 * Shows a group's announcement with the owner's name, avatar and announcement time, and lets the
 * owner edit and publish it. initData loads the group once and decides whether the edit button or
 * the owner-only tip is shown. The edit button cycles through toggleEdit: the first tap makes the
 * text field editable, and the second opens a confirmation dialog that calls submitAnnouncement.
 * On success the new text is sent to the group as an @-all mention message and returned to the
 * caller under "group_announcement".
 */
package com.pelrofen.zdao.im.group;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.BaseActivity;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.db.entity.GroupInfoEntity;
import com.pelrofen.zdao.rongim.MessageDeliveryManager;
import com.pelrofen.zdao.im.entity.UserInfo2;
import com.pelrofen.zdao.im.group.manager.GroupManager;
import com.pelrofen.zdao.im.group.manager.ImUserManager;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;
import com.pelrofen.zdao.socket.channel.request.GroupImApi;
import com.pelrofen.zdao.socket.channel.request.GroupImApiCallback;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.DialogUtil;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.util.TimeUtil;

import app.ui.keyboard.util.KeyboardUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;

public class GroupAnnouncementActivity extends BaseActivity {
    private String groupId;
    /**
     * Stays false unless the group has an owner and isOwner confirms the current user; it controls
     * the edit button and the tip.
     */
    private boolean isOwner;
    private ImageView avatarView;
    private boolean hasOwner;
    private TextView ownerNameView;
    private TextView dateTimeView;
    private EditText announcementEdit;
    private TextView editButton;

    /**
     * Sends the group id, the owner name as displayed in ownerNameView, and the trimmed text.
     */
    private void submitAnnouncement() {
        String content = announcementEdit.getText().toString().trim();
        GroupImApi.setGroupAnnouncement(
                groupId, ownerNameView.getText().toString(), content).enqueue(new GroupImApiCallback<BaseResult>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(BaseResult baseResult) {
                hideLoading();
                CommonUtils.showToast("群公告修改成功");
                // The mention is sent only after the server accepts the announcement, so members
                // are never notified of text that failed to save.
                sendMentionAllMessage(content);
                Intent data = getIntent();
                data.putExtra("group_announcement", content);
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onError(
                    BaseResult baseResult, int responseCode, String responseMsg) {
                super.onFailure(baseResult, responseCode, responseMsg);
                hideLoading();
            }
        });
    }

    private void initToolbar() {
        Toolbar mToolbar = findViewById(R.id.tool_bar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView centerTV = findViewById(R.id.tv_toolbar_center);
        centerTV.setText("群公告");
        editButton = findViewById(R.id.tv_toolbar_right);
        editButton.setText(CommonUtils.getString(R.string.edit));
        // This button is also the edit-mode state: its label tells toggleEdit which step comes
        // next.
        editButton.setOnClickListener(view -> onEditButtonClick(view));
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    private void onEditButtonClick(View view) {
        toggleEdit();
    }

    /**
     * Sends a group text message with MentionedType.ALL, made of the mention-all prefix, a newline
     * and the announcement content.
     */
    private void sendMentionAllMessage(String content) {
        MentionedInfo eventData = new MentionedInfo();
        eventData.setType(MentionedInfo.MentionedType.ALL);
        MessageDeliveryManager.getInstance().sendTextWithMentions(Conversation.ConversationType.GROUP,
                "@所有人 " + "\n" + content,
                groupId, null, null, eventData);
    }

    private void toggleEdit() {
        // Compares the label with the same string resources it sets, so both labels must keep
        // coming from R.string.edit and R.string.complete.
        if (TextUtils.equals(editButton.getText(), CommonUtils.getString(R.string.edit))) {
            editButton.setText(CommonUtils.getString(R.string.complete));
            announcementEdit.setFocusableInTouchMode(true);
            announcementEdit.setFocusable(true);
            announcementEdit.requestFocusFromTouch();
            // Puts the cursor at the end of the existing text before the keyboard opens.
            announcementEdit.setSelection(announcementEdit.length());
            KeyboardUtils.showKeyboard(announcementEdit);
        } else if (TextUtils.equals(editButton.getText(), CommonUtils.getString(R.string.complete))) {
            showPublishConfirmDialog();
        }
    }

    private void showPublishConfirmDialog() {
        DialogUtil.showAlertDialog(this, null, "该公告会通知全部群成员，是否发布?", "取消", "发布",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The first listener makes the field read-only again before submitting.
                        // The second does nothing, so the field stays in edit mode with the
                        // complete label.
                        editButton.setText(CommonUtils.getString(R.string.edit));
                        announcementEdit.setFocusableInTouchMode(false);
                        announcementEdit.setFocusable(false);
                        submitAnnouncement();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
    }

    public static void start(Activity activity, GroupInfoEntity entity) {
        // A null entity opens nothing.
        if (entity != null) {
            startWithGroupId(activity, entity.getGroupId());
        }
    }

    private static void startWithGroupId(Activity activity, String groupId) {
        Intent intent = new Intent(activity, GroupAnnouncementActivity.class);
        intent.putExtra("group_id", groupId);
        // Request code 110 is what the caller matches to read the returned announcement.
        activity.startActivityForResult(intent, 110);
    }

    @Override
    protected void parseIntent(Bundle bundle) {
        groupId = bundle.getString("group_id");
    }

    @Override
    protected void initData() {
        GroupManager.getInstance().loadGroup(groupId, new ResultCallback2<GroupInfoEntity>() {
            @Override
            public void onResult(GroupInfoEntity groupInfoEntity) {
                // With no group, the views keep their layout defaults.
                if (groupInfoEntity == null) {
                    return;
                }
                announcementEdit.setText(groupInfoEntity.getAnnouncement());

                hasOwner = GroupManager.getInstance().hasOwner(groupInfoEntity);
                if (hasOwner) {
                    ImUserManager.getInstance().fetchUser(groupInfoEntity.getCreateId(),
                            new ResultCallback2<UserInfo2>() {
                            @Override
                            public void onResult(UserInfo2 userInfo2) {
                                // A null user clears the name and loads the default avatar, the
                                // same as a group with no owner.
                                ownerNameView.setText(userInfo2 != null ? userInfo2.getName() : "");
                                ImageLoader.loadImageResized(avatarView.getContext(),
                                        userInfo2 != null ? userInfo2.getAvatar() : "",
                                        R.drawable.img_default_avatar_46, avatarView,
                                        46);
                            }
                        });
                } else {
                    ownerNameView.setText("暂无群主");
                    ImageLoader.loadImageResized(avatarView.getContext(), "", R.drawable.img_default_avatar_46, avatarView, 46);
                }
                // Long.parseLong throws if the announcement time is null or not numeric, and the
                // date is then left blank so the edit button and tip are still set.
                try {
                    dateTimeView.setText(TimeUtil.formatWithPattern(Long.parseLong(groupInfoEntity.getAnnouncementTime()),
                            "yyyy.MM.dd HH:mm"));
                } catch (NumberFormatException e) {
                    dateTimeView.setText("");
                }

                // Ownership is only checked when an owner exists, so an ownerless group always
                // shows the owner-only tip.
                if (hasOwner) {
                    isOwner = GroupManager.getInstance().isOwner(groupInfoEntity);
                }

                editButton.setVisibility(isOwner ? View.VISIBLE : View.GONE);
                setViewVisibility(R.id.tv_only_group_owner_tip,
                        isOwner ? View.GONE : View.VISIBLE);
                // The field starts read-only; only toggleEdit makes it editable.
                announcementEdit.setFocusableInTouchMode(false);
                announcementEdit.setFocusable(false);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_announcement;
    }

    @Override
    protected void initView() {
        avatarView = findViewById(R.id.iv);
        ownerNameView = findViewById(R.id.tv_name);
        dateTimeView = findViewById(R.id.tv_group_datetime);
        announcementEdit = findViewById(R.id.tv_group_announcement);
        // Lets a long announcement scroll inside the field while it is not focusable.
        announcementEdit.setMovementMethod(ScrollingMovementMethod.getInstance());
        initToolbar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogAgent.pageView("group_notice");
    }
}
