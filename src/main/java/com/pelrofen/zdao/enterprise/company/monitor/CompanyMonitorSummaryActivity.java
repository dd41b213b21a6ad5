/*
 * Shows the signed-in user's monitored companies as a paged list with a count header, and switches
 * to editing or opening them on tap. In edit mode, tapping a row toggles its selection and the
 * bottom cancel view deletes the selected companies. In normal mode, once the monitored pages run
 * out, load-more switches to a second paged list of interest companies. Adding goes through
 * OptionSelectActivity and its result, then an add request. Add and delete both post a
 * ReloadDataEvent, which this activity also receives, so it reloads its own list. The paging
 * fields offset, total and hasMore are shared between the load callbacks and onLoadMoreRequested.
 */
package com.pelrofen.zdao.enterprise.company.monitor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.activity.OptionSelectActivity;
import com.pelrofen.zdao.api.request.ApiCallback;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.api.request.CompanyApi;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.main.PositionConfigEntity;
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity;
import com.pelrofen.zdao.enterprise.company.adapter.MonitorSummaryAdapter;
import com.pelrofen.zdao.enterprise.company.entity.InterestData;
import com.pelrofen.zdao.enterprise.company.entity.MonitorDetailEntity;
import com.pelrofen.zdao.eventbus.MonitorCompanyEvent;
import com.pelrofen.zdao.eventbus.ReloadDataEvent;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.CustomLoadMoreView;
import com.pelrofen.zdao.view.IconFontTextView;
import com.pelrofen.zdao.util.WrapLinearLayoutManager;
import com.pelrofen.zdao.view.decoration.ListDividerDecoration;
import com.pelrofen.zdao.view.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * 监控列表
 *
 */
@Deprecated
public class CompanyMonitorSummaryActivity extends AppCompatActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView recyclerView;
    /**
     * Read once from the intent in onCreate. It fixes the adapter's mode, what a row tap does,
     * which bottom view shows, and whether load-more can reach the interest list.
     */
    private boolean isEditMode;
    private TextView editText;
    private View addView;
    private View cancelView;
    private MonitorSummaryAdapter adapter;
    private CustomLoadMoreView loadMoreView;
    /**
     * Created on the first edit-mode tap. An id is added only when its row becomes selected and
     * removed when it is unselected, so the list holds no duplicates and its size can be compared
     * with total.
     */
    private List<String> selectedIds;
    /**
     * Server-reported count of monitored companies. onClick compares it with the monitor limit,
     * and deleteSelected compares it with the selection size.
     */
    private int total = 0;
    /**
     * Offset for the next monitor page, recomputed in each successful loadMonitors callback.
     */
    private int offset = 0;
    private boolean hasMore;

    /**
     * Number of interest items received so far. It is sent as the request offset and decides
     * whether the interest header is added.
     */
    private int interestOffset = 0;
    private int interestTotal = 0;

    private int reserved = 0;
    private int vipLimit = 500;
    /**
     * Copies vipLimit's value when the object is built, so it is 500; applyMonitorLimit changes
     * vipLimit afterwards but not this field.
     */
    private int pageSize = vipLimit;
    private int normalLimit = 10;
    /**
     * Stays -1 until the first successful load, then holds the mapped value 1, 2 or 3. It is
     * passed on to OptionSelectActivity and to the edit-mode launch.
     */
    private int monitorType = -1;

    /**
     * Launches this activity; onCreate reads the editMode extra to choose between list and edit
     * behaviour.
     */
    public static void start(Context context, boolean editMode, int type) {
        Intent intent = new Intent(context, CompanyMonitorSummaryActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("editMode", editMode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_company_monitor_summary);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView centerText = (TextView) toolbar.findViewById(R.id.tv_toolbar_center);
        centerText.setText(R.string.company_list);
        editText = (TextView) toolbar.findViewById(R.id.tv_toolbar_right);
        editText.setText(R.string.operation_edit);
        editText.setTextColor(CommonUtils.getColor(R.color.color_FF_4B_31));
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a second instance of this activity in edit mode, passing the current
                // monitorType. This instance stays below it and refreshes through events.
                start(CompanyMonitorSummaryActivity.this, true, monitorType);
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapLinearLayoutManager(this));
        int left = CommonUtils.dp2px(this, 50f);
        int right = CommonUtils.dp2px(this, 15f);
        recyclerView.addItemDecoration(new ListDividerDecoration(this, left, right, getResources().getColor(R.color.color_E9E9E9)));
        addView = findViewById(R.id.view_bottom_add);
        addView.setOnClickListener(this);
        cancelView = findViewById(R.id.view_bottom_cancel);
        cancelView.setOnClickListener(this);

        Intent intent = getIntent();
        // Without an intent, edit mode stays false.
        if (intent != null) {
            isEditMode = intent.getBooleanExtra("editMode", false);
        }
        adapter = new MonitorSummaryAdapter(null, isEditMode);
        if (isEditMode) {
            cancelView.setVisibility(View.VISIBLE);
            editText.setVisibility(View.GONE);
        } else {
            cancelView.setVisibility(View.GONE);
            editText.setVisibility(View.VISIBLE);
        }
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MonitorSummaryAdapter.ItemWrapper itemWrapper = (MonitorSummaryAdapter.ItemWrapper) adapter.getItem(position);
                if (itemWrapper == null)
                    return;
                // Row types come from the builders below: 1 is a monitored company, 3 an interest
                // company, 2 and 5 are headers, and 4 is the empty placeholder. Taps on headers
                // and the placeholder fall through and do nothing.
                switch (itemWrapper.type) {
                    case 1:
                        handleItemClick(itemWrapper, position, view);
                        break;

                    case 3:
                        if (itemWrapper == null || itemWrapper.data == null) {
                            return;
                        }
                        InterestData.InterestDataItem item = (InterestData.InterestDataItem) itemWrapper.data;
                        CompanyDetailActivity.start(CompanyMonitorSummaryActivity.this, item.getCompanyId());
                        break;
                }
            }
        });
        // A child view tap on an interest row asks MonitorErrorHandler to monitor that company.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MonitorSummaryAdapter.ItemWrapper itemWrapper = (MonitorSummaryAdapter.ItemWrapper) adapter.getItem(position);
                if (itemWrapper == null)
                    return;
                switch (itemWrapper.type) {
                    case 3:
                        InterestData.InterestDataItem item = (InterestData.InterestDataItem) itemWrapper.data;
                        MonitorErrorHandler errorHandler = new MonitorErrorHandler(CompanyMonitorSummaryActivity.this);
                        errorHandler.monitorCompany(item.getCompanyId(), item.getCompanyName(), true);
                        break;
                }
            }
        });
        adapter.setOnLoadMoreListener(this);
        loadMoreView = new CustomLoadMoreView();
        loadMoreView.setMode(0);
        adapter.setLoadMoreView(loadMoreView);
        recyclerView.setAdapter(adapter);
        // Limits must be read from the cached config before any add attempt compares total against
        // them.
        applyMonitorLimit();
        loadMonitors(false);
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    /**
     * In edit mode the check icon is updated directly on the tapped row's view, while the selected
     * flag is stored on the entity. The adapter is not notified of the change.
     */
    private void handleItemClick(final MonitorSummaryAdapter.ItemWrapper item, int position, View view) {
        if (item == null || item.data == null) {
            return;
        }
        MonitorDetailEntity.MonitorDetail detail = (MonitorDetailEntity.MonitorDetail) item.data;
        String companyId = detail.getCompanyId();
        if (isEditMode) {
            if (selectedIds == null) {
                selectedIds = new ArrayList<>();
            }
            IconFontTextView check = (IconFontTextView) view.findViewById(R.id.item_check);
            detail.setSelect(!detail.isSelected());
            if (detail.isSelected()) {
                selectedIds.add(companyId);
                check.setText(R.string.icon_font_checkcircle);
                check.setTextColor(CommonUtils.getColor(R.color.color_FF_4B_31));
            } else {
                selectedIds.remove(companyId);
                check.setText(R.string.icon_font_checkcircle_nf);
                check.setTextColor(CommonUtils.getColor(R.color.color_CCCCCC));
            }
        } else {
            // Outside edit mode a tap opens the detail page for that company.
            CompanyMonitorDetailActivity.start(this, detail.getCompanyId(), detail.getCompanyName(), null, 0L);
        }
    }


    //加载监控列表
    private void loadMonitors(final boolean loadMore) {
        // A fresh load restarts both paging cursors, so the next load-more follows whichever list
        // this load leaves active.
        if (!loadMore) {
            offset = 0;
            interestOffset = 0;
            hasMore = false;
        }
        CompanyApi.getInstance().requestMonitor(null, "get_monitor_by_eid", null, null, offset, pageSize, 0L, 0L, new ApiCallback<MonitorDetailEntity>() {
            @Override
            public void onSuccess(BaseEntity<MonitorDetailEntity> entity) {
                super.onSuccess(entity);
                if (adapter == null) {
                    return;
                }

                if (entity == null || entity.getData() == null) {
                    adapter.loadMoreEnd();
                    return;
                }
                monitorType = entity.getData().getType();
                // The server type is mapped as 1 to 1, 4 to 2, and anything else to 3.
                monitorType = monitorType == 1 ? 1 : monitorType == 4 ? 2 : 3;
                total = entity.getData().getTotal();
                List<MonitorDetailEntity.MonitorDetail> dataList = entity.getData().getMonitorDetailList();
                int length = CommonUtils.isEmpty(dataList) ? 0 : dataList.size();

                // The count includes the header row and is taken before the new rows are added.
                // Example with total 50 and pages of 20: the first load with an empty adapter
                // gives offset 20 and hasMore true. The next load sees 21 rows, gives 41, and the
                // decrement below brings it back to 40. On a fresh load, rows still in the adapter
                // are counted too, which is why add and delete clear the adapter before reloading.
                offset = (CommonUtils.isEmpty(adapter.getData()) ? 0 : adapter.getData().size()) + length;
                // A zero total never reports more pages.
                hasMore = offset < total && total != 0;

                if (loadMore) {
                    offset--;
                }

                // Appended pages carry no header, while a fresh load replaces the list with a new
                // header and rows.
                if (length > 0) {
                    List<MonitorSummaryAdapter.ItemWrapper> itemList;
                    if (loadMore) {
                        itemList = buildMonitorItems(dataList, total, false);
                        adapter.addData(itemList);
                    } else {
                        itemList = buildMonitorItems(dataList, total, true);
                        adapter.setNewData(itemList);
                    }
                } else {
                    // With no rows, normal mode shows a single type-4 placeholder row and edit
                    // mode shows an empty list.
                    if (!isEditMode) {
                        MonitorSummaryAdapter.ItemWrapper itemWrapper = new MonitorSummaryAdapter.ItemWrapper(4);
                        List<MonitorSummaryAdapter.ItemWrapper> list = new ArrayList<>();
                        list.add(itemWrapper);
                        adapter.setNewData(list);
                    } else {
                        adapter.setNewData(null);
                    }
                }
                // Edit mode closes itself once nothing is monitored, for example after every
                // company is deleted.
                if (isEditMode) {
                    if (total == 0)
                        finish();
                }

                // Load-more is marked complete even when hasMore is false, so the next load-more
                // request reaches onLoadMoreRequested and can switch to interests.
                adapter.loadMoreComplete();
                if (isEditMode) {
                    cancelView.setVisibility(View.VISIBLE);
                    addView.setVisibility(View.GONE);
                } else {
                    addView.setVisibility(View.VISIBLE);
                    cancelView.setVisibility(View.GONE);
                    // The edit action is offered only while at least one company is monitored.
                    if (total > 0) {
                        editText.setVisibility(View.VISIBLE);
                    } else {
                        editText.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(int err, ErrorData data) {
                super.onError(err, data);

            }
        });
    }

    /**
     * Interest pages are treated as holding 10 items. A short page ends load-more; a full page
     * continues only while offset plus size is below interestTotal. Example with 25 in total:
     * offset 10 with 10 items gives 20 < 25, so it continues; the next page of 5 ends it.
     */
    private void loadInterests() {
        CompanyApi.getInstance().getInterestCompanies(interestOffset, new ApiCallback<InterestData>() {
            @Override
            public void onSuccess(BaseEntity<InterestData> entity) {
                super.onSuccess(entity);
                InterestData data = entity.getData();
                if (data == null) {
                    adapter.loadMoreEnd();
                    return;
                }
                interestTotal = data.getTotal();
                List<InterestData.InterestDataItem> interests = data.getItemList();
                if (CommonUtils.isEmpty(interests) || interests.size() < 10) {
                    adapter.loadMoreEnd();
                } else {
                    if (interestOffset + interests.size() < interestTotal) {
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd();
                    }
                }
                // interestTotal is set above before this call, so the header count is current; the
                // offset moves forward only after the rows are added.
                adapter.addData(buildInterestItems(data.getItemList(), interestOffset == 0));
                interestOffset += CommonUtils.isEmpty(interests) ? 0 : interests.size();
            }

            @Override
            public void onError(int err, ErrorData data) {
                super.onError(err, data);
            }
        });
    }

    /**
     * Builds interest rows, prefixed with a type-5 header showing interestTotal on the first page.
     * An empty input ends load-more itself and returns an empty list, so the caller adds nothing.
     * Null entries are skipped.
     */
    private List<MonitorSummaryAdapter.ItemWrapper> buildInterestItems(List<InterestData.InterestDataItem> dataList, boolean showHeader) {
        List<MonitorSummaryAdapter.ItemWrapper> items = new ArrayList<>();
        if (CommonUtils.isEmpty(dataList)) {
            adapter.loadMoreEnd(true);
            return items;
        }
        if (showHeader) {
            String title = CommonUtils.getString(R.string.interest_company_count, interestTotal);
            items.add(new MonitorSummaryAdapter.ItemWrapper(5, title));
        }
        for (InterestData.InterestDataItem item : dataList) {
            if (item == null) {
                continue;
            }
            items.add(new MonitorSummaryAdapter.ItemWrapper(3, item));
        }
        return items;
    }

    /**
     * Builds monitored-company rows, with a type-2 header showing total when showHeader is set. It
     * returns null for empty input, but loadMonitors calls it only when the page has rows. Null
     * entries are skipped.
     */
    private List<MonitorSummaryAdapter.ItemWrapper> buildMonitorItems(List<MonitorDetailEntity.MonitorDetail> dataList, int total, boolean showHeader) {
        if (CommonUtils.isEmpty(dataList)) {
            return null;
        }
        List<MonitorSummaryAdapter.ItemWrapper> items = new ArrayList<>();
        if (showHeader) {
            String title = CommonUtils.getString(R.string.monitor_company_count, total);
            items.add(new MonitorSummaryAdapter.ItemWrapper(2, title));
        }
        for (MonitorDetailEntity.MonitorDetail detail : dataList) {
            if (detail == null) {
                continue;
            }
            items.add(new MonitorSummaryAdapter.ItemWrapper(1, detail));
        }
        return items;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_bottom_add:
            case R.id.view_to_add:
                // The limit depends on VIP status. Example: a non-VIP with the default normalLimit
                // of 10 and total 10 gets the limit dialog and no picker.
                if (total >= (AccountManager.getInstance().isVip() ? vipLimit : normalLimit)) {
                    MonitorErrorHandler errorHandler = new MonitorErrorHandler(CompanyMonitorSummaryActivity.this);
                    errorHandler.showLimitDialog(this, null);
                    return;
                }
                // Request code 1004 must match the check in onActivityResult.
                Bundle bundle = new Bundle();
                bundle.putBoolean("EXTRA_NEED_LOGO", true);
                bundle.putBoolean("EXTRA_CHECK_MONITOR", true);
                bundle.putInt("EXTRA_MONITOR_TYPE", monitorType);
                bundle.putInt("EXTRA_TYPE", 0);
                OptionSelectActivity.startForResult(CompanyMonitorSummaryActivity.this, 1004, bundle);
                break;
            case R.id.view_bottom_cancel:
                deleteSelected();
                break;
        }
    }

    /**
     * Does nothing but show a toast when nothing is selected. Selecting as many ids as total,
     * meaning every monitored company, asks for confirmation first; smaller selections are deleted
     * directly.
     */
    private void deleteSelected() {
        if (selectedIds == null || selectedIds.size() == 0) {
            CommonUtils.showToast(R.string.select_first_to_cancel);
            return;
        }

        if (selectedIds.size() == total) {
            CommonDialog dialog = new CommonDialog(this);
            dialog.setPositiveButton(R.string.ok_1, new CommonDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    deleteMonitors(selectedIds);
                }
            });
            dialog.setNegativeButton(R.string.think_about, new CommonDialog.CancelListener() {
                @Override
                public void onCancel() {
                }
            });
            dialog.setTitle(R.string.title_notification);
            dialog.setMessage(R.string.monitor_delete);
            dialog.show();
        } else {
            deleteMonitors(selectedIds);
        }
    }

    private void deleteMonitors(final List<String> ids) {
        // The request body is built from the selectedIds field; from deleteSelected, ids is that
        // same list.
        JSONArray array = new JSONArray(selectedIds);
        CompanyApi.getInstance().requestMonitor(array.toString(), "del_monitor", null, null, 0, 10, 0L, 0L, new ApiCallback<MonitorDetailEntity>() {
            @Override
            public void onSuccess(BaseEntity<MonitorDetailEntity> entity) {
                super.onSuccess(entity);
                // On success the selection and adapter rows are cleared, so the reload starts from
                // zero rows. The position config is fetched again, and the posted ReloadDataEvent
                // also reaches this activity's own subscriber.
                offset = 0;
                ids.clear();
                adapter.getData().clear();
                loadPositionConfig();
                EventBus.getDefault().post(new ReloadDataEvent());
            }

            @Override
            public void onError(int err, ErrorData data) {
                super.onError(err, data);

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick under request 1004 is handled. Both id and name must be
        // non-empty, otherwise a toast is shown instead.
        if (requestCode == 1004 && resultCode == RESULT_OK) {
            String companyId = data.getStringExtra("EXTRA_ID");
            String companyName = data.getStringExtra("EXTRA_NAME");
            if (!TextUtils.isEmpty(companyId) && !TextUtils.isEmpty(companyName)) {
                addMonitor(companyId, companyName);
            } else
                CommonUtils.showToast(R.string.monitor_company_incomplete);
        }
    }

    /**
     * 重新获取并缓存配置
     */
    private void loadPositionConfig() {
        // Only the cache is updated; applyMonitorLimit reads it in onCreate, so new limits take
        // effect when the activity is created again.
        UserApiClient.getInstance().loadPositionConfig(new ApiCallback<PositionConfigEntity>() {
            @Override
            public void onSuccess(BaseEntity<PositionConfigEntity> entity) {
                AppPreferences.savePositionConfig(entity.getData());
            }
        });
    }


    private void addMonitor(String companyId, String companyName) {
        // Sends the add_monitor action with the picked company.
        CompanyApi.getInstance().requestMonitor(null, "add_monitor", companyId, companyName, 0, 10, 0L, 0L, new ApiCallback<MonitorDetailEntity>() {
            @Override
            public void onSuccess(BaseEntity<MonitorDetailEntity> entity) {
                super.onSuccess(entity);
                // Adapter rows are cleared before the ReloadDataEvent, so the offset computed in
                // the reload counts only new rows.
                if (adapter != null && adapter.getData() != null) {
                    adapter.getData().clear();
                }
                CommonUtils.showToast(R.string.monitor_add_success);
                offset = 0;
                EventBus.getDefault().post(new ReloadDataEvent());
            }

            @Override
            public void onError(int err, ErrorData data) {
                super.onError(err, data);
                // Error code 267 shows a long toast and 256 shows the limit dialog; any other code
                // gets only the base handling.
                if (267 == data.getErrCode()) {
                    CommonUtils.showLongToast(R.string.monitor_error_267);
                } else if (256 == data.getErrCode()) {
                    new MonitorErrorHandler(CompanyMonitorSummaryActivity.this).showLimitDialog(CompanyMonitorSummaryActivity.this, null);
                }
            }
        });

    }

    /**
     * A zero count in the cached config falls back to 500 for VIP and 10 for normal users. A
     * missing config keeps the current field values.
     */
    private void applyMonitorLimit() {
        PositionConfigEntity config = AppPreferences.getPositionConfig();
        if (config != null && config.getPositionUseless() != null && config.getPositionUseless().getMonitorLimit() != null) {
            PositionConfigEntity.MonitorLimit limit = config.getPositionUseless().getMonitorLimit();
            vipLimit = limit.getVipCount() != 0 ? limit.getVipCount() : 500;
            normalLimit = limit.getNormalCount() != 0 ? limit.getNormalCount() : 10;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMonitorCompanyEvent(MonitorCompanyEvent event) {
        loadMonitors(false);
    }

    @Override
    public void onLoadMoreRequested() {
        if (isEditMode || hasMore) {
            if (hasMore) {
                loadMonitors(true);
            }
        } else {
            loadInterests();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReloadDataEvent(ReloadDataEvent event) {
        // Also posted by this activity after add and delete, so those flows reload the list here.
        offset = 0;
        loadMonitors(false);
    }
}
