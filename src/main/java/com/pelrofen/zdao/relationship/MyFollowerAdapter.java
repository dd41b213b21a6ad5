/*
 * Binds follower rows for a BaseQuickAdapter list. convert fills each recycled row with one
 * person's avatar, name, company, position, badges and tags, and registers the row's clickable
 * children. The mode value passed to setMode switches a row between a selection layout with check
 * marks and masks (1), a layout without the more and check icons (2 or 3), and the layout's
 * defaults. The view fields hold the views of the row bound last, and renderTags draws into that
 * row's tag layout.
 */
package com.pelrofen.zdao.relationship;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.supercontact.convert.ContactConverter;
import com.pelrofen.zdao.supercontact.select.ContactSelectManager;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.view.FlowLayoutPlus;
import com.pelrofen.zdao.view.IconFontTextView;
import com.pelrofen.zdao.view.RoundBackgroundDrawable;
import com.pelrofen.zdao.view.RoundRectImageView;

import java.util.List;

public class MyFollowerAdapter extends BaseQuickAdapter<PersonBasicEntity.PersonBasicData, BaseViewHolder> {
    private FlowLayoutPlus labelLayout;
    private View acquaintanceView;
    private ImageView loadingView;
    /**
     * This one drawable, with 6dp corners, is the background of every row's loading view.
     */
    private RoundBackgroundDrawable loadingDrawable = new RoundBackgroundDrawable(CommonUtil.dp2px(6f));
    private int mode;

    public MyFollowerAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, PersonBasicEntity.PersonBasicData data) {
        if (data == null) {
            return;
        }
        acquaintanceView = baseViewHolder.getView(R.id.acquaintance_view);
        TextView viewNum = (TextView) baseViewHolder.getView(R.id.item_dim);
        TextView tvNum = (TextView) baseViewHolder.getView(R.id.item_subfix);

        // BaseQuickAdapter sends clicks on registered child views to its item-child click
        // listener, not to the row click.
        baseViewHolder.addOnClickListener(R.id.acquaintance_view);
        loadingView = (ImageView) baseViewHolder.getView(R.id.iv_loading);
        // labelLayout has to be assigned before renderTags at 253, because renderTags draws into
        // it.
        labelLayout = (FlowLayoutPlus) baseViewHolder.getView(R.id.fl_label);
        loadingView.setBackground(loadingDrawable);

        renderTags(data);

        String avatar = data.getAvatar();
        RoundRectImageView iv_avatar = (RoundRectImageView) baseViewHolder.getView(R.id.iv_avatar);
        // With no image URL, the avatar falls back to text built from the name's first character,
        // so "Li Lei" gives "L". With no name either, the text avatar is blank.
        if (!TextUtils.isEmpty(avatar)) {
            ImageLoader.loadImage(baseViewHolder.itemView.getContext(), avatar, R.drawable.img_default_avatar_50, iv_avatar);
        } else {
            if (!TextUtils.isEmpty(data.getName())) {
                iv_avatar.setTextAvatar(data.getName().substring(0, 1), data.getName());
            } else {
                iv_avatar.setTextAvatar("", "");
            }
        }

        TextView tvName = (TextView) baseViewHolder.getView(R.id.tv_name);
        String name = data.getName();
        if (TextUtils.isEmpty(name)) {
            name = "找到用户";
        }
        tvName.setText(name);

        TextView tvPosition = (TextView) baseViewHolder.getView(R.id.tv_position);
        View viewLine = baseViewHolder.getView(R.id.view_line);
        TextView tvCompany = (TextView) baseViewHolder.getView(R.id.tv_company);
        if (!CommonUtil.isEmpty(data.getCompanyName())) {
            tvCompany.setVisibility(View.VISIBLE);
            tvCompany.setText(data.getCompanyName());
        } else {
            tvCompany.setVisibility(View.GONE);
        }
        if (!CommonUtil.isEmpty(data.getPosition())) {
            tvPosition.setVisibility(View.VISIBLE);
            tvPosition.setText(data.getPosition());
        } else {
            tvPosition.setVisibility(View.GONE);
        }
        // The divider shows only when both company and position are present; company alone hides
        // it.
        if (!CommonUtil.isEmpty(data.getCompanyName()) && !CommonUtil.isEmpty(data.getPosition())) {
            viewLine.setVisibility(View.VISIBLE);
        } else {
            viewLine.setVisibility(View.GONE);
        }
        ImageView ivAuth = (ImageView) baseViewHolder.getView(R.id.icon_auth);
        ImageView ivVip = (ImageView) baseViewHolder.getView(R.id.icon_vip);
        if (data.isAuth()) {
            ivAuth.setImageResource(R.drawable.ic_list_renzheng);
        } else {
            ivAuth.setImageResource(R.drawable.ic_weirenzheng_list);
        }
        IconFontTextView tvMsg = (IconFontTextView) baseViewHolder.getView(R.id.icon_message);
        tvMsg.setText(R.string.icon_font_ic_tab_msg_nm);
        ivVip.setVisibility(data.isVip() ? View.VISIBLE : View.GONE);
        // followStatus is rewritten to exactly 1 or 0 during binding, and isFollowing tests == 1,
        // so a stored 2 becomes 0. This changes the data item itself, not just the view.
        data.setFollowStatus(data.isFollowing() ? 1 : 0);

        baseViewHolder.addOnClickListener(R.id.icon_message).addOnClickListener(R.id.icon_more);
        // The mask is reset on each bind because rows are recycled. Only mode 1 turns it back on,
        // for a cpid that ContactSelectManager reports as in the group.
        baseViewHolder.setVisible(R.id.layout_mask, false);
        switch (mode) {
            case 1:
                baseViewHolder.setVisible(R.id.icon_is_checked, true);
                // Selection state is read at bind time, so a change in selection shows only after
                // the row is rebound.
                if (ContactSelectManager.getInstance().containsPerson(ContactConverter.fromPersonBasic(data))) {
                    baseViewHolder.setText(R.id.icon_is_checked, R.string.icon_font_checkcircle);
                    baseViewHolder.setTextColor(R.id.icon_is_checked, CommonUtil.getColor(R.color.color_theme_4_0));
                } else {
                    baseViewHolder.setText(R.id.icon_is_checked, R.string.icon_font_checkcircle_nf);
                    baseViewHolder.setTextColor(R.id.icon_is_checked, CommonUtil.getColor(R.color.color_CCCCCC));
                }
                baseViewHolder.setVisible(R.id.icon_more, false);
                if (ContactSelectManager.getInstance().isInGroup(data.getCpid())) {
                    baseViewHolder.setVisible(R.id.layout_mask, true);
                    baseViewHolder.addOnClickListener(R.id.layout_mask);
                } else {
                    baseViewHolder.setVisible(R.id.layout_mask, false);
                }
                break;
            case 3:
            case 2:
                baseViewHolder.setVisible(R.id.icon_more, false);
                baseViewHolder.setVisible(R.id.icon_is_checked, false);
                break;
            // Other modes leave the more and check icons as the layout or an earlier bind left
            // them.
            default:
                break;
        }
    }

    /**
     * A null tag list hides the layout. A non-null list, even an empty one, shows it limited to
     * one line. Each non-empty tag is inflated and coloured through HTML, and empty strings are
     * skipped. This method depends on labelLayout from the latest convert, so calling it before
     * any bind fails.
     */
    public void renderTags(PersonBasicEntity.PersonBasicData data) {
        if (data.getTags() == null) {
            labelLayout.setVisibility(View.GONE);
        } else {
            List<String> tags = data.getTags();
            labelLayout.setLineNum(1);
            labelLayout.setVisibility(View.VISIBLE);
            // The layout must be cleared because it comes from a recycled row that may still hold
            // another person's tags.
            labelLayout.removeAllViews();
            for (String tagName : tags) {
                if (TextUtils.isEmpty(tagName)) {
                    continue;
                }
                View view = LayoutInflater.from(mContext).inflate(R.layout.view_info_tag, null);
                TextView tvTag = (TextView) view.findViewById(R.id.tv_info_tag);
                tvTag.setMaxLines(1);
                String highColorString = CommonUtil.toColoredHtml(tagName, mContext.getResources().getColor(R.color.color_FF7700));
                tvTag.setText(Html.fromHtml(highColorString));
                labelLayout.addView(view);
            }
        }
    }

    public void bindFragment(Fragment fragment) {
    }

    /**
     * The new mode affects only rows bound afterwards; rows already on screen keep their look
     * until they are rebound.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }
}
