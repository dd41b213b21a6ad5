package com.pelrofen.zdao.persondetails.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.entity.CompanyInfo;

/**
 * Every row shows the same fixed icon and name text, in the related-company module row.
 */
public class SimilarCompanyAdapter extends BaseQuickAdapter<CompanyInfo, BaseViewHolder> {

    protected SimilarCompanyAdapter() {
        super(R.layout.item_related_company_module);
    }

    @Override
    protected void convert(BaseViewHolder helper, CompanyInfo item) {
        helper.setText(R.id.iftv_module_icon, R.string.icon_font_ic_related_company_branch);
        helper.setText(R.id.tv_module_name, "名字");
    }
}
