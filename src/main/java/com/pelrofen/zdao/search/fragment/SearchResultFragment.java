/*
 * Base for search-result screens. It reads keyword and module from the arguments, builds a
 * RecyclerView whose adapter comes from the subclass and is wrapped in a LoadMoreAdapter, and
 * drives requests through the abstract loadData and loadPage. The offset field grows through
 * addOffset and is passed back on load-more and retry. isLoadingMore, set by the subclass, chooses
 * whether setPagedData rebuilds the list with two header rows or only appends. An export flow
 * starts from a SearchCategoryEvent: a VIP check, an email dialog, then a reload that carries
 * exportKey and exportToken, with helpers for progress and errors. Event-bus subscriptions are
 * active only between onFragmentStart and onFragmentStop.
 */
package com.pelrofen.zdao.search.fragment;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.Scene;
import com.pelrofen.zdao.api.retrofit.entity.SearchType;
import com.pelrofen.zdao.base.BaseFragment;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.log.track.Tracker;
import com.pelrofen.zdao.uploadcontact.event.UploadFinishEvent;
import com.pelrofen.zdao.eventbus.IndexedCategoryEvent;
import com.pelrofen.zdao.eventbus.EmptyEventV;
import com.pelrofen.zdao.eventbus.SearchCategoryEvent;
import com.pelrofen.zdao.search.adapter.BaseSearchAdapter;
import com.pelrofen.zdao.search.adapter.LoadMoreAdapter;
import com.pelrofen.zdao.search.batchwechat.SearchExportHelper;
import com.pelrofen.zdao.search.entity.SearchCategory;
import com.pelrofen.zdao.search.entity.SearchParam;
import com.pelrofen.zdao.search.viewholder.SearchStatusView;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.PermissionUtils;
import com.pelrofen.zdao.util.TimeUtil;
import com.pelrofen.zdao.view.FloatLoadingView;
import com.pelrofen.zdao.view.dialog.ExportDataConstrainDialog;
import com.pelrofen.zdao.view.dialog.ExportingDataDialog;
import com.pelrofen.zdao.view.dialog.VipEmailExportDialog;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class SearchResultFragment extends BaseFragment {
    protected LoadMoreAdapter loadMoreAdapter;
    protected BaseSearchAdapter adapter;
    protected SearchStatusView statusView;
    protected LinearLayout topView;
    protected ExportingDataDialog exportDialog;

    protected String keyword;
    protected String module;
    protected RecyclerView recyclerView;
    /**
     * Total number of items received so far; used as the next page's start offset.
     */
    protected int offset = 0;
    protected String queryId;
    protected FloatLoadingView loadingView;
    /**
     * Set by the subclass's loadPage; true for any page after the first.
     */
    protected boolean isLoadingMore = false;
    /**
     * Once set by retryComputing, a later retry only shows a toast.
     */
    protected boolean isComputingFlag = false;
    /**
     * Request body shared with subclasses. Filter UIs write into it and every load sends it.
     */
    protected JsonObject params = new JsonObject();
    private List<Integer> computingIndexList = new ArrayList<>();
    /**
     * -1 means no row is waiting for the contact-permission result.
     */
    private int pendingIndex = -1;
    private SearchParam pendingItem;
    /**
     * exportKey and exportToken are set by the email dialog and sent with the next request. They
     * are cleared again after progress, an error or a failure.
     */
    protected String exportKey;
    protected String exportToken;
    private View actionView;

    public boolean isComputing() {
        return isComputingFlag;
    }

    /**
     * Puts a type-11 row carrying trackData, the keyword and the query id at index 0. setPagedData
     * then inserts its own header in front of it.
     */
    private void addCompanyHeader(List<SearchParam> list, Object trackData) {
        SearchParam headItem = new SearchParam(11,
                trackData);
        headItem.setSource(keyword);
        headItem.setTrace(queryId);
        list.add(0, headItem);
    }

    /**
     * Re-enables the view that fired the export event.
     */
    private void enableActionView() {
        if (actionView != null) {
            actionView.setEnabled(true);
        }
    }

    /**
     * Builds "<title>_<keyword>_<yyyyMMdd>" from today's date, or "<title>_<yyyyMMdd>" when the
     * keyword is empty. The title comes from the category; company is the default for any other
     * category.
     */
    private String buildExportFileName() {
        String exportTitle = CommonUtils.getString(R.string.company_list_export);
        if (SearchCategory.PRODUCT == getCategory()) {
            exportTitle = CommonUtils.getString(R.string.product_list_export);
        } else if (SearchCategory.JOB == getCategory()) {
            exportTitle = CommonUtils.getString(R.string.job_list_export);
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(exportTitle);
        if (!CommonUtils.isEmpty(keyword)) {
            builder.append("_").append(keyword);
        }
        builder.append("_").append(TimeUtil.formatWithPattern(System
                .currentTimeMillis(), "yyyyMMdd"));
        return builder.toString();
    }

    /**
     * Stops at a constraint dialog unless the user is a regular or business VIP. Otherwise
     * SearchExportHelper supplies the row limit and button type for the email dialog, and
     * confirming the dialog reloads the first page with the export credentials set.
     */
    protected void startExport(SearchCategoryEvent event, SearchType type) {
        actionView = event.view;
        enableActionView();
        boolean businessVip = AccountManager2.getInstance().isBusinessVip2();
        if (!AccountManager2.getInstance().isVip2() && !businessVip) {
            ExportDataConstrainDialog.show(getContext(),
                    1022);
            return;
        }
        if (getActivity() == null) {
            return;
        }
        SearchExportHelper.checkVipAndExport(getActivity(), type,
                Scene.Search, new Function2<Integer, String, Unit>() {
                    @Override
                    public Unit invoke(Integer maxCount, String buttonType) {
                        VipEmailExportDialog dialog = new VipEmailExportDialog(getContext(),
                                buildExportFileName(), buttonType);
                        dialog.setExportListener(new VipEmailExportDialog.ExportListener() {
                            @Override
                            public void onExport(String keyword, String exportToken) {
                                // The listener's keyword parameter shadows the field: it becomes
                                // exportKey, while the search itself keeps using the fragment's
                                // keyword.
                                SearchResultFragment.this.exportToken = exportToken;
                                SearchResultFragment.this.exportKey = keyword;
                                loadData(SearchResultFragment.this.keyword, params);
                            }
                        });
                        dialog.setLimit(maxCount);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                        return null;
                    }
                });
    }

    /**
     * Clears exportKey so later loads do not export again. Code 250 and code 259 each get their
     * own toast, any other code gets a generic one, and then the progress dialog is closed.
     */
    public void onExportError(ErrorData errorData) {
        exportKey = null;
        int code = errorData.getErrCode();
        if (250 == code) {
            CommonUtils.showToast(R.string.export_company_data_error);
        } else if (259 == code) {
            CommonUtils.showToast(R.string.export_company_data_limit);
        } else {
            CommonUtils.showToast(R.string.error_500);
        }
        showExportDialog(false);
    }

    /**
     * Same cleanup as onExportError, with one fixed toast and no error code.
     */
    public void onExportFailed() {
        exportKey = null;
        showExportDialog(false);
        CommonUtils.showToast(R.string.export_company_data_error);
    }

    /**
     * true opens a new progress dialog for the keyword and token. false closes it only if it is
     * showing, reporting an unfinished export, and drops the reference. Does nothing without an
     * activity.
     */
    public void showExportDialog(boolean show) {
        LogUtil.debug("BaseRecyclerFragment", "set Export state to [" + show + "]");
        if ((getActivity() != null)) {
            if (show) {
                exportDialog = ExportingDataDialog.showExportingDialog(getActivity(),
                        keyword, exportToken);
            } else if (exportDialog != null && exportDialog.isShowing()) {
                exportDialog.onExportFinished(false, null);
                exportDialog = null;
            }
        }
    }

    /**
     * With the activity gone, only the token is cleared. Otherwise the key is cleared, the dialog
     * is updated and the token is cleared, so the next load carries no export data.
     */
    protected void updateExportProgress(String name, int seconds) {
        if (!CommonUtils.isActivityAlive(getActivity())) {
            exportToken = null;
            return;
        }
        exportKey = null;
        updateExportDialog(seconds, name);
        exportToken = null;
    }

    /**
     * A null list is ignored rather than clearing the adapter.
     */
    public void setResultList(List<SearchParam> list) {
        if (adapter != null && list != null) {
            adapter.replaceItems(list);
        }
    }

    public abstract SearchCategory getCategory();

    /**
     * Despite its name, this shows the no-result state and turns load-more off. It does nothing
     * when statusView is null.
     */
    protected void showLoadingStatus() {
        if (statusView != null) {
            statusView.setVisibility(View.VISIBLE);
            statusView.showNoResult();
            loadMoreAdapter.setLoadMoreEnabled(false);
        }
    }

    /**
     * During load-more, codes 251 and 256 add a type-2 footer row and stop paging; other codes
     * change nothing here. On a first page, 251 and 256 clear the list and show status state 1,
     * and any other code shows the no-result state.
     */
    protected void handleLoadError(int errCode, SearchCategory category) {
        if (isLoadingMore) {
            if (errCode == 251 || errCode == 256) {
                SearchParam searchParam = new SearchParam(2);
                searchParam.setCategory(category);
                searchParam.setSource(keyword);
                adapter.addItem(searchParam);
                loadMoreAdapter.setLoadMoreEnabled(false);
            }
        } else {
            if (errCode == 251 || errCode == 256) {
                adapter.replaceItems(null);
                statusView.setVisibility(View.VISIBLE);
                statusView.updateState(1, category, keyword);
                loadMoreAdapter.setLoadMoreEnabled(false);
            } else {
                showLoadingStatus();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_title_recyclerview;
    }

    protected void onContactPermissionGranted() {
        Tracker.getInstance().logEvent("search");
        retryComputing();
    }

    /**
     * Marks the waiting item as having more data, sets the computing flag and redraws its row. The
     * index is reset to -1, but pendingItem stays set.
     */
    protected void retryComputing() {
        if (isComputingFlag) {
            CommonUtils.showToast(R.string.contact_computing);
            return;
        }
        SearchParam bean = pendingItem;
        if (bean != null) {
            isComputingFlag = true;
            bean.setHasMore(true);
        }
        if (pendingIndex != -1) {
            adapter.notifyItemChanged(pendingIndex);
            pendingIndex = -1;
        }
    }

    /**
     * The estimate is changed only when it is positive and differs from the current one, and the
     * name only when it is non-empty. Nothing happens without an open dialog.
     */
    protected void updateExportDialog(int estimateSeconds, String email) {
        if (exportDialog != null) {
            if (estimateSeconds > 0 && estimateSeconds != exportDialog.getEstimatedSeconds()) {
                exportDialog.setEstimatedSeconds(estimateSeconds);
            }
            if (!CommonUtils.isEmpty(email)) {
                exportDialog.setExportName(email);
            }
        }
    }

    /**
     * Passes whether the page returned any items; a count of 0 passes false.
     */
    protected void updateLoadMoreState(int count) {
        loadMoreAdapter.finishLoad(count > 0);
    }

    @Override
    protected void hideLoading() {
        if (loadingView != null) {
            loadingView.hideLoading();
        }
    }

    @Override
    protected void readArguments(Bundle bundle) {
        keyword = bundle.getString("KeyWord", null);
        module = bundle.getString("KeyModule", null);
    }

    /**
     * First load, using whatever params hold at that moment.
     */
    @Override
    protected void onInitData(View view) {
        loadData(keyword, params);
    }

    /**
     * Order matters. The subclass adapter must exist before it is wrapped, and topView,
     * loadingView and statusView are assigned only at the end, so a subclass's initView must call
     * this first.
     */
    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(getRecyclerViewId());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));
        adapter = createAdapter();
        adapter.setEnabled(isExportEnabled());
        adapter.setFragment(this);
        loadMoreAdapter = new LoadMoreAdapter(adapter, recyclerView);
        loadMoreAdapter.setLoadMoreListener(new LoadMoreAdapter.LoadMoreListener() {
            @Override
            public void onRetry() {
                // Retry and load-more both repeat the request from the accumulated offset.
                loadPage(keyword, offset, params);
            }

            @Override
            public void onLoadMore() {
                loadPage(keyword, offset, params);
            }
        });
        recyclerView.setAdapter(loadMoreAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any scroll state change hides the soft keyboard.
                CommonUtils.hideKeyboard(recyclerView.getRootView());
            }
        });
        topView = view.findViewById(R.id.top_view);
        loadingView = view.findViewById(R.id.view_loading);
        statusView = view.findViewById(R.id.search_status_view);
    }

    @Override
    protected void onFragmentStart() {
        super.onFragmentStart();
        // Paired with the unregister in onFragmentStop, so events are received only while the
        // fragment is started.
        EventBus.getDefault().register(this);
    }

    /**
     * The full-screen loader appears only for first pages; loadingView must already be assigned.
     */
    @Override
    protected void showLoading() {
        if (!isLoadingMore) {
            loadingView.showLoading();
        }
    }

    @Override
    protected void onFragmentStop() {
        super.onFragmentStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only the fragment whose module equals the event's keyword starts an export, and it always
     * uses the Company type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExportDataEvent(SearchCategoryEvent event) {
        if (module.equals(event.keyword)) {
            startExport(event, SearchType.Company);
        }
    }

    /**
     * Saves the row index and item, then asks for contacts permission; the answer arrives in
     * onRequestPermissionsResult.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRadarComputeEvent(IndexedCategoryEvent event) {
        if (event.category == null) {
            return;
        }
        LogUtil.error("BaseResultFragment", "Contact-Permission-Request");
        pendingIndex = event.index;
        pendingItem = event.filter;
        PermissionUtils.requestContactsPermissionForFragment(this);
    }

    /**
     * Any EmptyEventV reloads the first page with the current params.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRadarResultEvent(EmptyEventV event) {
        loadData(keyword, params);
    }

    /**
     * After the auto-upload handling, the pending row is retried whenever contacts can be synced,
     * whatever the request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.handleAutoUploadPermission(getActivity(),
                requestCode, permissions, grantResults);
        if (PermissionUtils.canSyncContacts()) {
            onContactPermissionGranted();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadFinishEvent(UploadFinishEvent event) {
        LogUtil.error("BaseResultFragment", "Contact-Upload-Finish");
    }

    protected void appendItems(List<SearchParam> list) {
        if (adapter != null && list != null) {
            adapter.addItems(list);
        }
    }

    public <T> void setData(List<T> list, int type, SearchCategory category, String keyword) {
        setPagedData(list, type, category, keyword, null);
    }

    /**
     * Wraps each item as a row of the given type. On a first page the list becomes [type-12
     * header, type-11 row with companyAdData, items...], so three items give five rows; later
     * pages only append. The keyword parameter shadows the field: the header's source uses the
     * field, and setKeyword uses the parameter.
     */
    public <T> void setPagedData(List<T> list, int type, SearchCategory category, String keyword,
            Object companyAdData) {
        List<SearchParam> newList = new ArrayList<>();
        if (list != null) {
            for (T item : list) {
                SearchParam param = new SearchParam(type, item);
                newList.add(param);
            }
        }
        if (!isLoadingMore) {
            addCompanyHeader(newList, companyAdData);
            SearchParam searchParam = new SearchParam(12);
            searchParam.setSource(this.keyword);
            searchParam.setScene(module);
            searchParam.setKeyword(keyword);
            searchParam.setCategory(category);
            newList.add(0, searchParam);
            setResultList(newList);
        } else {
            appendItems(newList);
        }
        // The adapter receives the query id through setKeyword.
        adapter.setKeyword(queryId);
        adapter.setCategory(category);
        loadMoreAdapter.disableLoadMoreIfNotFullPage(recyclerView);
    }

    abstract BaseSearchAdapter createAdapter();

    int getRecyclerViewId() {
        return R.id.recycler_view;
    }

    /**
     * Saved under the MORE category with this screen's module.
     */
    protected void cacheResults() {
        AppPreferences.saveSearchHistory(keyword, SearchCategory.MORE, module);
    }

    protected void addOffset(int size) {
        offset += size;
    }

    /**
     * Read once in initView to enable the adapter; subclasses can override it to turn export off.
     */
    public boolean isExportEnabled() {
        return true;
    }

    abstract void loadData(String keyword, JsonObject params);

    abstract void loadPage(String keyword, int offset, JsonObject params);

    /**
     * Empty hook that subclasses call after a network error.
     */
    protected void onLoadError() {

    }
}
