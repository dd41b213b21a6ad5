/*
 * Runs a keyword company search for picking a company, with a plainer result list than the main
 * company search. requestCompanies sends the search and hands a success to onCompanyResponse,
 * handleCompanyData and processCompanyList. These either rebuild the list with a header and
 * company rows of view type 38, or append a further page. pageIndex counts loaded companies, and
 * acquaintanceCode is renewed for each first page. A SelectReSearchEvent from the same activity
 * re-runs the search.
 */
package com.pelrofen.zdao.search.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.SearchCompany;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.search.adapter.MonitorSearchAdapter;
import com.pelrofen.zdao.search.entity.SearchCategory;
import com.pelrofen.zdao.search.entity.SearchParam;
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
public class SelectCompanySearchFragment extends BaseSearchResultFragment {

    /**
     * Matched against the current activity's hash in reSearchEvent; refreshing is copied into the
     * fragment before the search is re-run.
     */
    public static class SelectReSearchEvent {
        private boolean refreshing;
        private int activityHash;
    }

    public static SelectCompanySearchFragment newInstance(Bundle bundle) {
        SelectCompanySearchFragment fragment = new SelectCompanySearchFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public SearchCategory getSearchCategory() {
        return SearchCategory.COMPANY;
    }

    //region method related data
    private void requestCompanies(final int offset, final String key) {
        // Checked first, so a finished activity returns before acquaintanceCode or
        // lastAcquaintanceCode is touched.
        if (CommonUtils.isActivityFinished(getActivity())) {
            return;
        }

        final boolean isLoadingMore = offset > 0;
        // A first page (offset 0) takes the pending lastAcquaintanceCode once and clears it, or
        // else gets a new short id; later pages keep the current code.
        if (!isLoadingMore) {
            if (CommonUtils.isEmptyString(lastAcquaintanceCode)) {
                acquaintanceCode = ShortUuidUtil.generateShortUuid();
            } else {
                acquaintanceCode = lastAcquaintanceCode;
                lastAcquaintanceCode = null;
            }
        }

        // syncFlag is 2 when contacts may be synced and 0 otherwise.
        int syncFlag = 0;
        if (PermissionUtils.canSyncContacts()) {
            syncFlag = 2;
        }
        // exportName and exportCode are passed along, but every callback here updates only the
        // result list.
        SearchApiImpl.getInstance().searchCompany(filterJson, key, offset, exportName, acquaintanceCode, syncFlag, exportCode, new DefaultCallback<SearchCompany>() {
            @Override
            public void onStart() {
                super.onStart();
                onLoadStart(isLoadingMore);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                setLoadState(4);
                finishRefresh(false);
            }

            @Override
            public void onSuccess(BaseEntity<SearchCompany> response) {
                // The status view is hidden before rows are built, so an earlier status does not
                // cover them.
                statusView.setVisibility(View.GONE);
                onCompanyResponse(response, isLoadingMore, key);
                finishRefresh(true);
            }

            @Override
            public void onFailure(Context context, int code, ErrorData error) {
                super.onFailure(context, code, error);
                onSearchResult(error.getErrCode(), isLoadingMore);
                finishRefresh(false);
            }
        });
    }

    /**
     * Appends a further page without numbering or page name, unlike the main company list. Null or
     * empty input sets load state 3 instead of 1.
     */
    private <V> void appendItems(List<V> items, int viewType) {
        int count = items == null ? 0 : items.size();
        ArrayList<SearchParam> dataList = new ArrayList<>();
        if (count > 0) {
            for (int i = 0; i < items.size(); i++) {
                V item = items.get(i);
                SearchParam entity = new SearchParam(viewType, item);
                dataList.add(entity);
            }
            searchAdapter.addItems(dataList);
            setLoadState(1);
        } else {
            setLoadState(3);
        }
    }

    /**
     * Rebuilds the list for a first page: a header under SELECT_COMPANY_RESULT plus the company
     * rows. With no companies it shows an empty list and the empty status; either way replaceItems
     * drops earlier results.
     */
    private <V> void showCompanyResults(List<V> items, String header, int viewType) {
        int count = items == null ? 0 : items.size();
        ArrayList<SearchParam> dataList = new ArrayList<>();
        if (count > 0) {
            addHeaderItem(header, dataList, SearchCategory.SELECT_COMPANY_RESULT);
            appendCompanyItems(items, viewType, dataList);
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

    private <V> void appendCompanyItems(List<V> items, int viewType, ArrayList<SearchParam> dataList) {
        if (items == null || items.size() == 0) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            V item = items.get(i);
            SearchParam entity = new SearchParam(viewType, item);
            dataList.add(entity);
        }
    }

    /**
     * response must be non-null, as getData is called on it directly. Null data or a missing
     * adapter ends the call after the loading indicator is hidden.
     */
    public void onCompanyResponse(BaseEntity<SearchCompany> response, boolean isLoadingMore, String key) {
        showLoading(false);
        SearchCompany data = response.getData();
        if (data == null) {
            return;
        }
        if (searchAdapter == null) {
            return;
        }
        handleCompanyData(data, isLoadingMore);
    }

    private <V> void handleCompanyData(SearchCompany data, boolean isLoadingMore) {
        if (data == null) {
            return;
        }
        // Every row built here uses view type 38.
        processCompanyList(data.getCompanies(), data, isLoadingMore, 38);
    }

    private <V> void processCompanyList(List<V> companies, SearchCompany data, boolean isLoadingMore, int viewType) {
        if (data == null) {
            return;
        }
        int count = companies == null ? 0 : companies.size();
        // pageIndex counts loaded companies: a first page of 10 sets it to 10, and a next page of
        // 10 raises it to 20.
        if (isLoadingMore) {
            pageIndex += count;
        } else {
            pageIndex = count;
        }

        if (isLoadingMore) {
            appendItems(companies, viewType);
        } else {
            showCompanyResults(companies, data.getTotalLabel(), viewType);
        }

        increasePage(count);
    }

    //endregion
    @Override
    protected MonitorSearchAdapter createAdapter() {
        return new MonitorSearchAdapter(getActivity(), getSearchCategory());
    }

    @Override
    protected void requestSearchData(final int offset, final String key) {
        // A search is sent only when moduleType is empty; otherwise the call does nothing.
        if (CommonUtils.isEmptyString(moduleType)) {
            requestCompanies(offset, key);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setFilterTagsVisible(true);
        setKeyword(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reSearchEvent(SelectReSearchEvent event) {
        if (getActivity() == null) {
            return;
        }
        // Events carrying another activity's hash are ignored; re-applying the unchanged keyword
        // re-runs the search.
        if (event.activityHash != getActivity().hashCode()) {
            return;
        }
        refreshing = event.refreshing;
        setKeyword(keyword);
    }
}
