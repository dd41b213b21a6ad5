/*
 * Shows a search suggestion list with a filter bar, and turns filter choices into search events.
 * The adapter starts with one header row of stored search terms. setQuery passes the text to
 * updateKeyword: a trimmed query of 2 or more characters, with no module type, runs multiSearch;
 * any other query restores the header row. A successful and still-current response replaces the
 * rows with four category count rows and then company suggestion rows. Each filter change packs
 * all filter state into a Bundle, posts a FilterEvent on EventBus and then clears the filters.
 * setCategory must run before onCreateView, because the adapter and the filter bar read category
 * there.
 */
package com.pelrofen.zdao.search.fragment;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.qqloc.LocationUtils;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.request.ApiCallback;
import com.pelrofen.zdao.api.request.CompanyApi;
import com.pelrofen.zdao.api.retrofit.converter.JsonConverter;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.SearchOption;
import com.pelrofen.zdao.eventbus.FilterEvent;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.search.entity.MultiSearchEntity;
import com.pelrofen.zdao.search.entity.SearchCategory;
import com.pelrofen.zdao.search.entity.SearchTarget;
import com.pelrofen.zdao.search.entity.SearchRowItem;
import com.pelrofen.zdao.search.filterview.AreaFilterBuilder;
import com.pelrofen.zdao.search.filterview.DoubleSectionFilter;
import com.pelrofen.zdao.search.filterview.IndustryFilterController;
import com.pelrofen.zdao.search.filterview2.advance.AdvanceFilterBuilder;
import com.pelrofen.zdao.search.filterview2.advance.AdvanceFilterListener;
import com.pelrofen.zdao.search.viewholder.ClassViewHolder;
import com.pelrofen.zdao.search.viewholder.CompanySuggestViewHolder;
import com.pelrofen.zdao.search.viewholder.KeyViewHolder;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.IdGenerator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

import retrofit2.Call;

public class SearchKeyFragment extends Fragment implements View.OnClickListener {

    private String query;
    private SearchKeyAdapter adapter;
    private SearchCategory category;
    /**
     * Read from the fragment arguments in onCreate. When it is empty, the adapter runs network
     * searches and builds its header from the MAIN category; any other value turns off the network
     * search and picks a different header category.
     */
    public String searchModuleType;

    private View filterLayout;
    private TextView areaFilterText, industryFilterText;
    private TextView advancedFilterText; // 企业筛选
    private DoubleSectionFilter areaFilterSection;
    private DoubleSectionFilter industryFilterSection;

    private AreaFilterBuilder areaFilter;
    private IndustryFilterController industryFilter;

    /**
     * A null value means no restriction on that dimension. resetFilters sets all three back to
     * null after each event is posted.
     */
    private String industryCode, province, cityCode;
    /**
     * A value of 0 means no known position. Choosing any area other than "NEARBY" sets both to 0,
     * and the location callback fills them in.
     */
    private double latitude, longitude;
    private String cityName;
    /**
     * Holds the street value from a "NEARBY" selection and is cleared when any other area is
     * chosen.
     */
    private String nearbyParam;
    protected JsonObject advancedFilter; // 高级筛选
    protected List<SearchOption> advancedOptions; // 高级筛选
    /**
     * Static, so it is shared by every instance. updateKeyword overwrites it on each call, and
     * onResume sets it to "".
     */
    public static String keyword;
    private AdvanceFilterBuilder advancedFilterView;

    /**
     * The call currently in flight. startSearch cancels it before starting a new request.
     */
    private Call searchCall;
    /**
     * Time of the newest request. A callback whose own requestTime differs from this value belongs
     * to an older query and is dropped.
     */
    private long lastRequestTime;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_search_key, container, false);
        final RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter takes category at this point, so a later setCategory call does not reach it.
        adapter = new SearchKeyAdapter(category);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Hides the keyboard as soon as the user starts dragging the list.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    CommonUtils.hideKeyboard(recyclerView);
                }
            }
        });
        initViews(contentView);
        return contentView;
    }

    private void initViews(View contentView) {
        filterLayout = contentView.findViewById(R.id.ll_filter);
        areaFilterText = (TextView) contentView.findViewById(R.id.filter_unlimited_area_tv);
        industryFilterText = (TextView) contentView.findViewById(R.id.filter_unlimited_industry_tv);
        advancedFilterText = (TextView) contentView.findViewById(R.id.filter_advanced_tv);

        final View filterUnlimitedArea = contentView.findViewById(R.id.filter_unlimited_area);
        final View filterUnlimitedIndustry = contentView.findViewById(R.id.filter_unlimited_industry);
        final View filterAdvanced = contentView.findViewById(R.id.filter_advanced);

        filterUnlimitedArea.setOnClickListener(this);
        filterUnlimitedIndustry.setOnClickListener(this);
        filterAdvanced.setOnClickListener(this);

        initAreaFilter();
        initIndustryFilter();

        // The bar stays visible only for the company, person, product and job categories.
        if (!isFilterSupported()) {
            filterLayout.setVisibility(View.GONE);
        }
    }

    private void initAreaFilter() {
        // The same check that decides whether the bar is shown is passed on as the
        // onlyNationalCity flag.
        boolean onlyNationalCity = isFilterSupported();
        areaFilter = new AreaFilterBuilder(getActivity(), areaFilterText, province, cityCode, onlyNationalCity, true, true);
        areaFilterSection = areaFilter.bind(new AreaFilterBuilder.AreaSelectListener() {
            @Override
            public void onAreaSelected(String provinceId, String cityId, String street) {
                // Choosing a normal area clears any coordinates and nearby data and applies the
                // filter at once. Example: provinceId "X", cityId "Y" gives province X, cityCode Y
                // and coordinates 0.
                if (!CommonUtils.isEqual("NEARBY", provinceId)) {
                    latitude = longitude = 0;
                    nearbyParam = null;
                    province = provinceId;
                    cityCode = cityId;
                    cityName = null;
                    notifyFilterChanged();
                } else { // 附近的
                    cityName = cityId;
                    province = provinceId;
                    cityCode = cityId;
                    nearbyParam = street;
                    LocationPermissionHelper.request(SearchKeyFragment.this);
                }
            }
        });
    }

    protected void initIndustryFilter() {
        industryFilter = new IndustryFilterController(getActivity(), industryFilterText, industryCode, true, true);
        industryFilterSection = industryFilter.bind(new IndustryFilterController.IndustrySelectListener() {
            @Override
            public void onIndustrySelected(String code) {
                // "ALL" is mapped to null, so the event carries no industry restriction.
                industryCode = CommonUtils.isEqual("ALL", code) ? null : code;
                notifyFilterChanged();
            }
        });
    }

    protected void showAdvancedFilter() {
        // The advanced filter panel opens only inside the login success callback.
        AccountManager2.getInstance().login(getActivity(), new AccountManager2.LoginSuccessCallback() {
            @Override
            public void onSuccess() {
                advancedFilterView = new AdvanceFilterBuilder();
                // The current advancedFilter is passed in so the panel can start from the earlier
                // selection.
                advancedFilterView.show(getActivity(), SearchCategory.COMPANY, advancedFilter, new AdvanceFilterListener() {
                    @Override
                    public void onFilterChanged(JsonObject filter, List<SearchOption> options) {
                        // The label turns highlight blue while at least one option is selected,
                        // and returns to the default colour when the list is empty or null.
                        if (!CommonUtils.isEmpty((Collection) options)) {
                            //selected
                            advancedFilterText.setTextColor(CommonUtils.getColor(R.color.color_2F80DA));
                        } else {
                            advancedFilterText.setTextColor(CommonUtils.getColor(R.color.color_212121));
                        }
                        advancedFilter = filter;
                        advancedOptions = options;
                        notifyFilterChanged();
                    }
                });
            }
        });
    }

    /**
     * Takes a snapshot of the current filter state in a Bundle and broadcasts it. Listeners
     * receive these values and not the fields themselves, because the fields are cleared straight
     * after the post.
     */
    private void notifyFilterChanged() {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_INDUSTRY_CODE", industryCode);
        bundle.putString("EXTRA_PROVINCE", province);
        bundle.putString("EXTRA_CITY_CODE", cityCode);
        bundle.putDouble("EXTRA_LATITUDE", latitude);
        bundle.putDouble("EXTRA_LONGITUDE", longitude);
        // A null filter is sent as an empty string. No options are sent as an empty JSON array,
        // "[]", and never as null.
        bundle.putString("EXTRA_FILTER_JSON", advancedFilter == null ? "" : advancedFilter.toString());
        bundle.putString("EXTRA_FILTER",
                CommonUtils.isEmpty((Collection) advancedOptions) ?
                        new JsonArray().toString() :
                        JsonConverter.getInstance().toJson(advancedOptions));
        // The target is always COMPANY, whatever category this fragment was given.
        SearchTarget categoryItem = new SearchTarget(SearchCategory.COMPANY);
        categoryItem.fillBundle(bundle);
        FilterEvent event = new FilterEvent(4, categoryItem);
        EventBus.getDefault().post(event);
        // Clears province, city, industry and advanced filter, but not latitude, longitude,
        // nearbyParam or cityName. The coordinates therefore carry over into the next event.
        resetFilters();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            searchModuleType = getArguments().getString("SEARCH_MODULE_TYPE");
        }
    }

    public static SearchKeyFragment newInstance(String searchModuleType) {
        SearchKeyFragment fragment = new SearchKeyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("SEARCH_MODULE_TYPE", searchModuleType);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Passing "" resets the list to the header row. A fresh query id is set for the holders
        // created after this.
        adapter.updateKeyword("");
        adapter.setQueryId(IdGenerator.generate());
        LogAgent.pageView("search_process");
    }

    private void resetFilters() {
        province = null;
        cityCode = null;
        industryCode = null;
        advancedFilter = null;
        advancedOptions = null;
        areaFilterText.setTextColor(CommonUtils.getColor(R.color.color_212121));
        industryFilterText.setTextColor(CommonUtils.getColor(R.color.color_212121));
        advancedFilterText.setTextColor(CommonUtils.getColor(R.color.color_212121));
    }

    public void setCategory(SearchCategory category) {
        this.category = category;
    }

    public void setQuery(String query) {
        // Calls made while the fragment is not resumed are dropped completely, and query keeps its
        // old value.
        if (!isResumed()) return;
        this.query = query;
        if (adapter != null) {
            adapter.updateKeyword(query);
        }
        if (isFilterSupported()) {
            // The filter bar is shown only while the query is empty, and is hidden as soon as the
            // user types.
            filterLayout.setVisibility(CommonUtils.isEmpty(this.query) ? View.VISIBLE : View.GONE);
        }
    }


    private boolean isFilterSupported() {
        return SearchCategory.COMPANY == category
                || SearchCategory.PERSON == category
                || SearchCategory.PRODUCT == category
                || SearchCategory.JOB == category;
    }

    private void startSearch(String query) {
        // Cancels the earlier request only if it has already been executed.
        if (searchCall != null && searchCall.isExecuted()) {
            searchCall.cancel();
        }
        // Example: a request at t=100 and another at t=250 leave lastRequestTime at 250. When the
        // first response arrives, 100 != 250, so it is ignored.
        final long requestTime = lastRequestTime = System.currentTimeMillis();
        searchCall = CompanyApi.getInstance().multiSearch(query, new ApiCallback<MultiSearchEntity>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(BaseEntity<MultiSearchEntity> result) {
                String queryId = IdGenerator.generate();
                LogAgent.action("search_process", "search_result_show",
                        LogAgent.json().add("query_id", queryId).get());
                // Logging has already happened above, so even stale responses are logged before
                // they are discarded.
                if (lastRequestTime != requestTime) return;
                if (adapter == null) {
                    return;
                }
                String currentQuery = SearchKeyFragment.this.query;
                // The query may have changed since the request was sent. If it is now blank or
                // shorter than 2 trimmed characters, the result is not shown, so the header row
                // stays in place.
                if (TextUtils.isEmpty(currentQuery) || currentQuery.trim().length() < 2) {
                    return;
                }
                MultiSearchEntity entity = result.getData();
                if (entity != null) {
                    // The new query id is set before showResult, so holders created for these rows
                    // get this id.
                    adapter.setQueryId(queryId);
                    adapter.showResult(entity);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        CommonUtils.hideKeyboard(v);
        switch (v.getId()) {
            case R.id.filter_unlimited_area:
                areaFilterSection.show(areaFilterText.getRootView());
                break;
            case R.id.filter_unlimited_industry:
                industryFilterSection.show(industryFilterText.getRootView());
                break;
            case R.id.filter_advanced:
                showAdvancedFilter();
                break;
        }

    }

    protected void requestLocation() {
        // Coordinates that are both positive are reused only when cityName is empty. Otherwise a
        // new location fix is requested.
        if (longitude > 0.0 && latitude > 0.0 && CommonUtils.isEmpty(cityName)) {
            notifyFilterChanged();
        } else {
            // locate once, then apply the filter with the received coordinates
            LocationUtils.getInstance(ZDaoApplicationLike.getApplicationContext()).startLocation(500L, new LocationUtils.LocationCallback() {
                @Override
                public boolean onLocationReceived(int code, double lat, double lng, int type, float accuracy) {
                    latitude = lat;
                    longitude = lng;
                    notifyFilterChanged();
                    CommonUtils.saveLocation(lat, lng);
                    // Stops location updates after the first fix has been applied and saved.
                    LocationUtils.getInstance(getActivity()).stopLocation();
                    return true;
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission entry is checked. A result of 0 is
        // PackageManager.PERMISSION_GRANTED.
        if (permissions.length > 0 && grantResults.length > 0
                && permissions[0].equals("android.permission.ACCESS_FINE_LOCATION") && grantResults[0] == 0) {
            requestLocation();
        }
    }


    /**
     * Each row type says what the row holds: 0 is the header of stored search terms, 2 is a
     * category with its result count, and 3 is a company suggestion.
     */
    public class SearchKeyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<SearchRowItem> items;
        private SearchCategory category;
        private LayoutInflater inflater;
        private String queryId;

        public SearchKeyAdapter(SearchCategory category) {
            items = new ArrayList<>(13);
            this.category = category;
            // The constructor runs resetItems, so the list starts with the header row when stored
            // terms exist, and empty otherwise.
            resetItems(items);
        }

        public void setQueryId(String queryId) {
            this.queryId = queryId;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The inflater is created once, from the context of the first parent.
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            // Any view type other than 0 or 3 falls through to the category count layout.
            if (viewType == 0) {
                View itemView = inflater.inflate(R.layout.item_search_key_holder, parent, false);
                // The query id is fixed when the holder is created. Holders that are recycled keep
                // the id they were made with.
                return new KeyViewHolder(itemView).setQueryId(queryId);
            }
            if (viewType == 3) {
                View itemView = inflater.inflate(R.layout.item_search_suggest_company, parent, false);
                return new CompanySuggestViewHolder(itemView).setQueryId(queryId);
            }
            View itemView = inflater.inflate(R.layout.item_search_class_holder, parent, false);
            return new ClassViewHolder(itemView).setQueryId(queryId);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SearchRowItem item = items.get(position);
            // Rows whose type is not 0, 2 or 3 are left unbound.
            if (item.type == 0) {
                ((KeyViewHolder) holder).bind((KeyViewHolder.KeyHolderData) item.data, item.type, this, searchModuleType, category);
            } else if (item.type == 2) {
                ((ClassViewHolder) holder).bind((SearchTarget) item.data);
            } else if (item.type == 3) {
                ((CompanySuggestViewHolder) holder).bind((MultiSearchEntity.CompanyItem) item.data);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).type;
        }

        /**
         * If the index is out of range, the exception is caught and printed and the list is left
         * unchanged.
         */
        public void removeItem(int i) {
            try {
                items.remove(i);
                notifyItemRemoved(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Clears the list passed in, but the change notice goes to this adapter. Callers pass
         * items so that the two match.
         */
        public void resetItems(List<SearchRowItem> mItems) {
            mItems.clear();
            SearchRowItem headerItem = createHeaderItem(searchModuleType);
            if (headerItem != null) {
                mItems.add(headerItem);
            }
            notifyDataSetChanged();
        }

        /**
         * Unlike resetItems, this sends a change notice only when a header row was added. Clearing
         * without a header leaves the view unnotified.
         */
        public void setModuleType(String moduleType) {
            searchModuleType = moduleType;
            if (!CommonUtils.isEmpty((Collection) items)) {
                items.clear();
            }

            SearchRowItem headerItem = createHeaderItem(searchModuleType);
            if (headerItem != null) {
                items.add(headerItem);
                notifyDataSetChanged();
            }
        }

        public void updateKeyword(String query) {
            SearchKeyFragment.keyword = query;
            // Example: "a " trims to 1 character, so the list is reset. " ab " trims to "ab" and
            // starts a search, but only if searchModuleType is empty.
            if (query != null && query.trim().length() >= 2 && CommonUtils.isEmpty(searchModuleType)) {
                query = query.trim();
                startSearch(query);
            } else {
                resetItems(items);
            }
        }

        /**
         * A missing section counts as 0. The list is cleared and refilled in this order: person,
         * company, product, job.
         */
        private void fillCountItems(List<SearchRowItem> mItems, String query, MultiSearchEntity entity) {
            int cnoCount = 0, personCount = 0, productCount = 0, jobCount = 0;
            if (entity != null) {
                if (entity.getCompany() != null) {
                    cnoCount = entity.getCompany().getTotal();
                }
                if (entity.getPerson() != null) {
                    personCount = entity.getPerson().getTotal();
                }
                if (entity.getProduct() != null) {
                    productCount = entity.getProduct().getTotal();
                }
                if (entity.getJob() != null) {
                    jobCount = entity.getJob().getTotal();
                }
            }
            mItems.clear();
            mItems.add(new SearchRowItem(
                    new SearchTarget(SearchCategory.PERSON, query, personCount), 2));
            mItems.add(new SearchRowItem(
                    new SearchTarget(SearchCategory.COMPANY, query, cnoCount), 2));
            mItems.add(new SearchRowItem(
                    new SearchTarget(SearchCategory.PRODUCT, query, productCount), 2));
            mItems.add(new SearchRowItem(
                    new SearchTarget(SearchCategory.JOB, query, jobCount), 2));
        }

        @Nullable
        private SearchRowItem createHeaderItem(String moduleType) {

            // An empty module type gives MAIN. "billion_businessman" gives BILLION_BUSINESSMAN.
            // Any other non-empty value gives MORE.
            SearchCategory searchCategory = SearchCategory.MAIN;
            if (!CommonUtils.isEmpty(moduleType)) {
                searchCategory = SearchCategory.MORE;
                if ("billion_businessman".equals(moduleType)) {
                    searchCategory = SearchCategory.BILLION_BUSINESSMAN;
                }
            }
            List<SearchTarget> searchItems = PrefsHelper.getSearchItems(searchCategory, moduleType);
            if (CommonUtils.isEmpty((Collection) searchItems)) {
                return null;
            }
            Iterator<SearchTarget> iterator = searchItems.iterator();
            while (iterator.hasNext()) {
                SearchTarget item = iterator.next();
                // Removes null entries and entries whose query is null or blank. If nothing
                // remains, null is returned and the header row is left out.
                if (item == null || item.getQuery() == null || item.getQuery().trim().isEmpty()) {
                    iterator.remove();
                }
            }
            if (CommonUtils.isEmpty((Collection) searchItems)) {
                return null;
            }
            // All remaining stored terms share one header row.
            return new SearchRowItem(new KeyViewHolder.KeyHolderData(searchItems, null), 0);
        }

        public void showResult(MultiSearchEntity entity) {
            // Uses the fragment's current query, trimmed, for the count rows. Example: a response
            // with 2 company items gives 4 count rows plus 2 suggestion rows, 6 in all.
            String query = SearchKeyFragment.this.query == null ? "" : SearchKeyFragment.this.query.trim();
            fillCountItems(items, query, entity);
            if (entity.getCompany() != null
                    && !CommonUtils.isEmpty((Collection) entity.getCompany().getItemList())) {
                JSONArray array = new JSONArray();
                for (MultiSearchEntity.CompanyItem item : entity.getCompany().getItemList()) {
                    items.add(new SearchRowItem(item, 3));
                    array.put(item.getId());
                }
            }
            notifyDataSetChanged();
        }
    }
}
