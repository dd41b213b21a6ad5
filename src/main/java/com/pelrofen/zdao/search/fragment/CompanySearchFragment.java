/*
 * Runs keyword company searches and turns each response into adapter rows. It also offers a batch
 * contact import that starts from the result list. requestSearchData calls requestCompanies. When
 * exportName is empty, the callback passes the response through onCompanyResponse,
 * handleCompanyData and processCompanyList to build or extend the list; when exportName is set, it
 * reports export progress instead. A first page rebuilds the list with partner, person, header,
 * ranking, company and recommended-group rows, while a later page appends numbered company rows.
 * The batch import reads acquaintanceCode, filterJson, keyword and rangeLevel, which the search
 * and the range-change event keep current.
 */
package com.pelrofen.zdao.search.fragment;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.SearchCompany;
import com.pelrofen.zdao.api.retrofit.entity.SearchType;
import com.pelrofen.zdao.api.retrofit.entity.SearchUser;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.eventbus.SearchCategoryEvent;
import com.pelrofen.zdao.eventbus.SearchResultRangeChangeEvent;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.search.PartnerData;
import com.pelrofen.zdao.search.adapter.MonitorSearchAdapter;
import com.pelrofen.zdao.search.entity.SearchCategory;
import com.pelrofen.zdao.search.entity.SearchParam;
import com.pelrofen.zdao.search.batchwechat.AddBatchWeChatManager;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.PermissionUtils;
import com.pelrofen.zdao.util.ShortUuidUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description ${关键字公司列表}
 */
public class CompanySearchFragment extends BaseSearchResultFragment {

    /**
     * Posted to trigger a new search. reSearchEvent acts on it only when activityHash equals the
     * hash of this fragment's current activity, and copies refreshing into the fragment before
     * re-running the keyword.
     */
    public static class ReSearchEvent {
        private boolean refreshing;
        private int activityHash;
    }

    /**
     * Setting the bundle as arguments lets it survive the framework re-creating the fragment.
     */
    public static CompanySearchFragment newInstance(Bundle bundle) {
        CompanySearchFragment fragment = new CompanySearchFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Contact range passed to every loadContacts call. Each company search started by
     * requestSearchData resets it to 0. It takes the page of a SearchResultRangeChangeEvent once
     * contacts permission is granted.
     */
    private int rangeLevel = 0;


    @Override
    public SearchCategory getSearchCategory() {
        return SearchCategory.COMPANY;
    }

    //region method related data
    private void requestCompanies(final int offset, final String key) {
        // Any positive offset means a further page; offset 0 starts a new search and so gets its
        // own acquaintanceCode.
        final boolean isLoadingMore = offset > 0;
        if (!isLoadingMore) {
            // A pending lastAcquaintanceCode is used once and then cleared, so only the next first
            // page reuses it; otherwise a new short id is generated.
            if (CommonUtils.isEmptyString(lastAcquaintanceCode)) {
                acquaintanceCode = ShortUuidUtil.generateShortUuid();
            } else {
                acquaintanceCode = lastAcquaintanceCode;
                lastAcquaintanceCode = null;
            }
        }
        // This check comes after the code update, so acquaintanceCode can change even when no
        // request is sent.
        if (CommonUtils.isActivityFinished(getActivity())) {
            return;
        }

        // syncFlag is 0 by default and 2 when PermissionUtils.canSyncContacts() allows it; the
        // value is passed to searchCompany as is.
        int syncFlag = 0;
        if (PermissionUtils.canSyncContacts()) {
            syncFlag = 2;
        }
        // One call serves both plain search and export. Each callback checks exportName: an empty
        // name feeds the result list, and a non-empty one drives the export state.
        SearchApiImpl.getInstance().searchCompany(filterJson, key, offset, exportName, acquaintanceCode, syncFlag, exportCode, new DefaultCallback<SearchCompany>() {
            @Override
            public void onStart() {
                super.onStart();
                if (CommonUtils.isEmptyString(exportName)) {
                    onLoadStart(isLoadingMore);
                } else {
                    setExportState(true);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                if (CommonUtils.isEmptyString(exportName)) {
                    // Load state 4 is set and the refresh is closed as failed, so the refresh does
                    // not stay open after a network error.
                    setLoadState(4);
                    finishRefresh(false);
                } else {
                    onExportFailed();
                }
            }

            @Override
            public void onSuccess(BaseEntity<SearchCompany> response) {
                if (CommonUtils.isEmptyString(exportName)) {
                    // Hides the status view before rows are built, so an earlier empty or error
                    // status does not stay over the new results.
                    statusView.setVisibility(View.GONE);
                    onCompanyResponse(response, isLoadingMore, key);
                    finishRefresh(true);
                } else {
                    // With no response or no data, the export carries on with a null id and a
                    // total of 0 rather than failing.
                    String exportId = response == null || response.getData() == null ? null : response.getData().getExportId();
                    int totalCount = response == null || response.getData() == null ? 0 : response.getData().getExportTime();
                    updateExportProgress(exportId, totalCount);
                }

            }

            @Override
            public void onFailure(Context context, int code, ErrorData error) {
                super.onFailure(context, code, error);
                if (CommonUtils.isEmptyString(exportName)) {
                    // Hands the server's error code and the paging flag to onSearchResult, which
                    // shows the outcome for a first or further page.
                    onSearchResult(error.getErrCode(), isLoadingMore);
                    finishRefresh(false);
                } else {
                    onExportError(error);
                }
            }
        });
    }

    /**
     * Builds rows for a further page and appends them to the adapter. Rows are numbered from
     * offset: with offset 20 and three items the counts become 21, 22 and 23. Each row also gets
     * recordId as page name and a fixed offset of 101. A null or empty page adds nothing and sets
     * load state 3 instead of 1.
     */
    private <V> void appendItemsWithOffset(List<V> items, int viewType, int offset) {
        int count = items == null ? 0 : items.size();
        ArrayList<SearchParam> dataList = new ArrayList<>();
        if (count > 0) {
            for (int i = 0; i < items.size(); i++) {
                V item = items.get(i);
                SearchParam entity = new SearchParam(viewType, item);
                entity.setPageName(recordId);
                int realPosition = i + offset + 1;
                entity.setCount(realPosition);
                entity.setOffset(101);
                dataList.add(entity);
            }
            searchAdapter.addItems(dataList);

            setLoadState(1);
        } else {
            setLoadState(3);
        }
    }

    private void bindBatchAddWeChat() {
        // Without the button view or an activity, no listener is attached.
        if (wechatText == null || getActivity() == null) {
            return;
        }

        wechatText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // loadContacts runs only on an explicit TRUE from the permission callback; a null
                // or false result does nothing.
                PermissionUtils.requestContactsAndWritePermissionCallback(getActivity(), new ResultCallback2<Boolean>() {
                    @Override
                    public void onResult(Boolean value) {
                        if (value != null && value) {
                            AddBatchWeChatManager.Companion.getInstance().loadContacts(getActivity(), keyword, 1, acquaintanceCode, filterJson, rangeLevel);
                        }
                    }
                });
                // The action is logged on each click, whatever the permission outcome.
                LogAgent.action("search_result_company", "搜索结果_公司_批量加微信");
            }
        });
    }

    /**
     * Rebuilds the whole list for a first page. Partner and person rows are added whenever the
     * response has them, even with no companies. The header, optional end row, ranking row,
     * company rows and recommended group follow only when items is non-empty. replaceItems then
     * swaps in the new list, dropping rows from any earlier search.
     */
    private <V> void showCompanyResults(List<V> items, String header, int viewType, SearchCompany company) {
        SearchUser searchUser = null;
        PartnerData partnerData = null;
        if (company != null) {
            searchUser = company.getPersons();
            partnerData = company.getPartnerData();
        }
        int count = items == null ? 0 : items.size();
        ArrayList<SearchParam> dataList = new ArrayList<>();

        addPartnerItem(partnerData, dataList);
        addPersonItem(searchUser, partnerData, dataList);
        if (count > 0) {
            addHeaderItem(header, dataList, SearchCategory.COMPANY);

            // The end row is added only when the stored preference value is exactly 1.
            if (AppPreferences.getB2bCompanyPop() == 1) {
                addEndItem(dataList);
            }
            addExtraItems(company, dataList);
            appendCompanyItems(items, viewType, dataList);
            // Must come after appendCompanyItems, because addRecommendGroup locates the first
            // company row to place the group.
            addRecommendGroup(company, dataList);
        } else {
            showEmptyStatus();
        }

        searchAdapter.replaceItems(dataList);
        resultAdapter.disableLoadMoreIfNotFullPage(resultList);

        if (count <= 0) {
            setLoadState(3);
        } else {
            setLoadState(1);
        }
    }

    /**
     * Unlike appendItemsWithOffset, numbering starts at 1 here because these rows begin a fresh
     * list; null or empty items add nothing.
     */
    private <V> void appendCompanyItems(List<V> items, int viewType, ArrayList<SearchParam> dataList) {
        if (items == null || items.size() == 0) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            int realPosition = i + 1;
            V item = items.get(i);
            SearchParam entity = new SearchParam(viewType, item);
            entity.setPageName(recordId);
            entity.setCount(realPosition);
            entity.setOffset(101);
            dataList.add(entity);
        }
    }

    /**
     * Entry point for a list response. response must be non-null, since getData is called on it
     * directly. A null data object stops right after the loading indicator is hidden.
     */
    public void onCompanyResponse(BaseEntity<SearchCompany> response, boolean isLoadingMore, String key) {
        showLoading(false);
        SearchCompany data = response.getData();
        if (data == null) {
            return;
        }
        // The batch layout shows whenever the item list exists, even if it is empty, and hides
        // when that list is null.
        if (wechatLayout != null && response.getData().getItems() != null) {
            wechatLayout.setVisibility(View.VISIBLE);
        } else if (wechatLayout != null) {
            wechatLayout.setVisibility(View.GONE);
        }
        if (searchAdapter == null) {
            return;
        }
        // The adapter receives acquaintanceCode through setKeyword, plus moduleType, before any
        // rows are built.
        searchAdapter.setKeyword(acquaintanceCode);
        searchAdapter.setModuleType(moduleType);
        handleCompanyData(data, isLoadingMore);
    }

    private <V> void handleCompanyData(SearchCompany data, boolean isLoadingMore) {
        if (data == null) {
            return;
        }
        // Company rows always use view type 0, which addRecommendGroup later searches for.
        processCompanyList(data.getCompanies(), data, isLoadingMore, 0);
    }

    private <V> void processCompanyList(List<V> companies, SearchCompany data, boolean isLoadingMore, int viewType) {
        if (data == null) {
            return;
        }
        int count = companies == null ? 0 : companies.size();
        // pageIndex before this page, used as the numbering offset when appending. Example:
        // pageIndex 20 plus 10 new companies gives rows 21 to 30 and leaves pageIndex at 30. A
        // first page of 10 simply sets it to 10.
        int lastPage = pageIndex;
        if (isLoadingMore) {
            pageIndex += count;
        } else {
            pageIndex = count;
        }

        if (isLoadingMore) {
            appendItemsWithOffset(companies, viewType, lastPage);
        } else {
            showCompanyResults(companies, data.getTotalLabel(), viewType, data);
        }

        increasePage(count);
    }

    /**
     * Inserts the recommended-group row (view type 28) among the company rows. tmp is the index of
     * the first row of type 0, or 0 if there is none. A group position no larger than the company
     * count is added to tmp: with three leading rows and position 2, the group lands at index 5,
     * after the second company. A larger position puts the group at the end, and a missing group
     * or empty company list adds nothing.
     */
    private void addRecommendGroup(SearchCompany company, ArrayList<SearchParam> dataList) {
        if (CommonUtils.isEmptyList(dataList)) {
            return;
        }
        int tmp = 0;
        for (SearchParam item : dataList) {
            if (item != null && item.getType() == 0) {
                tmp = dataList.indexOf(item);
                break;
            }
        }
        if (company != null && company.getRecmdGroup() != null && !CommonUtils.isEmptyList(company.getCompanies())) {
            SearchParam searchRec = new SearchParam(28, company.getRecmdGroup());
            searchRec.setCategory(getSearchCategory());

            int position = company.getRecmdGroup().getPosition();
            if (position <= company.getCompanies().size()) {
                dataList.add(position + tmp, searchRec);
            } else {
                dataList.add(searchRec);
            }
        }
    }

    /**
     * Partner row of view type 16, sourced by the partner key; null partner data adds nothing.
     */
    private void addPartnerItem(PartnerData partnerData, ArrayList<SearchParam> dataList) {
        if (partnerData != null) {
            SearchParam resultParam = new SearchParam(16, partnerData);
            resultParam.setSource(partnerData.getPartnerKey());
            dataList.add(resultParam);
        }
    }

    /**
     * Person row of view type 1. The partner key goes in as its hint, or null when there is no
     * partner data.
     */
    private void addPersonItem(SearchUser searchUser, PartnerData partnerData, ArrayList<SearchParam> dataList) {
        if (searchUser != null) {
            SearchParam resultParam = new SearchParam(1, searchUser);
            resultParam.setSource(keyword);
            resultParam.setHint(partnerData == null ? null : partnerData.getPartnerKey());
            dataList.add(resultParam);
        }
    }

    /**
     * Adds the theme ranking row (view type 14) with the keyword as source. data must be a
     * SearchCompany or null, since the cast throws for any other type.
     */
    @Override
    protected void addExtraItems(Object data, ArrayList<SearchParam> items) {
        SearchCompany company = (SearchCompany) data;
        if (company != null && company.getThemeRankingData() != null) {
            SearchParam rankingParam = new SearchParam(14, company.getThemeRankingData());
            rankingParam.setSource(keyword);
            items.add(rankingParam);
        }
    }

    //endregion
    @Override
    protected MonitorSearchAdapter createAdapter() {
        return new MonitorSearchAdapter(getActivity(), getSearchCategory());
    }

    /**
     * Does nothing unless moduleType is empty. Each run resets rangeLevel so a range picked for an
     * earlier search is not reused, logs the trigger, then sends the request.
     */
    @Override
    protected void requestSearchData(final int offset, final String key) {
        if (CommonUtils.isEmptyString(moduleType)) {
            rangeLevel = 0;
            logSearchTrigger(offset, key, "搜公司");
            requestCompanies(offset, key);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExportDataEvent(SearchCategoryEvent event) {
        // Only the COMPANY category opens the company filter dialog; the handler runs on the main
        // thread.
        if (SearchCategory.COMPANY == event.category) {
            showSearchFilterDialog(event, SearchType.Company);
        }
    }

    /**
     * The result goes to the auto-upload handler first. Then, if results exist and both contacts
     * permissions are now held, the batch contact load starts with the current search state.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.handleAutoUploadPermission(getActivity(), requestCode, permissions, grantResults);
        if (grantResults == null || grantResults.length <= 0 || getActivity() == null) {
            return;
        }
        if (CommonUtils.hasPermissions(getActivity(), Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)) {
            AddBatchWeChatManager.Companion.getInstance().loadContacts(getActivity(), keyword, 1, acquaintanceCode, filterJson, rangeLevel);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchResultRangeChangeEvent(SearchResultRangeChangeEvent event) {
        // Only search type 1 is handled. rangeLevel changes only after permission is granted, so a
        // refused request keeps the old range.
        if (event.getSearchType() == 1) {
            PermissionUtils.requestContactsAndWritePermissionCallback(getActivity(), new ResultCallback2<Boolean>() {
                @Override
                public void onResult(Boolean value) {
                    if (value != null && value) {
                        rangeLevel = event.getPage();
                        AddBatchWeChatManager.Companion.getInstance().loadContacts(getActivity(), keyword, 1, acquaintanceCode, filterJson, rangeLevel);
                    }
                }
            });
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setFilterTagsVisible(true);
        // Binding runs after super.onViewCreated; if wechatText is still null at that point, the
        // button gets no listener.
        bindBatchAddWeChat();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reSearchEvent(ReSearchEvent event) {
        if (getActivity() == null) {
            return;
        }
        // Events carrying another activity's hash are ignored, so only fragments of the posting
        // activity search again.
        if (event.activityHash != getActivity().hashCode()) {
            return;
        }
        refreshing = event.refreshing;
        // Re-applying the unchanged keyword is what re-runs the search.
        setKeyword(keyword);
    }
}
