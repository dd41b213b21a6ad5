/*
 * Runs people searches for the shared search result screen and turns the responses into adapter
 * rows. A request either feeds the result list or, when an export name is set, drives an export
 * whose progress is reported instead of rows; the callbacks choose the branch from the export name
 * captured when the request was made. First pages choose a query id, rebuild the list with a
 * header, user rows and an optional recommendation group, and set the empty or loaded state; later
 * pages append user rows with continuing counts. An event subscriber opens the filter dialog when
 * the event names the person category.
 */
package com.pelrofen.zdao.search.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.SearchType;
import com.pelrofen.zdao.api.retrofit.entity.SearchUser;
import com.pelrofen.zdao.api.retrofit.entity.main.UserData;
import com.pelrofen.zdao.eventbus.SearchCategoryEvent;
import com.pelrofen.zdao.search.adapter.BaseSearchAdapter;
import com.pelrofen.zdao.search.adapter.CompanySearchAdapter;
import com.pelrofen.zdao.search.entity.SearchCategory;
import com.pelrofen.zdao.search.entity.SearchParam;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.PermissionUtils;
import com.pelrofen.zdao.util.ShortUuidUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PeopleSearchFragment extends BaseSearchResultFragment {

    /**
     * Query id shared by every page of one search; it is replaced only when a first page is
     * requested.
     */
    private String queryId;
    /**
     * When set, the next first-page request takes this id instead of generating one and clears it,
     * so it is used at most once.
     */
    private String pendingQueryId;

    public static PeopleSearchFragment newInstance(Bundle arguments) {
        PeopleSearchFragment instance = new PeopleSearchFragment();
        instance.setArguments(arguments);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The people-specific options come in a nested bundle under "EXTRA_FOR_PEOPLE";
            // without it nothing is read.
            readArguments(arguments.getBundle("EXTRA_FOR_PEOPLE"));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The people search shows the position filter and the filter tags once its view exists.
        setPositionFilterVisible(true);
        setFilterTagsVisible(true);
    }

    private void readArguments(Bundle arguments) {
        if (arguments != null) {
            // An empty or missing code keeps the current industryCode; the picker, if already
            // built, is synced to whichever code is then in effect.
            String keyword = arguments.getString("EXTRA_INDUSTRY_CODE");
            if (!TextUtils.isEmpty(keyword)) {
                this.industryCode = keyword;
            }
            if (industryPicker != null) {
                industryPicker.setSelectedCode(industryCode, true);
            }
        }
    }

    @Override
    protected BaseSearchAdapter createAdapter() {
        return new CompanySearchAdapter(getActivity(), getSearchCategory());
    }

    @Override
    public SearchCategory getSearchCategory() {
        return SearchCategory.PERSON;
    }

    @Override
    protected void requestSearchData(int pageIndex, final String keyword) {
        logSearchTrigger(pageIndex, keyword, "搜人");
        requestUsers(pageIndex, keyword);

    }

    private final void requestUsers(final int pageIndex, final String keyword) {
        // Any page index above 0 appends; 0 starts a new search and fixes the query id for its
        // later pages.
        final boolean append = pageIndex > 0;
        if (!append) {
            if (CommonUtils.isEmptyString(pendingQueryId)) {
                queryId = ShortUuidUtil.generateShortUuid();
            } else {
                queryId = pendingQueryId;
                pendingQueryId = null;
            }
        }
        // The area and industry filter updates run before filterJson and position are passed to
        // the request.
        updateAreaFilter();
        updateIndustryFilter();
        // eType is 2 when contact sync is permitted and 0 otherwise; 10 results are asked for per
        // request.
        int eType = PermissionUtils.canSyncContacts() ? 2 : 0;
        final String logModule = "tab_search";
        // exportName is copied into a final local so every callback branches on the value this
        // request was made with, even if the field changes before the response arrives.
        final String exportName = this.exportName;
        SearchApiImpl.getInstance().searchPerson(filterJson, keyword, position, pageIndex,
                10, exportName, queryId, eType, exportCode, logModule, new DefaultCallback<SearchUser>() {
                    @Override
                    public void onStart() {
                        if (TextUtils.isEmpty(exportName)) {
                            onLoadStart(append);
                        } else {
                            setExportState(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (TextUtils.isEmpty(exportName)) {
                            setLoadState(4);
                            finishRefresh(false);
                        } else {
                            onExportFailed();
                        }
                    }

                    @Override
                    public void onSuccess(BaseEntity<SearchUser> entity) {
                        if (TextUtils.isEmpty(exportName)) {
                            showLoading(false);
                            finishRefresh(true);
                            searchAdapter.setKeyword(queryId);
                            showUsers(entity.getData(), append);
                        } else {
                            // Missing data gives a null export id and a time of 0, which are still
                            // passed on to updateExportProgress.
                            String exportId = entity == null || entity.getData() == null ? null
                                    : entity.getData().getExportId();
                            int exportTime = entity == null || entity.getData() == null ? 0
                                    : entity.getData().getExportTime();
                            updateExportProgress(exportId, exportTime);
                        }
                    }

                    @Override
                    public void onFailure(Context context, int errorCode, ErrorData error) {
                        super.onFailure(context, errorCode, error);
                        if (TextUtils.isEmpty(exportName)) {
                            onSearchResult(error.getErrCode(), append);
                            finishRefresh(false);
                        } else {
                            onExportError(error);
                        }
                    }
                });
    }

    private void showUsers(SearchUser response, boolean append) {
        final ArrayList<SearchParam> paramList = new ArrayList<>();
        // total is the number of users in this response, not the overall hit count; the overall
        // figure comes from getTotalLabel for the header.
        int total = response == null || response.getmItems() == null ? 0 : response.getmItems().size();
        // pageIndex becomes a running item count: a first page of 10 sets it to 10, and an
        // appended page of 10 raises it to 20.
        pageIndex = append ? pageIndex + total : total;
        if (append) {
            if (total > 0) {
                // Counts continue from the adapter's current size, which includes the header and
                // any recommendation row: with 12 rows present, the new users get counts 13, 14
                // and so on.
                int startPos = searchAdapter.getItems().size();
                for (int i = 0; i < response.getmItems().size(); i++) {
                    UserData item = response.getmItems().get(i);
                    SearchParam param = new SearchParam(21, item);
                    param.setPageName(recordId);
                    param.setCount(i + 1 + startPos);
                    param.setOffset(101);
                    paramList.add(param);
                }
                searchAdapter.addItems(paramList);
                setLoadState(1);
            } else {
                setLoadState(3);
            }
        } else {
            // A first page with users builds the header, users numbered from 1, then the
            // recommendation group, and replaces the whole list.
            if (total > 0) {
                addHeaderItem(response.getTotalLabel(), paramList, SearchCategory.PERSON);
                for (int i = 0; i < response.getmItems().size(); i++) {
                    UserData item = response.getmItems().get(i);
                    SearchParam param = new SearchParam(21, item);
                    param.setPageName(recordId);
                    param.setCount(i + 1);
                    param.setOffset(101);
                    paramList.add(param);
                }
                addRecommendGroup(response, paramList);
                searchAdapter.replaceItems(paramList);

            }
            resultList.setBackgroundColor(CommonUtils.getColor(R.color.color_F5F5F5));
            // With no users paramList is still empty, so the list is cleared, the empty status
            // shown and load-more turned off.
            if (CommonUtils.isListEmpty(paramList)) {
                searchAdapter.replaceItems(null);
                showEmptyStatus();
                resultAdapter.setLoadMoreEnabled(false);
            } else if (total == 0) {
                paramList.add(new SearchParam(17));
                searchAdapter.replaceItems(paramList);
                setLoadState(6);
                resultList.setBackgroundColor(CommonUtils.getColor(R.color.color_white));
            }
            if (total > 0) {
                setLoadState(1);
            } else {
                setLoadState(3);
            }
        }
        // increasePage gets this response's user count for both first and appended pages.
        increasePage(total);
    }

    /**
     * Inserts the recommendation row at the group's position counted among user rows.
     * headerPosition is the index of the first user row; a header at 0 makes it 1, and position 3
     * then inserts at 4, after the third user. A position beyond the item count appends the row at
     * the end. Nothing is added when the list is empty, the group is absent or getItems is empty.
     */
    private void addRecommendGroup(SearchUser response, ArrayList<SearchParam> paramList) {
        if (CommonUtils.isListEmpty(paramList)) {
            return;
        }
        int headerPosition = 0;
        for (SearchParam item : paramList) {
            if (item != null && item.getType() == 21) {
                headerPosition = paramList.indexOf(item);
                break;
            }
        }

        if (response == null || response.getRecmdGroup() == null || CommonUtils.isListEmpty(response.getItems())) {
            return;
        }
        SearchParam recommendParam = new SearchParam(28,
                response.getRecmdGroup());
        recommendParam.setCategory(getSearchCategory());
        int index = response.getRecmdGroup().getPosition();
        if (index <= response.getItems().size()) {
            paramList.add(index + headerPosition, recommendParam);
        } else {
            paramList.add(recommendParam);
        }
    }

    @Override
    void searchPage(String keyword) {
        super.searchPage(keyword);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Runs on the main thread; events for other categories are ignored, so this fragment opens its
     * filter dialog with SearchType.Person only for person-category events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExportDataEvent(SearchCategoryEvent event) {
        if (SearchCategory.PERSON == event.category) {
            showSearchFilterDialog(event, SearchType.Person);
        }
    }
}
