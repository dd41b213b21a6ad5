/*
 * Shows a fixed list of related companies for one company, fetched in a single request. The base
 * class calls parseIntent before createAdapter, so companyId from the intent is set when the
 * factory builds the adapter, and idList is set before loadData(0). Load-more is off, so loadData
 * runs once with offset 0, which it ignores, and idList goes to the server as received.
 */
package com.pelrofen.zdao.enterprise.company;

import android.content.Intent;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.CompanyInfo;
import com.pelrofen.zdao.enterprise.company.factory.CompanyRivalAdapterFactory;
import com.pelrofen.zdao.util.CommonUtils;

import java.util.Arrays;

public class CompanyRivalListActiviy extends BaseRecyclerViewActivity {
    private String companyId;
    private String idList;

    @Override
    public BaseQuickAdapter createAdapter() {
        CompanyRivalAdapterFactory factory = new CompanyRivalAdapterFactory();
        return factory.createAdapter(companyId);
    }

    @Override
    protected void parseIntent(Intent intent) {
        // Without an intent, both fields stay null and are passed on as null.
        if (intent != null) {
            companyId = intent.getStringExtra("COMPANYRIVALLISTACTIVIY_COMPANY_ID");
            idList = intent.getStringExtra("COMPANYRIVALLISTACTIVIY_ID_LIST");
        }

    }

    @Override
    public void loadData(int offset) {
        SearchApiImpl.getInstance().fetchCompanyInfoArray(idList, new DefaultCallback<CompanyInfo[]>() {
            @Override
            public void onSuccess(BaseEntity<CompanyInfo[]> baseEntity) {
                super.onSuccess(baseEntity);
                CompanyInfo[] companies = baseEntity.getData();
                // A null or empty result leaves the list as it was; otherwise the array replaces
                // the whole list.
                if (!CommonUtils.isEmptyArray(companies)) {
                    adapter.setNewData(Arrays.asList(companies));
                }
            }
        });

    }

    @Override
    protected boolean isLoadMoreEnabled() {
        // Disabling load-more makes the base class set the plain adapter, so loadData is never
        // called with a non-zero offset.
        return false;
    }

    @Override
    protected String getTitleText() {
        return "相关企业";
    }
}
