/*
 * Shows a company's court notices as a paged list, loading ten at a time from the search API and
 * appending each page to the inner adapter. onCreate reads the company id, name and history flag
 * from the intent, builds the list and starts the first load. Scrolling to the end calls
 * onLoadMoreRequested, which sets the offset to the current row count and loads again. When the
 * server answers with an access-limit code, a limit view is shown instead of more rows, and a
 * later login event removes it and retries. Tapping a row opens the detail screen with that notice
 * object.
 */
package com.pelrofen.zdao.enterprise.company.dimensionality;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonObject;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.enterprise.company.entity.CourtNoticeEntity;
import com.pelrofen.zdao.enterprise.company.view.LoadLimitView;
import com.pelrofen.zdao.eventbus.BuyVipSuccessEvent;
import com.pelrofen.zdao.eventbus.LoginEvent;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.HistoryTipView;
import com.pelrofen.zdao.view.decoration.SpaceItemDecoration;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 法院公告列表
 */
public class CourtNoticeActivity extends AppCompatActivity implements BaseQuickAdapter.RequestLoadMoreListener {
    private CourNoticeAdapter adapter;
    private RecyclerView recyclerView;
    private LoadLimitView loadLimitView;
    private HistoryTipView historyTipView;
    private String companyId, companyName;
    /**
     * Full-screen limit overlay used when the first page is refused; loadLimitView is the list
     * footer used when a later page is refused.
     */
    private View loadingLimitView;
    /**
     * Passed straight to the server and to the tip view; the value "1" also prefixes the title
     * with a history label.
     */
    private String history;
    /**
     * Row offset sent to the server; it stays 0 until the first load-more, so a non-zero value
     * also means at least one page is already shown.
     */
    private int loadOffset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_list);
        StatusBarUtils.setStatusBarStyle(this, false, true);

        Intent intent = getIntent();
        // Without an id the screen stays open but nothing below runs, so the adapter and views
        // stay null, which is why the network and event callbacks check them for null.
        if (intent == null || TextUtils.isEmpty(intent.getStringExtra("id"))) {
            return;
        }
        companyId = getIntent().getStringExtra("id");
        companyName = getIntent().getStringExtra("companyName");
        history = getIntent().getStringExtra("history");
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadingLimitView = findViewById(R.id.loading_limit);
        TextView titleView = toolbar.findViewById(R.id.tv_toolbar_center);
        StringBuilder sb = new StringBuilder();
        sb.append(TextUtils.equals("1", history) ? "历史" : "");
        sb.append(CommonUtils.getString(R.string.court_notice));
        titleView.setText(sb.toString());
        titleView.getPaint().setFakeBoldText(true);
        historyTipView = findViewById(R.id.ll_history);
        historyTipView.showFeedbackTip(companyName, "历史法院公告");
        recyclerView = findViewById(R.id.recycler_view);
        adapter = new CourNoticeAdapter(R.layout.item_court_notice);
        adapter.setEnableLoadMore(true);
        // Load-more needs the RecyclerView to watch scrolling; onLogin attaches the listener again
        // after a limit footer was added.
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        SpaceItemDecoration decoration = new SpaceItemDecoration(
                CommonUtils.dp2px(15.0F), CommonUtils.dp2px(15.0F), getResources().getColor(R.color.color_E9E9E9));
        recyclerView.addItemDecoration(decoration);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row's own notice object goes to the detail screen, so it can show without a
                // second request.
                CourtNoticeDetailActivity.launchDetail(CourtNoticeActivity.this,
                        (CourtNoticeEntity.CourtNotice) adapter.getData().get(position), companyId);
            }
        });
        loadNotices();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLoadMoreRequested() {
        // Example: after two full pages the adapter holds 20 rows, so the next request starts at
        // offset 20.
        loadOffset = adapter.getData().size();
        loadNotices();
    }

    public void loadNotices() {
        // Requests at most 10 notices starting at loadOffset; this page size must match the size
        // test in onSuccess.
        SearchApiImpl.getInstance().postMonitorCompany("ListNotice", null,
                companyId, null, loadOffset, 10, history, new DefaultCallback<JsonObject>() {
                    @Override
                    public void onSuccess(BaseEntity<JsonObject> baseEntity) {
                        super.onSuccess(baseEntity);
                        JsonObject result = baseEntity.getData();
                        if (result == null) {
                            return;
                        }
                        CourtNoticeEntity entity = GsonUtil.getGson().fromJson(result, CourtNoticeEntity.class);
                        if (entity == null) {
                            return;
                        }
                        // The access counts refresh the history tip before any rows are added,
                        // even when the page is empty.
                        updateHistoryTip(entity.getAccessCount(), entity.getTotalLimit(), entity.getAccess());
                        List<CourtNoticeEntity.CourtNotice> list = entity.getList();
                        if (adapter == null) {
                            return;
                        }
                        if (list != null && list.size() != 0) {
                            adapter.addData(list);
                            // A short page means the server has no more: 7 rows end paging,
                            // exactly 10 keeps it open, and an empty page also ends it.
                            if (list.size() < 10) {
                                adapter.loadMoreEnd();
                            } else {
                                adapter.loadMoreComplete();
                            }
                        } else {
                            adapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onErrorResponse(int httpCode, ErrorData error) {
                        super.onErrorResponse(httpCode, error);
                        if (adapter == null) {
                            return;
                        }
                        adapter.loadMoreFail();
                        // loadOffset != 0 tells the handler whether rows are already on screen,
                        // which chooses between the overlay and the footer.
                        handleRequestError(error.getErrCode(), loadOffset != 0);
                    }
                });
    }

    private void handleRequestError(final int errCode, boolean hasLoadedData) {
        // 251 / 256: access limit reached
        if (errCode == 251 || errCode == 256) {
            handleLimitState(hasLoadedData);
        } else if (hasLoadedData) {
            adapter.loadMoreFail();
        }
    }

    private void handleLimitState(boolean hasLoadedData) {
        // On the first page there are no rows to keep, so the whole list area is covered by the
        // limit overlay.
        if (!hasLoadedData) {
            if (loadingLimitView == null) {
                return;
            }
            loadingLimitView.setVisibility(View.VISIBLE);
        } else {
            // Ends paging and hides the load-more row so the limit footer takes its place; turning
            // load-more off stops scrolling from requesting pages past the limit.
            adapter.loadMoreEnd(true);
            adapter.setEnableLoadMore(false);
            loadLimitView = new LoadLimitView(this);
            loadLimitView.setPageId("court_announce");
            adapter.addFooterView(loadLimitView);
        }
        logPageAccess("court_announce");
    }

    private void updateHistoryTip(int accessCount, int totalLimit, String access) {
        if (historyTipView != null) {
            historyTipView.updateVisibility(accessCount, totalLimit, access, history, "court_announce");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        // A footer means a later page hit the limit: it is removed, the load-more listener is
        // attached again, and the same offset is requested again. In the overlay case the offset
        // is still 0, since no page was shown.
        if (adapter != null && loadLimitView != null) {
            adapter.removeFooterView(loadLimitView);
            adapter.setOnLoadMoreListener(this, recyclerView);
            loadNotices();
        } else if (loadingLimitView != null && loadingLimitView.getVisibility() == View.VISIBLE) {
            loadingLimitView.setVisibility(View.GONE);
            loadNotices();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void buyVipSuccess(BuyVipSuccessEvent event) {
        // After a VIP purchase only the history tip is cleared; the list is not reloaded.
        if (historyTipView != null) {
            historyTipView.clear();
        }
    }

    /**
     * history is forwarded unchanged; pass "1" to open the history variant of the screen.
     */
    public static void launchCourtNotice(Context context, String id, String companyName, String history) {
        Intent intent = new Intent(context, CourtNoticeActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("companyName", companyName);
        intent.putExtra("history", history);
        context.startActivity(intent);
    }

    /**
     * Binds each notice's party, type and date into item_court_notice, showing "--" for a null or
     * empty value.
     */
    private class CourNoticeAdapter extends BaseQuickAdapter<CourtNoticeEntity.CourtNotice, BaseViewHolder> {

        public CourNoticeAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, CourtNoticeEntity.CourtNotice item) {
            if (item == null) {
                return;
            }
            if (!TextUtils.isEmpty(item.getPeople())) {
                helper.setText(R.id.tv_concerned, item.getPeople());
            } else {
                helper.setText(R.id.tv_concerned, "--");
            }
            if (!TextUtils.isEmpty(item.getType())) {
                helper.setText(R.id.tv_type, item.getType());
            } else {
                helper.setText(R.id.tv_type, "--");
            }
            if (!TextUtils.isEmpty(item.getDate())) {
                helper.setText(R.id.tv_time, item.getDate());
            } else {
                helper.setText(R.id.tv_time, "--");
            }
        }
    }

    /**
     * Each flag is added as 1 when the account state is true and 0 otherwise.
     */
    public void logPageAccess(String pageId) {
        LogAgent.json().add("is_login", AccountManager2.getInstance().isLoggedIn() ? 1 : 0)
                .add("is_claim", AccountManager2.getInstance().isMemberPending() ? 1 : 0)
                .add("is_vip", AccountManager2.getInstance().isVip2() ? 1 : 0);
    }
}
