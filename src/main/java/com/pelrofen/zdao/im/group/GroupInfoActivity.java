/*
 * Runs the settings screen for one group chat: it shows the member count, announcement and owner
 * card, the pin and do-not-disturb switches, and sends taps to the member list, owner settings, QR
 * code, announcement, quit, apply-for-owner and share flows. handleExtras reads the group id,
 * initData sets the switches from the IM conversation and loads the group, and onStart fetches it
 * again each time the screen becomes visible. The fields groupInfo, isOwner and ownerName are
 * written by these asynchronous callbacks and read later by the click handlers. Results from child
 * screens return through onActivityResult, which shares a group card, updates the announcement,
 * kicks members or reloads the group.
 */
package com.pelrofen.zdao.im.group;

import com.pelrofen.zdao.cache.AppPreferences;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.base.BaseActivity;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.db.entity.GroupInfoEntity;
import com.pelrofen.zdao.eventbus.ConversationTargetEvent;
import com.pelrofen.zdao.eventbus.ConversationTopChangedEvent;
import com.pelrofen.zdao.eventbus.TextArgEvent;
import com.pelrofen.zdao.home.supercontact.adapter.SelectFriendAdapter;
import com.pelrofen.zdao.rongim.MessageDeliveryManager;
import com.pelrofen.zdao.rongim.RongIMManager;
import com.pelrofen.zdao.im.entity.UserInfo2;
import com.pelrofen.zdao.im.group.manager.GroupDetailManager;
import com.pelrofen.zdao.im.group.manager.GroupLocalManager;
import com.pelrofen.zdao.im.group.manager.GroupManager;
import com.pelrofen.zdao.im.group.manager.GroupMemberCache;
import com.pelrofen.zdao.im.group.manager.ImUserManager;
import com.pelrofen.zdao.im.group.entity.ApplyOwnerData;
import com.pelrofen.zdao.im.group.dialog.QuitGroupDialog;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.persondetails.PersonDetailActivity;
import com.pelrofen.zdao.share.ShareGroupHelper;
import com.pelrofen.zdao.socket.channel.request.ApiCallbackImpl;
import com.pelrofen.zdao.socket.channel.request.GroupImApi;
import com.pelrofen.zdao.socket.channel.request.GroupImApiCallback;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;
import com.pelrofen.zdao.supercontact.select.ContactSelectManager;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.KeyValueCache;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.wallet.manager.BuyVipDialogManager;
import com.pelrofen.zdao.zxing.activity.GroupQrCodeActivity;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

public class GroupInfoActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Intent extra key: start writes the group id under it and handleExtras reads it back, so both
     * sides must use this same constant.
     */
    private static final String GROUP_ID = "group_id";

    /**
     * Owner display name, filled in asynchronously by loadGroupInfo and sent with the exit
     * request; it stays null until that lookup returns and becomes an empty string when the lookup
     * yields no user.
     */
    private String ownerName = null;

    TextView toolbarCenter = null;
    private TextView tvAnnouncement;
    private TextView tvExpand;
    private TextView tvAnnounceTip;
    private SwitchCompat switchTop;
    private SwitchCompat switchNoDisturbing;
    private ImageView ivAvatarGroupOwner;
    private TextView tvNameGroupOwner;
    private TextView tvCompanyAndPositionGroupOwner;
    private TextView tvCount;
    private String groupId;
    /**
     * Latest group details from loadGroup or fetchGroup; it is null until the first callback
     * arrives, which is why most click handlers check it before use.
     */
    private GroupInfoEntity groupInfo;

    /**
     * Recomputed on each bindGroupInfo; it decides access to hidden member lists, which quit
     * dialog is shown, and whether quitting is blocked during a live session.
     */
    private boolean isOwner;

    /**
     * The functionId argument becomes groupId on the new screen, through the GROUP_ID extra.
     */
    public static void start(Context context, String functionId) {
        Intent intent = new Intent(context, GroupInfoActivity.class);
        intent.putExtra(GROUP_ID, functionId);
        context.startActivity(intent);
    }

    /**
     * Callback for the exit request sent by quitGroup, kept in a field so the success path can
     * clear local data and close the screen.
     */
    private GroupImApiCallback<BaseResult> quitCallback = new GroupImApiCallback<BaseResult>() {

        @Override
        public void onStart() {
            super.onStart();
            showLoading();
        }

        @Override
        public void onSuccess(BaseResult data) {
            super.onSuccess(data);
            hideLoading();
            // On success the local group record and its cached members are removed before the
            // conversation itself is dropped.
            GroupLocalManager.getInstance().deleteGroup(groupId);
            GroupMemberCache.getInstance().deleteGroupMembersByKey(groupId);
            // If details were loaded, the detail record is saved again with volume set to 1, so
            // the detail store keeps an entry after the local group is deleted.
            if (groupInfo != null) {
                groupInfo.setVolume(1);
                GroupDetailManager.getInstance().saveGroupDetail(groupInfo);
            }
            // The screen finishes only after conversation removal reports back, and the
            // ConversationTargetEvent is posted first so subscribers see it before this screen
            // closes.
            RongIMManager.getInstance().removeConversation2(Conversation.ConversationType.GROUP, groupId, new ResultCallback2<Boolean>() {
                @Override
                public void onResult(Boolean data) {
                    EventBus.getDefault().post(new ConversationTargetEvent(groupId, Conversation.ConversationType.GROUP));
                    finish();
                }
            });
            // This sticky event is posted at once rather than after the removal callback; being
            // sticky, it also reaches subscribers that register later.
            EventBus.getDefault().postSticky(new TextArgEvent(groupId));

        }

        @Override
        public void onFailure(BaseResult data, int errorCode, String errorMessage) {
            // On failure nothing local is changed, so the group stays intact and the user can try
            // again.
            super.onFailure(data, errorCode, errorMessage);
            hideLoading();
        }
    };

    @Override
    protected void handleExtras(Bundle extras) {
        // Extras are read without a null check; every request and lookup on this screen uses
        // groupId.
        groupId = extras.getString(GROUP_ID);
    }

    @Override
    protected void initData() {
        // Switch states come from the IM SDK's stored conversation and do not depend on the group
        // load that follows.
        syncConversationSettings();
        // loadGroupInfo, called from onStart, also writes groupInfo, so whichever callback returns
        // last decides the shown data.
        GroupManager.getInstance().loadGroup(groupId, new ResultCallback2<GroupInfoEntity>() {
            @Override
            public void onResult(GroupInfoEntity data) {
                groupInfo = data;
                if (groupInfo != null) {
                    bindGroupInfo(groupInfo);
                }
            }
        });
    }

    @Override
    protected void initView() {
        initToolbar();
        tvAnnouncement = findViewById(R.id.tv_group_announcement);
        tvExpand = findViewById(R.id.tv_expand);
        tvAnnounceTip = findViewById(R.id.tv_announce_tip);
        // Each registered view sends its clicks to onClick, which switches on the view id.
        setClickListener(R.id.layout_group_member, this);
        setClickListener(R.id.layout_group_owner_setting, this);
        setClickListener(R.id.layout_qrcode, this);
        setClickListener(R.id.layout_grout_announcement, this);
        switchTop = findViewById(R.id.switch_top);
        switchNoDisturbing = findViewById(R.id.switch_no_disturbing);
        // These listeners send changes to the IM server; other code detaches them while it sets a
        // switch itself, so that programmatic changes send nothing.
        switchTop.setOnCheckedChangeListener(this);
        switchNoDisturbing.setOnCheckedChangeListener(this);
        setClickListener(R.id.tv_quit, this);
        setClickListener(R.id.tv_apply_to_owner, this);
        ivAvatarGroupOwner = findViewById(R.id.iv_avatar_group_owner);
        tvNameGroupOwner = findViewById(R.id.tv_name_group_owner);
        tvCompanyAndPositionGroupOwner = findViewById(R.id.tv_company_and_position_group_owner);
        tvCount = findViewById(R.id.tv_count);
        setClickListener(R.id.iv_avatar_group_owner, this);
        setClickListener(R.id.tv_name_group_owner, this);
        setClickListener(R.id.tv_company_and_position_group_owner, this);
        setClickListener(R.id.layout_share, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 1012 the chosen target comes from ContactSelectManager rather than from
        // the result intent, which is why this branch runs before the null-data check.
        if (requestCode == 1012 && resultCode == RESULT_OK) {
            SelectFriendAdapter.SelectFriendItem listener = ContactSelectManager.getInstance().getAdapterListener();
            // Sharing needs a live IM connection; without one a toast is shown and the return also
            // skips every branch below.
            if (RongIMClient.getInstance()
                    .getCurrentConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                CommonUtil.showToastText("发送失败，请检查网络或是否在其他设备登录");
                return;
            }
            // Private targets need their user info fetched before the card is built; group targets
            // are shared with a null user.
            if (listener.getConversationType() == Conversation.ConversationType.PRIVATE) {
                final String targetId = listener.getTargetId();
                ImUserManager.getInstance().fetchUser(targetId, new ResultCallback2<UserInfo2>() {
                    @Override
                    public void onResult(UserInfo2 data) {
                        MessageDeliveryManager.getInstance().shareGroupCard(Conversation.ConversationType.PRIVATE, targetId, groupInfo, data);
                        CommonUtil.showToast(R.string.web_a_msg_share_ok);
                    }
                });
            } else if (listener.getConversationType() == Conversation.ConversationType.GROUP) {
                final String targetId = listener.getTargetId();
                MessageDeliveryManager.getInstance().shareGroupCard(Conversation.ConversationType.GROUP, targetId, groupInfo, null);
                CommonUtil.showToast(R.string.web_a_msg_share_ok);
            }
        }

        // All remaining branches read extras, so handling stops when no result intent came back.
        if (null == data) {
            return;
        }
        // An edited announcement is shown, written into groupInfo and saved to the detail store,
        // so later screens read the new text.
        if (requestCode == 110 && resultCode == RESULT_OK) {
            if (data.hasExtra("group_announcement")) {
                String announcement = data.getStringExtra("group_announcement");
                setAnnouncement(announcement);
                groupInfo.setAnnouncement(announcement);
                GroupDetailManager.getInstance().saveGroupDetail(groupInfo);
            }
        } else if (requestCode == 113 && resultCode == RESULT_OK) {
            // Request 113 carries the ids of members chosen for removal.
            removeMembers(data);
        } else if (requestCode == 120 && resultCode == RESULT_OK) {
            // Request 120 is passed whole to ShareGroupHelper.
            ShareGroupHelper.handleGroupMemberResult(
                    this, requestCode, resultCode, data);
        } else if (resultCode == RESULT_OK) {
            loadGroupInfo();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        // The pin change is logged and then sent to the IM SDK; the conversation list is told to
        // re-sort only after the SDK confirms.
        if (buttonView.getId() == R.id.switch_top) {
            logSettingAction(isChecked, "groupchat_member_setting_top_chat");
            RongIMClient.getInstance().setConversationToTop(Conversation.ConversationType.GROUP, groupId, isChecked, new RongIMClient.ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    EventBus.getDefault().post(new ConversationTopChangedEvent());
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    // The listener is removed while the switch is reverted, so setChecked does not
                    // re-enter onCheckedChanged and send the opposite request.
                    switchTop.setOnCheckedChangeListener(null);
                    switchTop.setChecked(!isChecked);
                    switchTop.setOnCheckedChangeListener(GroupInfoActivity.this);
                }
            });
        }

        // A checked switch maps to DO_NOT_DISTURB and an unchecked one to NOTIFY; on error the
        // switch is reverted the same way as the pin switch.
        if (buttonView.getId() == R.id.switch_no_disturbing) {
            logSettingAction(isChecked, "groupchat_member_setting_disturb_message");
            RongIMClient.getInstance()
                    .setConversationNotificationStatus(Conversation.ConversationType.GROUP, groupId
                            , isChecked ? Conversation.ConversationNotificationStatus.DO_NOT_DISTURB
                                    : Conversation.ConversationNotificationStatus.NOTIFY
                            , new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                                // The switch already shows the new state, so success needs no
                                // action.
                                @Override
                                public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {

                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {
                                    switchNoDisturbing.setOnCheckedChangeListener(null);
                                    switchNoDisturbing.setChecked(!isChecked);
                                    switchNoDisturbing.setOnCheckedChangeListener(GroupInfoActivity.this);
                                }
                            });
        }
    }

    private void applyForOwner() {

        // A non-VIP user sees the pay dialog instead of the request only when a test config exists
        // and its non-VIP limit is 0; a null config lets the request go ahead.
        if (!AccountManager2.getInstance().isVip2()
                && AppPreferences.getTestConfig() != null
                && AppPreferences.getTestConfig().getGroupCreateLimitNotVip() == 0) {
            BuyVipDialogManager.showPayDialog(this, CommonUtil.getString(R.string.vip_limit_apply_for_group_owner_title_not_vip), "group_setting", "group_owner", null);
            return;
        }

        GroupImApi.getApplyOwner(groupId).execute(new ApiCallbackImpl<ApplyOwnerData>() {

            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFailure(ApplyOwnerData data, int errorCode, String errorMessage) {
                super.onFailure(data, errorCode, errorMessage);
                hideLoading();
                // Only error code 500 gets a network toast; other failures just hide the loading
                // indicator.
                if (errorCode == 500) {
                    CommonUtil.showToast(R.string.net_work_err);
                }
            }

            @Override
            public void onSuccess(ApplyOwnerData data) {
                super.onSuccess(data);
                hideLoading();
                // A null or unsuccessful result gives one of two toasts; if it failed because the
                // group already has an owner, the group is also reloaded so the owner card
                // appears.
                if (data == null || !data.success()) {
                    if (data != null && data.failedForHasOwner()) {
                        CommonUtil.showToastText("申请失败，当前群已经有群主");
                        loadGroupInfo();
                    } else {
                        CommonUtil.showToastText("申请失败");
                    }
                } else {
                    CommonUtil.showToastText("申请成功，等待审核");
                    // The application is recorded on the local record and saved, and then the
                    // owner area is redrawn from that updated record.
                    groupInfo.setIsApplyOwner("1");
                    GroupDetailManager.getInstance().saveGroupDetail(groupInfo);
                    refreshOwnerView();
                }
            }
        });
    }

    private void bindGroupInfo(GroupInfoEntity groupEntity) {
        // Count text is the volume followed by a unit suffix; a volume of 25 shows as "25人".
        tvCount.setText(groupEntity.getVolume() + "人");
        isOwner = GroupManager.getInstance().isOwner(groupEntity);
        setAnnouncement(groupEntity.getAnnouncement());
        toolbarCenter.setText("群聊信息");
        // The owner-settings row is shown only when the current user owns the group and is removed
        // from layout for everyone else.
        setViewVisibility(R.id.layout_group_owner_setting, GroupManager.getInstance().isOwner(groupEntity) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {

        // Live status is read on every click; it gates the owner settings and the owner's quit.
        boolean isLive = KeyValueCache.getInstance().getGroupLiveStatus(groupId);
        switch (v.getId()) {
            case R.id.iv_avatar_group_owner:
            case R.id.tv_company_and_position_group_owner:
            case R.id.tv_name_group_owner:

                // All three owner-card views open the creator's profile; with no group loaded a
                // null id is passed, and the profile opens only if a user comes back.
                String ownerId = groupInfo != null ? groupInfo.getCreateId() : null;
                ImUserManager.getInstance().fetchUser(ownerId, new ResultCallback2<UserInfo2>() {
                    @Override
                    public void onResult(UserInfo2 data) {
                        if (data != null) {
                            PersonDetailActivity.start(GroupInfoActivity.this, data.getCpId(), data.getUserType());
                        }
                    }
                });
                break;
            case R.id.layout_group_member:
                // Members are hidden from non-owners when the hidden flag is 1; the owner can
                // always open the list, and the count passed defaults to 0 before the group loads.
                if (groupInfo != null && groupInfo.getHidden() == 1 && !isOwner) {
                    CommonUtil.showToastText("群主已开启隐藏群成员模式，您无法查看");
                    return;
                }
                GroupAllMemberActivity.startForResult(this, groupId, groupInfo != null ? groupInfo.getVolume() : 0);
                break;

            case R.id.layout_group_owner_setting:
                if (!isLive) {
                    GroupOwnerSettingActivity.start2(this, groupId);
                } else {
                    CommonUtil.showToastText("直播中，不能进入设置页");
                }
                break;
            case R.id.layout_qrcode:
                GroupQrCodeActivity.start(this, groupId);

                break;

            case R.id.layout_grout_announcement:
                GroupAnnouncementActivity.start(this, groupInfo);
                break;
            case R.id.tv_quit:
                // Only an owner is blocked from quitting during a live session; the dialog variant
                // follows isOwner, and confirming it calls quitGroup.
                if (isLive && isOwner) {
                    CommonUtil.showToastText("直播中无法退出群聊，请在结束后操作");
                    return;
                }
                QuitGroupDialog quitDialog = QuitGroupDialog.newInstance(isOwner);
                quitDialog.setCallback(new ResultCallback2() {
                    @Override
                    public void onResult(Object data) {
                        quitGroup();
                    }
                });
                quitDialog.show(getSupportFragmentManager(), "QuitGroupDialog");
                break;

            case R.id.tv_apply_to_owner:
                // The request is sent only when the group has no owner and isJoinBlocked is false;
                // otherwise the click does nothing.
                if (!GroupManager.getInstance().hasOwner(groupInfo) && !GroupManager.getInstance().isJoinBlocked(groupInfo)) {
                    applyForOwner();
                }
                break;

            case R.id.layout_share:
                if (groupInfo != null) {
                    GroupManager.getInstance().shareGroup(this, groupInfo);
                }
                break;
            default:
                break;


        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogAgent.pageView("groupchat_member_setting");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading on each start means changes made in child screens show when the user returns.
        loadGroupInfo();
    }

    private void quitGroup() {
        // ownerName may still be null here if the owner lookup has not yet returned.
        GroupImApi.exitGroup(groupId, ownerName).execute(quitCallback);
    }

    /**
     * Selected ids are mapped to accids through the user cache, and the request carries one accid
     * for each cached user returned; for example, three ids with two cached users send two accids,
     * and an empty result shows a toast and sends nothing.
     */
    private void removeMembers(Intent data) {
        if (data == null || !data.hasExtra("select_userinfo_id_list")) {
            return;
        }

        long[] userIds = data.getLongArrayExtra("select_userinfo_id_list");

        List<UserInfo2> userInfo2List = ImUserManager.getInstance().getCachedList(userIds);

        JSONArray jsonArray = new JSONArray();
        for (UserInfo2 userInfo2 : userInfo2List) {
            jsonArray.put(userInfo2.getAccid());
        }
        if (jsonArray.length() == 0) {
            CommonUtil.showToastText("没找到删除的群成员");
            return;
        }
        GroupImApi.kickMembers(groupId, jsonArray).execute(new GroupImApiCallback<BaseResult>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onSuccess(BaseResult data) {
                super.onSuccess(data);
                hideLoading();
                // Reloading after a kick updates the member count and the owner area.
                loadGroupInfo();
            }

            @Override
            public void onFailure(BaseResult data, int errorCode, String errorMessage) {
                super.onFailure(data, errorCode, errorMessage);
                hideLoading();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_info;
    }

    /**
     * Besides the back button, this sets toolbarCenter, which bindGroupInfo writes; views must
     * therefore be initialised before any group data is bound.
     */
    private void initToolbar() {
        final Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        toolbarCenter = findViewById(R.id.tv_toolbar_center);

        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    /**
     * In the callback, binding is skipped when data is null, but the owner-name lookup, member
     * sync and owner-area refresh still run with whatever groupInfo holds.
     */
    private void loadGroupInfo() {
        GroupManager.getInstance().fetchGroup(groupId, true, new ResultCallback2<GroupInfoEntity>() {
            @Override
            public void onResult(GroupInfoEntity data) {
                groupInfo = data;
                if (groupInfo != null) {
                    bindGroupInfo(groupInfo);
                }
                ImUserManager.getInstance().fetchByGroupDetail(groupInfo, new ResultCallback2<UserInfo2>() {
                    @Override
                    public void onResult(UserInfo2 data) {
                        ownerName = data != null ? data.getName() : "";
                    }
                });
                GroupManager.getInstance().syncMembersAsync(groupId, null);
                refreshOwnerView();
            }
        });
    }

    /**
     * Exactly one of the has-owner and no-owner layouts is visible; without an owner,
     * isJoinBlocked decides whether the apply button is disabled, greyed and labelled as already
     * applied, or enabled with its apply label.
     */
    private void refreshOwnerView() {
        if (!GroupManager.getInstance().hasOwner(groupInfo)) {
            setViewVisibility(R.id.layout_has_owner, View.GONE);
            setViewVisibility(R.id.layout_no_owner, View.VISIBLE);
            TextView applyOwnerTextView = findViewById(R.id.tv_apply_to_owner);
            if (GroupManager.getInstance().isJoinBlocked(groupInfo)) {
                applyOwnerTextView.setClickable(false);
                applyOwnerTextView.setText("已申请");
                applyOwnerTextView.setBackground(null);
                applyOwnerTextView.setTextColor(CommonUtil.getColor(R.color.color_CCCCCC));
            } else {
                applyOwnerTextView.setClickable(true);
                applyOwnerTextView.setText("申请成为群主");
            }
        } else {
            setViewVisibility(R.id.layout_has_owner, View.VISIBLE);
            setViewVisibility(R.id.layout_no_owner, View.GONE);
            ImUserManager.getInstance().fetchByGroupDetail(groupInfo, new ResultCallback2<UserInfo2>() {
                @Override
                public void onResult(UserInfo2 data) {
                    if (data == null) {
                        return;
                    }
                    ImageLoader.loadImageOriginal(GroupInfoActivity.this, data.getAvatar(), R.drawable.img_default_avatar_46, ivAvatarGroupOwner);
                    tvNameGroupOwner.setText(data.getName());
                    // With a position P and a company C the subtitle reads "P | C"; with only one,
                    // just that one; with neither, the existing text is left unchanged.
                    if (!CommonUtil.isEmpty(data.getPosition()) && !CommonUtil.isEmpty(data.getCompanyName())) {
                        tvCompanyAndPositionGroupOwner.setText(data.getPosition() + " | " + data.getCompanyName());
                    } else if (!CommonUtil.isEmpty(data.getPosition())) {
                        tvCompanyAndPositionGroupOwner.setText(data.getPosition());
                    } else if (!CommonUtil.isEmpty(data.getCompanyName())) {
                        tvCompanyAndPositionGroupOwner.setText(data.getCompanyName());
                    }
                }
            });

        }
    }

    /**
     * Logs a settings action with the group id, the current user's cp id, utype 0, and set_type 1
     * when the switch was turned on or 0 when it was turned off.
     */
    private void logSettingAction(boolean checked, String action) {
        LogAgent.action("groupchat_member_setting", action,
                LogAgent.json()
                        .add("group_id", groupId)
                        .add("cp_id", AccountManager2.getInstance().getCpId2())
                        .add("utype", 0)
                        .add("set_type", checked ? 1 : 0).get());

    }

    /**
     * Listeners are detached around each setChecked so syncing from stored state does not echo
     * back to the server; a null conversation or an error leaves both switches as they are.
     */
    private void syncConversationSettings() {
        RongIMClient.getInstance()
                .getConversation(Conversation.ConversationType.GROUP, groupId, new RongIMClient.ResultCallback<Conversation>() {
                    @Override
                    public void onSuccess(Conversation conversation) {
                        if (conversation != null) {
                            switchTop.setOnCheckedChangeListener(null);
                            switchTop.setChecked(conversation.isTop());
                            switchTop.setOnCheckedChangeListener(GroupInfoActivity.this);
                            boolean disturbing = conversation.getNotificationStatus() == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;
                            switchNoDisturbing.setOnCheckedChangeListener(null);
                            switchNoDisturbing.setChecked(disturbing);
                            switchNoDisturbing.setOnCheckedChangeListener(GroupInfoActivity.this);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
    }

    /**
     * An empty announcement shows the tip instead. Otherwise the text is laid out with at most 4
     * lines, so that an overflowing announcement measures as 4 lines and the check after layout
     * can detect more than 3.
     */
    private void setAnnouncement(String announcement) {
        if (CommonUtil.isEmpty(announcement)) {
            tvAnnouncement.setVisibility(View.GONE);
            tvExpand.setVisibility(View.GONE);
            tvAnnounceTip.setVisibility(View.VISIBLE);
        } else {
            tvAnnounceTip.setVisibility(View.GONE);
            tvAnnouncement.setVisibility(View.VISIBLE);
            tvAnnouncement.setText(announcement);
            tvAnnouncement.setMaxLines(4);
            // For example, a six-line announcement measures 4 lines, so it is cut to 3 and the
            // expand button is shown with tag true; a two-line one hides the button.
            tvAnnouncement.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself on its first call, so the check runs once for
                    // each setAnnouncement call.
                    if (tvAnnouncement.getViewTreeObserver() != null && tvAnnouncement.getViewTreeObserver().isAlive()) {
                        tvAnnouncement.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    if (tvAnnouncement.getLineCount() > 3) {
                        tvAnnouncement.setMaxLines(3);
                        tvExpand.setTag(true);
                        tvExpand.setText(R.string.circle_content_uncollapse);
                        tvExpand.setVisibility(View.VISIBLE);
                    } else {
                        tvExpand.setTag(false);
                        tvExpand.setText(R.string.circle_content_uncollapse);
                        tvExpand.setVisibility(View.GONE);
                    }
                }
            });
        }
        // The tag means collapsed when true: a tap then shows every line and the collapse label,
        // and any other tag returns to 3 lines. The listener is replaced on each setAnnouncement
        // call.
        tvExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tvExpand.getTag() != null && tvExpand.getTag().equals(true)) {
                    tvExpand.setTag(false);
                    tvAnnouncement.setMaxLines(Integer.MAX_VALUE);
                    tvExpand.setText(R.string.circle_content_collapse);
                } else {
                    tvExpand.setTag(true);
                    tvAnnouncement.setMaxLines(3);
                    tvExpand.setText(R.string.circle_content_uncollapse);
                }
            }
        });
    }
}
