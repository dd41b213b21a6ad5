/*
 * Binds each RelationshipPerson into one row: a name that falls back to the phone number, an
 * optional industry, a one-character letter badge, optional highlighted text, and an add button
 * whose look follows the invited flag. btn_accept and btn_add are registered as child clicks,
 * which the adapter's click listener receives.
 */
package com.pelrofen.zdao.home.other.adapter;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.entity.RelationshipPerson;

public class ReachMoreCompanyAdapter extends BaseQuickAdapter<RelationshipPerson, BaseViewHolder> {

    public ReachMoreCompanyAdapter() {
        // Starts with no data list.
        super(R.layout.item_reach_more, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, RelationshipPerson person) {
        if (person == null) {
            return;
        }
        final String name = person.getContactName();
        String tel = person.getPhone();
        if (!TextUtils.isEmpty(name)) {
            helper.setText(R.id.item_name, name);
        } else {
            helper.setText(R.id.item_name, tel);
        }
        String industry = person.getIndustry();
        if (!TextUtils.isEmpty(industry)) {
            helper.setVisible(R.id.tv_industry, true);
            helper.setText(R.id.tv_industry, industry);
        } else {
            helper.setVisible(R.id.tv_industry, false);
        }
        helper.addOnClickListener(R.id.btn_accept);
        // The badge is the first character of the trimmed name, so "  Li" gives "L". A null, empty
        // or all-space name ends as "#".
        String letter = null;
        if (!TextUtils.isEmpty(name)) {
            letter = name.trim();
            if (letter.length() > 1) {
                letter = letter.substring(0, 1);
            }
        }
        helper.setText(R.id.tv_letter, TextUtils.isEmpty(letter) ? "#" : letter);
        String extendRenmai = person.getExtendRenmai();
        if (!TextUtils.isEmpty(extendRenmai)) {
            {
                // <em> markers are turned into font tags carrying the color int in decimal.
                // Html.fromHtml then renders them as colored spans.
                String colorString = colorizeKeyword(extendRenmai, mContext.getResources().getColor(R.color.color_F4_93_00));
                Spanned contentKeyword = Html.fromHtml(colorString);
                helper.setText(R.id.tv_count, contentKeyword);
                helper.setVisible(R.id.tv_count, true);
            }
        } else {
            helper.setVisible(R.id.tv_count, false);
        }
        helper.addOnClickListener(R.id.btn_add);
        updateAddButton(helper, person.isInvited());
    }

    /**
     * Returns null for empty input; convert calls it only with non-empty text.
     */
    private String colorizeKeyword(String searchContent, int color) {
        String contentKeyword = null;
        if (!TextUtils.isEmpty(searchContent)) {
            contentKeyword = searchContent.replaceAll("<em>", "<font color='" + color + "'>").replaceAll("</em>", "</font>");
        }
        return contentKeyword;
    }

    /**
     * Both branches set background, color, text and enabled state, so a reused row never keeps the
     * previous person's button state. Background resource 0 clears the background.
     */
    private void updateAddButton(BaseViewHolder helper, boolean invited) {
        if (invited) {
            helper.setBackgroundRes(R.id.btn_add, 0);
            helper.setTextColor(R.id.btn_add, mContext.getResources().getColor(R.color.color_999999));
            helper.setText(R.id.btn_add, R.string.add_relation_done);
            helper.getView(R.id.btn_add).setEnabled(false);
        } else {
            helper.setBackgroundRes(R.id.btn_add, R.drawable.bg_pressed_stroke_red_3dp);
            helper.setTextColor(R.id.btn_add, mContext.getResources().getColor(R.color.color_FF_4B_31));
            helper.setText(R.id.btn_add, R.string.add_relation);
            helper.getView(R.id.btn_add).setEnabled(true);
        }
    }
}
