/*
 * Binds a group invitation or join-application record into a list row. bindInvite, bindGroup and
 * bindApplied each fill the name, avatar and action button; the first two first call
 * setInviteMessage for the message body. setInviteMessage either builds a single tip from the
 * invite type or joins the parsed member bodies, fills their placeholders and folds long text to
 * three lines behind an expand toggle. The fold state is kept in the entity's handled flag, so it
 * survives view recycling. The row tag ties each deferred layout check to the record that started
 * it.
 */
package com.pelrofen.zdao.im.group.holder;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.db.entity.GroupInviteEntity;
import com.pelrofen.zdao.im.group.entity.system.GroupInviteNotifyData;
import com.pelrofen.zdao.im.group.manager.GroupInviteManager;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.RoundRectImageView;

import java.util.List;

public class GroupInviteHolder extends BaseViewHolder {
    /**
     * Looked up once in the constructor and shared by all three binders. When it is a
     * RoundRectImageView, bindInvite can draw a text avatar instead of loading an image.
     */
    private ImageView avatarView;

    public GroupInviteHolder(final View view) {
        super(view);
        avatarView = view.findViewById(R.id.iv_avatar);
    }


    /**
     * Fills tv_msg, ll_msg_content and tv_expand. Every branch sets the visibility of each of
     * them, so a recycled row never keeps the previous record's layout.
     */
    private void setInviteMessage(GroupInviteEntity invite) {
        List<GroupInviteNotifyData.InviteBody> inviteBodies = invite.parseMembers();
        // With no member bodies, the tip depends only on inviteType and on whether groupName is
        // present. Any other invite type leaves the tip null.
        if (CommonUtils.isListEmpty(inviteBodies)) {
            setVisible(R.id.tv_expand, false);

            setVisible(R.id.tv_msg, true);
            setVisible(R.id.ll_msg_content, true);
            String tip = null;
            if (CommonUtils.stringEquals(invite.inviteType, "group_member")) {
                tip = CommonUtils.isEmpty(invite.groupName) ? CommonUtils.getString(R.string.group_invite_member_msg_1, invite.name) : CommonUtils.getString(R.string.group_invite_member_msg, invite.name, invite.groupName);
            } else if (CommonUtils.stringEquals(invite.inviteType, "group_owner")) {
                tip = CommonUtils.isEmpty(invite.groupName) ? CommonUtils.getString(R.string.group_create_invite_msg_1, invite.name) : CommonUtils.getString(R.string.group_create_invite_msg, invite.name, invite.groupName);
            }
            setText(R.id.tv_msg, tip);

        } else {
            setVisible(R.id.tv_msg, true);
            StringBuilder builder = new StringBuilder();
            // Bodies with empty text are skipped. Each kept body adds "fromName:text" and a
            // newline.
            for (GroupInviteNotifyData.InviteBody inviteBody : inviteBodies) {
                if (!CommonUtils.isEmpty(inviteBody.text)) {
                    builder.append(inviteBody.fromName + ":" +//${fromName}:${text}
                            inviteBody.text + "\n");
                }
            }
            // Removes the trailing newline. For example, "A:hi\nB:yo\n" becomes "A:hi\nB:yo".
            if (builder.length() > 0) {
                builder.delete(builder.length() - 1, builder.length());
            }
            // The owner text is the company name and position joined directly. With a company but
            // no position, the company is followed by "的". With only a position, it is the
            // position alone.
            String owner = "";
            if (!CommonUtils.isEmpty(invite.companyName)) {
                owner += invite.companyName;
                if (CommonUtils.isEmpty(invite.position)) {
                    owner += "的";
                }
            }
            if (!CommonUtils.isEmpty(invite.position)) {
                owner += invite.position;
            }
            // The #GroupName# and #OwnerName# placeholders in the joined text are replaced. A
            // missing group name falls back to the default group name string.
            String tip = builder.toString().replace("#GroupName#", CommonUtils.isEmpty(invite.getGroupName()) ? CommonUtils.getString(R.string.group_default_name) : invite.getGroupName()).
                    replace("#OwnerName#", owner);

            final TextView msgView = (TextView) getView(R.id.tv_msg);
            // If every body was empty, the message box and the toggle are both hidden.
            if (CommonUtils.isEmpty(tip)) {
                setVisible(R.id.ll_msg_content, false);

                setVisible(R.id.tv_expand, false);
            } else {
                setVisible(R.id.ll_msg_content, true);
                msgView.setText(tip);
                // Restores the toggle from the stored flag before layout, so a rebound row shows
                // its last fold state at once.
                if (invite.isHandledFlag()) {
                    setVisible(R.id.tv_expand, true);
                } else {
                    setVisible(R.id.tv_expand, false);
                }
                // Allowing four lines lets a fourth line appear, which reveals that the text is
                // longer than the three-line fold.
                msgView.setMaxLines(4);
                // The record's rowId is stored on the view so the layout callback can detect that
                // the row was rebound in the meantime.
                msgView.setTag(invite.rowId);
                final TextView expandView = (TextView) getView(R.id.tv_expand);
                msgView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself, so the check runs only once per bind.
                        if (msgView.getViewTreeObserver() != null && msgView.getViewTreeObserver().isAlive()) {
                            msgView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        // Skips the update if the view now belongs to a different record.
                        if (msgView.getTag() != null && CommonUtils.objectEquals(msgView.getTag(), invite.rowId)) {
                            // For example, five lines fold to three, the flag is set to true and
                            // the expand label is shown. Three lines or fewer clear the flag and
                            // hide the toggle.
                            if (msgView.getLineCount() > 3) {
                                msgView.setMaxLines(3);
                                invite.setHandledFlag(true);
                                expandView.setText("展开");
                                expandView.setVisibility(View.VISIBLE);
                            } else {
                                invite.setHandledFlag(false);
                                expandView.setVisibility(View.GONE);
                            }
                        }
                    }
                });
                // Each click flips the flag. True means collapsed to three lines, and false means
                // unlimited lines with the collapse label.
                expandView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (invite.isHandledFlag()) {
                            invite.setHandledFlag(false);
                            msgView.setMaxLines(Integer.MAX_VALUE);
                            expandView.setText("收起");
                        } else {
                            invite.setHandledFlag(true);
                            msgView.setMaxLines(3);
                            expandView.setText("展开");
                        }
                    }
                });
            }
        }
    }

    /**
     * Fills the person row: message, display name, title, avatar, and an action button whose
     * wording depends on op and handled. Clicks on the button, avatar and message box are passed
     * to the adapter.
     */
    public void bindInvite(GroupInviteEntity invite) {
        setInviteMessage(invite);
        String name = invite.getName();
        // Example: name "Li", company "X", position "Y" gives "Li | XY". Without company or
        // position, no separator is added.
        if (!CommonUtils.isEmpty(invite.companyName) || !CommonUtils.isEmpty(invite.position)) {
            name += " | ";
        }
        if (!CommonUtils.isEmpty(invite.companyName)) {
            name += invite.companyName;
        }
        if (!CommonUtils.isEmpty(invite.position)) {
            name += invite.position;
        }
        if (CommonUtils.isEmpty(name)) {
            name = CommonUtils.getString(R.string.non_name);
        }
        setText(R.id.tv_name, name);
        setText(R.id.tv_tip, GroupInviteManager.getInstance().replaceGroupName(invite.getTitle()));
        // Without an avatar URL, the first character of the display name is drawn as the avatar.
        if (CommonUtils.isEmpty(invite.getAvatar()) && avatarView instanceof RoundRectImageView) {
            ((RoundRectImageView) avatarView).setTextAvatar(name.substring(0, 1), name);
        } else {
            ImageLoader.loadImageResized(this.avatarView.getContext(), invite.getAvatar(), R.drawable.img_default_avatar_50, avatarView, 46);
        }

        // For invites, handled "1" shows a grey joined or applied state depending on inviteType.
        // Otherwise the button shows the blue outlined join state.
        if (CommonUtils.stringEquals(invite.op, "invite")) {
            if (CommonUtils.stringEquals(invite.getHandled(), "1")) {
                if (CommonUtils.stringEquals("group_owner", invite.inviteType)) {
                    setText(R.id.tv_join, "已加入");
                } else {
                    setText(R.id.tv_join, "已申请");
                }

                setBackgroundColor(R.id.tv_join, CommonUtils.getColor(R.color.color_white));
                setTextColor(R.id.tv_join, CommonUtils.getColor(R.color.color_999999));
            } else {
                setText(R.id.tv_join, "加入");
                setBackgroundRes(R.id.tv_join, R.drawable.bg_rectangle_white_2f80da_2dp);
                setTextColor(R.id.tv_join, CommonUtils.getColor(R.color.color_0077FF));
            }
        }

        // For applications, handled "1" shows the grey agreed state. Otherwise it shows the blue
        // agree action.
        if (CommonUtils.stringEquals(invite.op, "apply")) {
            if (CommonUtils.stringEquals(invite.getHandled(), "1")) {
                setText(R.id.tv_join, "已同意");
                setBackgroundColor(R.id.tv_join, CommonUtils.getColor(R.color.color_white));
                setTextColor(R.id.tv_join, CommonUtils.getColor(R.color.color_999999));
            } else {
                setText(R.id.tv_join, "同意申请");
                setBackgroundRes(R.id.tv_join, R.drawable.bg_rectangle_white_2f80da_2dp);
                setTextColor(R.id.tv_join, CommonUtils.getColor(R.color.color_0077FF));
            }
        }

        addOnClickListener(R.id.tv_join);
        addOnClickListener(R.id.iv_avatar);
        addOnClickListener(R.id.ll_msg_content);

    }

    /**
     * Fills the group row from the same entity. A null invite leaves the row untouched.
     */
    public void bindGroup(GroupInviteEntity invite) {
        if (invite == null) {
            return;
        }
        setInviteMessage(invite);
        // The group id on itemView lets click handlers identify the group.
        itemView.setTag(invite.getGroupId());
        ImageLoader.loadImageResized(this.avatarView.getContext(), invite.getGroupAvatar(), R.drawable.ic_group_invite, avatarView, 46);
        setText(R.id.tv_name, CommonUtils.isEmpty(invite.getGroupName()) ? CommonUtils.getString(R.string.group_default_name) : invite.getGroupName());
        // Handled "1" gives the grey done state. Otherwise "group_owner" invites use the
        // agree-to-join wording and other types use the plain join wording.
        if (CommonUtils.stringEquals(invite.getHandled(), "1")) {
            if (CommonUtils.stringEquals("group_owner", invite.inviteType)) {
                setText(R.id.tv_join, "已加入");
            } else {
                setText(R.id.tv_join, "已申请");
            }

            setBackgroundColor(R.id.tv_join, CommonUtils.getColor(R.color.color_white));
            setTextColor(R.id.tv_join, CommonUtils.getColor(R.color.color_999999));
        } else {
            if (CommonUtils.stringEquals("group_owner", invite.inviteType)) {
                setText(R.id.tv_join, "同意加入");
            } else {
                setText(R.id.tv_join, "加入");
            }

            setBackgroundRes(R.id.tv_join, R.drawable.bg_rectangle_white_2f80da_2dp);
            setTextColor(R.id.tv_join, CommonUtils.getColor(R.color.color_0077FF));
        }

        addOnClickListener(R.id.tv_join);
        addOnClickListener(R.id.ll_msg_content);
    }

    /**
     * Shows a fixed applied state with the group name in both the tip and the title. It skips
     * setInviteMessage and registers no click listeners.
     */
    public void bindApplied(GroupInviteEntity invite) {
        setVisible(R.id.tv_msg, true);
        setText(R.id.tv_msg, CommonUtils.getString(R.string.group_invite_tip, CommonUtils.isEmpty(invite.getGroupName()) ? CommonUtils.getString(R.string.group_default_name) : invite.getGroupName()));
        setText(R.id.tv_join, "已申请");
        setText(R.id.tv_name, CommonUtils.isEmpty(invite.getGroupName()) ? CommonUtils.getString(R.string.group_default_name) : invite.getGroupName());
        setBackgroundColor(R.id.tv_join, CommonUtils.getColor(R.color.color_white));
        setTextColor(R.id.tv_join, CommonUtils.getColor(R.color.color_999999));
        ImageLoader.loadImageResized(this.avatarView.getContext(), invite.getGroupAvatar(), R.drawable.ic_group_invite, avatarView, 46);
    }

}
