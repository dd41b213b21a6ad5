/*
 * Pages through the school fellows of the company id passed in the intent and lists them in a
 * RecyclerView, using SchoolFellowListAdapter wrapped in LoadMoreAdapter. onCreate loads the first
 * page at offset 0. Load-more and retry both request the next page from the current item count, 20
 * items at a time. The server's total, kept in a field, decides whether load-more stays enabled,
 * and tapping a row opens PersonDetailActivity.
 */
package com.pelrofen.zdao.enterprise.employeelist;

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
import com.pelrofen.zdao.api.retrofit.entity.SchoolFellowData;
import com.pelrofen.zdao.api.retrofit.entity.main.UserData;
import com.pelrofen.zdao.persondetails.PersonDetailActivity;
import com.pelrofen.zdao.search.adapter.LoadMoreAdapter;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.FloatLoadingView;
import com.pelrofen.zdao.view.decoration.SpaceItemDecoration;

import java.util.List;

public class SchoolFellowListActivity extends AppCompatActivity {
    /**
     * Item count reported by the server; loaded size is compared against it to enable or disable
     * load-more.
     */
    private int total;

    private LoadMoreAdapter loadMoreHelper;

    private SchoolFellowListAdapter adapter;

    private RecyclerView recyclerView;
    private String companyId;
    private FloatLoadingView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            companyId = getIntent().getStringExtra("SchoolFellowList_CompanyId");
        }
        setContentView(R.layout.activity_collegefellowlist);
        // initViews must run first, because initAdapter attaches to recyclerView.
        initViews();
        initAdapter();
        loadFellows(false, 0);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initAdapter() {
        adapter = new SchoolFellowListAdapter(this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Any exception while looking up the row, such as a position beyond the data size,
                // is swallowed, so that tap does nothing.
                try {
                    UserData userData = SchoolFellowListActivity.this.adapter.getData().get(position);

                    if (userData != null) {
                        PersonDetailActivity.start(SchoolFellowListActivity.this, userData.getCp_id(), userData.getUtype());
                    }
                } catch (Exception e) {
                }
            }
        });

        // The RecyclerView gets this wrapper rather than the list adapter itself, so the paging
        // row and its callbacks come from it.
        loadMoreHelper = new LoadMoreAdapter(adapter, recyclerView, 0, R.string.load_schoolfellow_finish);
        loadMoreHelper.setLoadMoreListener(new LoadMoreAdapter.LoadMoreListener() {
            @Override
            public void onRetry() {
                loadNextPage();
            }

            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
        recyclerView.setAdapter(loadMoreHelper);
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        loadingView = findViewById(R.id.loading_view);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = findViewById(R.id.tv_toolbar_center);
        title.setText(R.string.collegefellow_list);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new SpaceItemDecoration(CommonUtil.dp2px(this, 75), CommonUtil.dp2px(this, 15), getResources().getColor(R.color.color_E9E9E9)));

        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    public static void start(Context activity, String companyId) {
        Intent intent = new Intent(activity, SchoolFellowListActivity.class);
        // The extra key must match the one onCreate reads, or companyId stays null.
        intent.putExtra("SchoolFellowList_CompanyId", companyId);

        activity.startActivity(intent);
    }

    /**
     * Requests 20 fellows from offset start. loadMore picks append or replace, and also decides
     * that the full-screen loader appears only for the first page.
     */
    private void loadFellows(final boolean loadMore, final int start) {
        SearchApiImpl.getInstance().fetchSchoolFellows(companyId, start, 20, new DefaultCallback<SchoolFellowData>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading(!loadMore);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                showLoading(false);
                showLoadError(loadMore);
            }

            @Override
            public void onSuccess(BaseEntity<SchoolFellowData> response) {
                super.onSuccess(response);
                showLoading(false);

                SchoolFellowData data = response.getData();
                if (data == null) {
                    // A response without data is handled as a load error.
                    showLoadError(loadMore);
                } else if (loadMore) {
                    appendFellows(data.getFellows(), data.getTotal());
                } else {
                    setFellows(data.getFellows(), data.getTotal());
                }

            }

            @Override
            public void onFailure(Context context, int errorCode, ErrorData errorData) {
                super.onFailure(context, errorCode, errorData);
                showLoading(false);
                showLoadError(loadMore);
            }
        });
    }

    /**
     * The next offset is the number of items already loaded; with 40 rows shown, it requests start
     * 40.
     */
    private void loadNextPage() {
        if (adapter != null)
            loadFellows(true, adapter.getData().size());
    }

    private void showLoading(boolean start) {
        if (loadingView == null) {
            return;
        }
        if (start) {
            loadingView.show();
        } else {
            loadingView.hide();
        }

    }
    /**
     * An empty page disables load-more even when total is larger. Otherwise load-more stays on
     * while fewer than total rows are held. For example, with total 45, 40 rows keep it enabled
     * and 45 turn it off.
     */
    public void appendFellows(List<UserData> list, int total) {
        if (loadMoreHelper == null)
            return;

        this.total = total;
        if (CommonUtil.isEmpty(list)) {

            loadMoreHelper.setLoadMoreEnabled(false);
            return;
        }

        if (adapter == null)
            return;
        adapter.addData(list);

        if (adapter.getData().size() < this.total) {
            loadMoreHelper.setLoadMoreEnabled(true);
        } else {
            loadMoreHelper.setLoadMoreEnabled(false);
        }

    }
    public void setFellows( List<UserData> list, int total) {
        this.total = total;

        // An empty first page only records total, and leaves the list and the load-more state as
        // they were.
        if (list == null || list.size() == 0) {

            return;
        }

        if (recyclerView != null && recyclerView.getVisibility() == View.GONE)
            recyclerView.setVisibility(View.VISIBLE);

        if (adapter != null)
            adapter.setNewData(list);

        // For example, 20 rows out of a total of 45 keep load-more enabled.
        if (list.size() < total) {
            loadMoreHelper.setLoadMoreEnabled(true);
        } else {
            loadMoreHelper.setLoadMoreEnabled(false);
        }

    }

    /**
     * Shows a network toast only when no network is available. The inline retry row appears only
     * for failed load-more requests, so a failed first page shows at most the toast.
     */
    public void showLoadError( boolean loadMore) {
        if (!CommonUtil.isNetworkAvailable()) {
            CommonUtil.showToast(getString(R.string.c_global_toast_network_error));
        }

        if (loadMore && loadMoreHelper != null) {
            loadMoreHelper.showLoadError();
        }

    }


}
