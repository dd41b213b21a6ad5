/*
 * Loads a company's lawsuits from the "ListLawsuit" request ten rows at a time and shows them in a
 * paged list. The shared pageOffset drives paging: a value above zero marks a request as
 * load-more. The value is read once per request, and each successful page moves it forward.
 * onCreate starts the first page and the "CountLawsuit" request at the same time. The count
 * response reveals the filter button and builds an OpenCourtFilter, whose confirm clears the list
 * and restarts from offset 0 with the chosen filter. Refusals with codes 251 or 256 show a limit
 * view, and a LoginSucceededEvent removes it and loads again. Tapping a row opens
 * LawsuitDetailActivity for that row's object id.
 */
package com.pelrofen.zdao.enterprise.company.dimensionality;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.JsonObject;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.enterprise.company.entity.LawsuitEntity;
import com.pelrofen.zdao.enterprise.company.view.LoadLimitView;
import com.pelrofen.zdao.eventbus.LoginSucceededEvent;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.FloatLoadingView;
import com.pelrofen.zdao.view.decoration.SpaceItemDecoration;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Lists lawsuits for one company page by page, ten at a time. Extra result pages are refused
 * behind a login limit, and an optional filter from OpenCourtFilter narrows the list.
 */
public class LawsuitActivity extends AppCompatActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    private RecyclerView recyclerView;
    private SimpleAdapter adapter;
    /**
     * Offset of the next list request. Zero means the next request is a first page, which shows
     * the loading view and replaces the data. It advances by 10 after every successful response
     * except an empty load-more, and it never advances on failure.
     */
    private int pageOffset = 0;
    private View filterView;
    private OpenCourtFilter filterWindow;
    /**
     * Null until a filter is confirmed; from then on it is sent unchanged with every list request,
     * including load-more.
     */
    private String filterJson;

    private FloatLoadingView loadingView;
    /**
     * Sent with both the count and list requests; set to "0" when the intent has no history extra.
     */
    private String history;
    private String companyId;
    /**
     * Full-screen limit view, shown when a first-page request is refused.
     */
    private View loadingLimitView;
    /**
     * Created only when a load-more request is refused, and added as a list footer. It stays
     * non-null after removal, so later logins still take the footer branch in onLogin.
     */
    private LoadLimitView mLoadLimitView;

    /**
     * companyId must be non-empty, or onCreate finishes the activity at once.
     */
    public static void start(Context context, String companyId, String history) {
        Intent i = new Intent(context, LawsuitActivity.class);
        i.putExtra("companyId", companyId);
        i.putExtra("history", history);
        context.startActivity(i);
    }

    /**
     * Codes 251 and 256 go to the limit display. Any other failure only marks a pending load-more
     * as failed. A first page that fails with another code keeps the current list, and the offset
     * is left as it was.
     */
    private void handleLoadFailure(int code, boolean isLoadMore) {

        if (code == 251 || code == 256) {
            updateFooterState(isLoadMore);
        } else {
            if (isLoadMore) {
                adapter.loadMoreFail();
            }
        }
    }


    /**
     * 显示访问受限的提示
     */
    private void updateFooterState(boolean isLoadMore) {
        // On a first page the full-screen view is made visible, if the layout has one. On
        // load-more, paging is ended with the end view hidden, further load-more is switched off,
        // and a new limit footer is appended. resetList and onLogin register the load-more
        // listener again to bring paging back.
        if (!isLoadMore) {
            if (loadingLimitView == null) {
                return;
            }
            loadingLimitView.setVisibility(View.VISIBLE);
        } else {
            adapter.loadMoreEnd(true);
            adapter.setEnableLoadMore(false);
            mLoadLimitView = new LoadLimitView(this);
            mLoadLimitView.setPageId("judgmentdoc_detail");
            adapter.addFooterView(mLoadLimitView);
        }
        logUserState("judgmentdoc_detail");
    }

    private void initViews() {
        filterView = findViewById(R.id.tv_toolbar_filter);
        filterView.setOnClickListener(this);
        // The filter button stays hidden until the count response returns data and the filter
        // window exists.
        filterView.setVisibility(View.GONE);
        ((Toolbar) findViewById(R.id.tool_bar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_bottom_button).setOnClickListener(this);
        loadingLimitView = findViewById(R.id.loading_limit);
        loadingView = findViewById(R.id.loading_view);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new SpaceItemDecoration(CommonUtil.dp2px(15.0F),
                CommonUtil.dp2px(15.0F), Color.parseColor("#e3e3e3"), CommonUtil.dp2px(0.5f)));
        // The adapter is created and assigned inline so the load-more listener below can bind it
        // to this RecyclerView.
        recyclerView.setAdapter(adapter = new SimpleAdapter(R.layout.item_lawsuit));
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the row from the activity's adapter field; a null item opens nothing.
                LawsuitEntity.LawsuitItem item = LawsuitActivity.this.adapter.getItem(position);
                if (item != null) {
                    LawsuitDetailActivity.start(view.getContext(), companyId, item.getObjId());
                }
            }
        });
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    /**
     * Requests counts with offset 0, size 0 and no filter; the response data only feeds the filter
     * window.
     */
    private void loadLawsuitCount() {
        SearchApiImpl.getInstance().postMonitorCompany("CountLawsuit", null, companyId, null, 0, 0, history, new DefaultCallback<JsonObject>() {
            @Override
            public void onSuccess(BaseEntity<JsonObject> entity) {
                super.onSuccess(entity);
                // The response can arrive after the activity is gone, so views are touched only
                // while it is still valid.
                if (!CommonUtil.isActivityValid(LawsuitActivity.this)) {
                    return;
                }
                if (entity.getData() != null) {
                    filterView.setVisibility(View.VISIBLE);
                    filterWindow = new OpenCourtFilter(LawsuitActivity.this, entity.getData(), new OpenCourtFilter.OnConfirmListener() {
                        @Override
                        public void onConfirm(JSONObject filterObject) {
                            filterJson = filterObject.toString();
                            // The offset is reset and the old rows are cleared before resetList.
                            // This makes the reload run as a first page: loading is shown and
                            // setNewData replaces rows instead of adding to filtered-out ones.
                            pageOffset = 0;
                            if (adapter != null) {
                                adapter.setNewData(null);
                            }
                            resetList();
                        }
                    });
                }
            }
        });
    }

    private void loadLawsuits() {
        // Captured before sending, so every callback handles the response by the state at request
        // time.
        final boolean loadMore = pageOffset > 0;
        SearchApiImpl.getInstance().postMonitorCompany("ListLawsuit", null, companyId, filterJson, pageOffset, 10, history, new DefaultCallback<JsonObject>() {
            @Override
            public void onStart() {
                super.onStart();
                if (!loadMore) {
                    loadingView.showLoading();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A network error hides loading, fails a pending load-more and shows a toast; the
                // offset is not advanced, so a retry asks for the same page.
                loadingView.hideLoading();
                if (loadMore) {
                    adapter.loadMoreFail();
                }
                CommonUtil.showToast(R.string.net_work_err);
            }

            @Override
            public void onSuccess(BaseEntity<JsonObject> entity) {
                super.onSuccess(entity);
                // Skips all handling if the views or adapter were never set up.
                if (loadingView == null || adapter == null) {
                    return;
                }
                loadingView.hideLoading();
                LawsuitEntity lawsuitEntity = null;
                try {
                    lawsuitEntity = GsonUtil.getGson().fromJson(entity.getData(), LawsuitEntity.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                // When the data cannot be parsed, the method returns here with the offset and rows
                // unchanged.
                if (lawsuitEntity == null) {
                    return;
                }
                // 加载更多
                if (lawsuitEntity.getItems() != null && adapter.getItemCount() <= lawsuitEntity.getTotal()) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd();
                }

                List<LawsuitEntity.LawsuitItem> items = lawsuitEntity.getItems();
                // An empty load-more page returns without moving the offset. An empty first page
                // shows the empty layout and still moves the offset to 10.
                if (CommonUtil.isEmpty(items)) {
                    if (loadMore) {
                        return;
                    }
                    adapter.setEmptyView(R.layout.lawsuit_empty);
                } else {
                    // Rows have arrived, so any empty layout placed earlier is removed from the
                    // adapter's empty-view container.
                    if (adapter.getEmptyViewCount() != 0) {
                        ((FrameLayout) adapter.getEmptyView()).removeAllViews();
                    }
                    if (loadMore) {
                        adapter.addData(items);
                    } else {
                        adapter.setNewData(items);
                    }
                }
                // Steps forward by the page size of 10 asked for above, so the next request starts
                // after these rows.
                pageOffset += 10;
            }

            @Override
            public void onFailure(Context context, int errNo, ErrorData errorEntity) {
                super.onFailure(context, errNo, errorEntity);
                // Loading is hidden and the failure is handled only when the views exist; the
                // captured loadMore flag picks the first-page or footer path.
                if (loadingView != null && adapter != null) {
                    loadingView.hideLoading();
                    handleLoadFailure(errorEntity.getErrCode(), loadMore);
                }
            }
        });
    }

    /**
     * Removes any limit footer, registers the load-more listener again to undo
     * setEnableLoadMore(false), and then loads at the current pageOffset. Callers that want a
     * fresh list must reset the offset first.
     */
    public void resetList() {
        if (adapter != null && adapter.getFooterLayoutCount() != 0 && mLoadLimitView != null) {
            adapter.removeFooterView(mLoadLimitView);
        }
        if (adapter != null) {
            adapter.setOnLoadMoreListener(this, recyclerView);
            loadLawsuits();
        }
    }


    /**
     * Acts only while the full-screen limit is visible. A refused first page never advanced the
     * offset, so the reload asks for that first page again.
     */
    public void hideLimitAndReload() {
        if (loadingLimitView != null && loadingLimitView.getVisibility() == View.VISIBLE) {
            loadingLimitView.setVisibility(View.GONE);
            loadLawsuits();
        }
    }

    public void logUserState(String pageId) {
        // Each account flag is recorded as 1 or 0.
        LogAgent.json().add("is_login", AccountManager2.getInstance().isLoggedIn() ? 1 : 0)
                .add("is_claim", AccountManager2.getInstance().isMemberPending() ? 1 : 0)
                .add("is_vip", AccountManager2.getInstance().isVip2() ? 1 : 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_bottom_button:
                finish();
                break;
            case R.id.tv_toolbar_filter:
                // Before the count response has built the window, a tap on the filter does
                // nothing.
                if (filterWindow != null) {
                    filterWindow.showAtBottom(v.getRootView());
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lawsuit);

        companyId = getIntent().getStringExtra("companyId");
        String historyExtra = getIntent().getStringExtra("history");
        history = historyExtra == null ? "0" : historyExtra;
        // With no company id the activity finishes before any view is set up or any request is
        // sent.
        if (TextUtils.isEmpty(companyId)) {
            finish();
            return;
        }
        initViews();
        // The list and count requests run side by side, so the first page is always fetched
        // without a filter.
        loadLawsuits();
        loadLawsuitCount();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLoadMoreRequested() {
        loadLawsuits();
    }

    /**
     * Runs on the main thread after login. If a load-more was refused, the footer is dropped,
     * paging is restored and the next page loads at the current offset. If not, only a visible
     * full-screen limit triggers a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginSucceededEvent event) {
        if (adapter != null && mLoadLimitView != null) {
            adapter.removeFooterView(mLoadLimitView);
            adapter.setOnLoadMoreListener(this, recyclerView);
            loadLawsuits();
        } else {
            hideLimitAndReload();
        }
    }

    /**
     * Binds each lawsuit row: the title as plain text, and the type, role, judgement date and
     * publish date through formatted HTML string resources. A null item hides its row view.
     */
    private class SimpleAdapter extends BaseQuickAdapter<LawsuitEntity.LawsuitItem, BaseViewHolder> {

        public SimpleAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder holder, LawsuitEntity.LawsuitItem item) {
            if (item == null) {
                holder.itemView.setVisibility(View.GONE);
                return;
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
            }
            holder.setText(R.id.tv_title, item.getTitle())
                    .setText(R.id.tv_case_type, Html.fromHtml(CommonUtil.getString(R.string.lawsuit_type, item.getType())))
                    .setText(R.id.tv_status, Html.fromHtml(CommonUtil.getString(R.string.lawsuit_status, item.getRole())))
                    .setText(R.id.tv_adjudge_date, Html.fromHtml(CommonUtil.getString(R.string.lawsuit_date, item.getDate())))
                    .setText(R.id.tv_public_date, Html.fromHtml(CommonUtil.getString(R.string.lawsuit_public_date, item.getPubDate())));
        }
    }

}
