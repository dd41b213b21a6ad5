/*
 * Runs a paged search results list: it reads the starting keyword, region, industry and a JSON
 * filter list from the fragment arguments, wraps the subclass adapter in a SearchLoadMoreHelper,
 * and wires industry, area and advanced filter popups whose selections reset paging and rerun the
 * search. applyKeyword is the entry point for a new keyword: an empty one shows a two-row
 * placeholder, otherwise it saves history and calls doSearch, which hands the page offset and
 * filters to the subclass's search. Subclasses report back through addPageOffset,
 * onSearchStateChanged and onSearchPageResult, which drive the footer, the activity loading
 * indicator and the appended hint rows. EventBus registration opens in onCreateView and closes in
 * onDestroyView, so the two must stay paired.
 */
package com.pelrofen.zdao.search.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.prefs.AppPreferences;
import com.pelrofen.zdao.api.retrofit.entity.SearchOption;
import com.pelrofen.zdao.eventbus.LoginStateChangeEvent;
import com.pelrofen.zdao.eventbus.SearchRefreshEvent;
import com.pelrofen.zdao.search.SearchActivity;
import com.pelrofen.zdao.search.SearchCategory;
import com.pelrofen.zdao.search.SearchItem;
import com.pelrofen.zdao.search.adapter.BaseSearchAdapter;
import com.pelrofen.zdao.search.adapter.SearchLoadMoreHelper;
import com.pelrofen.zdao.search.filter.AdvancedFilterPopup;
import com.pelrofen.zdao.search.filter.CityFilterPopup;
import com.pelrofen.zdao.search.filter.CityPickerView;
import com.pelrofen.zdao.search.filter.IndustryFilterPopup;
import com.pelrofen.zdao.util.CommonUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *
 * 搜索页面fragment基类
 *
 */
public abstract class BaseSearchFragment<T extends BaseSearchAdapter> extends Fragment implements View.OnClickListener {

    /**
     * Static, so every instance of every subclass shares it; applyKeyword writes it before its
     * early return, so it holds the latest keyword even before a view exists.
     */
    public static String currentKeyword;
    /**
     * applyKeyword turns null into "", but onCreate may still set null here when the argument key
     * is absent.
     */
    protected String keyword = "";
    protected T adapter;
    protected String industryCode;
    protected String provinceCode;
    protected String cityCode;
    /**
     * Null unless the arguments carried non-empty JSON; after an advanced-filter confirm it is
     * never null, because a null result is replaced by an empty list.
     */
    protected List<SearchOption> searchFilters;
    /**
     * The popups are built on first click in onClick and reused afterwards, so each keeps its
     * state between openings.
     */
    private CityPickerView industryPopup;
    private CityPickerView cityPopup;
    private IndustryFilterPopup industryFilter;
    private CityFilterPopup cityFilter;
    private View topFilterPanel;
    private SearchLoadMoreHelper loadMoreHelper;
    private Bundle arguments;
    protected TextView industryView;
    protected TextView areaView;
    protected TextView advancedView;
    protected RecyclerView recyclerView;
    private AdvancedFilterPopup advancedPopup;
    /**
     * When true, an empty keyword still runs a search instead of showing the placeholder.
     */
    protected boolean onlyMode;
    /**
     * True while the adapter holds placeholder rows; it stops showPlaceholderList from repeating
     * and tells applyKeyword to clear those rows before real results arrive.
     */
    private boolean placeholderShown;
    /**
     * Reset to 0 for each new search and raised only through addPageOffset; zero marks the first
     * page, which decides the loading spinner, the footer and how failures are shown.
     */
    private int pageOffset = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field because onViewCreated checks it to decide whether to run the first
        // search.
        arguments = getArguments();

        if (arguments != null) {
            provinceCode = arguments.getString("EXTRA_PROVINCE");
            cityCode = arguments.getString("EXTRA_CITY_CODE");
            industryCode = arguments.getString("EXTRA_INDUSTRY_CODE");
            keyword = arguments.getString("EXTRA_KEY_WORD");
            String filter = arguments.getString("EXTRA_FILTER");
            if (!TextUtils.isEmpty(filter)) {
                Gson gson = new Gson();
                // The TypeToken keeps the generic List<SearchOption> type, which erasure would
                // otherwise lose, so Gson builds SearchOption elements.
                searchFilters = gson.fromJson(filter, new TypeToken<List<SearchOption>>() {}.getType());
            }
        }
        onlyMode = getActivity().getIntent().getBooleanExtra("EXTRA_ONLY", false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView; EventBus throws if the same subscriber
        // registers twice, which a rebuilt view would otherwise cause.
        EventBus.getDefault().unregister(this);
        // The keyword is kept so that, when the view is rebuilt, applyKeyword searches it again.
        // The placeholder flag belongs to the old view, so it is reset.
        placeholderShown = false;
        // Hides the activity's loading indicator so it is not left showing for a view that is
        // gone.
        setActivityLoading(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registering here rather than in onCreate ties the subscription to the view's lifetime,
        // matching onDestroyView.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_search_item, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The adapter is created, then wrapped, and the wrapper is what the RecyclerView shows, so
        // every row passes through loadMoreHelper, which adds the footer.
        adapter = createAdapter();
        adapter.setRecyclerView(recyclerView);
        loadMoreHelper = new SearchLoadMoreHelper(adapter, recyclerView);
        // Load-more and retry both call doSearch with the current keyword and untouched
        // pageOffset, so they request from the offset the subclass has counted; a retry repeats
        // the failed page because the offset was not advanced.
        loadMoreHelper.setLoadMoreListener(new SearchLoadMoreHelper.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                doSearch(keyword);
            }

            @Override
            public void onRetry() {
                doSearch(keyword);
            }
        });
        recyclerView.setAdapter(loadMoreHelper);
        //收起键盘
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // A drag hides the keyboard through the root view only when no placeholder is
                // shown, but the call below hides it for the focused view on every scroll state
                // change.
                if (newState ==RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (!placeholderShown) {
                        CommonUtil.hideKeyboard(recyclerView.getRootView());
                    }
                }
                CommonUtil.hideKeyboard(getActivity().getCurrentFocus());
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
        });

        industryView = (TextView) view.findViewById(R.id.filter_unlimited_industry_tv);
        areaView = (TextView) view.findViewById(R.id.filter_unlimited_area_tv);
        advancedView = (TextView) view.findViewById(R.id.filter_advanced_tv);
        View industryFilter = view.findViewById(R.id.filter_unlimited_industry);
        View areaFilter = view.findViewById(R.id.filter_unlimited_area);
        areaFilter.setOnClickListener(this);
        View advancedFilter = view.findViewById(R.id.filter_advanced);
        topFilterPanel = view.findViewById(R.id.top_filter_panel);
        // The industry filter exists only for COMPANY and PERSON; otherwise this.industryFilter
        // stays null and its click listener is never set.
        if (getCategory() == SearchCategory.COMPANY || getCategory() == SearchCategory.PERSON) {
            industryFilter.setVisibility(View.VISIBLE);
            industryFilter.setOnClickListener(this);
            this.industryFilter = new IndustryFilterPopup(getActivity(), industryView, industryCode);
        }else{
            industryFilter.setVisibility(View.GONE);
        }
        if (getCategory() == SearchCategory.COMPANY) {
            advancedFilter.setVisibility(View.VISIBLE);
            advancedFilter.setOnClickListener(this);
        }else{
            advancedFilter.setVisibility(View.GONE);
        }
        cityFilter = new CityFilterPopup(getActivity(), areaView, provinceCode, cityCode);

        // The placeholder is shown first; if arguments exist, the forced applyKeyword then
        // replaces it with results when the keyword is non-empty or onlyMode is set.
        showPlaceholderList();
        if (arguments != null) {
            applyKeyword(keyword, true);
        }
        // Filters that came in the arguments build the advanced popup now, so it opens already
        // preselected with them.
        if (!CommonUtil.isEmpty(searchFilters)) {
            showAdvancedFilter();
        }
    }

    /**
     * Restarts from the first page with the current keyword and filters; every filter callback
     * uses it.
     */
    public void reloadSearch() {
        pageOffset = 0;
        doSearch(keyword);
    }

    private void doSearch(String keyword) {
        // Only the first page forces the footer visible so a loading footer appears; later pages
        // leave it as the helper set it.
        if (pageOffset == 0 && !loadMoreHelper.isFooterVisible()) {
            loadMoreHelper.setFooterVisible(true);
        }
        // An empty keyword, possible in onlyMode, reaches the subclass as null.
        keyword = TextUtils.isEmpty(keyword) ? null : keyword;
        search(pageOffset, keyword, industryCode, provinceCode, cityCode, searchFilters);
        // After each request it logs whether READ_CONTACTS is granted as 1 or 0; the result does
        // not affect the search.
        int checkResult = ActivityCompat.checkSelfPermission(getContext(),
                Manifest.permission.READ_CONTACTS);
        LogAgent.trace("search", "addressbook_permission", LogAgent.json()
                .add("type", checkResult == PackageManager.PERMISSION_GRANTED ? 1 : 0).get());
    }

    abstract void search(int pageOffset, String keyword, String industryCode, String provinceCode,
                         String cityCode, List<SearchOption> searchFilters);

    public abstract SearchCategory getCategory();


    /**
     * force reruns even when the keyword is unchanged. Example: with this.keyword "abc",
     * applyKeyword("abc", false) only updates currentKeyword.
     */
    public void applyKeyword(String keyword, boolean force) {
        currentKeyword = keyword;
        // Before onViewCreated the helper is null, so only currentKeyword is recorded;
        // onViewCreated later applies the argument keyword.
        if (loadMoreHelper == null) {
            return;
        }
        if (force || !TextUtils.equals(keyword, this.keyword)) {
            this.keyword = keyword == null ? "" : keyword;
            EventBus.getDefault().post(new SearchRefreshEvent(5));
            if (CommonUtil.isEmpty(this.keyword) && !onlyMode) {
                showPlaceholderList();
            } else {
                if (recyclerView != null) {
                    recyclerView.setBackgroundResource(R.color.color_F5F5F5);
                }
                setTopPanelVisibility(View.VISIBLE);
                saveSearchHistory(this.keyword);
                pageOffset = 0;
                // Placeholder rows are cleared first so results are not mixed with them; earlier
                // real results are left for the subclass to replace.
                if (placeholderShown) {
                    adapter.setItems(null);
                    placeholderShown = false;
                }
                doSearch(this.keyword);
            }
        }
    }

    abstract T createAdapter();

    /**
     * Subclasses add the number of items received: after two pages of 20, pageOffset is 40 and the
     * next doSearch requests from 40.
     */
    protected void addPageOffset(int count) {
        pageOffset += count;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onLoginStateChangeEvent(LoginStateChangeEvent event) {
        // Only logout reruns the search, forced with the same keyword, and it is posted to the UI
        // thread because POSTING delivers on the poster's thread.
        if (!event.isLogin()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    applyKeyword(keyword, true);
                }
            });
        }
    }

    /**
     * The activity spinner is used only on the first page; later pages rely on the footer.
     */
    void showLoadingIfEmpty() {
        if (pageOffset <= 0) {
            setActivityLoading(true);
        }
    }

    /**
     * The null check covers a detached fragment; the cast expects the host to be a SearchActivity.
     */
    private void setActivityLoading(boolean loading) {
        if (getActivity() != null) {
            ((SearchActivity) getActivity()).showLoading(loading);
        }
    }

    /**
     * 在显示行业筛选时调用
     */
    protected void onIndustryFilterShow() {

    }

    /**
     * 在选中一个行业时调用
     */
    protected void onIndustrySelected(String industryCode) {

    }

    /**
     * 在显示地域筛选时调用
     */
    protected void onCityFilterShow() {

    }

    /**
     * 在选中一个地区时调用
     */
    protected void onCitySelected(String provinceCode, String cityCode) {

    }

    /**
     * Hides the keyboard, then dispatches by view id; each popup is created on its first click and
     * reused.
     */
    @Override
    public void onClick(View v) {
        CommonUtil.hideKeyboard(v);
        switch (v.getId()) {
            case R.id.filter_advanced:
                LogAgent.action("search", "click_search_filter_advance");
                showAdvancedFilter();
                // showAdvancedFilter has just created the popup if needed, so advancedPopup is
                // non-null here.
                advancedPopup.show(areaView.getRootView());
                break;
            case R.id.filter_unlimited_area:
                onCityFilterShow();
                LogAgent.action("search", "click_search_filter_city");
                // The callback stores the codes and reloads before calling the hook, so
                // onCitySelected sees the new codes after the search is already issued.
                if (cityPopup == null) {
                    cityPopup = cityFilter.createPopup(new CityFilterPopup.CityFilterCallback() {
                        @Override
                        public void onSelected(String provinceCode, String cityCode) {
                            BaseSearchFragment.this.provinceCode = provinceCode;
                            BaseSearchFragment.this.cityCode = cityCode;
                            reloadSearch();
                            onCitySelected(BaseSearchFragment.this.provinceCode, BaseSearchFragment.this.cityCode);
                            LogAgent.action("search", "select_search_filter_city", LogAgent.json().add
                                    ("province", BaseSearchFragment.this.provinceCode).add("city",
                                    BaseSearchFragment.this.cityCode).get());
                        }
                    });
                }
                cityPopup.show(areaView.getRootView());
                break;
            case R.id.filter_unlimited_industry:
                LogAgent.action("search", "click_search_filter_industry");
                onIndustryFilterShow();
                if (industryPopup == null) {
                    industryPopup = industryFilter.createPopup(new IndustryFilterPopup.IndustryFilterCallback() {
                        @Override
                        public void onSelected(String name) {
                            // Unlike the city callback, this hook runs before reloadSearch.
                            industryCode = name;
                            onIndustrySelected(industryCode);
                            reloadSearch();
                            LogAgent.action("search", "select_search_filter_industry", LogAgent.json()
                                    .add("industry", industryCode).get());
                        }
                    });
                }
                industryPopup.show(industryView.getRootView());
                break;
        }
    }

    /**
     * Creates the popup once, preselected with the current searchFilters; later changes reach the
     * fragment only through its confirm callback.
     */
    private void showAdvancedFilter() {
        if (advancedPopup == null) {
            advancedPopup = new AdvancedFilterPopup(getActivity(), advancedView, new AdvancedFilterPopup
                    .AdvancedFilterCallback() {
                @Override
                public void onConfirm(List<SearchOption> searchOptional) {
                    // A null result becomes an empty list, so toString below cannot throw and the
                    // reload sends an empty filter list rather than null.
                    searchOptional = searchOptional == null ? new ArrayList<SearchOption>(0) : searchOptional;
                    LogAgent.action("search", "click_advance_filter_confirm", LogAgent.json().add("filters",
                            searchOptional.toString()).get());
                    searchFilters = searchOptional;
                    reloadSearch();
                }
            });
            // Runs only at creation, so later calls do not resync the popup with searchFilters.
            advancedPopup.setSelectedOptions(searchFilters);
        }
    }

    /**
     * Always hides the activity spinner first. State 1 and 3 set whether more pages exist, 4 shows
     * a failed footer on later pages or a timeout toast on the first, 5 hides the footer, and
     * others do nothing.
     */
    protected void onSearchStateChanged(int state) {
        setActivityLoading(false);
        switch (state) {
            case 1:
                loadMoreHelper.setHasMore(true);
                break;
            case 3:
                loadMoreHelper.setHasMore(false);
                break;
            case 4:
                if (pageOffset > 0) {
                    loadMoreHelper.showLoadFailed();
                } else {
                    Toast.makeText(ZDaoApplicationLike.getApplicationContext(), R.string.toast_network_timeout,
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case 5:
                loadMoreHelper.setFooterVisible(false);
                break;
            default:
                break;
        }
    }

    /**
     * Keeps entries most recent first with no duplicates. Example: a 20-entry list without "x"
     * drops its last entry and puts "x" first; if "x" sits at index 5 it moves to the front and
     * the size stays the same.
     */
    private void saveSearchHistory(String keyword) {
        // Whitespace-only keywords are skipped, but a kept keyword is stored untrimmed.
        if (keyword == null || CommonUtil.isEmpty(keyword.trim())) {
            return;
        }
        List<String> list = AppPreferences.getSearchHistory(getCategory(), getActivity());
        // The stored history may be absent; a LinkedList suits the repeated head insertions.
        if (list == null) {
            list = new LinkedList<>();
        }
        if (list.contains(keyword)) {
            list.remove(keyword);
            list.add(0, keyword);
        } else if (list.size() < 20) {
            list.add(0, keyword);
        } else {
            list.remove(list.size() - 1);
            list.add(0, keyword);
        }
        AppPreferences.saveSearchHistory(getCategory(), list, getActivity());
    }

    private void setTopPanelVisibility(int visibility) {
        // topFilterPanel is null before onViewCreated, and the visibility is set only when it
        // actually changes.
        if (topFilterPanel != null && topFilterPanel.getVisibility() != visibility) {
            topFilterPanel.setVisibility(visibility);
        }
    }

    /**
     * Hides the filter panel and footer, replaces all items with a head and a body placeholder,
     * and sets a white background; it does nothing if already shown or before the helper exists.
     */
    private void showPlaceholderList() {
        if (placeholderShown || loadMoreHelper == null) {
            return;
        }
        placeholderShown = true;
        setTopPanelVisibility(View.GONE);
        loadMoreHelper.setFooterVisible(false);
        List<SearchItem> list = new ArrayList<>();
        list.add(new SearchItem(SearchItem.TYPE_PLACEHOLDER_HEAD));
        list.add(new SearchItem(SearchItem.TYPE_PLACEHOLDER_BODY));
        adapter.setItems(list);
        if (recyclerView != null) {
            recyclerView.setBackgroundResource(R.color.color_white);
        }
    }

    protected void onSearchPageResult(int ret) {
        setActivityLoading(false);
        // Code 251 on a later page logs searchcounts, appends hint rows with data 0 and hides the
        // footer. Code 251 on the first page matches no branch and does nothing.
        if (ret == 251 && pageOffset > 0) {
            logSearchTimes(false);
            List<SearchItem> endItems = buildSearchItems(0);
            adapter.appendItems(endItems);
            loadMoreHelper.setFooterVisible(false);
        } else if (ret == 256) {
            logSearchTimes(true);
            List<SearchItem> items = buildSearchItems(1);
            adapter.setItems(items);
            loadMoreHelper.setFooterVisible(false);
        } else if (pageOffset > 0 && loadMoreHelper.isLoadingMore()) {
            onSearchStateChanged(4);
        }
    }

    /**
     * Checks run in order vip, claim, login, nologin, and the first match wins, so a VIP who is
     * also claimed is logged as vip.
     */
    private void logSearchTimes(boolean complete) {
        String type = "nologin";
        if (AccountManager.getInstance().isVip()) {
            type = "vip";
        } else if (AccountManager.getInstance().isClaimed()) {
            type = "claim";
        } else if (AccountManager2.getInstance().isLoggedIn()) {
            type = "login";
        }
        if (complete) {
            LogAgent.trace("search", "searchtimes", LogAgent.json()
                    .add("key", keyword).add("type", type).get());
        } else {
            LogAgent.trace("search", "searchcounts", LogAgent.json()
                    .add("key", keyword).add("type", type).get());
        }
    }

    /**
     * Always ends with exactly one hint row, chosen by login, VIP and claim state, with data 0 or
     * 1 matching type. Example: a logged-out PRODUCT search with type 1 yields a load-more row
     * with data 0, then a login hint with data 1, and nested scrolling is turned off.
     */
    private List<SearchItem> buildSearchItems(int type) {
        List<SearchItem> items = new ArrayList<>(1);
        //默认不拦截滑动
        recyclerView.setNestedScrollingEnabled(true);
        if (SearchCategory.PRODUCT == getCategory() && type == 1) {
            SearchItem addMore = new SearchItem(SearchItem.TYPE_LOAD_MORE);
            addMore.setData(Integer.valueOf(0));
            items.add(addMore);
        }
        SearchItem hint = null;
        if (!AccountManager2.getInstance().isLoggedIn()) {
            hint = new SearchItem(SearchItem.TYPE_LOGIN_HINT, keyword);
            if (SearchCategory.PRODUCT == getCategory()) {
                //除了添加查看更多外，还要处理外层滑动拦截
                recyclerView.setNestedScrollingEnabled(false);
            }
        } else {
            boolean isVip = AccountManager.getInstance().isVip();
            boolean isClaim = AccountManager.getInstance().isClaimed();
            if (isVip) {
                hint = new SearchItem(SearchItem.TYPE_VIP_HINT);
            } else if (isClaim) {
                hint = new SearchItem(SearchItem.TYPE_CLAIM_HINT);
            } else {
                hint = new SearchItem(SearchItem.TYPE_MEMBER_HINT);
            }
        }
        if (type == 0) {
            hint.setData(Integer.valueOf(0));
        } else if (type == 1) {
            hint.setData(Integer.valueOf(1));
        }
        items.add(hint);
        return items;
    }

    /**
     * 显示登录/注册提示
     */
    protected void showLoginPrompt() {
        // Only for logged-out users: appends a login hint with data 0, then state 5 hides the
        // footer and the spinner.
        if (!AccountManager2.getInstance().isLoggedIn()) {
            List<SearchItem> list = new ArrayList<>();
            SearchItem hint = new SearchItem(SearchItem.TYPE_LOGIN_HINT, keyword);
            list.add(hint);
            hint.setData(Integer.valueOf(0));
            adapter.appendItems(list);
            onSearchStateChanged(5);
        }
    }
}
