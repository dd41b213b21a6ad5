/*
 * Binds each relationship person to one list row. The row shows the avatar, the display name, the
 * VIP and verification badges, optional job, company and description lines, and one of three
 * relation controls chosen by the relation status string.
 */
package com.pelrofen.zdao.relationship.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.entity.RelationshipPerson;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.util.CommonUtils;

/**
 * 关系列表Adapter
 */
public class QuickAdapter extends BaseQuickAdapter<RelationshipPerson, BaseViewHolder> {
    /**
     * Public and not assigned in this class; ImageLoader receives whatever the owner sets before
     * rows are bound.
     */
    public Context context;
    private int descriptionType;

    /**
     * Passes layout id 0 to the base adapter, so no row layout is given here.
     */
    protected QuickAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, RelationshipPerson item) {
        if (item == null) {
            return;
        }
        ImageLoader.loadImageOriginal(context, item.getAvatarUrl(), R.drawable.img_default_avatar_50, (ImageView) helper.getView(R.id.item_avatar));
        String name = item.getContactName();
        if (TextUtils.isEmpty(name)) {
            helper.setText(R.id.item_name, item.getPersonName());
        } else {
            // With person name "A" and contact name "B", the row shows "A(B)". With no contact
            // name it shows just "A".
            helper.setText(R.id.item_name, item.getPersonName() + "(" + name + ")");
        }

        helper.setVisible(R.id.icon_vip, item.isVip());
        ImageView imageView = helper.getView(R.id.icon_auth);
        if (item.isIdentify()) {
            imageView.setImageResource(R.drawable.ic_list_renzheng);
        } else {
            imageView.setImageResource(R.drawable.ic_weirenzheng_list);
        }
        if (!item.isVip()) {
            // The auth icon's existing layout params are changed in place rather than replaced.
            // Non-VIP rows pin the icon to the bottom-right corner. VIP rows shift it 26dp from
            // the left at the bottom.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        } else {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            params.leftMargin = CommonUtils.dpToPx(26.0f);
            params.gravity = Gravity.BOTTOM;
        }

        if (TextUtils.isEmpty(item.getJobAndDepartment())) {
            helper.setVisible(R.id.job_and_department, false);
        } else {
            helper.setVisible(R.id.job_and_department, true).setText(R.id.job_and_department, item.getJobAndDepartment());
        }

        if (TextUtils.isEmpty(item.getCompany())) {
            helper.setVisible(R.id.company, false);
        } else {
            helper.setVisible(R.id.company, true).setText(R.id.company, item.getCompany());
        }

        // descriptionType selects which description text the person returns; an empty result hides
        // the line.
        if (TextUtils.isEmpty(item.getPersonDescription(descriptionType))) {
            helper.setVisible(R.id.friend_description, false);
        } else {
            helper.setVisible(R.id.friend_description, true).setText(R.id.friend_description, item.getPersonDescription(descriptionType));
        }

        // 关系类型   关系，0:无关系 1:好友 2:已发送请求 3:收到一方请求
        String relation = item.getRelationStatus();
        // A missing status is treated the same as "0": the add-friend button is shown.
        if (TextUtils.isEmpty(relation)) {
            helper.setVisible(R.id.btn_accept, true)
                    .setVisible(R.id.btn_sent, false)
                    .setVisible(R.id.tv_be_friend, false)
                    .setText(R.id.btn_accept, R.string.add_friend);
        } else {
            switch (relation) {
                case "0":// 无关系
                    helper.setVisible(R.id.btn_sent, false)
                            .setVisible(R.id.btn_accept, true)
                            .setVisible(R.id.tv_be_friend, false)
                            .setText(R.id.btn_accept, R.string.add_friend);
                    break;
                case "1":// 好友
                    helper.setVisible(R.id.btn_accept, false)
                            .setVisible(R.id.btn_sent, false)
                            .setVisible(R.id.tv_be_friend, true);
                    break;
                case "2": // 已发送请求
                    helper.setVisible(R.id.btn_accept, false)
                            .setVisible(R.id.btn_sent, true)
                            .setVisible(R.id.tv_be_friend, false)
                            .setText(R.id.btn_sent, R.string.zd_2_2_0_friend_response);
                    break;
                // Status "3" and any unrecognised value also fall through to the add-friend
                // button.
                case "3":// 收到一方请求
                default:
                    helper.setVisible(R.id.btn_sent, false)
                            .setVisible(R.id.btn_accept, true)
                            .setVisible(R.id.tv_be_friend, false)
                            .setText(R.id.btn_accept, R.string.add_friend);
                    break;
            }
        }
        // Registers the accept button for the base adapter's child click callback, so the screen
        // using this adapter handles the tap.
        helper.addOnClickListener(R.id.btn_accept);
    }
}
