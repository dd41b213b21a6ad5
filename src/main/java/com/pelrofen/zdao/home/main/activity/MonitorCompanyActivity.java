/*
 * Lists the companies the user monitors, paged in blocks of 20 through BaseQuickAdapter's built-in
 * load-more. loadData first checks whether any company is monitored and opens the add-company
 * picker if none is. A company chosen in the picker is subscribed through CompanyMonitorManager
 * and the whole check reruns. Row badge clicks open the visitor or member screens and clear that
 * badge locally. An EnabledNamedEvent also reruns loadData.
 */
package com.pelrofen.zdao.home.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.activity.OptionSelectActivity;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.main.search.CompanyBrief;
import com.pelrofen.zdao.api.retrofit.entity.main.search.CompanyBriefList;
import com.pelrofen.zdao.base.BaseActivity;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.enterprise.company.CompanyMonitorManager;
import com.pelrofen.zdao.eventbus.EnabledNamedEvent;
import com.pelrofen.zdao.home.main.adapter.MonitorCompanyAdapter;
import com.pelrofen.zdao.relationship.visitor.VisitorCompanyActivity;
import com.pelrofen.zdao.search.SearchDataManager;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 监控公司
 *
 */
public class MonitorCompanyActivity extends BaseActivity {
    /**
     * Request code for the add-company picker, opened from the empty view, the bottom bar and
     * loadData.
     */
    private static final int REQUEST_COMPANY_ADD = 112;

    /**
     * Serves as both data holder and load-more controller; its data size is the next page offset.
     */
    MonitorCompanyAdapter adapter;

    RecyclerView recyclerView;

    /**
     * Refreshed from the stored view time on every loadData. It is passed to the statistics
     * request and to CompanyMemberActivity.
     */
    private long sessionId = 0;

    /**
     * A new manager is made for each call. The callback shows the add or remove toast by the
     * subscribe flag, without inspecting the Boolean result, then reruns loadData.
     */
    private void subscribeCompany(String companyId, final boolean subscribe) {
        CompanyMonitorManager companyMonitorManager = new CompanyMonitorManager();
        companyMonitorManager.setMonitor(this, companyId, subscribe, new ResultCallback2<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                if (subscribe) {
                    CommonUtil.showToast(R.string.monitor_add_success);
                } else {
                    CommonUtil.showToast(R.string.monitor_del_success);
                }
                loadData();
            }
        });
    }

    View bottomView;

    /**
     * Runs once from initView; loadCompanies only toggles ll_empty visibility. The button opens
     * the same picker as the bottom bar.
     */
    private void showEmptyView() {
        ImageView imgEmpty = (ImageView) findViewById(R.id.img_empty);
        imgEmpty.setImageResource(R.drawable.img_none_friends);
        setTextById(R.id.tv_empty_title, CommonUtil.getStringRes(R.string.focus_area_empty_monitor_visitor));
        setTextById(R.id.tv_empty_subtitle, CommonUtil.getStringRes(R.string.focus_area_empty_monitor_visitor_subtitle));
        setTextById(R.id.tv_empty_modify, CommonUtil.getStringRes(R.string.focus_area_empty_monitor_add_new));
        setClickListener(R.id.tv_empty_modify, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptionSelectActivity.startAddMonitor(MonitorCompanyActivity.this, 0, true, REQUEST_COMPANY_ADD);
            }
        });
    }

    /**
     * Navigation finishes the screen; the right text opens MonitorCompanyListActivity.
     */
    private void initToolbar() {
        Toolbar toolBar = findViewById(R.id.tool_bar);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleView = findViewById(R.id.tv_toolbar_center);
        titleView.setText("订阅公司");
        TextView toolbarRightText = findViewById(R.id.tv_toolbar_right);
        toolbarRightText.setText("订阅公司");
        toolbarRightText.setTextColor(CommonUtil.getColorRes(R.color.color_theme_4_0));
        toolbarRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MonitorCompanyListActivity.Companion.start(MonitorCompanyActivity.this);
            }
        });
        StatusBarUtils.setStatusBarStyle(MonitorCompanyActivity.this, false, true);
    }

    private void loadCompanies(final boolean isLoadMore) {
        // Offset is the adapter's data size, so the next page starts after what is already shown.
        int start = isLoadMore ? adapter.getData().size() : 0;
        YemaiApiClient.getInstance().getMonitorCompanyStatistics(sessionId, start, 20, new DefaultCallback<CompanyBriefList>() {
            @Override
            public void onSuccess(BaseEntity<CompanyBriefList> baseEntity) {
                super.onSuccess(baseEntity);
                final List<CompanyBrief> dataList =
                        baseEntity != null && baseEntity.getData() != null ? baseEntity.getData().list : new ArrayList<CompanyBrief>();
                // The view time is saved on every successful page; sessionId keeps the value read
                // in loadData for this screen's highlights and member lists.
                SearchDataManager.getInstance().saveCompanyMonitorViewTime();
                if (isLoadMore)
                    adapter.addData(dataList);
                else
                    adapter.setNewData(dataList);
                // The end is marked only when a page comes back empty. A short non-empty page
                // still allows one more request, which returns nothing and ends paging. There is
                // no error override, so failures go to DefaultCallback alone.
                adapter.loadMoreComplete();
                if (CommonUtil.isEmptyList(dataList)) {
                    adapter.loadMoreEnd();
                }
                if (adapter.getItemCount() == 0) {
                    setViewVisibility(R.id.ll_empty, View.VISIBLE);
                } else {
                    setViewVisibility(R.id.ll_empty, View.GONE);
                }
            }
        });
    }

    @Override
    public void loadData() {
        // Reread before each full reload, so the value follows what saveCompanyMonitorViewTime
        // stored in earlier loads.
        sessionId = SearchDataManager.getInstance().getCompanyMonitorViewTime();
        SearchDataManager.getInstance().hasMonitorCompanies(new ResultCallback2<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                if (CommonUtil.isActivityDestroyed(MonitorCompanyActivity.this)) return;
                // A null answer counts as no monitored companies and opens the picker instead of
                // loading.
                if (result != null && result) {
                    loadCompanies(false);
                } else
                    OptionSelectActivity.startAddMonitor(MonitorCompanyActivity.this, 0, true, REQUEST_COMPANY_ADD);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_monitor_company;
    }

    /**
     * No extras are read; all state comes from SearchDataManager in loadData.
     */
    @Override
    protected void parseIntent(Bundle bundle) {

    }

    @Override
    protected void initView() {
        initToolbar();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MonitorCompanyAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setEnableLoadMore(true);
        // The RecyclerView is passed with the listener so the adapter can trigger next-page loads
        // as it scrolls.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadCompanies(true);
            }
        }, recyclerView);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(final BaseQuickAdapter baseQuickAdapter, final View view, final int position) {
                final CompanyBrief brief = adapter.getItem(position);
                if (brief == null)
                    return;
                // Only the visitor badge requires login and profile; the visitor screen opens and
                // the badge clears after that succeeds.
                if (view.getId() == R.id.tv_new_visitor_lable) {
                    AccountManager2.getInstance().ensureLoggedInAndProfile(view.getContext(),
                            new AccountManager2.LoginSuccessCallback() {
                                @Override
                                public void onSuccess() {
                                    VisitorCompanyActivity.Companion.start(view.getContext(), brief.id);
                                    // Clearing the flag and notifying the row updates the badge
                                    // without a reload.
                                    brief.newVisitor = "0";
                                    baseQuickAdapter.notifyItemChanged(position);
                                }
                            });
                } else if (view.getId() == R.id.tv_new_member_label) {
                    // Opens without a login check and passes sessionId so the member list is
                    // measured against the same view time.
                    CompanyMemberActivity.start(MonitorCompanyActivity.this, brief.id, brief.name, sessionId);
                    brief.newMember = "0";
                    baseQuickAdapter.notifyItemChanged(position);
                }
            }
        });
        bottomView = findViewById(R.id.ll_bottom);
        bottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptionSelectActivity.startAddMonitor(MonitorCompanyActivity.this, 0, true, REQUEST_COMPANY_ADD);
            }
        });
        showEmptyView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_COMPANY_ADD) {
            // Without a ready user the result is ignored, whether a company was picked or not.
            if (!AccountManager2.getInstance().isUserReady()) return;
            // Cancelling the picker closes this screen when nothing is listed, since loadData
            // opens the picker when nothing is subscribed.
            if (data != null && resultCode == Activity.RESULT_OK) {
                String companyId = data.getStringExtra("EXTRA_ID");
                subscribeCompany(companyId, true);
            } else if (adapter.getData().isEmpty())
                finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes directly, the same as the toolbar navigation; no result is set.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; needed for onMonitorCompanyEvent to receive
        // events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMonitorCompanyEvent(EnabledNamedEvent event) {
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, including returns from the picker and detail screens.
        LogAgent.pageView("monitor_company");
    }

}
