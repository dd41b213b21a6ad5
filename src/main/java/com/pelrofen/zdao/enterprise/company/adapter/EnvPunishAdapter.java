/*
 * Binds each environmental penalty to a row. Only the first entry of its punishment list feeds the
 * document number, department and date, and every value passes through AdminPunishAdapter.orDash.
 */
package com.pelrofen.zdao.enterprise.company.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.enterprise.company.entity.EnvPunishEntity;

import java.util.List;

/**
 * The rows of a company's environmental penalties: the punished unit, its province, and the
 * document, department and date of its first penalty; a missing value shows as "--".
 */
public class EnvPunishAdapter extends BaseQuickAdapter<EnvPunishEntity.EnvPunishItem, BaseViewHolder> {

    public EnvPunishAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, EnvPunishEntity.EnvPunishItem item) {
        // A null item is skipped before any setter runs.
        if (item == null) {
            return;
        }
        List<EnvPunishEntity.Punishment> punishments = item.getPunishmens();
        // A null or empty list leaves first null, so those three fields show "--"; with two
        // punishments, only index 0 feeds the row and the second is not shown in it.
        EnvPunishEntity.Punishment first = punishments == null || punishments.isEmpty() ? null : punishments.get(0);
        helper.setText(R.id.tv_punish_title, AdminPunishAdapter.orDash(item.getName()))
                .setText(R.id.tv_punish_province, AdminPunishAdapter.orDash(item.getProvince()))
                .setText(R.id.tv_punish_number, AdminPunishAdapter.orDash(first == null ? null : first.getDocumentNo()))
                .setText(R.id.tv_punish_department, AdminPunishAdapter.orDash(first == null ? null : first.getPunishmentDept()))
                .setText(R.id.tv_punish_date, AdminPunishAdapter.orDash(first == null ? null : first.getPunishmentDate()));
    }
}
