/*
 * Pages through nearby companies with offset-based loads. onCreate builds the list and asks for
 * offset 0, and each load-more request asks again, using the number of rows already shown as the
 * offset. loadCompanies wraps every returned company in a NearCompanyItem, passes the industry
 * code and total text to the adapter, and uses the page size to decide whether more pages can
 * follow. A limit error ends paging and appends an empty NearCompanyItem as the last row. A tap on
 * a row that has a company opens that company's detail page.
 */
package com.pelrofen.zdao.enterprise.company.near;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity;
import com.pelrofen.zdao.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The companies of the same industry near a company, 20 at a time, nearest first. When the user
 * has seen as many as the account allows, a row offers a way to see more.
 */
public class NearCompanyActivity extends AppCompatActivity {
    /**
     * Serves both as the size asked for and as the test for the last page: a page shorter than
     * this means the server has no more.
     */
    private static final int PAGE_SIZE = 20;
    private NearCompanyAdapter adapter;
    /**
     * Read once from the intent and reused for every page request.
     */
    private String companyId;

    public static void start(Context context, String companyId, String companyName) {
        Intent intent = new Intent(context, NearCompanyActivity.class);
        intent.putExtra("companyId", companyId);
        intent.putExtra("companyName", companyName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_company);
        StatusBarUtils.setStatusBarStyle(this, false, true);
        companyId = getIntent().getStringExtra("companyId");

        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) toolbar.findViewById(R.id.tv_toolbar_center)).setText(R.string.near_company_title);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NearCompanyAdapter(new ArrayList<NearCompanyItem>());
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The offset equals the rows shown: after two full pages of 20, the next request
                // asks for offset 40.
                loadCompanies(adapter.getData().size());
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                NearCompanyItem item = adapter.getItem(position);
                // The limit row carries no company, so tapping it does nothing here.
                if (item != null && item.company != null) {
                    CompanyDetailActivity.start(NearCompanyActivity.this, item.company.getCorp_id());
                }
            }
        });
        loadCompanies(0);
    }

    private void loadCompanies(int offset) {
        SearchApiImpl.getInstance().searchNearCompanies(companyId, offset, 0, PAGE_SIZE, null,
                new DefaultCallback<NearCompanyEntity>() {
                    @Override
                    public void onSuccess(BaseEntity<NearCompanyEntity> entity) {
                        super.onSuccess(entity);
                        NearCompanyEntity result = entity == null ? null : entity.getData();
                        List<NearCompanyEntity.NearCompany> companies = result == null ? null : result.getCompanys();
                        // An empty or missing list ends paging instead of showing a failure. A
                        // first page with no companies therefore leaves a blank list.
                        if (companies == null || companies.isEmpty()) {
                            adapter.loadMoreEnd();
                            return;
                        }
                        // These are set on every successful page, so the latest answer's values
                        // win.
                        adapter.setIndustryCode(result.getIndustryCode());
                        adapter.setSumText(result.getTotalStr());
                        List<NearCompanyItem> items = new ArrayList<>();
                        for (NearCompanyEntity.NearCompany company : companies) {
                            items.add(new NearCompanyItem(company));
                        }
                        adapter.addData(items);
                        // Example: a page of 20 companies keeps paging open; a page of 7 means the
                        // end, so no further empty request follows.
                        if (companies.size() < PAGE_SIZE) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onErrorResponse(int httpCode, ErrorData<NearCompanyEntity> error) {
                        super.onErrorResponse(httpCode, error);
                        // 251 and 256: the access limit; the limit row ends the list
                        if (error != null && (error.getErrCode() == 251 || error.getErrCode() == 256)) {
                            // loadMoreEnd(true) hides the end footer, so the appended limit row
                            // becomes the visible end of the list.
                            adapter.loadMoreEnd(true);
                            adapter.addData(new NearCompanyItem());
                        } else {
                            // Any other error keeps the earlier rows and puts the footer into its
                            // failed state.
                            adapter.loadMoreFail();
                        }
                    }
                });
    }
}
