/*
 * Shows an investment agency's funds, investment cases and investors as three sections of one
 * vlayout list. start passes the invest id and display name. onCreate reads them, titles the
 * toolbar with the name, builds the recycler around a DelegateAdapter, then makes a single
 * request. On success the JSON data is parsed into InvestmentEntity, and bindEntity appends the
 * three section adapters. initRecyclerView has to run before loadInvestData, because bindEntity
 * writes into delegateAdapter.
 */
package com.pelrofen.zdao.enterprise.company.financehistory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.enterprise.company.VLLayoutManager;
import com.pelrofen.zdao.enterprise.company.adapter.FundSectionAdapter;
import com.pelrofen.zdao.enterprise.company.adapter.InvestmentAdapter;
import com.pelrofen.zdao.enterprise.company.adapter.InvestorSectionAdapter;
import com.pelrofen.zdao.enterprise.company.entity.InvestmentEntity;
import com.pelrofen.zdao.util.StatusBarUtils;

public class InvestmentAgencyActivity extends AppCompatActivity {
  private RecyclerView recyclerView;
  private com.alibaba.android.vlayout.DelegateAdapter delegateAdapter;
  /**
   * Holds the response parsed by the last successful load; only the load callback writes it.
   */
  private InvestmentEntity entity;
  private String investId;
  private String companyName;

  /**
   * Sections are appended in the order funds, cases, investors, each given its own part of the
   * entity plus the invest id. addAdapter appends, so a second successful load would add three
   * more sections instead of replacing the existing ones.
   */
  private void bindEntity(InvestmentEntity entity) {
    if (entity == null) {
      return;
    }
    FundSectionAdapter managerFundAdapter =
        new FundSectionAdapter(entity.getInvest(), investId);
    InvestmentAdapter investmentAdapter =
        new InvestmentAdapter(entity.getInvestCase(), investId);
    InvestorSectionAdapter investorSectionAdapter =
        new InvestorSectionAdapter(entity.getInvestPerson(), investId);

    delegateAdapter.addAdapter(managerFundAdapter);
    delegateAdapter.addAdapter(investmentAdapter);
    delegateAdapter.addAdapter(investorSectionAdapter);
    delegateAdapter.notifyDataSetChanged();
  }

  private void loadInvestData() {
    SearchApiImpl.getInstance()
        .postMonitorCompany(
            "ListInvest",
            null,
            investId,
            null,
            0,
            20,
            "0",
            new DefaultCallback<JsonObject>() {
              @Override
              public void onSuccess(BaseEntity<JsonObject> entity) {
                super.onSuccess(entity);
                // The data arrives as a raw JsonObject and is converted with the app's shared Gson
                // instance before binding.
                InvestmentAgencyActivity.this.entity =
                    GsonUtil.getGson().fromJson(entity.getData(), InvestmentEntity.class);
                bindEntity(InvestmentAgencyActivity.this.entity);
              }
            });
  }

  private void initRecyclerView() {
    recyclerView = findViewById(R.id.recycler_view);
    VLLayoutManager layoutManager =
        new VLLayoutManager(this, LinearLayout.VERTICAL, false);
    recyclerView.setLayoutManager(layoutManager);
    delegateAdapter =
        new com.alibaba.android.vlayout.DelegateAdapter(layoutManager, true);
    recyclerView.setAdapter(delegateAdapter);
    // With no item animator, the sections added by bindEntity appear without animation.
    recyclerView.setItemAnimator(null);
  }

  private void initToolbar() {
    Toolbar toolbarTop = findViewById(R.id.tool_bar);
    toolbarTop.setNavigationOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            finish();
          }
        });
    TextView tvTitle = findViewById(R.id.tv_toolbar_center);
    // If the name extra is missing, the title is left empty.
    tvTitle.setText(companyName);
  }

  public static void start(Context context, String investId, String companyName) {
    Intent intent = new Intent(context, InvestmentAgencyActivity.class);
    // A context that is not an Activity needs NEW_TASK to start this screen.
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    intent.putExtra("INVESTMENTAGENCYACTIVITY_INVESTID", investId);
    intent.putExtra("INVESTMENTAGENCYACTIVITY_COMPANYNAME", companyName);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_investment_agency);
    if (getIntent() != null) {
      investId = getIntent().getStringExtra("INVESTMENTAGENCYACTIVITY_INVESTID");
      companyName = getIntent().getStringExtra("INVESTMENTAGENCYACTIVITY_COMPANYNAME");
    }
    initToolbar();
    initRecyclerView();
    loadInvestData();
    StatusBarUtils.setStatusBarStyle(this, false, true);
  }
}
