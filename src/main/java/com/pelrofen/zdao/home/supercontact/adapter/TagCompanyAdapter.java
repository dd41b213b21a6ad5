/*
 * Lists companies found by a tag search. Each row shows the company name and business tags as HTML
 * coloured by CommonUtils.toColoredHtml, plus a logo and a more button whose clicks go to the
 * child click listener. convert fills the name and logo, then hands the tag row to bindTags, which
 * rebuilds the FlowLayout from the item's tag array on every bind.
 */
package com.pelrofen.zdao.home.supercontact.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.home.supercontact.entity.TagCompanyEntity;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.EndDrawableTextView;
import com.pelrofen.zdao.view.FlowLayout;
import com.pelrofen.zdao.view.RoundRectImageView;

import java.util.List;

/**
 * 根据标签搜索公司适配器
 **/
public class TagCompanyAdapter extends BaseQuickAdapter<TagCompanyEntity, BaseViewHolder> {

    public TagCompanyAdapter(int layoutResId, List<TagCompanyEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TagCompanyEntity item) {
        String companyName = item.getCompanyName();
        EndDrawableTextView companyNameTv = (EndDrawableTextView) helper.getView(R.id.item_name);
        // An empty name hides the view; the other branch sets VISIBLE again because the row may
        // have been hidden for an earlier item.
        if (TextUtils.isEmpty(companyName)) {
            companyNameTv.setVisibility(View.GONE);
        } else {
            companyNameTv.setVisibility(View.VISIBLE);
            companyNameTv.setTextWithIcons(Html.fromHtml(CommonUtils.toColoredHtml(companyName, mContext.getResources().getColor(R.color.color_FF7700))), null);
        }
        RoundRectImageView avatarIv = (RoundRectImageView) helper.getView(R.id.item_avatar);
        ImageLoader.loadImageOriginal(mContext, item.getLogo(), R.drawable.img_co_default_avatar_46, avatarIv);
        FlowLayout tagGroup = (FlowLayout) helper.getView(R.id.item_label);
        bindTags(tagGroup, item);
        helper.addOnClickListener(R.id.iv_more);
    }

    private void bindTags(FlowLayout tagGroup, TagCompanyEntity item) {
        if (item == null) {
            tagGroup.setVisibility(View.GONE);
            return;
        }
        String[] businessTag = item.getBusinessTag();
        // A null or empty tag array hides the group and returns before removeAllViews, so the
        // hidden layout keeps its old tag views until a later bind.
        if (businessTag == null || businessTag.length <= 0) {
            tagGroup.setVisibility(View.GONE);
            return;
        }
        tagGroup.setLineNum(1);
        tagGroup.setVisibility(View.VISIBLE);
        // Clears the views added for the previous item bound to this recycled row; without this,
        // tags would pile up.
        tagGroup.removeAllViews();
        for (String tag : businessTag) {
            // Empty strings in the array are skipped, so an array holding only empty strings
            // leaves the group visible with no tag views.
            if (!TextUtils.isEmpty(tag)) {
                View layout = LayoutInflater.from(mContext).inflate(R.layout.view_info_tag, null);
                TextView tv = (TextView) layout.findViewById(R.id.tv_info_tag);
                tv.setMaxLines(1);
                tv.setText(Html.fromHtml(CommonUtils.toColoredHtml(tag,
                        mContext.getResources().getColor(R.color.color_FF7700))));
                tagGroup.addView(layout);
            }
        }
        tagGroup.postInvalidate();
    }
}
