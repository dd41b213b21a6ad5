/*
 * Runs paged person searches and renders the results as SearchParam rows through a
 * MonitorSearchAdapter. The industry code and group id come from a Bundle nested under
 * "EXTRA_FOR_PEOPLE" in the arguments. While the filter hint is shown, requestPage sends each page
 * to the recommendation feed; otherwise it sends it to CompanyApi.searchPeople. A search response
 * fills the list, or, when exportTaskId is set, is handled as an export reply. The pageIndex field
 * holds the number of users loaded so far, which numbers the rows and decides whether more pages
 * remain.
 */
package com.pelrofen.zdao.search.fragment;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.api.request.ApiCallback;
import com.pelrofen.zdao.api.request.CompanyApi;
import com.pelrofen.zdao.api.request.RecommendApi;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.SearchUser;
import com.pelrofen.zdao.api.retrofit.entity.main.UserData;
import com.pelrofen.zdao.eventbus.ExportDataEvent;
import com.pelrofen.zdao.home.main.entity.RecommendEntity;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.search.adapter.MonitorSearchAdapter;
import com.pelrofen.zdao.search.adapter.BaseSearchAdapter;
import com.pelrofen.zdao.search.entity.SearchCategory;
import com.pelrofen.zdao.search.entity.SearchParam;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.IdGenerator;
import com.pelrofen.zdao.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Person search results. A group id passed in the arguments keeps the searches out of the search
 * history until the keyword changes; then it is dropped.
 */
public class PeopleResultFragment extends BaseResultFragment {
    /**
     * Key read from the nested bundle, not from the top-level arguments.
     */
    private static final String EXT_KEY_INDUSTRY_CODE = "EXTRA_INDUSTRY_CODE";
    /**
     * Set when a first-page request starts; load-more pages leave it unchanged.
     */
    private long searchStartTime;
    /**
     * Id sent with every request of one search. It is set only for page 0, reused by load-more
     * pages, and handed to the adapter on success.
     */
    private String searchId;
    private boolean firstSearch = true;
    /**
     * Keyword of the previous search call, which search compares against to detect a change.
     */
    private String lastKeyword2;
    private String groupId;

    /**
     * Wraps the given args unchanged; onCreate expects the person options nested under
     * "EXTRA_FOR_PEOPLE".
     */
    public static PeopleResultFragment parseCompanyArgs(Bundle args) {
        PeopleResultFragment fragment = new PeopleResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // getBundle returns null when the nested bundle is absent, and parseArguments then
            // changes nothing.
            Bundle peopleBundle = args.getBundle("EXTRA_FOR_PEOPLE");
            parseArguments(peopleBundle);
        }
    }

    private void parseArguments(Bundle bundle) {
        if (bundle != null) {
            String indusCode = bundle.getString(EXT_KEY_INDUSTRY_CODE);
            // An empty code keeps the inherited industryCode, which is still applied to the helper
            // below.
            if (!TextUtils.isEmpty(indusCode)) {
                industryCode = indusCode;
            }
            // Overwritten even when the key is absent, in which case groupId becomes null.
            groupId = bundle.getString("EXTRA_GROUP");
            // Skipped when the helper does not exist yet.
            if (industryFilterHelper != null) {
                industryFilterHelper.applyIndustry(industryCode, true);
            }
        }
    }

    @Override
    void search(String keyWord) {
        // The first call keeps the group id whatever the keyword is. For example, opened with a
        // group, searching "a" and then "a" again keeps it, but "b" clears it and nothing here
        // sets it again. TextUtils.equals treats two nulls as equal.
        if (!firstSearch && !TextUtils.equals(lastKeyword2, keyWord)) {
            groupId = null;
        }
        firstSearch = false;
        lastKeyword2 = keyWord;
        super.search(keyWord);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    public SearchCategory getSearchCategory() {
        return SearchCategory.PERSON;
    }

    @Override
    protected BaseSearchAdapter createAdapter() {
        MonitorSearchAdapter adapter = new MonitorSearchAdapter(getActivity(), getSearchCategory());
        return adapter;
    }

    @Override
    public void recordSearch(String title) {
        if (groupId == null) {
            super.recordSearch(title);
        }
    }

    @Override
    protected void requestPage(int pageIndex, String key) {
        // While the filter hint is shown, the page index and keyword are ignored and
        // recommendations load instead.
        if (isFilterHintShown()) {
            loadRecommend();
        } else {
            loadSearchResult(pageIndex, key);
        }
    }

    private void loadRecommend() {
        RecommendApi.getInstance().getRecommend("recmd_person", null, new ApiCallback<RecommendEntity>() {

            @Override
            public void onSuccess(BaseEntity<RecommendEntity> entity) {
                super.onSuccess(entity);
                if (entity.getData() != null) {
                    // Non-null data is appended under the "recmd_person" key; null data adds
                    // nothing.
                    appendRecommend("recmd_person", entity.getData());
                }
                LogUtil.error("loadSuccess", String.valueOf(entity.getData()));
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                LogUtil.error("loadFailure", t.getMessage());
            }

            @Override
            public void onError(Context ctx, int status, ErrorData data) {
                super.onError(ctx, status, data);
                // On a server error the list is replaced by one row of type 17, with load state 6
                // and a white background.
                List<SearchParam> headerData = new ArrayList<>();
                headerData.add(new SearchParam(17));
                resultAdapter.replaceItems(headerData);
                handleLoadState(6);
                recyclerView.setBackgroundColor(CommonUtils.getColor(R.color.color_white));
                LogUtil.error("loadError", data.getErrCode() + "-" + data.getMessage());
            }
        });
    }

    private void loadSearchResult(int pageIndex, String key) {
        final boolean isLoadMore = pageIndex > 0;
        // A pending queryId is consumed once and cleared, so the next new search generates its own
        // id. Load-more pages keep the current searchId.
        if (!isLoadMore) {
            if (CommonUtils.isEmpty(queryId)) {
                searchId = IdGenerator.generateId();
            } else {
                searchId = queryId;
                queryId = null;
            }
        }
        fillAreaFilter();
        fillIndustryFilter();
        // 2 when the contacts permission is granted, otherwise 0
        int contactsPermission = CommonUtils.hasPermission(getActivity(), Manifest.permission.READ_CONTACTS)
                ? 2 : 0;
        // Asks for 10 users per page. pageIndex here is the parameter, not the field of the same
        // name.
        CompanyApi.getInstance().searchPeople(filterJson, key, "", pageIndex, 10, exportTaskId, searchId,
                contactsPermission, exportRecord, "tab_search",
                new ApiCallback<SearchUser>() {

                    @Override
                    public void onStart() {
                        // With no export task the list loading runs, for the first page only; with
                        // one, the export loading view is shown instead.
                        if (TextUtils.isEmpty(exportTaskId)) {
                            startLoading(isLoadMore);
                        } else {
                            showExportLoading(true);
                        }
                    }

                    @Override
                    public void onSuccess(BaseEntity<SearchUser> entity) {
                        // exportTaskId decides between list handling and export handling, and it
                        // is read when the callback runs.
                        if (TextUtils.isEmpty(exportTaskId)) {
                            setLoading(false);
                            finishRefresh(true);
                            resultAdapter.setSearchId(searchId);
                            handleSearchUsers(entity.getData(), isLoadMore);
                            if (!isLoadMore) {
                                long searchTime = System.currentTimeMillis() - searchStartTime;
                                String.format(Locale.CHINA, "%.3f", (searchTime / 1000.0f));
                                // remember that this app version has already searched once
                                if (!AppPreferences.getBooleanValue(ZDaoApplicationLike.mRealVersion + "_search", false, true)) {
                                    AppPreferences.saveBoolean(ZDaoApplicationLike.mRealVersion + "_search", true, true);
                                }
                            }
                        } else {
                            // The export id, or null when the body or data is missing, is passed
                            // to exportData.
                            String taskId =
                                    entity == null || entity.getData() == null ? null : entity.getData().getExportId();
                            exportData(taskId);
                        }
                    }

                    @Override
                    public void onError(Context ctx, int status, ErrorData data) {
                        super.onError(ctx, status, data);
                        if (TextUtils.isEmpty(exportTaskId)) {
                            // List mode reports the error code together with the page kind and
                            // ends the refresh as failed; export mode passes the error data to
                            // onExportFailed.
                            handleResult(data.getErrCode(), isLoadMore);
                            finishRefresh(false);
                        } else {
                            onExportFailed(data);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        super.onFailure(t);
                        if (TextUtils.isEmpty(exportTaskId)) {
                            // In list mode, transport failures set load state 4.
                            handleLoadState(4);
                            finishRefresh(false);
                        } else {
                            onExportError();
                        }
                    }
                });
    }

    public void startLoading(boolean isLoadMore) {
        // Only a first-page load shows loading and restarts the timer that onSuccess measures
        // from.
        if (!isLoadMore) {
            setLoading(true);
            searchStartTime = System.currentTimeMillis();
        }
    }

    private void handleSearchUsers(SearchUser searchUser, boolean isLoadMore) {
        ArrayList<SearchParam> resultList = new ArrayList();
        // A null response or a null item list counts as zero users.
        int userSize = searchUser == null || searchUser.getmItems() == null ? 0 : searchUser.getmItems().size();
        int pi = pageIndex;
        // pageIndex becomes the running user count: it grows on load more and resets on a first
        // page. With a total of 25: 10 users gives state 1, the next 10 are positioned 11–20 with
        // state 1, and the last 5 are 21–25 and 25 ≥ 25 gives state 3.
        pageIndex = isLoadMore ? pageIndex + userSize : userSize;
        if (isLoadMore) {
            if (userSize > 0) {
                for (int i = 0; i < searchUser.getmItems().size(); i++) {
                    UserData userData = searchUser.getmItems().get(i);
                    SearchParam resultItem = new SearchParam(21, userData);
                    // pi, the count before this page, continues the numbering from the previous
                    // page.
                    resultItem.setPosition(i + 1 + pi);
                    resultItem.setStyle(101);
                    resultList.add(resultItem);
                }
                resultAdapter.addItems(resultList);
                if (pageIndex >= searchUser.getTotal()) {
                    handleLoadState(3);
                } else {
                    handleLoadState(1);
                }
            } else {
                // An empty load-more page ends paging with state 3.
                handleLoadState(3);
            }
        } else {
            if (userSize > 0) {
                // First-page rows come in order: header with the total, common item, users
                // numbered from 1, then the recommended group placed among the users.
                addHeaderItem(searchUser.getTotal(), resultList, SearchCategory.PERSON);
                addCommonItem(searchUser, resultList);
                for (int i = 0; i < searchUser.getmItems().size(); i++) {
                    UserData userData = searchUser.getmItems().get(i);
                    SearchParam resultItem = new SearchParam(21, userData);
                    resultItem.setPosition(i + 1);
                    resultItem.setStyle(101);
                    resultList.add(resultItem);
                }
                addRecmdGroup(searchUser, resultList);
                resultAdapter.replaceItems(resultList);
            }
            recyclerView.setBackgroundColor(CommonUtils.getColor(R.color.color_F5F5F5));
            // With nothing to show, the adapter is cleared, the empty state appears and load more
            // is turned off.
            if (CommonUtils.isEmpty(resultList)) {
                resultAdapter.replaceItems((List<SearchParam>) null);
                showEmptyState();
                loadMoreAdapter.setLoadMoreEnabled(false);
            } else if (userSize == 0) {
                resultList.add(new SearchParam(17));
                resultAdapter.replaceItems(resultList);
                handleLoadState(6);
                recyclerView.setBackgroundColor(CommonUtils.getColor(R.color.color_white));
            }
            if (userSize > 0) {
                // Paging continues only while the first page holds fewer users than the total.
                if (userSize >= searchUser.getTotal()) {
                    handleLoadState(3);
                } else {
                    handleLoadState(1);
                }
            }
        }
        // The offset grows by this page's user count in every branch, including 0.
        addOffset(userSize);
    }

    private void addRecmdGroup(SearchUser searchUser, ArrayList<SearchParam> resultList) {
        if (CommonUtils.isEmpty(resultList)) {
            return;
        }
        // startIndex is the index of the first user row (type 21), or 0 if there is none, so the
        // group's position counts users rather than header rows.
        int startIndex = 0;
        for (SearchParam item : resultList) {
            if (item != null && item.getType() == 21) {
                startIndex = resultList.indexOf(item);
                break;
            }
        }
        if (searchUser != null
                && searchUser.getRecmdGroup() != null
                && !CommonUtils.isEmpty(searchUser.getItems())) {
            SearchParam groupItem =
                    new SearchParam(28, searchUser.getRecmdGroup());
            groupItem.setSearchCategory(getSearchCategory());
            int position = searchUser.getRecmdGroup().getPosition();
            // A position within the item count inserts after that many users; with two rows before
            // the first user, position 3 lands at index 5. A larger position appends the group at
            // the end.
            if (position <= searchUser.getItems().size()) {
                resultList.add(position + startIndex, groupItem);
            } else {
                resultList.add(groupItem);
            }
        }
    }

    /**
     * Delivered on the main thread; events for other categories are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExportDataEvent(ExportDataEvent exportDataEvent) {
        if (SearchCategory.PERSON == exportDataEvent.category) {
            onExportRequest(exportDataEvent);
        }
    }
}
