/*
 * Renders one group search result and runs the join flow from its apply button. A tap waits for a
 * successful login, then fetches the group. A fee above zero leads to the pay-dialog chain
 * JoinCallback, PayOrderCallback, PayResultCallback, ending in applyJoinGroup. A group the user
 * can manage opens the apply page, and anything else sends a direct join request. Both join paths
 * set the done button style, mark the bound RecmdGroup as joined and post a TextHolderEvent.
 */
package com.pelrofen.zdao.search.viewholder;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.RecmdGroup;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.db.entity.GroupInfoEntity;
import com.pelrofen.zdao.eventbus.TextHolderEvent;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.im.group.ApplyJoinGroupActivity;
import com.pelrofen.zdao.im.group.dialog.PayCoinDialog;
import com.pelrofen.zdao.im.group.manager.GroupManager;
import com.pelrofen.zdao.im.group.manager.ImUserManager;
import com.pelrofen.zdao.search.entity.SearchCategory;
import com.pelrofen.zdao.search.entity.SearchParam;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;
import com.pelrofen.zdao.socket.channel.request.ApiCallbackImpl;
import com.pelrofen.zdao.socket.channel.request.GroupImApi;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.JsonExtractor;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.NumberUtils;
import com.pelrofen.zdao.view.RoundRectImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SearchGroupHolder extends BaseSearchHolder {
    /**
     * Set by every bindData that receives a SearchParam, even to null, and compared by identity in
     * loadAvatar to detect a rebind.
     */
    private RecmdGroup group = null;
    private RoundRectImageView avatarView;
    private TextView nameView;
    private TextView applyView;
    private String groupId;
    /**
     * Set only through bindWithQuery; a plain bindData keeps the previous value.
     */
    private String queryId4;
    private SearchCategory category;

    public SearchGroupHolder(View itemView, final Context context) {
        super(itemView, context);

        avatarView = itemView.findViewById(R.id.iv_avatar);
        nameView = itemView.findViewById(R.id.tv_name);
        applyView = itemView.findViewById(R.id.tv_apply);
        applyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // checkAndJoin runs only from the login-success callback, while the click is
                // logged below whether or not that callback ever fires.
                AccountManager2.getInstance().ensureLoggedInAndProfile(itemView.getContext(), new AccountManager2.LoginSuccessCallback() {
                    @Override
                    public void onSuccess() {
                        checkAndJoin(v);
                    }
                });
                String event = null;
                // Only the COMPANY category sets an event name; for any other category event stays
                // null and nothing is logged.
                if (SearchCategory.COMPANY == category) {
                    event = "search_result_company";
                } else if (SearchCategory.PERSON == category) {
                }
                if (!CommonUtils.isEmpty(event)) {
                    LogAgent.action(event, "group_chat_click", CommonUtils.newParams().add("query_id", queryId4).add("group_id", groupId).get());
                }
            }
        });

        // Starts in the not-joined style until bindData applies the item's own join state.
        updateApplyButton(0);

        // EventBus registration follows the avatar view's window attachment, pairing each register
        // with an unregister. Only rows currently in a window receive applyJoinGroup events.
        avatarView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                EventBus.getDefault().register(SearchGroupHolder.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                EventBus.getDefault().unregister(SearchGroupHolder.this);
            }
        });
    }

    /**
     * Chooses the join path from freshly fetched info. For example, fee "30" opens the pay dialog,
     * fee "0" on a group the user can manage opens the apply page, and a null groupInfo or an
     * unmanaged free group goes to requestJoin.
     */
    private void checkAndJoin(final View v) {
        GroupManager.getInstance().fetchGroup(groupId, true, new ResultCallback2<GroupInfoEntity>() {
            @Override
            public void onResult(final GroupInfoEntity groupInfo) {
                if (groupInfo != null && NumberUtils.toDouble(groupInfo.getFee()) > 0) {
                    // paid group: look up the owner's name, then offer payment
                    ImUserManager.getInstance().fetchUserName(groupInfo.getCreateId(), new ResultCallback2<String>() {
                        @Override
                        public void onResult(String ownerName) {
                            // Owner name and the raw fee string travel with the dialog's callback
                            // so the order and payment steps can use them.
                            showPayDialog(groupId, ownerName, groupInfo.getFee());
                        }
                    });
                } else {
                    if (groupInfo != null && GroupManager.getInstance().canManage(groupInfo)) {
                        openApplyPage(groupInfo);
                    } else {
                        requestJoin(v);
                    }
                }
            }
        });
    }

    /**
     * Keeps the tapped view unclickable from the start of the request. Only a failure re-enables
     * it; after a success it stays disabled while the button shows the done state.
     */
    private void requestJoin(final View v) {
        GroupImApi.agreeRecommendGroup(groupId).execute(new ApiCallbackImpl<BaseResult>() {
            @Override
            public void onStart() {
                super.onStart();
                if (v != null) {
                    v.setClickable(false);
                }
            }

            @Override
            public void onSuccess(BaseResult callResult) {
                super.onSuccess(callResult);
                updateApplyButton(1);
                if (group != null) {
                    group.setJoin(1);
                }
                EventBus.getDefault().post(new TextHolderEvent(groupId));
                CommonUtils.showToast("申请成功");
            }

            @Override
            public void onFailure(BaseResult callResult, int errCode, String errMsg) {
                super.onFailure(callResult, errCode, errMsg);
                if (v != null) {
                    v.setClickable(true);
                }
                LogUtil.error("SearchGroupHolder", (callResult != null ? callResult.getErr() : null) + "");
            }
        });
    }

    private void openApplyPage(GroupInfoEntity groupInfo) {
        ApplyJoinGroupActivity.start(CommonUtils.getActivity(itemView.getContext()), groupInfo);
    }

    private void updateApplyButton(int join) {
        applyView.setText(join == 0 ? R.string.apply_join : R.string.apply_join_done);
        applyView.setTextColor(CommonUtils.getColor(join == 0 ? R.color.color_0077FF : R.color.color_999999));
        applyView.setBackground(join == 0 ? CommonUtils.getDrawable(R.drawable.bg_rect_stroke_2f80da_2dp) : null);
    }

    private void loadAvatar(String groupId) {
        if (group != null && !CommonUtils.isEmpty(group.getGroupAvatar())) {
            showGroupAvatar();
            return;
        }
        // Captures the group at request time. Writing the avatar onto it caches the URL, so the
        // next bind of that item takes the early return above.
        final RecmdGroup requestGroup = group;
        YemaiApiClient.getInstance().getGroupAvatar(groupId, new DefaultCallback<JsonObject>() {
            @Override
            public void onSuccess(BaseEntity<JsonObject> entity) {
                super.onSuccess(entity);
                if (entity != null && entity.getData() != null) {
                    String avatar = JsonExtractor.getStringOrEmpty(entity.getData(), "avatar");
                    // The avatar is stored on the group the request was made for and shown only
                    // if that group is still bound to this holder.
                    requestGroup.setGroupAvatar(avatar);
                    if (requestGroup == group) {
                        showGroupAvatar();
                    }
                }
            }
        });
    }

    private void showPayDialog(String groupId, String ownerName, String price) {
        // The fee string is parsed to an int for the dialog, while the original string is passed
        // on as the order price.
        PayCoinDialog dialog = new PayCoinDialog(itemView.getContext(), NumberUtils.parseInt(price));
        ResultCallback2 callback = new JoinCallback(this, groupId, ownerName, price);
        dialog.setCallback(callback);
        dialog.show();
    }

    private void showGroupAvatar() {
        // Both callers reach this only with a non-null group; the group invite icon is the
        // placeholder.
        ImageLoader.loadImageOriginal(itemView.getContext(), group.getGroupAvatar(), R.drawable.ic_group_invite, avatarView);
    }

    public void bindWithQuery(Object data, String queryId4) {
        this.queryId4 = queryId4;
        bindData(data);
    }

    /**
     * Reached through EventBus while attached and directly from PayResultCallback. It acts only
     * when the event text equals this holder's group id, so other rows ignore it.
     */
    @Subscribe
    public void applyJoinGroup(TextHolderEvent.TextHolder event) {
        if (event != null && CommonUtils.isEqualString(event.text, groupId)) {
            updateApplyButton(1);
            if (group != null) {
                group.setJoin(1);
            }
            EventBus.getDefault().post(new TextHolderEvent(groupId));
            CommonUtils.showToast("申请成功");
        }
    }

    public void bindData(Object data) {
        // Anything but a SearchParam leaves the holder unchanged. A SearchParam's payload must be
        // a RecmdGroup, because the cast is unchecked.
        if (data == null || !(data instanceof SearchParam)) {
            return;
        }
        SearchParam searchParam = ((SearchParam) data);
        group = (RecmdGroup) searchParam.getData();
        category = searchParam.getCategory();
        // With no group, the name, avatar and button keep what the previous binding showed.
        if (group == null) {
            return;
        }
        String name = group.getGroupName();
        groupId = group.getGroupId();
        // An empty name shows as "--". The name is then wrapped by formatHighlight with the orange
        // colour and rendered as HTML.
        if (CommonUtils.isEmpty(name)) {
            name = "--";
        }
        nameView.setText(Html.fromHtml(formatHighlight(name, CommonUtils.getColor(R.color.color_FF7700))));

        loadAvatar(groupId);
        // The button follows the item's join flag, which both join paths set to 1, so a rebind
        // keeps the done style.
        updateApplyButton(group.getJoin());
    }

}
