/*
 * Shows a paged list of recommended companies, people, jobs and products, while subclasses do the
 * fetching through refreshList and supply createAdapter, getCategory and getBusinessType.
 * Subclasses pass each server page to bindRecommendResult. It turns the mixed items into typed
 * SearchParam rows and either replaces the list (when needReload is set) or appends to it, then
 * tells the LoadMoreAdapter wrapper whether another page may follow. Items that scroll into view
 * are traced once per refresh. EventBus events drive relationship overlays, monitor-status updates
 * and the contacts permission and upload flow. The needReload and contactComputing flags are
 * shared by pull-to-refresh, visibility changes and those events.
 */
package com.pelrofen.zdao.search.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.request.ApiCallback;
import com.pelrofen.zdao.api.request.RecommendApi;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.CompanyInfo;
import com.pelrofen.zdao.api.retrofit.entity.SearchJob;
import com.pelrofen.zdao.api.retrofit.entity.SearchProduct;
import com.pelrofen.zdao.api.retrofit.entity.main.UserData;
import com.pelrofen.zdao.eventbus.LoginStateChangeEvent;
import com.pelrofen.zdao.eventbus.RadarOverViewEntity;
import com.pelrofen.zdao.eventbus.MonitorCompanyEvent;
import com.pelrofen.zdao.eventbus.ContactPermissionEvent;
import com.pelrofen.zdao.eventbus.RadarResultEvent;
import com.pelrofen.zdao.eventbus.FilterEvent;
import com.pelrofen.zdao.home.main.entity.RecommendEntity;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.search.adapter.LoadMoreAdapter;
import com.pelrofen.zdao.search.adapter.BaseSearchAdapter;
import com.pelrofen.zdao.search.entity.SearchCategory;
import com.pelrofen.zdao.search.entity.SearchTarget;
import com.pelrofen.zdao.search.entity.SearchParam;
import com.pelrofen.zdao.uploadcontact.event.UploadFinishEvent;
import com.pelrofen.zdao.uploadcontact.manager.ContactUploadManager;
import com.pelrofen.zdao.home.contactbook.cache.ContactBookManager;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.DialogUtil;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.PermissionUtils;
import com.pelrofen.zdao.view.FloatLoadingView;
import com.pelrofen.zdao.view.SimpleRefreshLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public abstract class RecmdResultFragment extends Fragment implements View.OnClickListener {
    protected RecyclerView recyclerView;
    private FloatLoadingView loadingView;
    protected BaseSearchAdapter resultAdapter;
    protected LoadMoreAdapter recmdAdapter;
    protected SimpleRefreshLayout refreshLayout;
    protected String searchIdx;
    /**
     * Adapter position of the row that asked for contacts access, or -1 when none is pending;
     * startContactComputing redraws that row and then resets it to -1.
     */
    protected int pendingPosition = -1;
    /**
     * Starts true so the first bound page replaces the list instead of appending;
     * bindRecommendResult clears it after a replace, and refresh, login and radar events set it
     * again.
     */
    protected boolean needReload = true;
    protected SearchParam contactItem;
    /**
     * Set while an uploaded address book is being processed; a second start while set only shows a
     * toast. Radar results, login changes and pull-to-refresh clear it.
     */
    private boolean contactComputing = false;
    /**
     * Record id of the latest bound page, sent as reco_id with every show trace and copied onto
     * each row.
     */
    private String recordId;
    protected SearchCategory category = SearchCategory.COMPANY;

    // Ids already reported as shown, so each item is traced only once per refresh
    private Set<String> shownPersonIds = new HashSet<>();
    private Set<String> shownCompanyIds = new HashSet<>();
    private Set<String> shownProductIds = new HashSet<>();
    private Set<String> shownJobIds = new HashSet<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
        @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so events reach this fragment only
        // while its view exists.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_recmd_result, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the attach listener below is added, because that listener is registered
        // on the recyclerView created here.
        initRecyclerView(view);
        loadingView = view.findViewById(R.id.loading_view);
        loadingView.setTopPadding(CommonUtils.dp2px(100.0F));
        refreshLayout = view.findViewById(R.id.swipe_refresh);
        refreshLayout.setOnRefreshListener(new SimpleRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh(View indicator) {
                // Without a network the indicator just resets and the list is left unchanged;
                // otherwise the indicator finishes at once and the reload runs afterwards.
                if (!CommonUtils.isNetworkAvailable()) {
                    refreshLayout.finishRefresh(SimpleRefreshLayout.DEFAULT_STATE);
                } else {
                    refreshLayout.finishRefresh(SimpleRefreshLayout.RESULT_SUCCESS);
                    // Setting needReload makes the next bindRecommendResult replace the rows
                    // instead of appending, and clearing the shown-id sets lets every visible item
                    // be traced again.
                    needReload = true;
                    contactComputing = false;
                    if (shownPersonIds != null) shownPersonIds.clear();
                    if (shownCompanyIds != null) shownCompanyIds.clear();
                    if (shownProductIds != null) shownProductIds.clear();
                    if (shownJobIds != null) shownJobIds.clear();
                    refreshList();
                }
            }

            @Override
            public void onPull(View indicator, float scale) {
            }

            @Override
            public void onRefreshStop(View indicator) {
            }
        });
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.
                OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View child) {
                // The position is taken from the RecyclerView's own adapter, the LoadMoreAdapter
                // wrapper, and reportItemShown checks it against the wrapped result adapter's item
                // count.
                int pos = recyclerView.getChildAdapterPosition(child);
                reportItemShown(pos);
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View child) {

            }
        });

    }

    /**
     * Sends one show trace for the row at pos the first time its id appears in the matching
     * shown-id set. Row types 0, 21, 20 and 19 are the company, person, product and job rows built
     * in bindRecommendResult. Other types, repeated ids and empty ids leave action or id empty and
     * send nothing. The logged position is 1-based: the row at pos 2 is sent as position 3.
     */
    private void reportItemShown(int pos) {
        // Rejects -1, which RecyclerView returns for a child without an adapter position, and any
        // position past the result items.
        if (resultAdapter == null || resultAdapter.getItems() == null
                || pos < 0 || pos >= resultAdapter.getItemCount()) {
            return;
        }
        String id = null, traceName = null, action = null, idName = null;
        SearchParam item = (SearchParam) resultAdapter.getItems().get(pos);
        switch (item.getType()) {
            case 0: {
                CompanyInfo info = (CompanyInfo) item.getData();
                id = info.getId();
                idName = "company_id";
                if (shownCompanyIds != null && !shownCompanyIds.contains(id)) {
                    shownCompanyIds.add(id);
                    action = "search_begin_company";
                    traceName = "recommend_company_show";
                }
                break;
            }
            case 21: {
                UserData userData = (UserData) item.getData();
                id = userData.getCp_id();
                idName = "cpid";
                if (shownPersonIds != null && !shownPersonIds.contains(id)) {
                    shownPersonIds.add(id);
                    action = "search_begin_person";
                    traceName = "recommend_person_show";
                }
                break;
            }
            case 20: {
                SearchProduct.ProductInfo info = (SearchProduct.ProductInfo) item.getData();
                id = info.getPid();
                idName = "product_id";
                if (shownProductIds != null && !shownProductIds.contains(id)) {
                    shownProductIds.add(id);
                    action = "search_begin_product";
                    traceName = "recommend_product_show";
                }
                break;
            }
            case 19: {
                SearchJob.JobInfo jobInfo = (SearchJob.JobInfo) item.getData();
                id = jobInfo.getJobId();
                idName = "job_id";
                if (shownJobIds != null && !shownJobIds.contains(id)) {
                    shownJobIds.add(id);
                    action = "search_begin_job";
                    traceName = "recommend_job_show";
                }
                break;
            }
            default:
                break;
        }
        if (CommonUtils.isEmpty(action) || CommonUtils.isEmpty(traceName) || CommonUtils.isEmpty(idName) || CommonUtils
                .isEmpty
                (id)) {
            return;
        }
        // Example: a first sighting of a company row at pos 4 sends search_begin_company /
        // recommend_company_show with reco_id, company_id and position 5.
        JSONObject params = CommonUtils.jsonBuilder().add("reco_id", recordId)
                .add(idName, id).add("position", pos + 1).get();
        LogAgent.trace(action, traceName, params);
    }

    private void initRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        // Vertical, non-reversed list; the result adapter is wrapped by LoadMoreAdapter, and the
        // wrapper is what the RecyclerView actually displays.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));
        resultAdapter = createAdapter();
        resultAdapter.setRecyclerView(recyclerView);
        resultAdapter.setOnClickListener(this);
        recmdAdapter = new LoadMoreAdapter(resultAdapter, recyclerView);
        // Both a load-more request and a retry go through loadData, which re-enables loading and
        // asks the subclass for the next page.
        recmdAdapter.setLoadMoreListener(new LoadMoreAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData();
            }

            @Override
            public void onRetry() {
                loadData();
            }
        });
        recyclerView.setAdapter(recmdAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The keyboard is hidden as soon as the user starts dragging the list, not on
                // programmatic scrolls.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    View view = recyclerView.getRootView();
                    CommonUtils.hideSoftInput(view);
                }
            }
        });
    }

    protected abstract BaseSearchAdapter createAdapter();

    /**
     * Maps the category to the page id used for page-view logging and for from_pageid in
     * contact-alert logs; categories other than the five listed give null.
     */
    private String getBeginSearchAction() {
        String pageId = null;
        switch (getCategory()) {
            case JOB:
                pageId = "search_begin_job";
                break;
            case COMPANY:
                pageId = "search_begin_company";
                break;
            case PERSON:
                pageId = "search_begin_person";
                break;
            case PRODUCT:
                pageId = "search_begin_product";
                break;
            case MORE:
                pageId = "search_begin_more";
                break;
            default:
                break;
        }
        return pageId;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the loading view before unregistering, so a loading overlay does not remain after
        // the view is torn down.
        showLoading(false);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRadarResultEvent(RadarResultEvent event) {
        contactComputing = false;
        // When this fragment is on screen, the current rows get their relationship overlays
        // refreshed in place. Otherwise the list is marked to be rebuilt from scratch.
        if (getUserVisibleHint() && isResumed()) {
            requestRadarInfo();
        } else {
            needReload = true;
            refreshList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStateChage(LoginStateChangeEvent event) {
        // Only resets the flags; the reload itself happens when the fragment next becomes visible
        // or resumes.
        contactComputing = false;
        needReload = true;
    }

    /**
     * Collects the unique ids of the current rows, skipping null rows and empty ids, and asks for
     * their relationship overview. With no rows it falls back to a full refreshList.
     */
    private void requestRadarInfo() {
        if (resultAdapter == null || CommonUtils.isEmpty((Collection<?>) resultAdapter.getItems())) {
            refreshList();
            return;
        }
        final List<SearchParam> searchResultItemList = resultAdapter.getItems();
        JsonArray jsonArray = new JsonArray();
        for (SearchParam item : searchResultItemList) {
            if (item != null && !CommonUtils.isEmpty(item.getUniqueId())) {
                jsonArray.add(item.getUniqueId());
            }
        }
        requestRadarOverview(jsonArray, searchResultItemList);
    }

    /**
     * Builds the request body from the account token, the subclass business type and the id array.
     * Only a successful response with non-null data reaches fillRadarOverview; other outcomes fall
     * to ApiCallback's defaults.
     */
    private void requestRadarOverview(JsonArray jsonArray, final List<SearchParam>
            searchResultItemList) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("token", AccountManager.getInstance().getToken());
        jsonObject.addProperty("business_type", getBusinessType());
        jsonObject.add("unique_id_array", jsonArray);
        RecommendApi.getInstance().queryRadarOverview(jsonObject, new ApiCallback<RadarOverViewEntity>() {
            @Override
            public void onSuccess(BaseEntity<RadarOverViewEntity> response) {
                super.onSuccess(response);
                final RadarOverViewEntity RadarOverViewEntity
                        = response.getData();
                if (RadarOverViewEntity != null) {
                    fillRadarOverview(RadarOverViewEntity, searchResultItemList);
                }
            }
        });
    }

    /**
     * Pairs response entries with rows by index, up to the shorter list. For example, 20 rows and
     * 18 entries touch only rows 0 to 17. Every non-null row in that range has hasMore cleared.
     * The relationship info is copied only when the entry's unique id equals the row's, and it
     * goes onto whichever of the four data types the row holds.
     */
    private void fillRadarOverview(RadarOverViewEntity entity, List<SearchParam>
            searchResultItemList) {
        List<RadarOverViewEntity.RadarOverViewData> list = entity.getRelationOverViewList();
        if (!CommonUtils.isEmpty((Collection<?>) list)) {
            int len = Math.min(list.size(), searchResultItemList.size());
            for (int i = 0; i < len; i++) {
                SearchParam item = searchResultItemList.get(i);
                if (item == null) {
                    continue;
                }
                item.setHasMore(false);
                RadarOverViewEntity.RadarOverViewData relationOverView = list.get(i);
                if (relationOverView == null || !CommonUtils.isEqual(item.getUniqueId(),
                        relationOverView.getUniqueId())) {
                    continue;
                }
                if (item.getData() instanceof CompanyInfo) {
                    ((CompanyInfo) item.getData()).setRenmaiInfo
                            (relationOverView.getRenmaiInfo());
                } else if (item.getData() instanceof UserData) {
                    ((UserData) item.getData()).setRenmaiInfo(relationOverView.getRenmaiInfo());
                } else if (item.getData() instanceof SearchProduct.ProductInfo) {
                    ((SearchProduct.ProductInfo) item.getData()).setRenmaiInfo(relationOverView
                            .getRenmaiInfo());
                } else if (item.getData() instanceof SearchJob.JobInfo) {
                    ((SearchJob.JobInfo) item.getData()).setRenmaiInfo(relationOverView.getRenmaiInfo());
                }
            }
            // One full redraw after all rows are updated, and only when the response list was
            // non-empty.
            resultAdapter.notifyDataSetChanged();
        }
    }

    public abstract String getBusinessType();

    /**
     * The 1500 ms delayed call in uploadContacts uses this to post a FilterEvent carrying this
     * fragment's category with no further target data.
     */
    private void postSearchEvent() {
        SearchTarget item = new SearchTarget(getCategory(), null);
        EventBus.getDefault().post(new FilterEvent(4, item, true));
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible) {
            // Becoming visible reloads only when a reload is pending, but the page view is logged
            // on every show.
            if (needReload) {
                loadIfVisible();
            }
            LogAgent.pageView(getBeginSearchAction());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike setUserVisibleHint, resuming loads whenever the fragment is visible, whether or
        // not needReload is set.
        loadIfVisible();
    }

    private void loadIfVisible() {
        if (getUserVisibleHint() && isResumed()) {
            loadData();
        }
    }

    /**
     * Re-enables load-more in case an earlier state turned it off, then leaves the actual fetch to
     * the subclass.
     */
    public void loadData() {
        if (recmdAdapter != null && !recmdAdapter.isLoadMoreEnabled()) {
            recmdAdapter.setLoadMoreEnabled(true);
        }
        refreshList();
    }

    protected abstract void refreshList();

    /**
     * Converts one server page into rows and hands it to the adapter. A null entity is ignored. An
     * empty item list only ends loading, so the current rows and needReload stay as they were.
     */
    protected void bindRecommendResult(String source, RecommendEntity entity) {
        if (entity == null)
            return;
        searchIdx = entity.getIdx();
        recordId = entity.getRecordId();
        // The page idx is persisted under the source key only for the recmd_job and recmd_product
        // sources.
        if (CommonUtils.isEqual("recmd_job", source) || CommonUtils.isEqual("recmd_product", source)) {
            AppPreferences.saveString(source, searchIdx, true);
        }
        List<RecommendEntity.MixedListItem> list = entity.getMixedListItemList();
        if (CommonUtils.isEmpty((Collection<?>) list)) {
            recmdAdapter.finishLoad(false);
            return;
        }
        List<SearchParam> resultList = new ArrayList<>();
        for (RecommendEntity.MixedListItem item : list) {
            if (item == null) {
                continue;
            }
            final String itemType = item.getItemType();
            // Each item type takes its unique id from a different field: company uses the item id,
            // person the cp id, job the company id and product the cid. Items with any other type
            // are dropped.
            SearchParam in = null;
            if (CommonUtils.isEqual("company", itemType)) {
                in = new SearchParam(0, item.getCompanyInfo());
                in.setUniqueId(item.getId());
            } else if (CommonUtils.isEqual("person", itemType)) {
                in = new SearchParam(21, item.getUserData());
                in.setUniqueId(item.getCpId());
            } else if (CommonUtils.isEqual("job", itemType)) {
                in = new SearchParam(19, item.getJosbInfo());
                in.setUniqueId(item.getCompanyId());
            } else if (CommonUtils.isEqual("product", itemType)) {
                in = new SearchParam(20, item.getProductInfo());
                in.setUniqueId(item.getCid());
            }
            if (in != null) {
                resultList.add(in);
                in.setRecordId(recordId);
                in.setSource(100);
            }
        }
        if (needReload) {
            // The first page after a reload replaces all rows and sets the list background, and
            // later pages are appended.
            resultAdapter.replaceItems(resultList);
            needReload = false;
            recyclerView.setBackgroundColor(CommonUtils.getColor(R.color.color_F5F5F5));
        } else {
            resultAdapter.addItems(resultList);
        }
        // Fewer than a full page means nothing more to load
        if (resultList.size() < 15) {
            // Example: a page of 10 rows takes state 3, which calls finishLoad(false), while 15 or
            // more take state 1, which calls finishLoad(true).
            showLoadState(3);
        } else {
            showLoadState(1);
        }
        recmdAdapter.notifyLoadFinished(recyclerView);
    }

    /**
     * Always hides the full-screen loading view first. States 5 and 6 both turn load-more off, 1
     * and 3 finish a load with true or false, 4 hides a visible footer, and any other value only
     * hides the loading view.
     */
    protected void showLoadState(int state) {
        showLoading(false);
        switch (state) {
            case 5:
                recmdAdapter.setLoadMoreEnabled(false);
                break;
            case 1:
                recmdAdapter.finishLoad(true);
                break;
            case 3:
                recmdAdapter.finishLoad(false);
                break;
            case 6:
                recmdAdapter.setLoadMoreEnabled(false);
                break;
            case 4:
                if (recmdAdapter.isShowingFooter()) {
                    recmdAdapter.hideFooter();
                }
                break;
            default:
                break;
        }
    }

    protected void showLoading(boolean loading) {
        if (loadingView != null) {
            // The tip is set again on every call, whether the view is being shown or hidden.
            loadingView.setLoadingTip(R.string.zd_2_5_0_loading);
            if (loading) {
                loadingView.show();
            } else {
                loadingView.hide();
            }
        }
    }

    public boolean isComputing() {
        return contactComputing;
    }

    /**
     * Public entry point into the same upload path that a granted permission takes.
     */
    public void startContactUpload() {
        uploadContacts();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRadarComputeEvent(ContactPermissionEvent event) {
        // Events without a category are dropped. Of the rest, only the visible, resumed fragment
        // whose category matches records the row and asks for contacts access, so other pages
        // ignore the event.
        if (event.category == null)
            return;
        LogUtil.error("BaseResultFragment", "Contact-Permission-Request");
        SearchCategory category = event.category;
        if (category == getCategory() && getUserVisibleHint() && isResumed()) {
            LogUtil.error("BaseResultFragment", "Contact-Permission-Request-Start");
            pendingPosition = event.position;
            contactItem = event.item;
            ContactPermissionHelper.requestContacts(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadFinishEvent(UploadFinishEvent event) {
        LogUtil.error("BaseResultFragment", "Contact-Upload-Finish");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateMonitorStatus(MonitorCompanyEvent event) {
        // Only the company list reacts. It updates the first company row whose id matches and
        // redraws it at its index in the result adapter.
        if (SearchCategory.COMPANY == getCategory()) {
            String cid = event.companyId;
            List<SearchParam> list = resultAdapter.getItems();
            if (CommonUtils.isEmpty(cid) || CommonUtils.isEmpty((Collection<?>) list)) {
                return;
            }
            for (SearchParam item : list) {
                if (item == null || item.getType() != 0) {
                    continue;
                }
                CompanyInfo company = (CompanyInfo) item.getData();
                if (CommonUtils.isEqual(cid, company.getId())) {
                    // The monitor flag is stored as 1 or 0, not as a boolean.
                    company.setIsMonitor(event.isMonitor ? 1 : 0);
                    int index = list.indexOf(item);
                    resultAdapter.notifyItemChanged(index);
                    break;
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reacts only when the first permission in the result is READ_CONTACTS, and reads only the
        // first grant result.
        if (permissions.length > 0 && grantResults.length > 0
                && permissions[0].equals(Manifest.permission.READ_CONTACTS)) {
            LogUtil.error("BaseResultFragment", "Contact-Upload-Star");
            // The rationale check decides the denied case: a denial that may still show a
            // rationale does nothing, and one that may not opens the settings dialog.
            boolean showRationale = CommonUtils.shouldShowRationale(getContext(), Manifest.permission.READ_CONTACTS);
            // Uploading goes ahead only when the permission is granted; only a denial without
            // rationale leads to the settings dialog.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                uploadContacts();
                logContactAlert(1);
            } else if (!showRationale) {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // A denial is logged as alert type 0 before the dialog opens, and a grant is
                // logged as type 1 after the upload starts.
                logContactAlert(0);
                DialogUtil.showAlertDialogMixed(getActivity(), R.string.permission_contact_title,
                        CommonUtils.getString(R.string.permission_contact_content), R.string.cancel,
                        R.string.dialog_permission_reject_btn_text_tips, new
                                DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();
                                        // The confirming button sends the user to this app's
                                        // system settings page, and the other button just closes
                                        // the dialog.
                                        PermissionUtils.openAppSettings(getActivity());

                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
            }
        }
    }


    /**
     * Logs a contact-alert click only while the activity is alive, the fragment is added and it is
     * visible. Type 0 maps to the no action, 1 to the yes action, and other types log a null
     * action. The phone is null when no account info exists.
     */
    private void logContactAlert(int logType) {
        if (CommonUtils.isActivityAlive(getActivity()) && isAdded() && getUserVisibleHint()) {
            String action = null;
            switch (logType) {
                case 0:
                    action = "adressbook_2_no_click";
                    break;
                case 1:
                    action = "adressbook_2_yes_click";
                    break;
                default:
                    break;
            }
            String phone = AccountManager2.getInstance().getAccountInfo() != null ? AccountManager2.getInstance().getAccountInfo().getPhone() : null;
            LogAgent.action("adressbook_alert", action, CommonUtils.jsonBuilder().add("phone", phone)
                    .add("from_pageid", getBeginSearchAction()).get());
        }
    }

    /**
     * Starts an upload tagged search with the current time in milliseconds, then marks computing.
     * The upload call runs before the computing check in startContactComputing, so the toast there
     * does not stop it.
     */
    protected void uploadContacts() {
        ContactUploadManager.getInstance().upload("search", String.valueOf(System
                .currentTimeMillis()));
        startContactComputing();
        // Only when no address book has been uploaded before, a filter event is posted 1500 ms
        // later on the Handler's looper.
        if (!ContactBookManager.Companion.getInstance().hasUploadedAddressBook()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    postSearchEvent();
                }
            }, 1500L);
        }
    }

    /**
     * Marks the upload as in progress once, flags the saved contact row as having more, and
     * redraws the pending row so it reflects that. After this, pendingPosition no longer points at
     * that row.
     */
    protected void startContactComputing() {
        if (contactComputing) {
            CommonUtils.showToast(R.string.contact_computing);
            return;
        }
        contactComputing = true;
        if (contactItem != null) {
            contactItem.setHasMore(true);
        }
        if (pendingPosition != -1) {
            resultAdapter.notifyItemChanged(pendingPosition);
            pendingPosition = -1;
        }
    }

    public void setCategory(SearchCategory category) {
        this.category = category;
    }

    public abstract SearchCategory getCategory();

    public void setNeedReload(boolean needReload) {
        this.needReload = needReload;
    }

    /**
     * The recycler may not exist yet if the view has not been created, so the call is skipped in
     * that case.
     */
    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }
}
