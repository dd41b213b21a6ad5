/*
 * Shows one section of an investment agency's ListInvest answer, chosen by the "type" extra. That
 * extra picks the screen title, the adapter from ManagerFundAdapterFactory, and which list pageOf
 * reads from the answer. loadData requests 20 records starting at the offset it is given and
 * appends whatever that section holds. It then tells loadMoreHelper whether another page may
 * follow. A type that is missing or unknown falls through to managed funds in every one of these
 * choices.
 */
package com.pelrofen.zdao.enterprise.company;

import android.content.Context;
import android.content.Intent;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.enterprise.company.entity.InvestmentEntity;
import com.pelrofen.zdao.enterprise.company.factory.ManagerFundAdapterFactory;
import com.pelrofen.zdao.util.CommonUtils;

import java.util.List;

/**
 * The full list behind one section of an investment agency: its managed funds ("invest"), its
 * investment cases ("invest_case") or its investors ("invest_person"), 20 at a time.
 */
public class ManagerFundListActivity extends BaseRecyclerViewActivity {
    /**
     * Used both as the request size and as the full-page test that decides whether paging
     * continues.
     */
    private static final int PAGE_SIZE = 20;
    private String type;
    private String companyId;

    public static void start(Context context, String type, String companyId) {
        Intent intent = new Intent(context, ManagerFundListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("companyId", companyId);
        context.startActivity(intent);
    }

    @Override
    protected void parseIntent(Intent intent) {
        type = intent.getStringExtra("type");
        companyId = intent.getStringExtra("companyId");
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected String getTitleText() {
        if ("invest_case".equals(type)) {
            return CommonUtils.getString(R.string.invest_case_title);
        } else if ("invest_person".equals(type)) {
            return CommonUtils.getString(R.string.investor);
        }
        return CommonUtils.getString(R.string.manager_fund_title);
    }

    @Override
    public BaseQuickAdapter createAdapter() {
        ManagerFundAdapterFactory factory = new ManagerFundAdapterFactory();
        if ("invest_case".equals(type)) {
            return factory.getInvestProjectAdapter();
        } else if ("invest_person".equals(type)) {
            return factory.getInvestorAdapter();
        }
        return factory.getManagerFundAdapter();
    }

    @Override
    public void loadData(final int offset) {
        // The request is the same for every type. Only the part of the answer read by pageOf
        // depends on it.
        SearchApiImpl.getInstance().postMonitorCompany("ListInvest", null, companyId, null, offset, PAGE_SIZE, "0",
                new DefaultCallback<JsonObject>() {
                    @Override
                    public void onSuccess(BaseEntity<JsonObject> entity) {
                        super.onSuccess(entity);
                        // The whole answer is parsed into InvestmentEntity, and then only this
                        // screen's section is kept.
                        InvestmentEntity investment = GsonUtil.getGson().fromJson(entity.getData(), InvestmentEntity.class);
                        List<?> page = pageOf(investment);
                        if (!CommonUtils.isEmpty(page)) {
                            adapter.addData(page);
                        }
                        // More pages are offered only after a full page. 20 rows gives
                        // finishLoad(true), while 7 rows or no list gives false.
                        loadMoreHelper.finishLoad(page != null && page.size() >= PAGE_SIZE);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        loadMoreHelper.showLoadError();
                    }
                });
    }

    /** The list of this screen's section in one answer, or null when the answer holds none. */
    private List<?> pageOf(InvestmentEntity investment) {
        if (investment == null) {
            return null;
        }
        if ("invest_case".equals(type)) {
            return investment.getInvestCase() == null ? null : investment.getInvestCase().getList();
        } else if ("invest_person".equals(type)) {
            return investment.getInvestPerson() == null ? null : investment.getInvestPerson().getList();
        }
        // The funds section keeps its rows in getCompanies, not in getList like the other two
        // sections.
        return investment.getInvest() == null ? null : investment.getInvest().getCompanies();
    }
}
