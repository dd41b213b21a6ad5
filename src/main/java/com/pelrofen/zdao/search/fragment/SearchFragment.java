/*
 * Shows a search screen's suggestion list and its filter bar. Keywords reach SearchAdapter through
 * setKeyword and onKeywordChanged. The adapter then either reloads locally saved history or starts
 * a remote multi-search, and the newest response rebuilds the list as category rows followed by
 * company rows. The area, industry, position and advanced filters each store their choice in
 * fragment fields and then call postFilterEvent. That method posts the whole filter state for the
 * current category on the EventBus and clears the codes again. setCategory must run before
 * onCreateView, because the adapter captures the category when it is built.
 */
package com.pelrofen.zdao.search.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.SearchOption;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.eventbus.CodePayloadEvent;
import com.pelrofen.zdao.eventbus.ContactsPermissionNeededEvent;
import com.pelrofen.zdao.search.PositionFilterActivity;
import com.pelrofen.zdao.search.SearchHistoryActivity;
import com.pelrofen.zdao.search.filterdialog.FilterLoader;
import com.pelrofen.zdao.search.entity.IndexedValue;
import com.pelrofen.zdao.search.entity.MultiSearchEntity;
import com.pelrofen.zdao.search.entity.SearchCategory;
import com.pelrofen.zdao.search.entity.SearchTarget;
import com.pelrofen.zdao.search.filter.DoubleSectionFilterPopup;
import com.pelrofen.zdao.search.filter.IndustryFilterHelper;
import com.pelrofen.zdao.search.filter.RegionFilter;
import com.pelrofen.zdao.search.viewholder.CompanyViewHolder2;
import com.pelrofen.zdao.search.viewholder.SearchClassViewHolder;
import com.pelrofen.zdao.search.viewholder.SearchHistoryViewHolder;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.PermissionUtils;
import com.pelrofen.zdao.util.ShortUuidUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import location.LocationUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

import retrofit2.Call;

/**
 * Registered with the EventBus from onCreate until onDestroy. onClick serves the area, industry,
 * advanced and history views, while the position view gets its own listener in initViews.
 */
public class SearchFragment extends Fragment implements View.OnClickListener {
    private final static String TAG = SearchFragment.class.getSimpleName();
    /**
     * Shared by every instance: onKeywordChanged writes the raw keyword here, including the empty
     * string that onResume passes in.
     */
    public static String searchKeyword;
    /**
     * Taken from the SEARCH_MODULE_TYPE argument in onCreate or replaced by setModuleType; it
     * selects which saved history is read, and when empty it stops onKeywordChanged from searching
     * remotely.
     */
    public String moduleType;
    protected FilterLoader filterLoader;
    /**
     * Result of the advanced filter dialog; filterJson is handed back to the dialog as its
     * starting state, and both are cleared by resetFilters after each post.
     */
    protected List<SearchOption> filterOptions;
    protected com.google.gson.JsonObject filterJson;
    private SearchAdapter adapter;
    private String keyword;
    /**
     * Most recent suggestion request, kept so that the next keyword can cancel it.
     */
    private Call call;
    /**
     * Set through setCategory; it decides which filter views show and which category
     * postFilterEvent targets.
     */
    private SearchCategory category;
    private IndustryFilterHelper industryHelper;
    private RegionFilter regionFilter;
    private DoubleSectionFilterPopup areaPopup;
    private DoubleSectionFilterPopup industryPopup;
    private View positionFilterView;
    private View lineView;
    private View filterLayout;
    private TextView areaText;
    private TextView industryText;
    private TextView advancedText;
    private TextView positionText;
    // 全部搜索历史
    private ConstraintLayout historyCheckLayout;

    /**
     * Stamp of the newest request: a reply whose captured stamp differs is dropped, so only the
     * latest keyword updates the list even when replies arrive out of order.
     */
    private long lastRequestTime;
    /**
     * When the nearby option is picked, provinceCode holds "NEARBY", and both cityCode and
     * distance hold the chosen distance value from the picker.
     */
    private String provinceCode, cityCode, industryCode, positionCode, distance;
    /**
     * Filled by requestLocation and zeroed when a region other than nearby is picked; resetFilters
     * leaves these and distance as they are.
     */
    private double latitude, longitude;

    /**
     * Sends the trimmed keyword to the multi-search API; the callback checks that the reply is
     * still wanted before handing it to the adapter.
     */
    private void requestMultiSearch(String keyword) {
        // Only a request that has already been executed is cancelled; its reply may still arrive,
        // which the time check below handles.
        if (call != null && call.isExecuted()) {
            call.cancel();
        }

        final long time = System.currentTimeMillis();
        lastRequestTime = time;
        call = SearchApiImpl.getInstance().searchSuggestCompanyMulti(keyword,
                new DefaultCallback<MultiSearchEntity>() {
                    @Override
                    public void onSuccess(BaseEntity<MultiSearchEntity> entity) {
                        // The query id is generated and logged before the staleness checks, so
                        // every successful reply is logged, even one that is then dropped.
                        String queryId = ShortUuidUtil.generateShortUuid();
                        LogAgent.action("search_process", "search_result_show",
                                LogAgent.json().add("query_id",
                                        queryId).get());
                        // Example: keyword "a" is sent at t=100 and "ab" at t=130; if the reply
                        // for "a" arrives last, its time 100 no longer equals lastRequestTime 130
                        // and it is ignored.
                        if (lastRequestTime != time) {
                            return;
                        }
                        if (adapter == null) {
                            return;
                        }
                        // The box may have been emptied while the request was in flight; the reply
                        // is then dropped so the history list stays.
                        if (TextUtils.isEmpty(SearchFragment.this.keyword)
                                || SearchFragment.this.keyword.trim().length() == 0) {
                            return;
                        }

                        MultiSearchEntity multiSearch = entity.getData();
                        // A reply without data leaves the current list untouched.
                        if (multiSearch != null) {
                            adapter.setQueryId(queryId);
                            adapter.updateResults(multiSearch);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });

    }

    /**
     * The module type travels in the arguments so that onCreate can read it back after the
     * fragment is recreated.
     */
    public static SearchFragment newInstance(String moduleType) {
        SearchFragment fragment = new SearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("SEARCH_MODULE_TYPE", moduleType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Clears every filter code and the advanced selection, then resets the four filter labels to
     * the default color; distance and coordinates are not cleared.
     */
    private void resetFilters() {
        provinceCode = null;
        cityCode = null;
        industryCode = null;
        filterJson = null;
        filterOptions = null;
        positionCode = null;
        // 恢复筛选过滤，标题显示颜色
        positionText.setTextColor(CommonUtils.getColor(R.color.color_212121));
        industryText.setTextColor(CommonUtils.getColor(R.color.color_212121));
        advancedText.setTextColor(CommonUtils.getColor(R.color.color_212121));
        areaText.setTextColor(CommonUtils.getColor(R.color.color_212121));
    }

    /**
     * 动态设置全部搜索的历史搜索的可见性
     *
     * @param searchHistoryVisible --如果true,--->历史搜索可见
     *                             如果false,--->历史搜索不可见
     */
    private void setSearchHistoryVisible(boolean searchHistoryVisible) {

        LogUtil.debug(TAG, "全部搜索历史是否可见--->" + searchHistoryVisible);
        // The adapter constructor runs reloadHistory before initViews has found this layout, so
        // that first call does nothing here.
        if (historyCheckLayout == null) {
            return;
        }
        if (searchHistoryVisible) {
            historyCheckLayout.setVisibility(View.VISIBLE);
        } else {
            if (historyCheckLayout != null) {
                historyCheckLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 筛选过滤控件显示规则
     */
    private void updateFilterVisibility() {
        // The divider is shown by default, and only the fallback branch hides it.
        lineView.setVisibility(View.VISIBLE);
        if (SearchCategory.COMPANY == category) {
            filterLayout.setVisibility(View.VISIBLE);
            positionFilterView.setVisibility(View.GONE);
        } else if (SearchCategory.PERSON == category) {
            filterLayout.setVisibility(View.VISIBLE);
            positionFilterView.setVisibility(View.VISIBLE);
        } else if (SearchCategory.BUSINESS == category) {
            filterLayout.setVisibility(View.VISIBLE);
        } else if (SearchCategory.JOB == category) {
            filterLayout.setVisibility(View.VISIBLE);
        } else {
            filterLayout.setVisibility(View.GONE);
            // 去除分割线（搜索棚跟搜索过滤控件之间的那个分割线）
            lineView.setVisibility(View.GONE);
        }
    }

    /**
     * Packs the current filter state into a Bundle, wraps it in a SearchTarget for the current
     * category and posts it with code 4. A null filterJson is sent as an empty string, and empty
     * options as an empty JSON array string. resetFilters then clears the codes, so the next event
     * carries only selections made after this one.
     */
    private void postFilterEvent() {
        Bundle extra = new Bundle();
        extra.putString("EXTRA_POSITION", positionCode);
        extra.putString("EXTRA_INDUSTRY_CODE", industryCode);
        extra.putString("EXTRA_PROVINCE", provinceCode);
        extra.putString("EXTRA_CITY_CODE", cityCode);
        extra.putString("EXTRA_DISTANCE", distance);
        extra.putDouble("EXTRA_LATITUDE", latitude);
        extra.putDouble("EXTRA_LONGITUDE", longitude);
        extra.putString("EXTRA_FILTER_JSON", (filterJson == null) ? "" : filterJson.toString());
        extra.putString("EXTRA_FILTER",
                CommonUtils.isListEmpty(filterOptions) ? new com.google.gson.JsonArray().toString() : GsonUtil.getGson().toJson(filterOptions));
        SearchTarget target = new SearchTarget(category);
        target.setExtras(extra);
        CodePayloadEvent event = new CodePayloadEvent(4, target);
        EventBus.getDefault().post(event);
        resetFilters();
    }

    /**
     * diffCountry is true only for COMPANY. RegionFilter receives the province and city codes as
     * they stand when this runs, which is once, from initViews.
     */
    private void setupAreaFilter() {
        boolean diffCountry = SearchCategory.COMPANY == category;
        regionFilter = new RegionFilter(getActivity(), areaText, provinceCode, cityCode,
                diffCountry, true, true);
        areaPopup = regionFilter.createAreaPicker((province, city, cityCode) -> {
            // Nearby needs coordinates, so nothing is posted here; the event goes out from
            // requestLocation once a fix arrives. If location is disabled, no event is posted at
            // all.
            if (CommonUtils.isEqual("NEARBY", province)) {
                distance = city;
                provinceCode = province;
                this.cityCode = city;
                if (CommonUtils.checkLocationEnabled(getActivity())) {
                    requestLocation();
                }
            } else {
                // Choosing a real region zeroes the coordinates and clears distance, so the event
                // does not carry an earlier nearby position.
                longitude = 0;
                latitude = 0;
                provinceCode = province;
                this.cityCode = city;
                distance = null;
                postFilterEvent();
            }

        });
    }

    /**
     * Runs from onCreateView after the adapter exists. The label views must be found before
     * setupAreaFilter and setupIndustryFilter, which pass them to the filter helpers.
     */
    private void initViews(View rootView) {
        lineView = rootView.findViewById(R.id.view_line);
        filterLayout = rootView.findViewById(R.id.ll_filter);
        areaText = rootView.findViewById(R.id.filter_unlimited_area_tv);
        industryText = rootView.findViewById(R.id.filter_unlimited_industry_tv);
        advancedText = rootView.findViewById(R.id.filter_advanced_tv);
        positionText = rootView.findViewById(R.id.filter_unlimited_position_tv);
        positionFilterView = rootView.findViewById(R.id.filter_unlimited_position);
        // 全部搜索的历史点击跳转
        historyCheckLayout = rootView.findViewById(R.id.constraint_check_search_history);

        View areaTextLayout = rootView.findViewById(R.id.filter_unlimited_area);
        View industryTextLayout = rootView.findViewById(R.id.filter_unlimited_industry);
        View advancedTextLayout = rootView.findViewById(R.id.filter_advanced);
        // 地区筛选
        areaTextLayout.setOnClickListener(this);
        // 行业筛选
        industryTextLayout.setOnClickListener(this);
        // 高级筛选
        advancedTextLayout.setOnClickListener(this);

        // 点击全部搜索的历史
        historyCheckLayout.setOnClickListener(this);


        // The popups built here are what onClick shows, so the filter views only work once this
        // has run.
        setupAreaFilter();
        setupIndustryFilter();
        updateFilterVisibility();
        // 搜索类型是人：才显示职务筛选控件
        positionFilterView.setOnClickListener(view -> PositionFilterActivity.startForFragment(SearchFragment.this, positionCode));
    }

    /**
     * Calls before onResume are ignored, and onResume resets the list to history anyway. A blank
     * keyword hides the filter bar and divider; otherwise the category rules in
     * updateFilterVisibility apply.
     */
    public void setKeyword(String keyword) {

        if (!isResumed()) {
            return;
        }

        this.keyword = keyword;

        if (adapter != null) {
            adapter.onKeywordChanged(keyword);
        }

        if (!CommonUtils.isNotEmpty(this.keyword)) {
            filterLayout.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        } else {
            updateFilterVisibility();
        }
    }

    /**
     * On a fix, stores the coordinates, posts the filter event with them and saves them; the
     * callback's return value is null.
     */
    protected void requestLocation() {
        LocationUtils.INSTANCE.startLocation(getActivity(), (latitude, longitude) -> {
            SearchFragment.this.latitude = latitude;
            SearchFragment.this.longitude = longitude;
            postFilterEvent();
            CommonUtils.saveLocation(latitude, longitude);
            return null;
        });
    }

    /**
     * Must be called before onCreateView for the adapter to see it. A later call still changes
     * filter visibility and the event target, but not the adapter's category.
     */
    public void setCategory(SearchCategory category) {
        this.category = category;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 10000:
                positionCode = data.getStringExtra("position");
                postFilterEvent();
                break;
            default:
                break;

        }

    }

    @Override
    public void onClick(View v) {
        CommonUtils.hideKeyboard(v);
        int id = v.getId();
        switch (id) {
            case R.id.filter_unlimited_area:
                areaPopup.showAtBottom(areaText.getRootView());
                break;
            case R.id.filter_unlimited_industry:
                industryPopup.showAtBottom(industryText.getRootView());
                break;
            case R.id.filter_advanced:
                showAdvancedFilter();
                break;
            case R.id.constraint_check_search_history:
                LogAgent.action("search_process", "click_show_search_history_list");
                if (getActivity() != null && AccountManager2.getInstance().checkLogin(getActivity())) {
                    SearchHistoryActivity.Companion.start(getActivity());
                    getActivity().finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            moduleType = getArguments().getString("SEARCH_MODULE_TYPE");
        }
        // Pairs with the unregister in onDestroy, so requestPermission receives events for the
        // whole fragment lifetime, not just while the view exists.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_key, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL,
                false));
        adapter = new SearchAdapter(category);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    CommonUtils.hideKeyboard(recyclerView);
                }
            }
        });
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.onKeywordChanged("");
        adapter.setQueryId(ShortUuidUtil.generateShortUuid());
        LogAgent.pageView("search_process");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void requestPermission(ContactsPermissionNeededEvent event) {
        if (!getUserVisibleHint()) {
            return;
        }
        PermissionUtils.requestContactsPermissionFragmentCallback(SearchFragment.this, null);
    }

    /**
     * Builds the industry popup around the current industryCode. The "ALL" choice is stored as
     * null, so no industry code is sent.
     */
    protected void setupIndustryFilter() {
        industryHelper = new IndustryFilterHelper(getActivity(), industryText, industryCode, true,
                true);
        industryPopup = industryHelper.createIndustryPopup(code -> {
            String industry = CommonUtils.isEqual("ALL", code) ? null : code;
            industryCode = industry;
            postFilterEvent();
        });
    }

    /**
     * A new loader is built on each click and seeded with the current filterJson. The label turns
     * blue when any option is chosen and back to the default color when none are.
     */
    protected void showAdvancedFilter() {
        filterLoader = new FilterLoader();
        filterLoader.showFilterDialog(getActivity(), category, filterJson,
                (json, options) -> {
                    if (!CommonUtils.isListEmpty(options)) {
                        advancedText.setTextColor(CommonUtils.getColor(R.color.color_0077FF));
                    } else {
                        advancedText.setTextColor(
                                CommonUtils.getColor(R.color.color_212121));
                    }
                    filterJson = json;
                    filterOptions = options;
                    postFilterEvent();
                });
    }

    /**
     * Each IndexedValue's index is its view type: 0 is the history group, 2 is a category row with
     * a count, and 3 is a company suggestion.
     */
    public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<IndexedValue> items = new ArrayList<>(13);
        private LayoutInflater inflater;
        private String queryId;
        /**
         * Captured once at construction and handed to the history holder when it binds.
         */
        private SearchCategory category;

        /**
         * Loads saved history immediately, so the list is filled before any keyword arrives.
         */
        public SearchAdapter(SearchCategory category) {
            this.category = category;
            reloadHistory(items);
        }

        /**
         * Clears the list and adds three rows in a fixed order: company, person and web. A section
         * missing from the reply counts as 0. Example: company total 12 with no person section
         * gives the rows (COMPANY, kw, 12), (PERSON, kw, 0) and then WEB with its own total.
         */
        private void buildTopItems(List<IndexedValue> results, String keyword,
                                   MultiSearchEntity multiSearch) {
            int companyCount =
                    multiSearch != null && multiSearch.getCompany() != null ? multiSearch.getCompany().getTotal() : 0;
            int personCount =
                    multiSearch != null && multiSearch.getPerson() != null ? multiSearch.getPerson().getTotal() : 0;
            int jobCount = multiSearch != null && multiSearch.getJob() != null ? multiSearch.getJob().getTotal() : 0;
            int businessCount =
                    multiSearch != null && multiSearch.getBusiness() != null ? multiSearch.getBusiness().getTotal() : 0;
            int webpageCount =
                    multiSearch != null && multiSearch.getWebPage() != null ? multiSearch.getWebPage().getTotal() : 0;
            results.clear();
            // 2：键词栏
            results.add(new IndexedValue(
                    new SearchTarget(SearchCategory.COMPANY, keyword, companyCount), 2));
            results.add(new IndexedValue(
                    new SearchTarget(SearchCategory.PERSON, keyword, personCount), 2));
            results.add(new IndexedValue(
                    new SearchTarget(SearchCategory.WEB, keyword, webpageCount), 2));
        }

        /**
         * Returns null when nothing is saved or when every entry is null or has a blank keyword.
         * Example: saved entries "  ", "abc" and null give a group holding only "abc".
         */
        private IndexedValue loadLocalHistory(String moduleType) {
            SearchCategory searchCategory = SearchCategory.MAIN;
            // A module type reads the MORE history that the module pages save, or the
            // BILLION_BUSINESSMAN history for that module; no module type reads MAIN.
            if (CommonUtils.isNotEmpty(moduleType)) {
                searchCategory = SearchCategory.MORE;
                if ("billion_businessman".equals(moduleType)) {
                    searchCategory = SearchCategory.BILLION_BUSINESSMAN;
                }

            }
            List<SearchTarget> history = AppPreferences.getSearchHistory(searchCategory,
                    moduleType);
            if (CommonUtils.isListEmpty(history)) {
                return null;
            }
            Iterator<SearchTarget> iterator = history.iterator();
            while (iterator.hasNext()) {
                SearchTarget next = iterator.next();
                if (next == null || next.getKeyword() == null || next.getKeyword().trim().isEmpty()) {
                    iterator.remove();
                }
            }
            if (CommonUtils.isListEmpty(history)) {
                return null;
            }
            return new IndexedValue(
                    new SearchHistoryViewHolder.SearchWordGroup(history, null), 0);
        }

        /**
         * Replaces the whole list, dropping any history group. The trimmed keyword, or "" for
         * null, goes into the three category rows, and company items follow as type 3 rows. The
         * caller passes a non-null entity.
         */
        public void updateResults(MultiSearchEntity entity) {
            final String keyword = SearchFragment.this.keyword == null ? "" : SearchFragment.this.keyword.trim();

            buildTopItems(items, keyword, entity);
            if (entity.getCompany() != null && !CommonUtils.isListEmpty(entity.getCompany().getItemList())) {
                JSONArray idArray = new JSONArray();
                for (MultiSearchEntity.CompanyItem v : entity.getCompany().getItemList()) {
                    items.add(new IndexedValue(v, 3));
                    idArray.put(v.getId());
                }
            }
            notifyDataSetChanged();
        }

        /**
         * 本地历史搜索
         */
        public void reloadHistory(List<IndexedValue> results) {
            results.clear();
            // 本地多模块历史，根据字段去区分:存本地数据---组
            IndexedValue historyGroup = loadLocalHistory(moduleType);
            LogUtil.debug(TAG, "是否有本地搜索历史--->" + (historyGroup == null));
            if (historyGroup != null) {
                // 历史记录栏显示
                setSearchHistoryVisible(true);
                // 0：历史记录的组group
                results.add(historyGroup);
            }

            notifyDataSetChanged();
        }

        /**
         * 删除本地搜索历史
         */
        public void removeHistoryItem(int position) {
            try {
                items.remove(position);
                notifyItemRemoved(position);
                LogUtil.debug(TAG, "删除本地搜索历史---->" + position);
                setSearchHistoryVisible(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).index;
        }

        /**
         * Searches remotely only when the keyword is non-blank and moduleType is set; otherwise it
         * reloads history. Example: "  abc " with a module type requests "abc", and without one it
         * shows history.
         */
        public void onKeywordChanged(String keyword) {
            searchKeyword = keyword;
            if (keyword != null && !TextUtils.isEmpty(keyword.trim()) && CommonUtils.isNotEmpty(moduleType)) {
                final String newKey = keyword.trim();
                requestMultiSearch(newKey);
            } else {
                reloadHistory(items);
            }
        }

        /**
         * Replaces the fragment's moduleType and rebuilds the list from that module's history.
         * Unlike reloadHistory, it does not change the history layout's visibility.
         */
        public void setModuleType(String moduleName) {
            // 本地搜索历史用到
            moduleType = moduleName;
            // When no history exists for the new module, the list is emptied and redrawn.
            if (!CommonUtils.isListEmpty(items)) {
                items.clear();
            }
            IndexedValue indexedValue = loadLocalHistory(moduleName);
            if (indexedValue != null) {
                items.add(indexedValue);
            }
            notifyDataSetChanged();

        }

        /**
         * The id reaches holders only in onCreateViewHolder, so holders that already exist keep
         * the id they were created with.
         */
        public void setQueryId(String queryId) {
            this.queryId = queryId;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            IndexedValue item = items.get(position);
            int type = item.index;
            if (type == 0) {
                ((SearchHistoryViewHolder) holder).bind(
                        (SearchHistoryViewHolder.SearchWordGroup) item.value, type, this, moduleType, category);
            } else if (type == 2) {
                ((SearchClassViewHolder) holder).bind((SearchTarget) item.value);
            } else if (type == 3) {
                ((CompanyViewHolder2) holder).bind((MultiSearchEntity.CompanyItem) item.value);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                          int viewType) {
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            if (viewType == 0) {
                View view = inflater.inflate(R.layout.item_search_key_holder, parent, false);
                SearchHistoryViewHolder searchHistoryViewHolder = new SearchHistoryViewHolder(view);
                searchHistoryViewHolder.setQueryId(queryId);
                return searchHistoryViewHolder;
            }
            if (viewType == 3) {
                View view = inflater.inflate(R.layout.item_search_suggest_company, parent, false);
                CompanyViewHolder2 viewHolder = new CompanyViewHolder2(view);
                viewHolder.withQueryId(queryId);
                return viewHolder;
            }
            View view = inflater.inflate(R.layout.item_search_class_holder, parent,
                    false);
            SearchClassViewHolder classViewHolder = new SearchClassViewHolder(view);
            classViewHolder.setQueryId(queryId);
            return classViewHolder;
        }
    }

}
