/*
 * Shows a paged list of monitoring messages for one company. start() passes the company id, name,
 * request JSON and push timestamp as Intent extras, and onCreate reads them, builds the toolbar
 * and list, and requests the first page with action false. When the adapter asks for more,
 * onLoadMoreRequested sets offset to the number of items held and requests again with action true;
 * each response appends its items and sets the adapter's load-more state. Tapping an item clears
 * its unread mark, posts its id on EventBus, opens its url and logs the click, and onDestroy
 * clears CompanyFilterState.
 */
package com.pelrofen.zdao.enterprise.company.monitor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.enterprise.company.adapter.MonitorDetailAdapter;
import com.pelrofen.zdao.enterprise.company.entity.MonitorDetailEntity;
import com.pelrofen.zdao.enterprise.company.view.CompanyFilterState;
import com.pelrofen.zdao.eventbus.StringArgEvent;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.StatusBarUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 企业监控动态消息列表
 */
public class CompanyMonitorDetailActivity extends AppCompatActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    private String companyId;
    private TextView titleView;
    private View rootView;
    private MonitorDetailAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Index of the first item to request. It is 0 for the first page and afterwards the count
     * already shown, so with 20 items held the next request starts at 20.
     */
    private int offset = 0;
    /**
     * Read from the Intent, 0 when the extra is absent, and sent unchanged with every page
     * request.
     */
    private long pushTimestamp;
    private String requestPostJson;
    private String companyName;
    private View emptyView;

    /**
     * Kept in a field so the response handler can toggle it. It starts hidden so nothing shows
     * before the first response arrives.
     */
    private View createEmptyView() {
        emptyView = LayoutInflater.from(this).inflate(R.layout.layout_company_monitor_detail_empty, null);
        emptyView.setVisibility(View.GONE);
        return emptyView;
    }

    /**
     * action is false for the first page and true for load-more. It decides whether the list
     * scrolls to the top and whether an empty reply shows the empty view. Pages are requested 10
     * at a time from offset.
     */
    private void loadMonitorDetails(final boolean action) {
        SearchApiImpl.getInstance().fetchMonitorDetail(requestPostJson, "get_monitor_by_eid", companyId, null, offset, 10, 0L, pushTimestamp, new DefaultCallback<MonitorDetailEntity>() {
            @Override
            public void onSuccess(BaseEntity<MonitorDetailEntity> content) {
                super.onSuccess(content);
                // A missing body stops paging without touching the list.
                if (content == null || content.getData() == null) {
                    adapter.loadMoreEnd();
                    return;
                }
                int total = content.getData().getTotal();
                if (total <= 999) {
                    String.valueOf(total);
                }
                List<MonitorDetailEntity.MonitorDetail> details = content.getData().getMonitorDetailList();
                // A page shorter than 10 means there is no more data. For a full page the check
                // uses the count held before this page is added: with total 25 and 10 items held,
                // 10 < 25 keeps paging open, and the list then grows to 20.
                if (details == null || details.size() < 10) {
                    adapter.loadMoreEnd();
                } else {
                    if (adapter.getData().size() < total) {
                        adapter.loadMoreComplete();
                    } else if (adapter.getData().size() == total) {
                        adapter.loadMoreEnd();
                    }
                }
                // Only the first load scrolls to the top; load-more keeps the current position.
                if (!action) {
                    recyclerView.scrollToPosition(0);
                }
                if (details != null && details.size() > 0) {
                    adapter.addData(details);
                    emptyView.setVisibility(View.GONE);
                } else if (!action) {
                    emptyView.setVisibility(View.VISIBLE);
                    adapter.setNewData(null);
                    rootView.setBackgroundColor(CommonUtil.getColor(R.color.color_white));
                }
            }

            @Override
            public void onErrorResponse(int code, ErrorData data) {
                super.onErrorResponse(code, data);
                // Marks the load-more footer as failed. offset is recomputed from the item count
                // on the next request, so a retry asks for the same page.
                adapter.loadMoreFail();
            }
        });
    }

    /**
     * Opens the screen. companyId is required, since onCreate finishes at once without it.
     */
    public static void start(Context context, String companyId, String companyName, String requestPostJson, long pushTimestamp) {
        Intent intent = new Intent(context, CompanyMonitorDetailActivity.class);
        intent.putExtra("companyId", companyId);
        intent.putExtra("companyName", companyName);
        intent.putExtra("requestPostJson", requestPostJson);
        intent.putExtra("pushTimestamp", pushTimestamp);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_monitor_detail);
        Intent intent = getIntent();
        // Without a company id there is nothing to request, so the screen closes before the list
        // is set up.
        if (intent == null || intent.getStringExtra("companyId") == null) {
            finish();
            return;
        }
        companyId = intent.getStringExtra("companyId");
        companyName = intent.getStringExtra("companyName");
        requestPostJson = intent.getStringExtra("requestPostJson");
        pushTimestamp = intent.getLongExtra("pushTimestamp", 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = (TextView) toolbar.findViewById(R.id.tv_toolbar_center);
        // An empty name keeps the layout's default title.
        if (!TextUtils.isEmpty(companyName)) {
            titleView.setText(companyName);
        }
        rootView = findViewById(R.id.view_root);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MonitorDetailAdapter(R.layout.item_monitor_change_detail);
        // The empty view must exist before the first response, which toggles it.
        adapter.setEmptyView(createEmptyView());
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MonitorDetailEntity.MonitorDetail item = (MonitorDetailEntity.MonitorDetail) adapter.getItem(position);
                // Items without a detail are ignored entirely: no read marking, navigation or
                // logging.
                if (item == null || item.getDetail() == null) {
                    return;
                }
                View dot = view.findViewById(R.id.view_dot);
                String msgId = item.getId();
                // The row's dot is hidden in place rather than by rebinding, and the message id is
                // posted as a StringArgEvent for any EventBus subscriber.
                if (item.isUnRead()) {
                    item.setUnread(0);
                    dot.setVisibility(View.GONE);
                    EventBus.getDefault().post(new StringArgEvent(msgId));
                }
                String url = item.getDetail().getUrl();
                if (!TextUtils.isEmpty(url)) {
                    CommonUtil.openUrl(CompanyMonitorDetailActivity.this, url);
                }
                // Logged for every handled tap, whether or not the item was unread or had a url.
                LogAgent.action("company_monitor_dynamic_message_list",
                        "click_company_monitor_dynamic_message_event",
                        LogAgent.json()
                                .add("cid", item.getCompanyId())
                                .add("type", item.getInfoTypeStr())
                                .add("msg_id", item.getId())
                                .get());
            }
        });
        // First page: offset is still 0 at this point.
        loadMonitorDetails(false);
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared filter state when the screen is destroyed.
        CompanyFilterState.clearAll();
    }


    @Override
    public void onLoadMoreRequested() {
        // offset follows the adapter's item count, so a failed page is requested again from the
        // same position.
        if (adapter != null && adapter.getData() != null) {
            offset = adapter.getData().size();
        }
        loadMonitorDetails(true);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Recorded on every resume, not only the first.
        LogAgent.pageView("company_monitor_dynamic_message_list");
    }

    @Override
    public void onClick(View view) {

    }
}
