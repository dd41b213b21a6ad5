/*
 * Binds each recommended-person row: avatar, name falling back to a string resource when empty,
 * position and company, an optional last-active label, auth and VIP badges, the add-friend button
 * and a single-line tag row. Each view property is set on both branches, so a recycled row keeps
 * no values from its previous item. Tag TextViews are reused through the adapter's tagPool as in
 * the company list. Current children go into the pool under key 1 and the layout is cleared. Each
 * tag then takes a pooled view, or a newly styled one when the pool is empty.
 */
package com.pelrofen.zdao.account.activity.recomend;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.home.main.entity.DayRecmdPeopleEntity;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.util.BoundedQueueCache;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.FlowLayoutPlus;

/**
 * 推荐好友adapter
 */
public class RecommendFriendAdapter extends BaseQuickAdapter<DayRecmdPeopleEntity.DayRecmdPeople, BaseViewHolder> {
    private BoundedQueueCache tagPool = new BoundedQueueCache();

    protected RecommendFriendAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, DayRecmdPeopleEntity.DayRecmdPeople item) {
        helper.addOnClickListener(R.id.tv_add_friend);
        ImageView logoIView = helper.getView(R.id.item_avatar);
        ImageLoader.loadImageResized(logoIView.getContext(), item.getAvatar(), R.drawable.img_default_avatar_50, logoIView, 50);
        helper.setText(R.id.item_name, CommonUtils.isEmpty(item.getName()) ? CommonUtils.getString(R.string.zhaodao_name) : item.getName());
        helper.setText(R.id.job_and_department, item.getPostion());
        helper.setText(R.id.company, item.getcName());
        // An empty last-active text hides the label. Otherwise the literal 在线 gets the green
        // colour and any other text gets the blue one.
        if (CommonUtils.isEmpty(item.getLastActiveText())) {
            helper.setVisible(R.id.tv_active, false);
        } else {
            helper.setVisible(R.id.tv_active, true);
            helper.setText(R.id.tv_active, item.getLastActiveText());
            if ("在线".equals(item.getLastActiveText())) {
                helper.setTextColor(R.id.tv_active, CommonUtils.getColor(R.color.color_27_BB_A5));
            } else {
                helper.setTextColor(R.id.tv_active, CommonUtils.getColor(R.color.color_576b95));
            }
        }
        ImageView vipIcon = helper.getView(R.id.icon_vip);
        ImageView authIcon = helper.getView(R.id.icon_auth);
        // Only an auth flag of 1 shows the certified icon; every other value shows the uncertified
        // one.
        if (item.getAuthFlag() == 1) {
            authIcon.setImageResource(R.drawable.ic_list_renzheng);
        } else {
            authIcon.setImageResource(R.drawable.ic_weirenzheng_list);
        }
        vipIcon.setVisibility(item.getVipFlag() == 1 ? View.VISIBLE : View.GONE);
        // Reads back the visibility just set, so the auth icon gets a 10dp right margin only when
        // the VIP icon is shown, and 0 otherwise.
        int vipMargin = vipIcon.getVisibility() == View.VISIBLE ? CommonUtils.dp2px(10) : 0;
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) authIcon.getLayoutParams();
        // Layout params can be null before the view has a parent; in that case the margin is left
        // unchanged.
        if (marginLayoutParams != null) {
            marginLayoutParams.rightMargin = vipMargin;
            authIcon.setLayoutParams(marginLayoutParams);
        }
        View addFriendView = helper.getView(R.id.tv_add_friend);
        // A checked item disables the button and shows the grey 已申请 style. An unchecked one
        // re-enables it with the red +好友 style, which matters because the recycled row may have
        // last shown a checked item.
        if (item.isChecked()) {
            addFriendView.setEnabled(false);
            helper.setText(R.id.tv_add_friend, "已申请");
            helper.setTextColor(R.id.tv_add_friend, CommonUtils.getColor(R.color.color_999999));
            helper.setBackgroundRes(R.id.tv_add_friend, R.drawable.bg_rect_lr_oval_cccccc);
        } else {
            addFriendView.setEnabled(true);
            helper.setText(R.id.tv_add_friend, "+好友");
            helper.setTextColor(R.id.tv_add_friend, CommonUtils.getColor(R.color.color_FF_4B_31));
            helper.setBackgroundRes(R.id.tv_add_friend, R.drawable.bg_pressed_stroke_red_3dp);
        }
        FlowLayoutPlus flowLayout = (FlowLayoutPlus) helper.getView(R.id.fl_business);
        flowLayout.setLineNum(1);
        // Offering the children before removeAllViews is needed, since getChildAt cannot reach
        // them after removal.
        for (int i = 0; i < flowLayout.getChildCount(); i++) {
            tagPool.offer(1, flowLayout.getChildAt(i));
        }
        flowLayout.removeAllViews();
        if (!CommonUtils.isArrayEmpty(item.getTagList())) {
            for (String tag : item.getTagList()) {
                TextView textView = (TextView) tagPool.poll(1);
                if (textView == null) {
                    textView = new TextView(helper.itemView.getContext());
                    textView.setTextColor(CommonUtils.getColor(R.color.color_666666));
                    textView.setTextSize(11);
                    textView.setPadding(CommonUtils.dp2px(5), CommonUtils.dp2px(2),
                            CommonUtils.dp2px(5), CommonUtils.dp2px(2));
                    textView.setBackgroundResource(R.drawable.shape_rect_stroke_e9e9e9_3dp);
                    ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams
                            (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.rightMargin = CommonUtils.dp2px(5);
                    textView.setLayoutParams(layoutParams);
                }
                textView.setText(tag);
                flowLayout.addView(textView);
            }
        }
    }
}
