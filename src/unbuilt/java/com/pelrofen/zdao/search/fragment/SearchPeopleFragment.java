/*
 * Runs the person search and renders its pages. search asks ApiClient.searchUser for one page of
 * ten people and routes the callback either to showResult or straight to search state codes.
 * showResult turns users into SearchItem rows, replaces the list on page 0 and appends on later
 * pages, then picks the footer state from the running count, login state, total and view limit.
 * Every update casts the inherited adapter to PersonSearchAdapter, which createAdapter supplies.
 */
package com.pelrofen.zdao.search.fragment;

import android.content.Context;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.api.request.ApiCallback;
import com.pelrofen.zdao.api.client.ApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.SearchUser;
import com.pelrofen.zdao.api.retrofit.entity.main.UserData;
import com.pelrofen.zdao.search.SearchCategory;
import com.pelrofen.zdao.search.SearchItem;
import com.pelrofen.zdao.search.adapter.PersonSearchAdapter;
import com.pelrofen.zdao.search.adapter.BaseSearchAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchPeopleFragment extends BaseSearchFragment {
    /**
     * Running number of people loaded for the current search: reset on page 0, summed across later
     * pages, then compared with the total and the limit.
     */
    private int resultCount;

    @Override
    BaseSearchAdapter createAdapter() {
        return createPersonAdapter();
    }

    @Override
    public SearchCategory getCategory() {
        return SearchCategory.PERSON;
    }

    PersonSearchAdapter createPersonAdapter() {
        return new PersonSearchAdapter(getActivity(), getCategory());
    }

    @Override
    void search(int page, String key, String industryCode, String provinceCode, String cityCode, List preKeys) {
        // Page 0 is the first page; any higher page is a load-more request that appends rather
        // than replaces.
        final boolean isLoadMore = page > 0;
        final String keyword = key;
        // Passes null as the first argument and 10 as the page size.
        ApiClient.getInstance().searchUser(null, key, industryCode, provinceCode, cityCode,
                page, 10, new ApiCallback<SearchUser>() {
                    @Override
                    public void onStart() {
                        showLoadingIfEmpty();
                    }

                    @Override
                    public void onSuccess(BaseEntity<SearchUser> result) {
                        // The query id is stored on the adapter and logged before the payload is
                        // checked, so it is recorded even when data is null.
                        if (result != null) {
                            ((PersonSearchAdapter) adapter).setQueryId(result.getQueryId());
                            LogAgent.trace("search", "person_search",
                                    LogAgent.json().
                                            add("query_id", result.getQueryId()).
                                            add("Keyword", keyword).
                                            get());
                            // A null result or payload is ignored, so the list and the footer
                            // state stay as they were.
                            if (result.getData() != null) {
                                showResult(result.getData(), isLoadMore);
                            }
                        }
                    }

                    @Override
                    public void onFailed(Context context, int errorNo, ErrorData errorData) {
                        // 101: 没有搜索结果
                        if (errorData.getErrCode() == 101) {
                            // Error 101 replaces the whole list with one empty row, even when it
                            // comes back for a later page.
                            onSearchStateChanged(5);
                            ArrayList<SearchItem> searchItems = new ArrayList<>();
                            searchItems.add(new SearchItem(SearchItem.TYPE_EMPTY));
                            ((PersonSearchAdapter) adapter).setItems(searchItems);
                        } else {
                            // Any other error code gets the default handling, is passed on as a
                            // page result, and sets state 2.
                            super.onFailed(context, errorNo, errorData);
                            onSearchPageResult(errorData.getErrCode());
                            onSearchStateChanged(2);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // Thrown errors set state 4 after the default handling.
                        onSearchStateChanged(4);
                    }

                });
    }

    private void showResult(SearchUser searchUser, boolean isLoadMore) {
        ArrayList<SearchItem> searchItems = new ArrayList<>();
        // A null item list counts as 0 rows.
        int count = searchUser.getmItems() == null ? 0 : searchUser.getmItems().size();
        // For example, page 0 with 10 users gives 10, and a next page with 7 gives 17; a later
        // page 0 resets it to the new count.
        resultCount = isLoadMore ? (resultCount + count) : count;
        if (isLoadMore) {
            if (count > 0) {
                for (UserData user : searchUser.getmItems()) {
                    searchItems.add(new SearchItem(user));
                }
                ((PersonSearchAdapter) adapter).appendItems(searchItems);
            }
        } else { // 第一页
            if (count > 0) {
                boolean first_flag = true;
                for (UserData user : searchUser.getmItems()) {
                    SearchItem item = new SearchItem(user);
                    // Only the first row gets the total, because the flag is cleared after it.
                    if (first_flag) {
                        item.setTotal(searchUser.getmTotal());
                    }
                    searchItems.add(item);
                    first_flag = false;
                }
            }

            // An empty first page still shows one empty row, so that page is not blank.
            if (count == 0) {
                searchItems.add(new SearchItem(SearchItem.TYPE_EMPTY));
            }

            ((PersonSearchAdapter) adapter).setItems(searchItems);
        }

        // Checks run in order, and a logged-out user gets the login prompt first. After that,
        // total 17 with 17 loaded gives state 3, and limit 20 with 20 of 50 loaded gives result
        // 251. Anything else gives state 1.
        if (resultCount > 0) {
            if (!AccountManager.getInstance().isLogin()) {
                showLoginPrompt(); // 已经加载了一些但是未登录
            } else if (resultCount == searchUser.getmTotal()) {
                // 已全部加载
                onSearchStateChanged(3);
            } else if (resultCount >= searchUser.getLimitNum()) {
                // 251: 达到可查看数量上限
                onSearchPageResult(251);
            } else {
                onSearchStateChanged(1);
            }
        } else {
            // Reached only when nothing has been loaded for this search, since later pages add to
            // a positive count.
            onSearchStateChanged(5);
        }
        // The offset grows by this page's count, and by 0 on an empty page.
        addPageOffset(count);
    }

    @Override
    protected void onIndustryFilterShow() {
        LogAgent.action("search", "click_person_search_filter_industry");
    }

    @Override
    protected void onIndustrySelected(String industry) {
        LogAgent.action("search", "select_person_search_filter_industry",
                LogAgent.json().add("industry", industry).get());
    }

    @Override
    protected void onCityFilterShow() {
        LogAgent.action("search", "click_person_search_filter_city");
    }

    @Override
    protected void onCitySelected(String province, String city) {
        LogAgent.action("search", "select_person_search_filter_city",
                LogAgent.json().
                        add("province", province).
                        add("city", city).
                        get());
    }
}
