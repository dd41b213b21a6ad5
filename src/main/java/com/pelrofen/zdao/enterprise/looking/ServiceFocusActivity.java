/*
 * Pages back in time through a service's visitors. onCreate builds the list and loads with time 0,
 * and each load-more request passes the view time of the last row shown, so every page continues
 * from the oldest visitor so far. loadVisitors parses the raw JSON answer into
 * SubCategoryVisitorInfo, updates the total whenever the answer carries one, and either replaces
 * or appends rows depending on whether it is the first load. Tapping a row or one of its child
 * views opens that visitor's person page when the row has an id, and any failed request marks the
 * page as failed.
 */
package com.pelrofen.zdao.enterprise.looking;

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
import com.google.gson.JsonElement;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.CompanyService;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.persondetails.PersonDetailActivity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Who has been looking for a kind of service (a subcategory, or all of them): the visitors, newest
 * first, with the total; scrolling down loads the visitors before the oldest one shown.
 */
public class ServiceFocusActivity extends AppCompatActivity {
    private ServiceFocusAdapter adapter;
    private TextView totalView;
    /**
     * Defaults to 0 when the extra is missing, the same value open passes.
     */
    private int subCategoryId;

    public static void launch(Context context, int subCategoryId) {
        Intent intent = new Intent(context, ServiceFocusActivity.class);
        intent.putExtra("subCategoryId", subCategoryId);
        context.startActivity(intent);
    }

    /** The visitors of every kind of service. */
    public static void open(Context context) {
        launch(context, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_focus);
        StatusBarUtils.setStatusBarStyle(this, false, true);
        subCategoryId = getIntent().getIntExtra("subCategoryId", 0);

        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) toolbar.findViewById(R.id.tv_toolbar_center)).setText(R.string.service_focus_title);
        totalView = findViewById(R.id.tv_total);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ServiceFocusAdapter(R.layout.item_service_focus, new ArrayList<CompanyService>(), this);
        recyclerView.setAdapter(adapter);
        // Shared by row taps and child-view taps so both lead to the same person. A row without a
        // cp id opens nothing.
        BaseQuickAdapter.OnItemClickListener openPerson = new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                CompanyService item = adapter.getItem(position);
                if (item != null && !CommonUtils.isEmpty(item.getCpId())) {
                    PersonDetailActivity.start(ServiceFocusActivity.this, item.getCpId(), 0);
                }
            }
        };
        adapter.setOnItemClickListener(openPerson);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter quickAdapter, View view, int position) {
                openPerson.onItemClick(quickAdapter, view, position);
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                List<CompanyService> shown = adapter.getData();
                // If the last row was viewed at time T, the next request asks for visitors before
                // T. An empty list sends 0 instead, which acts as a fresh first load and replaces
                // the rows.
                loadVisitors(shown.isEmpty() ? 0L : shown.get(shown.size() - 1).getViewTime());
            }
        }, recyclerView);
        loadVisitors(0L);
    }

    /** oldestTime 0 asks for the newest visitors; otherwise for those before that time. */
    private void loadVisitors(final long oldestTime) {
        YemaiApiClient.getInstance().getTheyFindingDetailByTime("get_visitor_infos", subCategoryId, oldestTime,
                new DefaultCallback<JsonElement>() {
                    @Override
                    public void onSuccess(BaseEntity<JsonElement> entity) {
                        super.onSuccess(entity);
                        // The data arrives as a raw JsonElement and is converted here with the
                        // shared Gson instance. A null data element yields a null info, which the
                        // checks below handle.
                        SubCategoryVisitorInfo info = GsonUtil.getGson().fromJson(entity.getData(), SubCategoryVisitorInfo.class);
                        List<CompanyService> visitors = info == null ? null : info.getVisitorInfos();
                        // The total is updated even when the page has no visitors, and is left as
                        // it was when the answer leaves it out.
                        if (info != null && info.getSubCategoryTotalVisitor() != null) {
                            totalView.setText(getString(R.string.service_visit_count, info.getSubCategoryTotalVisitor()));
                        }
                        // No visitors ends paging; a first load with none leaves the list empty.
                        if (CommonUtils.isEmpty(visitors)) {
                            adapter.loadMoreEnd();
                            return;
                        }
                        // Time 0 marks the first load, so its rows replace the list; later pages
                        // are added after the rows already shown.
                        if (oldestTime == 0L) {
                            adapter.replaceData(visitors, null);
                        } else {
                            adapter.appendData(visitors, null);
                        }
                        // Paging stays open after any non-empty page, even a short one, so the end
                        // is found only by a request that returns nothing.
                        adapter.loadMoreComplete();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // A failure only changes the footer; rows already loaded stay in place.
                        adapter.loadMoreFail();
                    }
                });
    }
}
