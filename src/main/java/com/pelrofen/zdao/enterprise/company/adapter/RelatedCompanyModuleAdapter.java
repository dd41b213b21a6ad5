/*
 * Lists related-company modules, such as branches, shareholders or nearby companies, in a
 * BaseQuickAdapter. Each item gets an icon chosen by its key, its title, and a click handler. The
 * handler logs the module title with the company id and then opens a page chosen by the key. The
 * adapter starts with no data, and items are supplied through the base adapter.
 */
package com.pelrofen.zdao.enterprise.company.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.enterprise.company.entity.RelatedCompanyEntity;
import com.pelrofen.zdao.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class RelatedCompanyModuleAdapter
        extends BaseQuickAdapter<RelatedCompanyEntity, BaseViewHolder> {
    private String companyId;

    public RelatedCompanyModuleAdapter(String companyId, int layoutResId) {
        // A null data list starts the adapter empty.
        super(layoutResId, null);
        this.companyId = companyId;
    }

    private Map<String, ModuleIcon> buildIconMap() {
        // The map is rebuilt on every convert call. Each key maps to one module drawable.
        Map<String, ModuleIcon> map = new HashMap();
        map.put("stream", new ModuleIcon(R.drawable.icon_related_company_industrial));
        map.put("branch", new ModuleIcon(R.drawable.icon_related_company_branch));
        map.put("shareholder", new ModuleIcon(R.drawable.icon_related_company_shareholder));
        map.put("investments_abroad", new ModuleIcon(R.drawable.icon_related_company_investment));
        map.put("same_legal_person", new ModuleIcon(R.drawable.icon_related_company_legal));
        map.put("same_investor", new ModuleIcon(R.drawable.icon_related_company_listing));
        map.put("nearby", new ModuleIcon(R.drawable.icon_related_company_peers));

        return map;
    }

    @Override
    protected void convert(BaseViewHolder helper, final RelatedCompanyEntity item) {
        Map<String, ModuleIcon> iconMap = buildIconMap();
        ModuleIcon icon = iconMap.get(item.getKey());
        // For a key not in the map, no background is set, and the reused view keeps whatever
        // background it had.
        if (icon != null) {
            helper.setBackgroundRes(R.id.iftv_module_icon, icon.getIconRes());
        }
        helper.setText(R.id.tv_module_name, item.getTitle());
        // The clickable container is null-checked, so layouts without it simply get no click
        // handling.
        View view = helper.getView(R.id.item_related);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogAgent.action(
                            "company_detail",
                            "企业主页_更多关联公司",
                            LogAgent.json().add("relation_type", item.getTitle()).add("company_id",
                                    RelatedCompanyModuleAdapter.this.companyId).get());

                    // Branches are tested in order and the first match wins. "nearby" opens the
                    // nearby page with a null second argument, and "investments_abroad" and
                    // "shareholder" open their own pages.
                    if (CommonUtils.isEqual(item.getKey(), "nearby")) {
                        CommonUtils.openUrl(mContext,
                                ApiClient.UrlConfig.getNearCompanyUrl(RelatedCompanyModuleAdapter.this.companyId,
                                        null));
                    } else if (CommonUtils.isEqual(item.getKey(), "investments_abroad")) {
                        CommonUtils.openUrl(mContext,
                                ApiClient.UrlConfig.getForeignInvestmentUrl(RelatedCompanyModuleAdapter.this.companyId));
                    } else if (CommonUtils.isEqual(item.getKey(), "shareholder")) {
                        CommonUtils.openUrl(mContext,
                                ApiClient.UrlConfig.getShareholderUrl(RelatedCompanyModuleAdapter.this.companyId));
                    } else if (CommonUtils.isEqual(item.getKey(), "investments_abroad")) {
                        CommonUtils.openUrl(mContext,
                                ApiClient.UrlConfig.getOverseasInvestmentUrl(RelatedCompanyModuleAdapter.this.companyId));
                    } else {
                        // Any other key, for example "branch" or "stream", opens the
                        // industry-company page built from the key, the company id and the
                        // account's industry id.
                        CommonUtils.openUrl(mContext, ApiClient.UrlConfig.getIndustryCompanyUrl(item.getKey(),
                                RelatedCompanyModuleAdapter.this.companyId,
                                AccountManager2.getInstance().getIndustryId()));
                    }
                }
            });
        }
    }

    /**
     * Wraps a drawable resource id used as the module icon background.
     */
    public static class ModuleIcon {
        private int iconRes;

        public ModuleIcon(int iconRes) {
            this.iconRes = iconRes;
        }

        public int getIconRes() {
            return iconRes;
        }
    }
}
