/*
 * Pages through a company's hearing notices by offset. Each load asks for PAGE_SIZE rows starting
 * at the current row count, appends what arrives, and ends paging when a page comes back short.
 * Every answer also hands its access figures to HistoryTipView, and a VIP purchase event clears
 * that notice. A tap on a row passes the whole CourtItem on to the detail screen, and the EventBus
 * registration lasts from onCreate to onDestroy.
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
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.enterprise.company.entity.OpenCourtEntity;
import com.pelrofen.zdao.eventbus.BuyVipSuccessEvent;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.HistoryTipView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A company's court hearing notices (the company page's "open court" section), ten a page from
 * the middleware list "ListKaitingGonggaos", the list of the "DetailKaitingGonggaos" that
 * OpenCourtDetailActivity opens for a row. Errors 251 and 256 mean the access limit was reached.
 */
public class OpenCourtNoticeActivity extends AppCompatActivity implements BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Also the last-page test: a page with fewer rows than this ends loading.
     */
    private static final int PAGE_SIZE = 10;
    private String companyId;
    private String history;
    private HistoryTipView historyTipView;
    private View loadingLimitView;
    private CourtAdapter adapter;

    /** history "1" lists the company's past hearings. */
    public static void start(Context context, String companyId, String companyName, String history) {
        // The extras are read back under these keys in onCreate; companyName only feeds the
        // history notice.
        Intent intent = new Intent(context, OpenCourtNoticeActivity.class);
        intent.putExtra("id", companyId);
        intent.putExtra("companyName", companyName);
        intent.putExtra("history", history);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_list);
        StatusBarUtils.setStatusBarStyle(this, false, true);
        companyId = getIntent().getStringExtra("id");
        history = getIntent().getStringExtra("history");
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleView = toolbar.findViewById(R.id.tv_toolbar_center);
        // The prefix is added only when history is exactly "1"; null or any other value gives the
        // plain title.
        titleView.setText((TextUtils.equals("1", history) ? "历史" : "") + CommonUtils.getString(R.string.open_court_notice));
        historyTipView = findViewById(R.id.ll_history);
        historyTipView.showFeedbackTip(getIntent().getStringExtra("companyName"), "历史开庭公告");
        loadingLimitView = findViewById(R.id.loading_limit);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CourtAdapter();
        // Passing the RecyclerView lets the adapter call onLoadMoreRequested when its load-more
        // footer scrolls into view.
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                OpenCourtDetailActivity.start(OpenCourtNoticeActivity.this,
                        (OpenCourtEntity.CourtItem) adapter.getItem(position));
            }
        });
        recyclerView.setAdapter(adapter);
        // Registered only after historyTipView is set, since buyVipSuccess uses it.
        EventBus.getDefault().register(this);
        // The first load runs with offset 0 because the adapter is still empty.
        loadPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; a subscription left in place would keep this
        // finished activity reachable from EventBus.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLoadMoreRequested() {
        loadPage();
    }

    private void loadPage() {
        // The offset is the count of rows already shown: after two full pages it is 20, and the
        // request asks for rows 20 to 29. It is captured final so the error handler can tell a
        // first page from a later one.
        final int offset = adapter.getData().size();
        SearchApiImpl.getInstance().postMonitorCompany("ListKaitingGonggaos", null, companyId, null,
                offset, PAGE_SIZE, history, new DefaultCallback<JsonObject>() {
                    @Override
                    public void onSuccess(BaseEntity<JsonObject> baseEntity) {
                        super.onSuccess(baseEntity);
                        // A missing data payload ends paging rather than counting as an error.
                        OpenCourtEntity entity = baseEntity.getData() == null ? null
                                : GsonUtil.getGson().fromJson(baseEntity.getData(), OpenCourtEntity.class);
                        if (entity == null) {
                            adapter.loadMoreEnd();
                            return;
                        }
                        // Refreshed on every page, not only the first, so the notice follows the
                        // latest access count.
                        historyTipView.updateVisibility(entity.getAccessCount(), entity.getTotalLimit(),
                                entity.getAccess(), history, "open_court");
                        List<OpenCourtEntity.CourtItem> list = entity.getCourtItems();
                        if (list != null && !list.isEmpty()) {
                            adapter.addData(list);
                        }
                        // A short page ends paging: 7 rows shows the end footer, and a null or
                        // empty list does the same. Exactly 10 rows re-arms loading, so a total
                        // that is a multiple of 10 needs one further request to find the end.
                        if (list == null || list.size() < PAGE_SIZE) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onErrorResponse(int httpCode, ErrorData error) {
                        super.onErrorResponse(httpCode, error);
                        // A null error body counts as code 0, which always leads to loadMoreFail.
                        int code = error == null ? 0 : error.getErrCode();
                        // The limit view replaces only an empty first page. Hitting the limit on a
                        // later page keeps the shown rows and shows the retry footer through
                        // loadMoreFail instead.
                        if ((code == 251 || code == 256) && offset == 0) {
                            loadingLimitView.setVisibility(View.VISIBLE);
                            // true hides the end footer, so only the limit view is seen.
                            adapter.loadMoreEnd(true);
                        } else {
                            adapter.loadMoreFail();
                        }
                    }
                });
    }

    /**
     * Main-thread delivery because clear touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void buyVipSuccess(BuyVipSuccessEvent event) {
        historyTipView.clear();
    }

    /**
     * Static nested, so it holds no reference to the activity; click handling stays in onCreate.
     */
    private static class CourtAdapter extends BaseQuickAdapter<OpenCourtEntity.CourtItem, BaseViewHolder> {
        CourtAdapter() {
            super(R.layout.item_open_court);
        }

        @Override
        protected void convert(BaseViewHolder helper, OpenCourtEntity.CourtItem item) {
            helper.setText(R.id.tv_title, orDash(item.getCauseAction()));
            helper.setText(R.id.tv_case_no, orDash(item.getCaseNo()));
            helper.setText(R.id.tv_court, orDash(item.getCourt()));
            helper.setText(R.id.tv_time, orDash(item.getHearingDate()));
        }

        /**
         * Null and empty both show "--", as in the penalty lists.
         */
        private static String orDash(String text) {
            return TextUtils.isEmpty(text) ? "--" : text;
        }
    }
}
