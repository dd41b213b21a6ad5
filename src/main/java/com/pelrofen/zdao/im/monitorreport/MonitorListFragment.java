/*
 * Pages the monitored companies into a MonitorListAdapter, twenty at a time, keeping the running
 * offset in a field. A refresh resets the offset and replaces the rows, load-more appends, and an
 * empty first page switches to the interest-company rows instead. A ReloadDataEvent from the
 * EventBus restarts the list, and row and child clicks dispatch on the ListItem type codes. The
 * EventBus registration is tied to the view's lifetime.
 */
package com.pelrofen.zdao.im.monitorreport;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.ApiCallback;
import com.pelrofen.zdao.api.request.CompanyApi;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity;
import com.pelrofen.zdao.enterprise.company.adapter.MonitorListAdapter;
import com.pelrofen.zdao.enterprise.company.entity.InterestData;
import com.pelrofen.zdao.enterprise.company.entity.MonitorDetailEntity;
import com.pelrofen.zdao.enterprise.company.monitor.CompanyMonitorDetailActivity;
import com.pelrofen.zdao.enterprise.company.monitor.CompanyMonitorSettingActivity;
import com.pelrofen.zdao.enterprise.company.monitor.InterestCompanyActivity;
import com.pelrofen.zdao.enterprise.company.monitor.MonitorErrorHandler;
import com.pelrofen.zdao.eventbus.ReloadDataEvent;
import com.pelrofen.zdao.im.monitorreport.MonitorListActivity.ListItem;
import com.pelrofen.zdao.util.CommonUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The monitored companies, each with its latest change (MonitorListAdapter rows). With none, an
 * empty row and the companies the user may want to monitor, with a "more" row to all of them.
 * The mode goes to the adapter; showSetting adds the monitor-setting entry above the list.
 */
public class MonitorListFragment extends Fragment {

    private static final String ARG_MODE = "arg_mode";
    private static final String ARG_SHOW_SETTING = "arg_show_setting";
    /**
     * Page size passed to each monitor request and used by the end check through offset.
     */
    private static final int PAGE_SIZE = 20;

    private MonitorListAdapter adapter;
    /**
     * Count of monitor entries received so far, used as the start of the next page.
     */
    private int offset;

    /**
     * Both values go into the arguments so a recreated fragment rebuilds the same list.
     */
    public static MonitorListFragment newInstanceWithSetting(int mode, boolean showSetting) {
        MonitorListFragment fragment = new MonitorListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MODE, mode);
        args.putBoolean(ARG_SHOW_SETTING, showSetting);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The RecyclerView is built in code with no layout file, so the view is just this list.
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // A new adapter is made each time the view is created, so the rows and header start empty.
        adapter = new MonitorListAdapter(new ArrayList<>());
        Bundle args = getArguments();
        // Missing arguments fall back to mode 0.
        adapter.setMode(args == null ? 0 : args.getInt(ARG_MODE));
        if (args != null && args.getBoolean(ARG_SHOW_SETTING)) {
            // The header shifts every adapter position by one, which onRowClick has to allow for
            // when it redraws a row.
            adapter.addHeaderView(createSettingView(inflater));
        }
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                onRowClick(view, position);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter quickAdapter, View view, int position) {
                onRowChildClick(view, position);
            }
        });
        // Fired when the list scrolls near the end; it continues from the current offset without a
        // reset.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMonitors(false);
            }
        }, recyclerView);
        recyclerView.setAdapter(adapter);
        // Paired with the unregister in onDestroyView, so each view gets exactly one registration.
        EventBus.getDefault().register(this);
        // The first page loads as soon as the view exists.
        loadMonitors(true);
        return recyclerView;
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view goes away so that reload events stop reaching an adapter
        // that is no longer shown.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /** A monitor was added (from an interest row or elsewhere): the list starts over. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReloadDataEvent(ReloadDataEvent event) {
        loadMonitors(true);
    }

    private View createSettingView(LayoutInflater inflater) {
        TextView settingView = new TextView(inflater.getContext());
        // Padding of 15dp, converted to pixels, on all four sides.
        int padding = CommonUtils.dp2px(15);
        settingView.setPadding(padding, padding, padding, padding);
        settingView.setText(R.string.monitor_setting);
        settingView.setTextColor(CommonUtils.getColor(R.color.color_333333));
        settingView.setOnClickListener(v -> CompanyMonitorSettingActivity.start(v.getContext()));
        return settingView;
    }

    private void loadMonitors(final boolean refresh) {
        if (refresh) {
            // Only a refresh restarts paging; load-more keeps the offset.
            offset = 0;
        }
        CompanyApi.getInstance().requestMonitor(null, "get_monitor_by_eid", null, null, offset, PAGE_SIZE, 0L, 0L,
                new ApiCallback<MonitorDetailEntity>() {
                    @Override
                    public void onSuccess(BaseEntity<MonitorDetailEntity> entity) {
                        super.onSuccess(entity);
                        // The reply can arrive after the fragment has left its activity; it is
                        // dropped then.
                        if (adapter == null || !isAdded()) {
                            return;
                        }
                        // Any missing level of the response leaves details null, which yields no
                        // rows and ends paging below.
                        MonitorDetailEntity data = entity == null ? null : entity.getData();
                        List<MonitorDetailEntity.MonitorDetail> details = data == null ? null : data.getMonitorDetailList();
                        List<ListItem> items = new ArrayList<>();
                        if (details != null) {
                            for (MonitorDetailEntity.MonitorDetail detail : details) {
                                // Null entries are skipped; every kept entry becomes a type 0 row.
                                if (detail != null) {
                                    items.add(new ListItem(0, detail));
                                }
                            }
                        }
                        // Advances by the raw count, nulls included, e.g. a page of 20 with one
                        // null adds 19 rows but still moves the offset to 20.
                        offset += details == null ? 0 : details.size();
                        if (refresh) {
                            // A reload starts from fresh server state, so no row keeps a local read mark.
                            MonitorListActivity.readMonitorIds.clear();
                            // A refresh replaces every row, and load-more appends after the
                            // existing ones.
                            adapter.setNewData(items);
                        } else {
                            adapter.addData(items);
                        }
                        // Paging stops on an empty page or once the offset reaches the total, e.g.
                        // with a total of 45 the pages are 20, 20 and 5, and the offset of 45 ends
                        // it.
                        if (data == null || details == null || details.isEmpty() || offset >= data.getTotal()) {
                            adapter.loadMoreEnd(true);
                        } else {
                            adapter.loadMoreComplete();
                        }
                        // Interests replace the list only when the first page is empty; an empty
                        // later page just ends paging.
                        if (refresh && items.isEmpty()) {
                            loadInterests();
                        }
                    }
                });
    }

    /** With no monitor yet: the empty row, then the first page of interest companies and "more". */
    private void loadInterests() {
        // Requests with 0, the first page only; the full list is reached through the "more" row.
        CompanyApi.getInstance().getInterestCompanies(0, new ApiCallback<InterestData>() {
            @Override
            public void onSuccess(BaseEntity<InterestData> entity) {
                super.onSuccess(entity);
                if (adapter == null || !isAdded()) {
                    return;
                }
                List<ListItem> items = new ArrayList<>();
                // The empty row (type 1) always comes first, even if no interest companies come
                // back.
                items.add(new ListItem(1, null));
                InterestData data = entity == null ? null : entity.getData();
                if (data != null && !CommonUtils.isEmpty(data.getItemList())) {
                    // Order is type 5, then type 3 carrying the total, then one type 2 row per
                    // company.
                    items.add(new ListItem(5, null));
                    items.add(new ListItem(3, data.getTotal()));
                    for (InterestData.InterestDataItem item : data.getItemList()) {
                        if (item != null) {
                            items.add(new ListItem(2, item));
                        }
                    }
                    // The "more" row appears only when rows are hidden, e.g. a total of 12 with 5
                    // shown adds it, while 5 of 5 does not.
                    if (data.getTotal() > data.getItemList().size()) {
                        items.add(new ListItem(4, null));
                    }
                }
                // Replaces the empty monitor list, and paging ends because these rows do not page.
                adapter.setNewData(items);
                adapter.loadMoreEnd(true);
            }
        });
    }

    private void onRowClick(View view, int position) {
        // The position is an index into the data list, without the header.
        Object row = adapter.getItem(position);
        if (!(row instanceof ListItem) || view.getContext() == null) {
            return;
        }
        ListItem item = (ListItem) row;
        if (item.type == 0) {
            MonitorDetailEntity.MonitorDetail detail = (MonitorDetailEntity.MonitorDetail) item.data;
            // Records the read mark before redrawing that one row; its adapter position is the
            // data position plus the header count.
            MonitorListActivity.readMonitorIds.add(detail.getId());
            adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
            CompanyMonitorDetailActivity.start(view.getContext(), detail.getCompanyId(), detail.getCompanyName(), null, 0L);
        } else if (item.type == 2) {
            CompanyDetailActivity.start(view.getContext(), ((InterestData.InterestDataItem) item.data).getCompanyId());
        } else if (item.type == 4) {
            // Types 1, 3 and 5 fall through, so clicking them does nothing.
            startActivity(new Intent(view.getContext(), InterestCompanyActivity.class));
        }
    }

    private void onRowChildClick(View view, int position) {
        Object row = adapter.getItem(position);
        if (!(row instanceof ListItem)) {
            return;
        }
        ListItem item = (ListItem) row;
        // The name opens company details only on a monitor row.
        if (view.getId() == R.id.tv_name && item.type == 0) {
            CompanyDetailActivity.start(view.getContext(), ((MonitorDetailEntity.MonitorDetail) item.data).getCompanyId());
        } else if (view.getId() == R.id.tv_monitor && getActivity() != null) {
            String companyId;
            String companyName;
            if (item.type == 2) {
                InterestData.InterestDataItem interest = (InterestData.InterestDataItem) item.data;
                companyId = interest.getCompanyId();
                companyName = interest.getCompanyName();
            } else {
                MonitorDetailEntity.MonitorDetail detail = (MonitorDetailEntity.MonitorDetail) item.data;
                companyId = detail.getCompanyId();
                companyName = detail.getCompanyName();
            }
            new MonitorErrorHandler(getActivity()).monitorCompany(companyId, companyName, true);
        }
    }

    /** The response of the monitored-keyword request (get_monitor_words); this list shows companies only. */
    public static class MonitorKeywordData {
    }
}
