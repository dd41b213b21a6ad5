/*
 * Shows a paged list of members for one company, opened with a company id, a name and an earlier
 * view time. initViews wraps a NewEmployeeCompanyAdapter in a LoadMoreAdapter. initData reads the
 * stored last viewer id, saves the new marker and loads the first page, and scrolling or retry
 * loads more. Each page is turned into SearchParam rows that either replace or extend the list.
 */
package com.pelrofen.zdao.home.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.main.UserData;
import com.pelrofen.zdao.api.retrofit.entity.main.search.UserDataList;
import com.pelrofen.zdao.base.BaseActivity;
import com.pelrofen.zdao.home.main.adapter.NewEmployeeCompanyAdapter;
import com.pelrofen.zdao.search.SearchDataManager;
import com.pelrofen.zdao.search.adapter.LoadMoreAdapter;
import com.pelrofen.zdao.search.entity.SearchCategory;
import com.pelrofen.zdao.search.entity.SearchParam;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class CompanyMemberActivity extends BaseActivity {
    private static final String EXTRA_COMPANY_ID = "EXTRA_COMPANY_ID";
    private static final String EXTRA_COMPANY_NAME = "EXTRA_COMPANY_NAME";
    private static final String EXTRA_VIEW_TIME = "EXTRA_VIEW_TIME";
    private String companyId;
    private String companyName;
    private TextView titleView;
    private NewEmployeeCompanyAdapter adapter;
    private LoadMoreAdapter searchAdapter;
    private long viewTime;
    /**
     * Read in initData before the saved marker is updated, so requests carry the value from before
     * this visit.
     */
    private long lastViewerId = 0L;

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = findViewById(R.id.tv_toolbar_center);
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    /**
     * Pages hold 20 entries, and the offset is the number of rows already shown. A non-empty page
     * shorter than 20 triggers another load at once, a full page waits for the next scroll, and an
     * empty or missing page ends with finishLoad(false). Example: the first page returns 20 rows
     * at offset 0 and replaces the list, so the next scroll asks from offset 20. If that returns
     * 7, the list reaches 27 rows and a request from offset 27 follows; an empty reply there ends
     * loading.
     */
    private void loadMembers(final boolean loadMore) {
        final int offset = loadMore ? adapter.getItems().size() : 0;
        YemaiApiClient.getInstance().getMonitorCompanyMembers(companyId, lastViewerId, offset, 20,
                new DefaultCallback<UserDataList>() {
                    @Override
                    public void onSuccess(BaseEntity<UserDataList> entity) {
                        super.onSuccess(entity);
                        UserDataList userDataList = entity != null && entity.getData() != null ? entity.getData() : null;
                        // A positive server request time overrides the view time set from the
                        // extra in initViews.
                        if (userDataList != null && userDataList.requestTime > 0) {
                            adapter.setLastVisitTime(userDataList.requestTime);
                        }
                        List<SearchParam> list = new ArrayList<>();
                        if (userDataList != null && !CommonUtil.isEmpty(userDataList.list)) {
                            for (UserData userData : userDataList.list) {
                                list.add(new SearchParam(37, userData));
                            }
                        }
                        // The first load replaces the rows so a reload never duplicates them;
                        // later loads append.
                        if (loadMore) {
                            adapter.addItems(list);
                        } else {
                            adapter.replaceItems(list);
                        }
                        if (userDataList != null && !CommonUtil.isEmpty(userDataList.list)) {
                            if (userDataList.list.size() < 20) {
                                loadMembers(true);
                            } else {
                                searchAdapter.finishLoad(true);
                            }
                        } else {
                            searchAdapter.finishLoad(false);
                        }
                    }
                });
    }

    /**
     * Entry point; id, name and viewTime are read back in readExtras.
     */
    public static void start(Context context, String id, String name, long viewTime) {
        Intent intent = new Intent(context, CompanyMemberActivity.class);
        intent.putExtra(EXTRA_COMPANY_NAME, name);
        intent.putExtra(EXTRA_COMPANY_ID, id);
        intent.putExtra(EXTRA_VIEW_TIME, viewTime);
        context.startActivity(intent);
    }

    @Override
    protected void readExtras(Bundle bundle) {
        companyName = bundle.getString(EXTRA_COMPANY_NAME);
        companyId = bundle.getString(EXTRA_COMPANY_ID);
        viewTime = bundle.getLong(EXTRA_VIEW_TIME);
    }

    @Override
    protected void initData() {
        titleView.setText(companyName);
        lastViewerId = SearchDataManager.getInstance().getMonitorCompanyMember();
        SearchDataManager.getInstance().saveMonitorCompanyMember();
        loadMembers(false);
    }

    @Override
    protected void initViews() {
        initToolbar();
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NewEmployeeCompanyAdapter(this, SearchCategory.PERSON);
        searchAdapter = new LoadMoreAdapter(adapter, recyclerView);
        recyclerView.setAdapter(searchAdapter);
        searchAdapter.setLoadMoreEnabled(true);
        // Both retry and scroll-to-end request the next page from the current row count.
        searchAdapter.setLoadMoreListener(new LoadMoreAdapter.LoadMoreListener() {
            @Override
            public void onRetry() {
                loadMembers(true);
            }

            @Override
            public void onLoadMore() {
                loadMembers(true);
            }
        });
        adapter.setLastVisitTime(viewTime);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogAgent.pageView("new_employee_detail");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recyclerview;
    }
}
