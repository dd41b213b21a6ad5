/*
 * Binds each invitable person row with its avatar, a display name (contact name or phone), an
 * optional influence line and an invite button. The button's look and enabled state follow
 * isInvited. The button is registered as a child click, so the activity's item-child listener
 * sends the invite.
 */
package com.pelrofen.zdao.relationship.invitefriend;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.entity.RelationshipPerson;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.util.LogUtil;

import java.util.List;

public class InviteFriendAdapter extends BaseQuickAdapter<RelationshipPerson, BaseViewHolder> {
    private Context context;

    /**
     * Private; the public constructor fixes the row layout and starts with no data, and rows
     * arrive later through addData or setNewData.
     */
    private InviteFriendAdapter(int layoutResId, List<RelationshipPerson> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    public InviteFriendAdapter(Context context) {
        this(R.layout.item_not_zaodao_contact_layout, null, context);
    }

    @Override
    protected void convert(BaseViewHolder helper, RelationshipPerson item) {

        // A null item leaves the holder as it was last bound.
        if (item == null) {
            return;
        }

        ImageLoader.loadImageOriginal(context, item.getAvatarUrl(), R.drawable.img_default_avatar_50, (ImageView) helper.getView(R.id.item_avatar));
        String name = item.getContactName();
        String phone = item.getPhone();
        LogUtil.info(TAG, " onBindViewHolder " + name + " phone =" + phone + " isinvited" + item.isInvited() + " url =" + item.getAvatarUrl());
        // An empty contact name falls back to the phone number.
        if (!TextUtils.isEmpty(name)) {
            helper.setText(R.id.item_name, name);
        } else {
            helper.setText(R.id.item_name, phone);
        }

        int influence = item.getInfluence();
        // The influence line is shown only for positive values; 0 or less hides it.
        if (influence > 0) {
            helper.setVisible(R.id.item_influence, true);
            helper.setText(R.id.item_influence, context.getResources().getString(R.string.zd_2_4_0_influence, influence));
        } else {
            helper.setVisible(R.id.item_influence, false);
        }

        helper.addOnClickListener(R.id.btn_accept);
        setInviteButtonState(helper, item.isInvited());
    }

    /**
     * An invited row gets no background, grey "invited" text and a disabled button, so it cannot
     * be clicked again. Otherwise it gets the red background, "invite" text and an enabled button.
     */
    public void setInviteButtonState(BaseViewHolder helper, boolean isInvited) {
        if (isInvited) {
            helper.setBackgroundRes(R.id.btn_accept, 0);
            helper.setTextColor(R.id.btn_accept, this.context.getResources().getColor(R.color.color_999999));
            helper.setText(R.id.btn_accept, R.string.zd_1_9_0_invited);
            helper.getView(R.id.btn_accept).setEnabled(false);
        } else {
            helper.setBackgroundRes(R.id.btn_accept, R.drawable.bg_pressed_red_13dp);
            helper.setTextColor(R.id.btn_accept, this.context.getResources().getColor(R.color.color_FF_4B_31));
            helper.setText(R.id.btn_accept, R.string.zd_1_9_0_invite);
            helper.getView(R.id.btn_accept).setEnabled(true);
        }
    }
}
