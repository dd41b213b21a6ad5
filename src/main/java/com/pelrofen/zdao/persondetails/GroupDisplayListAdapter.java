/*
 * Binds each group row: the avatar image with a fallback drawable, the group name or a default
 * name when it is empty, and an apply button whose look depends on membership. Only rows the
 * viewer has not applied to register the button click, which reaches the activity's child-click
 * handler.
 */
package com.pelrofen.zdao.persondetails;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.persondetails.entity.PersonDataPartOne;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.RoundRectImageView;

public class GroupDisplayListAdapter extends BaseQuickAdapter<PersonDataPartOne.GroupDisplayInfo, BaseViewHolder> {

    /**
     * Overwritten on every convert call, so these fields only hold the views of the row bound
     * last.
     */
    private RoundRectImageView avatarView;
    private TextView nameView;
    private TextView applyView;

    public GroupDisplayListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, PersonDataPartOne.GroupDisplayInfo info) {
        if (info == null) {
            return;
        }

        avatarView = helper.getView(R.id.iv_avatar);
        nameView = helper.getView(R.id.tv_name);
        applyView = helper.getView(R.id.tv_apply);

        final String groupId = info.getGroupId();
        final String groupName = info.getGroupName();

        ImageLoader.loadImageOriginal(avatarView.getContext(), info.getGroupImageUrl(), R.drawable.ic_group_invite, avatarView);
        nameView.setTag(groupId);
        nameView.setText(CommonUtils.isEmptyText(groupName) ? CommonUtils.getString(R.string.group_default_name) : groupName);

        // Members see no button. Rows already applied to show a grey label with no background.
        if (info.isInsideGroup()) {
            applyView.setVisibility(View.GONE);
        } else if (info.hasAppliedJoiningGroup()) {
            applyView.setText(R.string.apply_join_done);
            applyView.setBackground(null);
            applyView.setTextColor(CommonUtils.getColor(R.color.color_999999));
            applyView.setVisibility(View.VISIBLE);
        } else if (info.hasNotAppliedJoiningGroup()) {
            applyView.setText(R.string.apply_join);
            applyView.setBackground(CommonUtils.getDrawable(R.drawable.bg_rect_stroke_2f80da_2dp));
            helper.addOnClickListener(R.id.tv_apply);
            applyView.setTextColor(CommonUtils.getColor(R.color.color_theme_4_0));
            applyView.setVisibility(View.VISIBLE);
        }
    }
}
