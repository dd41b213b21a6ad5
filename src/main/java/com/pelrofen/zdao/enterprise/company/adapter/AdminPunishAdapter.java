/*
 * Binds each administrative penalty to one list row by writing four text views through the
 * holder's chained setters. orDash is the fallback that EnvPunishAdapter also calls, so both
 * penalty lists show gaps the same way.
 */
package com.pelrofen.zdao.enterprise.company.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.enterprise.company.entity.AdministrativePunishmentEntity;

/**
 * The rows of a company's administrative penalties: the penalty, its document number, the
 * department that gave it and its date; a missing value shows as "--".
 */
public class AdminPunishAdapter extends BaseQuickAdapter<AdministrativePunishmentEntity.AdministrativePunishment, BaseViewHolder> {

    public AdminPunishAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, AdministrativePunishmentEntity.AdministrativePunishment item) {
        // A null item returns before any setter, so the row keeps the text it last showed.
        if (item == null) {
            return;
        }
        helper.setText(R.id.tv_punish_title, orDash(item.getName()))
                .setText(R.id.tv_punish_number, orDash(item.getNumber()))
                .setText(R.id.tv_punish_department, orDash(item.getDepartment()))
                .setText(R.id.tv_punish_date, orDash(item.getDate()));
    }

    /**
     * TextUtils.isEmpty covers both null and "", so either gives "--"; a string of spaces is shown
     * unchanged.
     */
    static String orDash(String value) {
        return TextUtils.isEmpty(value) ? "--" : value;
    }
}
