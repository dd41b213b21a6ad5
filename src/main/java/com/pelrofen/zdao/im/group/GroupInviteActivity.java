/*
 * Shows an invitation to one group and lets the user join it, pay to join it, or go straight to
 * its chat. readArguments copies the launch bundle into fields, then loadData sends two
 * independent requests: one fills the header and fee views and keeps the returned entity in
 * groupEntity, the other sets isMember and sends a member straight to the chat. The button handler
 * reads both results, and enterOrApply picks the fee dialog, a password join, the apply screen or
 * joinGroup. The paid branch runs through OrderRequester, OrderResponseCallback and
 * PayResultCallback, which read groupId, opId, inviteCpId and payManager from this activity.
 */
package com.pelrofen.zdao.im.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.base.BaseActivity;
import com.pelrofen.zdao.base.PairCallback;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.db.entity.GroupInfoEntity;
import com.pelrofen.zdao.im.group.entity.GroupCheckData;
import com.pelrofen.zdao.im.group.entity.GroupDetailData;
import com.pelrofen.zdao.im.group.dialog.PayCoinDialog;
import com.pelrofen.zdao.im.group.manager.GroupDetailManager;
import com.pelrofen.zdao.im.group.manager.GroupManager;
import com.pelrofen.zdao.im.msgdetail.activity.GroupChatDetailActivity;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.socket.channel.request.ApiCallbackImpl;
import com.pelrofen.zdao.socket.channel.request.GroupImApi;
import com.pelrofen.zdao.socket.channel.request.GroupImApiCallback;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.NumberUtils;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.util.TimeUtil;
import com.pelrofen.zdao.view.dialog.VipConstraintDialog;
import com.pelrofen.zdao.wallet.manager.PayWayManager;

/**
 * 群聊邀请函
 */
public class GroupInviteActivity extends BaseActivity {
    private ImageView groupImage;
    private TextView groupNameView;
    private TextView groupNumberView;
    /**
     * Package-private so OrderRequester can read groupId, opId and inviteCpId when it creates the
     * paid order.
     */
    String groupId;
    String opId;
    String inviteCpId;
    /**
     * Null until OrderResponseCallback gets an order id and stores a manager here;
     * PayResultCallback dismisses its dialog after a successful payment.
     */
    PayWayManager payManager;
    /**
     * Read from the "group_apply_type" extra, default 0; only 0 lets a non-member's button press
     * start a join.
     */
    private int applyType = 0;
    /**
     * Null until the detail request succeeds with a non-null entity; enterOrApply passes it to
     * each GroupManager check.
     */
    private GroupInfoEntity groupEntity;
    /**
     * Set only by the membership check; while false the button takes the join path.
     */
    private boolean isMember = false;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A member goes to the chat. A non-member gets through only when applyType is 0, and
            // then only if the server reports an apply-invite count above zero; a null or zero
            // count shows the limit dialog. For any other applyType the press does nothing.
            if (isMember)
                openGroupChat();
            else if (applyType == 0) {
                GroupManager.getInstance().getApplyInviteCount(new ResultCallback2<Integer>() {
                    @Override
                    public void onResult(Integer result) {
                        if (result != null && result > 0) {
                            enterOrApply();
                        } else {
                            VipConstraintDialog.showGroupApplyLimit(GroupInviteActivity.this);
                        }
                    }
                });
            }
        }
    };

    public static void start(final Context context, String groupId, int applyType) {
        startWithInviteCp(context, groupId, applyType, null);
    }

    /**
     * cpId may be null, as start passes it; it is stored as "group_invite_cp_id" and later sent
     * with the join and order requests.
     */
    public static void startWithInviteCp(final Context context, String groupId, int applyType, String cpId) {
        Intent intent = new Intent(context, GroupInviteActivity.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("group_apply_type", applyType);
        intent.putExtra("group_invite_cp_id", cpId);
        context.startActivity(intent);
    }

    /**
     * The destroyed check stops a late callback from starting the chat from a dead activity;
     * finish removes the invite screen so back does not return to it.
     */
    final void openGroupChat() {
        if (CommonUtils.isActivityDestroyed(GroupInviteActivity.this)) {
            return;
        }
        GroupChatDetailActivity.start(GroupInviteActivity.this, groupId);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_invite;
    }

    @Override
    protected void readArguments(Bundle bundle) {
        // getString yields null for a key the launching intent left out, so opId and inviteCpId
        // can be null.
        opId = bundle.getString("group_op_id");
        groupId = bundle.getString("group_id");
        applyType = bundle.getInt("group_apply_type", 0);
        inviteCpId = bundle.getString("group_invite_cp_id");
    }

    @Override
    protected void loadData() {
        // The detail request and the membership check run side by side with no ordering between
        // them, so either may finish first.
        GroupImApi.getGroupDetail(groupId).execute(new ApiCallbackImpl<GroupDetailData>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFailure(GroupDetailData data, int errCode, String errMsg) {
                hideLoading();
                // Code 387 bypasses the default failure handling: the page shows a toast and
                // closes.
                if (errCode == 387) {
                    CommonUtils.showToast("该群已解散");
                    finish();
                } else {
                    super.onFailure(data, errCode, errMsg);
                }
            }

            @Override
            public void onSuccess(GroupDetailData result) {
                super.onSuccess(result);
                hideLoading();
                // The entity gets this activity's groupId before it is cached, so the saved copy
                // carries the id the invite was opened with.
                if (result.getEntity() != null) {
                    result.getEntity().setGroupId(groupId);
                }
                GroupDetailManager.getInstance().saveGroupDetail(result.getEntity());

                GroupInfoEntity groupInfo = result.getEntity();
                if (groupInfo != null) {
                    groupEntity = groupInfo;
                    String url = groupInfo.getGroupAvatar();
                    ImageLoader.loadImageOriginal(groupImage.getContext(), url, R.drawable.img_default_avatar_50, groupImage);

                    groupNameView.setText(groupInfo.getDisplayName());
                    groupNumberView.setText(CommonUtils.getFormattedString(R.string.number_people, groupInfo.getVolume()));
                    // The fee is a string; parseDouble turns it into a number, and any value above
                    // zero shows the fee tag, price, refund-time note and the paid button text.
                    // Otherwise the fee views are hidden and the button text is left unchanged.
                    if (NumberUtils.parseDouble(groupInfo.getFee()) > 0) {
                        setViewVisibility(R.id.group_fee_tag, View.VISIBLE);
                        setViewVisibility(R.id.tv_apply_group_fee_illustration, View.VISIBLE);
                        String days = TimeUtil.getRefundTimeText(GroupInviteActivity.this);
                        setTextById(R.id.tv_apply_group_fee_illustration, CommonUtils.getFormattedString(R.string.apply_group_illustration, days));
                        setViewVisibility(R.id.tv_group_fee_label, View.VISIBLE);
                        setViewVisibility(R.id.layout_fee, View.VISIBLE);
                        setTextById(R.id.tv_fee, CommonUtils.formatPrice("" + groupInfo.getFee()));
                        setTextById(R.id.btn_ok, "付费进群");
                    } else {
                        setViewVisibility(R.id.group_fee_tag, View.GONE);
                        setViewVisibility(R.id.tv_group_fee_label, View.GONE);
                        setViewVisibility(R.id.layout_fee, View.GONE);
                        setViewVisibility(R.id.tv_apply_group_fee_illustration, View.GONE);
                    }
                }
            }
        });

        GroupImApi.checkGroup(groupId).execute(new ApiCallbackImpl<GroupCheckData>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFailure(GroupCheckData data, int errCode, String errMsg) {
                super.onFailure(data, errCode, errMsg);
                hideLoading();
            }

            @Override
            public void onSuccess(GroupCheckData result) {
                super.onSuccess(result);
                hideLoading();
                // A null data leaves isMember false. A member is sent to the chat at once, which
                // also closes this screen.
                if (result.data != null) {
                    isMember = result.data.isMember();
                    if (isMember) {
                        setTextById(R.id.btn_ok, "去聊天");
                        openGroupChat();
                    }
                }
            }
        });
    }

    @Override
    protected void initView() {
        initToolbar();
        groupImage = findViewById(R.id.im_group);
        groupNameView = findViewById(R.id.tv_group_name);
        groupNumberView = findViewById(R.id.tv_group_number);
        setClickListener(R.id.btn_ok, clickListener);
    }

    private void initToolbar() {
        ((Toolbar) findViewById(R.id.tool_bar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_toolbar_center)).setText("群聊邀请");

        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    private void enterOrApply() {
        boolean isCreator = GroupManager.getInstance().hasOwner(groupEntity);
        boolean hasFee = GroupManager.getInstance().hasFee(groupEntity);
        boolean isAuth = GroupManager.getInstance().canManage(groupEntity);

        // Order matters: the paying-owner case is checked first, then !isAuth, so the apply screen
        // is reached only when hasOwner and canManage are true and hasFee is false, and joinGroup
        // only when canManage is true and hasOwner is false.
        if (isCreator && hasFee) {
            showFeeDialog(groupEntity.getFee());
            return;
        }
        if (!isAuth) {
            // Joins with no password. Success opens the chat but, unlike openGroupChat, leaves
            // this screen open. Code 390 shows the limit dialog only while the activity is alive;
            // any other failure, including 390 on a destroyed activity, shows a generic error
            // toast.
            GroupManager.getInstance().joinGroupWithPassword(groupEntity, null, new PairCallback<Boolean, Integer>() {
                @Override
                public void onResult(Boolean first, Integer second) {
                    if (first != null && first) {
                        GroupChatDetailActivity.start(GroupInviteActivity.this, groupEntity.getGroupId());
                    } else if (second != null && second == 390 && !CommonUtils.isActivityDestroyed(GroupInviteActivity.this)) {
                        VipConstraintDialog.showGroupApplyLimit(GroupInviteActivity.this);
                    } else {
                        CommonUtils.showToast(R.string.handle_error);
                    }
                }
            });
        } else if (isCreator) {
            ApplyJoinGroupActivity.start(this, groupEntity);
        } else {
            joinGroup(null);
        }
    }

    /**
     * Sends groupId, the inviter id and the signed-in account id with the optional password. Only
     * a success whose isRetOk is true shows a toast and opens the chat; a failure runs the default
     * handling, then hides loading.
     */
    final void joinGroup(String password) {
        String cpId = AccountManager2.getInstance().getCpId2();
        GroupImApi.joinGroupWithCpid(groupId, inviteCpId, cpId, password).execute(new GroupImApiCallback<BaseResult>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(BaseResult baseResult) {
                super.onSuccess(baseResult);
                hideLoading();
                if (baseResult.isRetOk()) {
                    CommonUtils.showToast("加入成功");
                    openGroupChat();
                }
            }

            @Override
            public void onFailure(BaseResult baseResult, int code, String message) {
                super.onFailure(baseResult, code, message);
                hideLoading();
            }
        });
    }


    /**
     * The dialog gets the parsed price while OrderRequester keeps the raw fee string; the dialog's
     * callback creates the order.
     */
    private void showFeeDialog(String fee) {
        if (CommonUtils.isActivityDestroyed(GroupInviteActivity.this)) {
            return;
        }
        PayCoinDialog dialog = new PayCoinDialog(this, NumberUtils.parsePrice(fee));
        dialog.setCallback(new OrderRequester(this, fee));
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 111 with RESULT_OK also closes the invite; any other result keeps it open.
        if (111 == requestCode && RESULT_OK == resultCode) {
            finish();
        }
    }
}
