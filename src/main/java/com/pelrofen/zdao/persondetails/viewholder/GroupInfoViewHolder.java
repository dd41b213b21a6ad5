/*
 * Shows the group section of a person's detail page as one RecyclerView row, picking one of two
 * layouts once at construction by whether the shown person is the logged-in account. For the
 * user's own profile, bind fills the own-group layout, and a VIP can flip whether the group is
 * shown publicly; that change goes to the server and, on success, updates the shared
 * GroupDisplayInfo and posts a TitledFlagEvent. For someone else's profile, bind fills the join
 * layout, and the apply button follows the viewer's membership or application state. A tap on
 * apply needs a login, then either shows a group QR dialog or checks a remaining apply count
 * before opening the group chat.
 */
package com.pelrofen.zdao.persondetails.viewholder;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.ZdimService;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.eventbus.TitledFlagEvent;
import com.pelrofen.zdao.home.main.view.PopupMenus;
import com.pelrofen.zdao.home.supercontact.entity.GroupPublicEntity;
import com.pelrofen.zdao.im.group.manager.GroupManager;
import com.pelrofen.zdao.im.msgdetail.activity.GroupChatDetailActivity;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.persondetails.entity.PersonDataPartOne;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.IconFontTextView;
import com.pelrofen.zdao.view.RoundRectImageView;
import com.pelrofen.zdao.view.dialog.GroupQrDialog;
import com.pelrofen.zdao.view.dialog.VipConstraintDialog;
import com.pelrofen.zdao.wallet.manager.BuyVipDialogManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class GroupInfoViewHolder extends RecyclerView.ViewHolder {
    /**
     * Fixed at construction; setupViews and bind both branch on it, so a holder never switches
     * between the own-group and join layouts.
     */
    private boolean isSelf;
    private String personId;

    private RoundRectImageView avatarView;
    private TextView nameView;
    private TextView applyView;

    private View myOwnGroupView;
    private View containerGroupView;
    //public
    private View publicLayout;
    private TextView publicText;
    private IconFontTextView publicArrowView;

    public GroupInfoViewHolder(Activity activity, View itemView, String personId) {
        super(itemView);

        this.personId = personId;
        // Compared against the account id at creation time only, so a later login or logout does
        // not change which layout this holder uses.
        this.isSelf = CommonUtils.isEqual(personId, AccountManager2.getInstance().getCpId2());
        setupViews(isSelf);
    }

    private void setupViews(boolean isOwn) {
        myOwnGroupView = itemView.findViewById(R.id.my_own_group);
        containerGroupView = itemView.findViewById(R.id.container_group);

        // Name and avatar are looked up inside the visible container only, because both containers
        // carry the same ids; the apply and public views are searched in the whole row and are
        // null where the layout lacks them, hence the null checks in the bind methods.
        View innerContainerXML = isOwn ? myOwnGroupView : containerGroupView;
        myOwnGroupView.setVisibility(isOwn ? View.VISIBLE : View.GONE);
        containerGroupView.setVisibility(isOwn ? View.GONE : View.VISIBLE);

        avatarView = (RoundRectImageView) innerContainerXML.findViewById(R.id.iv_avatar);
        nameView = (TextView) innerContainerXML.findViewById(R.id.tv_name);

        applyView = (TextView) itemView.findViewById(R.id.tv_apply);

        publicLayout = itemView.findViewById(R.id.layout_public);
        publicText = (TextView) itemView.findViewById(R.id.tv_public);
        publicArrowView = (IconFontTextView) itemView.findViewById(R.id.iftv_public_arrow);
    }

    public void bind(PersonDataPartOne.GroupDisplayInfo groupInfo){
        // A null info, or one without hasGroupDisplay, leaves every view as it was last bound.
        if (groupInfo != null && groupInfo.hasGroupDisplay()) {
            if (isSelf) {
                bindOwnGroup(groupInfo);
            } else {
                bindJoinableGroup(groupInfo);
            }
        }
    }

    private void bindJoinableGroup(final PersonDataPartOne.GroupDisplayInfo groupInfo) {

        final String groupId = groupInfo.getGroupId();

        String groupName = groupInfo.getGroupName();
        // An empty group name falls back to the default name string.
        nameView.setText(CommonUtils.isEmpty(groupName) ? CommonUtils.getString(R.string.group_default_name) : groupName);

        if (applyView != null) {
            // Three exclusive states: a member sees no button, an applicant sees grey text with no
            // background or click, and a non-applicant sees the themed outline with a click
            // handler. If none holds, the button keeps its previous state.
            if (groupInfo.isInsideGroup()) {
                applyView.setVisibility(View.GONE);
                // Listeners are cleared explicitly because the holder is reused for other rows and
                // would otherwise keep an old group's handler.
                applyView.setOnClickListener(null);
            } else if (groupInfo.hasAppliedJoiningGroup()) {
                applyView.setText(R.string.apply_join_done);
                applyView.setOnClickListener(null);
                applyView.setBackground(null);
                applyView.setTextColor(CommonUtils.getColor(R.color.color_999999));
                applyView.setVisibility(View.VISIBLE);
            } else if (groupInfo.hasNotAppliedJoiningGroup()) {
                applyView.setText(R.string.apply_join);
                applyView.setBackground(CommonUtils.getDrawable(R.drawable.bg_rect_stroke_2f80da_2dp));
                applyView.setTextColor(CommonUtils.getColor(R.color.color_theme_4_0));

                // Captured at bind time; a value of 1 opens the QR dialog for the group, and any
                // other value goes through applyToJoinGroup.
                final int redeemCodeFlag = groupInfo.getRedeemCodeFlag();
                applyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AccountManager2.getInstance().checkLogin(applyView.getContext())) {
                            if (redeemCodeFlag == 1) {
                                GroupQrDialog groupQrDialog = new GroupQrDialog(itemView.getContext(), groupId);
                                if (!groupQrDialog.isShowing()) {
                                    groupQrDialog.show();
                                }
                            } else {
                                applyToJoinGroup(groupId);
                            }
                        }
                    }
                });
                applyView.setVisibility(View.VISIBLE);
            }
        }

        ImageLoader.loadImage(itemView.getContext(),
                groupInfo.getGroupImageUrl(),
                R.drawable.ic_group_invite,
                avatarView);

        //内部群支持点击跳转
        if (groupInfo.isInsideGroup() && containerGroupView != null) {
            // Only members get a row tap that opens the group chat; everyone else has the listener
            // removed so a recycled row cannot open a previous group.
            containerGroupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GroupChatDetailActivity.start(itemView.getContext(), groupId);
                }
            });
        } else if (containerGroupView != null) {
            containerGroupView.setOnClickListener(null);
        }

    }

    private void applyToJoinGroup(final String groupId) {
        // openGroupChat takes an Activity, so with any other context type the apply tap does
        // nothing.
        if (!(itemView.getContext() instanceof Activity)) {
            return;
        }
        GroupManager.getInstance().getApplyInviteCount(new ResultCallback2<Integer>() {
            @Override
            public void onResult(Integer chatCount) {
                // A null or zero count shows the apply-limit dialog instead; for example a count
                // of 3 opens the chat with this profile's personId and the group id.
                if (chatCount != null && chatCount > 0) {
                    GroupManager.getInstance().openGroupChat((Activity) itemView.getContext(),
                            personId, groupId);
                } else {
                    VipConstraintDialog.showGroupApplyLimit(itemView.getContext());
                }
            }
        });
    }

    private void bindOwnGroup(final PersonDataPartOne.GroupDisplayInfo groupInfo) {
        // Without a group id nothing is bound, so the own-group views keep their previous content.
        if (groupInfo == null || CommonUtils.isEmpty(groupInfo.getGroupId())) {
            return;
        }

        if (nameView != null) {
            nameView.setText(groupInfo.getGroupName());
        }
        if (avatarView != null) {
            ImageLoader.loadImage(itemView.getContext(),
                    groupInfo.getGroupImageUrl(),
                    R.drawable.ic_group_invite, avatarView);
        }

        if (publicLayout != null
                && publicText != null
                && publicArrowView != null) {

            // The public state drives the label and the colour of both label and arrow: blue when
            // public, grey when private.
            publicText.setText(groupInfo.isPublic() ?
                    CommonUtils.getString(R.string.open_to_public)
                    : CommonUtils.getString(R.string.open_to_yourself));
            publicText.setTextColor(groupInfo.isPublic() ? CommonUtils.getColor(R.color.color_0077FF) : CommonUtils.getColor(R.color.color_666666));
            publicArrowView.setTextColor(groupInfo.isPublic() ? CommonUtils.getColor(R.color.color_0077FF) : CommonUtils.getColor(R.color.color_666666));
            publicLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPublicMenu(v, groupInfo);
                }
            });
        }

        View payView = itemView.findViewById(R.id.tv_group_pay);
        View mineCreateView = itemView.findViewById(R.id.tv_mine_create);
        if (mineCreateView != null && payView != null) {
            // The creator tag and the paid-group tag are shown independently of each other.
            mineCreateView.setVisibility(groupInfo.isCreatedByMe() ? View.VISIBLE : View.GONE);
            payView.setVisibility(groupInfo.isGroupNeedPay() ? View.VISIBLE : View.GONE);
        }
    }



    private void showPublicMenu(View anchorView, final PersonDataPartOne.GroupDisplayInfo groupInfo) {
        // Non-VIP users get the purchase dialog, tagged with the person_detail and
        // group_publication source strings, instead of the menu.
        if (!AccountManager2.getInstance().isVip()) {
            BuyVipDialogManager.showPayDialog(CommonUtils.getActivity(anchorView.getContext()),
                    CommonUtils.getString(R.string.vip_buy_dialog_display_group), "person_detail",
                    "group_publication", null);
            return;
        }

        ArrayList<String> items = new ArrayList<>();
        // The menu holds one item naming the opposite of the current state, so any click toggles
        // and the position is ignored.
        items.add(groupInfo.isPublic() ? CommonUtils.getString(R.string.public_beyond_profile) : CommonUtils.getString(R.string.public_in_profile));
        PopupMenus.showTextMenu(anchorView, items, new PopupMenus.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                GroupInfoViewHolder.this.togglePublicStatus(groupInfo);
            }
        });

    }

    private void togglePublicStatus(final PersonDataPartOne.GroupDisplayInfo groupInfo) {
        if (groupInfo == null) {
            return;
        }
        final String groupId = groupInfo.getGroupId();
        // Read before the request so the callback knows the old state; the request sends 0 when
        // the group is currently public and 1 when it is not.
        final boolean publicFlag = groupInfo.isPublic();
        if (CommonUtils.isEmpty(groupId)) {
            return;
        }

        ArrayList<GroupPublicEntity.GroupPublic> list = new ArrayList<>();
        list.add(new GroupPublicEntity.GroupPublic(groupId, publicFlag ? 0 : 1));

        ZdimService.getInstance().updateGroupPublic(list, new DefaultCallback<com.google.gson.JsonObject>() {
            @Override
            public void onSuccess(BaseEntity<com.google.gson.JsonObject> baseEntity) {
                super.onSuccess(baseEntity);
                // The toast is chosen by the old state: a group that was public reports the
                // "beyond profile" success message.
                CommonUtils.showToast(publicFlag ?
                        CommonUtils.getString(R.string.public_beyond_profile_success) : CommonUtils.getString(R.string.public_in_profile_success));
                if (groupInfo != null) {
                    // The shared info and the event carry the new flag only after the server
                    // accepts it; this holder does not rebind its own label here, so the row text
                    // changes only on the next bind.
                    groupInfo.setPublicStatus(publicFlag ? false : true);
                    EventBus.getDefault().post(new TitledFlagEvent(groupId, publicFlag ? false : true));
                }
            }

            @Override
            public void onFailure(Context context, int status, ErrorData<com.google.gson.JsonObject> errorData) {
                // Failure is left to DefaultCallback's handling, and groupInfo keeps its old
                // public state.
                super.onFailure(context, status, errorData);
            }
        });
    }

}
