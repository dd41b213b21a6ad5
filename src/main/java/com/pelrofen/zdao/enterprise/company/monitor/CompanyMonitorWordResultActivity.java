/*
 * Lists the companies matched by one monitor keyword, paging 10 at a time from get_monitor_by_word
 * and feeding them through a LoadMoreAdapter that wraps MonitorSearchAdapter. requestOffset
 * decides between a fresh load and an append, and handleSearchResult advances it by the number of
 * items received. The screen also follows a contacts-based radar flow over EventBus: an
 * IndexedCategoryEvent asks for contacts permission, a grant marks the tapped row as computing and
 * schedules a reload, and a RadarResultEvent clears the computing flag and reloads.
 */
package com.pelrofen.zdao.enterprise.company.monitor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.CompanyInfo;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.log.track.Tracker;
import com.pelrofen.zdao.uploadcontact.event.UploadFinishEvent;
import com.pelrofen.zdao.enterprise.company.entity.CompanyListEntity;
import com.pelrofen.zdao.enterprise.company.view.CompanyFilterState;
import com.pelrofen.zdao.eventbus.IndexedCategoryEvent;
import com.pelrofen.zdao.eventbus.RadarResultEvent;
import com.pelrofen.zdao.search.adapter.LoadMoreAdapter;
import com.pelrofen.zdao.search.adapter.MonitorSearchAdapter;
import com.pelrofen.zdao.search.entity.SearchCategory;
import com.pelrofen.zdao.search.entity.SearchParam;
import com.pelrofen.zdao.util.ContactsUtil;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.PermissionUtils;
import com.pelrofen.zdao.util.ShortUuidUtil;
import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.view.decoration.SpaceItemDecoration;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CompanyMonitorWordResultActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView titleText;

    private RecyclerView resultRecyclerView;
    private MonitorSearchAdapter resultAdapter;
    private LoadMoreAdapter loadMoreAdapter;

    /**
     * Start index for the next request; 0 means a fresh first page, and anything above it means
     * append.
     */
    private int requestOffset = 0;
    /**
     * Items received so far across pages, compared with the server total to decide whether more
     * pages exist.
     */
    private int loadedCount = 0;

    private String keyword;
    /**
     * Passed unchanged to every page request; 0 when the launcher gave none.
     */
    private long pushTimestamp;

    private View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the early finish below, so the unregister in onDestroy is matched on
        // both paths.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_company_monitor_detail);

        Intent intent = getIntent();
        // A missing keyword ends the screen; an empty keyword still loads but leaves the toolbar
        // title unset.
        if (intent == null || intent.getStringExtra("EXTRA_KEYWORD") == null) {
            finish();
            return;
        }
        keyword = intent.getStringExtra("EXTRA_KEYWORD");
        pushTimestamp = intent.getLongExtra("EXTRA_PUSH_TIMESTAMP", 0L);

        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleText = toolbar.findViewById(R.id.tv_toolbar_center);
        if (!TextUtils.isEmpty(keyword)) {
            titleText.setText(keyword);
        }

        rootView = findViewById(R.id.view_root);

        resultRecyclerView = findViewById(R.id.recyclerView);
        resultRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        resultRecyclerView.addItemDecoration(new SpaceItemDecoration(0, 0,
                getResources().getColor(R.color.color_E9E9E9)));

        resultAdapter = new MonitorSearchAdapter(this, SearchCategory.MONITOR_COMPANY_RESULT);
        resultAdapter.setRecyclerView(resultRecyclerView);
        resultAdapter.setActivity(this);

        // The wrapper, not resultAdapter, is attached to the list; retry calls reload and restarts
        // from the first page instead of repeating the failed page.
        loadMoreAdapter = new LoadMoreAdapter(resultAdapter, resultRecyclerView);
        loadMoreAdapter.setLoadMoreListener(new LoadMoreAdapter.LoadMoreListener() {
            @Override
            public void onRetry() {
                reload();
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        resultRecyclerView.setAdapter(loadMoreAdapter);
        reload();
        StatusBarUtils.setStatusBarStyle(this, false, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Filter state is held statically and cleared when this screen is destroyed.
        CompanyFilterState.clearAll();
        EventBus.getDefault().unregister(this);
    }

    private void loadMore() {
        requestMonitorResults();
    }

    private void reload() {
        // Resetting the offset makes the next response replace the list instead of appending to
        // it.
        requestOffset = 0;
        loadMore();
    }

    // 1: page loaded with more to come, 3: no more pages, 4: page failed, 5 and 6: stop loading more
    private void updateLoadState(int state) {
        switch (state) {
            case 1:
                loadMoreAdapter.finishLoad(true);
                break;
            case 3:
                loadMoreAdapter.finishLoad(false);
                break;
            case 4:
                // A failed first page shows nothing here; the error row appears only while an
                // append is loading.
                if (requestOffset > 0 && loadMoreAdapter.isLoading()) {
                    loadMoreAdapter.showLoadError();
                }
                break;
            case 5:
                loadMoreAdapter.setLoadMoreEnabled(false);
                break;
            case 6:
                loadMoreAdapter.setLoadMoreEnabled(false);
                break;
            default:
                break;
        }
    }

    private void refreshResults() {
        reload();
    }

    /**
     * 0 logs a decline and 1 an accept; other values log with a null type, and the phone is null
     * when there is no account state.
     */
    private void logAddressBookAlert(int state) {
        if (CommonUtil.isActivityAlive(this)) {
            String logType = null;
            if (state == 0) {
                logType = "adressbook_2_no_click";
            } else if (state == 1) {
                logType = "adressbook_2_yes_click";
            }
            String mobile = null;
            if (AccountManager2.getInstance().getAccountState() != null) {
                mobile = AccountManager2.getInstance().getAccountState().getPhone();
            }
            LogAgent.action("adressbook_alert", logType, CommonUtil.createLogParams().add("phone", mobile)
                    .add("from_pageid", "search_result_company")
                    .get());
        }
    }

    private void handleSearchResult(CompanyListEntity result, boolean loadMore) {
        if (result == null) {
            return;
        }
        ArrayList<SearchParam> items = new ArrayList<>();
        int incCount = 0;
        if (result.getList() != null) {
            incCount = result.getList().length;
        }
        // Example with total 25: after the first page loadedCount is 10, then 20, then 25, and
        // each time the offset becomes that count for the next request.
        int preTotal = this.loadedCount;
        this.loadedCount = loadMore ? preTotal + incCount : incCount;
        requestOffset = loadedCount;

        if (loadMore) {
            if (incCount > 0) {
                for (int i = 0; i < result.getList().length; i++) {
                    CompanyInfo entity = result.getList()[i];
                    entity.setMonitorKeyword(keyword);
                    SearchParam item = new SearchParam(entity);
                    // Appended rows are numbered from preTotal + 1, so the second page's first
                    // item gets 11.
                    item.setPosition(preTotal + i + 1);
                    items.add(item);
                }
                resultAdapter.addItems(items);
                // Reaching or passing the total ends paging; an empty appended page also ends it.
                if (loadedCount >= result.getTotal()) {
                    updateLoadState(3);
                } else {
                    updateLoadState(1);
                }
            } else {
                updateLoadState(3);
            }
        } else {
            if (incCount > 0) {
                for (int i = 0; i < result.getList().length; i++) {
                    CompanyInfo entity = result.getList()[i];
                    entity.setMonitorKeyword(keyword);
                    // First-page rows are built with type 31 and numbered from 0.
                    SearchParam item = new SearchParam(31, entity);
                    item.setPosition(i);
                    items.add(item);
                }
            } else {
                // An empty first page shows a single placeholder item of type 17, turns load-more
                // off and sets a white background.
                items.add(new SearchParam(17));
                updateLoadState(6);
                resultRecyclerView.setBackgroundColor(CommonUtil.getColor(R.color.color_white));
            }
            resultAdapter.replaceItems(items);
            // Compares the first page's size with the total; for example, 10 of 25 keeps paging
            // on.
            if (incCount >= result.getTotal()) {
                updateLoadState(3);
            } else {
                updateLoadState(1);
            }
        }
    }

    public static void start(Context context, String word, long lastAckTime) {
        Intent intent = new Intent(context, CompanyMonitorWordResultActivity.class);
        intent.putExtra("EXTRA_KEYWORD", word);
        intent.putExtra("EXTRA_PUSH_TIMESTAMP", lastAckTime);
        context.startActivity(intent);
    }

    public SearchCategory getSearchCategory() {
        return SearchCategory.MONITOR_COMPANY_RESULT;
    }


    public <T> void requestMonitorResults() {
        // Fixed when the request is sent, so the response is handled as append or replace by the
        // offset at that moment, even if reload changes it meanwhile.
        boolean append = requestOffset > 0;
        if (!append) {
            // A new short id is generated only for a first-page request.
            ShortUuidUtil.generateShortUuid();
        }
        // Requests 10 items starting at requestOffset.
        SearchApiImpl.getInstance().updateMonitorKeyword(null, "get_monitor_by_word", this.keyword, requestOffset, 10, 0L, pushTimestamp,
                new DefaultCallback<JsonObject>() {
                    @Override
                    public void onSuccess(BaseEntity<JsonObject> entity) {
                        // Data arrives as raw JSON and is parsed here; handleSearchResult ignores
                        // a null result.
                        CompanyListEntity result = GsonUtil.getGson().fromJson(entity.getData(), CompanyListEntity.class);
                        handleSearchResult(result, append);
                    }
                });
    }

    public boolean isComputing() {
        return computing;
    }

    /**
     * True from markComputing until a RadarResultEvent arrives.
     */
    private boolean computing = false;

    /**
     * The reload is posted 1.5 seconds later only when no contacts upload is running, and it is
     * posted even when markComputing returned early.
     */
    protected void startRadarSearch() {
        Tracker.getInstance().startTrace("search");
        markComputing();
        if (!ContactsUtil.isUploading()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshResults();
                }
            }, 1500L);
        }
    }

    /**
     * Row taken from the last IndexedCategoryEvent; markComputing flags it and refreshes its
     * position once, then resets the position to -1.
     */
    protected SearchParam pendingResultItem;
    protected int pendingPosition = -1;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRadarComputeEvent(IndexedCategoryEvent event) {
        // Events without a category are ignored and leave the pending row unchanged.
        if (event.category == null) {
            return;
        }
        LogUtil.error("BaseResultFragment", "Contact-Permission-Request-Start");
        pendingPosition = event.index;
        pendingResultItem = event.filter;
        // The outcome arrives in onRequestPermissionsResult.
        PermissionUtils.requestContactsPermissionForActivity(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRadarResultEvent(RadarResultEvent event) {
        // Clearing the flag lets the next radar search start instead of only showing a toast.
        computing = false;
        LogUtil.error("Radar-User-Usage", "==");
        refreshResults();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadFinishEvent(UploadFinishEvent event) {
        LogUtil.error("BaseResultFragment", "Contact-Upload-Finish");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs for any request code; the sync check then decides whether radar search starts and
        // which choice is logged.
        PermissionUtils.handleAutoUploadPermission(this, requestCode, permissions, grantResults);
        if (PermissionUtils.canSyncContacts()) {
            startRadarSearch();
            logAddressBookAlert(1);
        } else {
            logAddressBookAlert(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogAgent.pageView("company_monitor_search_new_result_list");
    }

    protected void markComputing() {
        // A second request while computing only shows a toast and leaves the pending row
        // untouched.
        if (computing) {
            CommonUtil.showToast(R.string.contact_computing);
            return;
        }
        computing = true;
        if (pendingResultItem != null) {
            pendingResultItem.setComputing(true);
        }
        if (pendingPosition != -1) {
            resultAdapter.notifyItemChanged(pendingPosition);
            pendingPosition = -1;
        }
    }

    @Override
    public void onClick(View view) {
    }

}
