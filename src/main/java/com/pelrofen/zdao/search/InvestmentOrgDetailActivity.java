package com.pelrofen.zdao.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.google.gson.JsonObject;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.enterprise.company.entity.InvestmentEntity;
import com.pelrofen.zdao.search.adapter.InvestmentBasicAdapter;
import com.pelrofen.zdao.search.adapter.InvestmentIntroductionAdapter;
import com.pelrofen.zdao.search.adapter.InvestmentMemberAdapter;
import com.pelrofen.zdao.search.adapter.InvestmentProjectAdapter;
import com.pelrofen.zdao.util.StatusBarUtils;

/**
 * An investment agency's page: its basic data, introduction, members and investment cases, each a
 * section of one list.
 */
public class InvestmentOrgDetailActivity extends AppCompatActivity {
    private InvestmentBasicAdapter basicAdapter;
    private InvestmentIntroductionAdapter introductionAdapter;
    private InvestmentMemberAdapter memberAdapter;

    public static void start(Context context, String agencyId) {
        Intent intent = new Intent(context, InvestmentOrgDetailActivity.class);
        intent.putExtra("EXTRA_ID", agencyId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_investment_org_detail);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(v -> finish());
        TextView titleView = findViewById(R.id.tv_toolbar_center);
        titleView.setText(R.string.investment_org_detail);
        String agencyId = getIntent().getStringExtra("EXTRA_ID");

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager);
        basicAdapter = new InvestmentBasicAdapter();
        introductionAdapter = new InvestmentIntroductionAdapter();
        memberAdapter = new InvestmentMemberAdapter(agencyId);
        delegateAdapter.addAdapter(basicAdapter);
        delegateAdapter.addAdapter(introductionAdapter);
        delegateAdapter.addAdapter(memberAdapter);
        delegateAdapter.addAdapter(new InvestmentProjectAdapter(1, agencyId));
        recyclerView.setAdapter(delegateAdapter);
        loadDetail(agencyId);
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    private void loadDetail(String agencyId) {
        SearchApiImpl.getInstance().postMonitorCompany("ListInvest", "invest", agencyId, null, 0, 10,
                null, new DefaultCallback<JsonObject>() {
                    @Override
                    public void onSuccess(BaseEntity<JsonObject> entity) {
                        super.onSuccess(entity);
                        InvestmentEntity investment = entity == null ? null
                                : GsonUtil.getGson().fromJson(entity.getData(), InvestmentEntity.class);
                        if (investment == null || isFinishing()) {
                            return;
                        }
                        basicAdapter.setInvestment(investment.getInvest());
                        introductionAdapter.setIntroduction(investment.getInvest());
                        memberAdapter.setInvestPerson(investment.getInvestPerson());
                    }
                });
    }
}
