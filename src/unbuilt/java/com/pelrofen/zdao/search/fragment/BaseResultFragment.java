/*
 * Abstract base for the search-result screens: subclasses supply the category, the adapter and
 * loadSearchResult, while this class keeps the keyword, the paging offset and the filter state and
 * turns them into requests. Industry, area and advanced filter choices and location fixes all end
 * in reload(), which zeroes paging, rewrites the "filter" sub-object of filterJson and calls
 * search(), which hands the offset and keyword to loadSearchResult. Results come back through
 * appendRecommend, handleResult and handleLoadState, which drive the LoadMoreAdapter and the
 * status view. EventBus is registered in onCreateView and unregistered in onDestroyView; its
 * subscribers handle radar results, VIP purchases, contact-permission requests and group joins,
 * and export runs as a limit check, then a dialog, then a fresh search.
 */
package com.pelrofen.zdao.search.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelrofen.logagent.JsonBuilder;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.qqloc.LocationUtils;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.activity.RadarResultDialog;
import com.pelrofen.zdao.api.request.ApiCallback;
import com.pelrofen.zdao.api.request.CompanyApi;
import com.pelrofen.zdao.api.request.RecommendApi;
import com.pelrofen.zdao.api.retrofit.converter.JsonConverter;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.RecmdGroup;
import com.pelrofen.zdao.api.retrofit.entity.SearchOption;
import com.pelrofen.zdao.eventbus.ContactPermissionEvent;
import com.pelrofen.zdao.eventbus.ExportDataEvent;
import com.pelrofen.zdao.eventbus.FilterEvent;
import com.pelrofen.zdao.eventbus.GroupInEvent;
import com.pelrofen.zdao.eventbus.RadarOverViewEntity;
import com.pelrofen.zdao.eventbus.RadarResultEvent;
import com.pelrofen.zdao.eventbus.BuyVipSuccessEvent;
import com.pelrofen.zdao.home.main.entity.RecommendEntity;
import com.pelrofen.zdao.search.AcquaintanceSocialActivity;
import com.pelrofen.zdao.search.ExportDataStatusActivity;
import com.pelrofen.zdao.search.adapter.LoadMoreAdapter;
import com.pelrofen.zdao.search.adapter.BaseSearchAdapter;
import com.pelrofen.zdao.search.entity.SearchCategory;
import com.pelrofen.zdao.search.entity.SearchTarget;
import com.pelrofen.zdao.search.entity.SearchParam;
import com.pelrofen.zdao.search.filterview.AreaFilterBuilder;
import com.pelrofen.zdao.search.filterview.DoubleSectionFilter;
import com.pelrofen.zdao.search.filterview.IndustryFilterController;
import com.pelrofen.zdao.search.filterview2.advance.AdvanceFilterBuilder;
import com.pelrofen.zdao.search.filterview2.advance.AdvanceFilterListener;
import com.pelrofen.zdao.search.viewholder.SearchStatusView;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.uploadcontact.event.UploadFinishEvent;
import com.pelrofen.zdao.uploadcontact.upload.ContactUploadManager;
import com.pelrofen.zdao.util.AppUtil;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.DialogUtil;
import com.pelrofen.zdao.util.IdGenerator;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.PermissionUtils;
import com.pelrofen.zdao.util.SystemUtil;
import com.pelrofen.zdao.view.FloatLoadingView;
import com.pelrofen.zdao.view.SimpleRefreshLayout;
import com.pelrofen.zdao.view.dialog.ExportDialog;
import com.pelrofen.zdao.view.dialog.LimitDialogHelper;
import com.pelrofen.zdao.view.dialog.LoginDialogHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public abstract class BaseResultFragment extends Fragment implements View.OnClickListener {
    /**
     * Static, so one value is shared by every instance of every subclass; it holds the JSON text
     * last built by buildSearchLog.
     */
    public static String searchLog;
    /**
     * Static keyword of the fragment last resumed or searched; buildSearchLog logs this value
     * rather than the instance keyword.
     */
    public static String currentKeyword;

    protected String keyword = "";
    protected String moduleType = "";
    protected String moduleName = "";
    /**
     * Adapter position of the row that asked for contact permission; -1 means none, and
     * startContactCompute sets it back to -1 after redrawing that row.
     */
    protected int contactPosition = -1;
    /**
     * Count of results already loaded, so zero means the first page; reload and pull-to-refresh
     * reset it, addOffset advances it, and buildSearchLog logs it divided by 10.
     */
    protected int offset = 0;
    protected String industryCode;
    protected String province;
    protected String cityCode;

    /**
     * Keyword of the last search actually issued: refreshIfVisible reloads when keyword differs
     * from it, search resets the filters when it changes, and postFilterEvent clears it to force
     * the next reload.
     */
    private String lastKeyword = "";
    protected String locationName;

    protected int pageIndex;
    protected boolean noSearchEdit;

    /**
     * Request filter body; reload writes the location_range, area_code and industry_code arrays
     * under its "filter" key, and the advanced filter dialog replaces the whole object.
     */
    protected JsonObject filterJson;
    private String filterJsonRaw;
    protected List<SearchOption> filterOptions;

    protected double longitude;
    protected double latitude;
    /**
     * Stays true until appendRecommend receives its first non-empty batch, which then replaces the
     * adapter items instead of appending; nothing shown sets it back to true.
     */
    protected boolean firstLoad = true;
    /**
     * Set by pull-to-refresh: it makes refreshIfVisible reload even for an unchanged keyword,
     * keeps setLoading from showing the float loading view, and is cleared by finishRefresh.
     */
    protected boolean needRefresh;
    /**
     * Guards startContactCompute against running twice; cleared by pull-to-refresh, by radar
     * results and when search starts a first page.
     */
    private boolean contactComputing = false;
    protected String sourceId;
    /**
     * Category assigned through setCategory; compared with getSearchCategory so radar and contact
     * handling run only in the fragment whose category matches.
     */
    protected SearchCategory category = SearchCategory.PERSON;
    protected String nameKey;

    /**
     * Regenerated from IdGenerator on every filter or location change and sent with the select
     * logs.
     */
    protected String queryId;
    /**
     * Non-empty only while the NEARBY area choice is active; while set, fillLocationFilter sends a
     * location_range entry and requestLocation asks for a fresh fix instead of reusing stored
     * coordinates.
     */
    protected String locationKey;
    protected BaseSearchAdapter resultAdapter;
    protected LoadMoreAdapter loadMoreAdapter;
    protected RecyclerView recyclerView;
    protected SimpleRefreshLayout refreshLayout;
    protected SearchParam contactItem;

    protected IndustryFilterController industryFilterHelper;
    protected DoubleSectionFilter industryFilter;
    private DoubleSectionFilter areaFilter;
    protected AdvanceFilterBuilder advanceFilter;
    protected String exportTaskId;
    protected String exportRecord;

    private FloatLoadingView loadingView;
    protected SearchStatusView statusView;
    protected TextView industryTv;
    private TextView areaTv;
    private TextView advancedTv;
    private View filterLayout;
    private View exportButton;
    /**
     * Time of the last accepted advanced-filter open, used to drop a second open within one
     * second.
     */
    private long lastClickTime = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional, and without them the field defaults stay. For the company
        // category parseCompanyArgs then overrides province, city, industry and filter values with
        // those of the nested EXTRA_COMPANY bundle.
        Bundle args = getArguments();
        if (args != null) {
            province = args.getString("EXTRA_PROVINCE", "");
            cityCode = args.getString("EXTRA_CITY_CODE", "");
            industryCode = args.getString("EXTRA_INDUSTRY_CODE");
            keyword = args.getString("EXTRA_KEY_WORD");
            moduleType = args.getString("EXTRA_MODULE_TYPE");
            moduleName = args.getString("EXTRA_MODULE_NAME");
            nameKey = args.getString("EXTRA_NAME_KEY");
            noSearchEdit = args.getBoolean("EXTRA_NO_SEARCH_EDIT", false);
            String filter = args.getString("EXTRA_FILTER");
            parseFilter(filter);
            Bundle companyBundle = args.getBundle("EXTRA_COMPANY");
            parseCompanyArgs(companyBundle);
        }
    }

    private void parseFilter(String filter) {
        // Leaves filterOptions unchanged for null or empty text; otherwise Gson parses a JSON
        // array of SearchOption objects, throwing on malformed text.
        if (!TextUtils.isEmpty(filter)) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<SearchOption>>() {
            }.getType();
            filterOptions = gson.fromJson(filter, type);
        }
    }

    private void parseCompanyArgs(@Nullable Bundle args) {
        // Applies only to the company category. An empty EXTRA_FILTER_JSON makes Gson return null,
        // so filterJson becomes null and the fill methods recreate it at the next reload; missing
        // coordinates read as 0.0, which requestLocation treats as not stored.
        if (args != null && SearchCategory.COMPANY == getSearchCategory()) {
            province = args.getString("EXTRA_PROVINCE", "");
            cityCode = args.getString("EXTRA_CITY_CODE", "");
            industryCode = args.getString("EXTRA_INDUSTRY_CODE");
            String jsonStr = args.getString("EXTRA_FILTER_JSON", "");
            filterJson = new Gson().fromJson(jsonStr, JsonObject.class);
            filterJsonRaw = args.getString("EXTRA_FILTER", "");
            latitude = args.getDouble("EXTRA_LATITUDE");
            longitude = args.getDouble("EXTRA_LONGITUDE");
            parseFilter(filterJsonRaw);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so events arrive only while the view
        // exists; the subscribers below touch views and adapters and rely on that.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_search_result, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list comes first, and the three filter labels are looked up before
        // setupIndustryFilter, setupAreaFilter and updateAdvancedColor, which hand them to the
        // pickers or recolour them.
        initRecyclerView(view);
        industryTv = view.findViewById(R.id.filter_unlimited_industry_tv);
        areaTv = view.findViewById(R.id.filter_unlimited_area_tv);
        advancedTv = view.findViewById(R.id.filter_advanced_tv);
        View industryView = view.findViewById(R.id.filter_unlimited_industry);
        industryView.setOnClickListener(this);
        setupIndustryFilter();

        View areaView = view.findViewById(R.id.filter_unlimited_area);
        areaView.setOnClickListener(this);
        setupAreaFilter();

        View advancedView = view.findViewById(R.id.filter_advanced);
        advancedView.setOnClickListener(this);
        updateAdvancedColor();

        loadingView = view.findViewById(R.id.loading_view);
        loadingView.setTopPadding(CommonUtils.dp2px(100.0F));
        statusView = view.findViewById(R.id.search_status_view);
        filterLayout = view.findViewById(R.id.ll_filter);
        filterLayout.setVisibility(View.VISIBLE);
        refreshLayout = view.findViewById(R.id.swipe_refresh);
        // Offline, the listener only stops the spinner. Online it clears the contact guard, sets
        // needRefresh so the float loading view stays hidden and finishRefresh later stops the
        // spinner, and loads page zero directly, skipping search() and so its filter reset and
        // history recording.
        refreshLayout.setOnRefreshListener(new SimpleRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh(View target) {
                if (!CommonUtils.isNetworkAvailable()) {
                    refreshLayout.finishRefresh(SimpleRefreshLayout.DEFAULT_STATE);
                    return;
                }
                contactComputing = false;
                needRefresh = true;
                offset = 0;
                pageIndex = 0;
                loadSearchResult(0, keyword);
            }

            @Override
            public void onPull(View target, float percent) {

            }

            @Override
            public void onRefreshStop(View target) {

            }
        });
        // Runs last so every view is bound; the search starts here only when the fragment is
        // already visible, otherwise setUserVisibleHint starts it later.
        refreshIfVisible();
    }

    private void initRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));

        // The RecyclerView shows the LoadMoreAdapter wrapping the result adapter; load-more and
        // retry both call search with the current offset, so the next request starts where
        // addOffset left off.
        resultAdapter = createAdapter();
        resultAdapter.setRecyclerView(recyclerView);
        resultAdapter.setClickListener(this);
        loadMoreAdapter = new LoadMoreAdapter(resultAdapter, recyclerView);
        loadMoreAdapter.setLoadMoreListener(new LoadMoreAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                search(keyword);
            }

            @Override
            public void onRetry() {
                search(keyword);
            }
        });
        recyclerView.setAdapter(loadMoreAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Hides the soft keyboard as soon as the user starts dragging the list.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    CommonUtils.hideKeyboard(recyclerView.getRootView());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Publishes this fragment's keyword to the shared static field each time it resumes.
        currentKeyword = keyword;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The keyword is blanked while lastKeyword keeps its value, so a later refreshIfVisible
        // sees them differ and reloads; the loading view is hidden before EventBus is
        // unregistered.
        keyword = "";
        moduleType = "";
        setLoading(false);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Every click first hides the keyboard, including adapter clicks routed here through
        // setClickListener; only the three filter bars are matched by id.
        CommonUtils.hideKeyboard(v);
        if (v.getId() == R.id.filter_unlimited_industry) {
            industryFilter.show(industryTv.getRootView());
        } else if (v.getId() == R.id.filter_unlimited_area) {
            areaFilter.show(areaTv.getRootView());
        } else if (v.getId() == R.id.filter_advanced) {
            openAdvancedFilter();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void buyVipSuccess(BuyVipSuccessEvent event) {
        // Only PeopleResultFragment instances react, and only while attached; every row is rebound
        // one second later through the RecyclerView's message queue.
        if (this.isAdded() && this instanceof PeopleResultFragment) {
            if (recyclerView != null) {
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resultAdapter.notifyDataSetChanged();
                    }
                }, 1000);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRadarResultEvent(RadarResultEvent event) {
        // The contact guard is cleared for any radar result. Without a keyword only a FilterEvent
        // is posted; with one, a fragment whose assigned category differs from its own returns,
        // and the matching one requests a radar overview for the keyword and current filterJson,
        // then shows it.
        contactComputing = false;
        if (CommonUtils.isEmpty(keyword)) {
            postFilterEvent();
        } else {
            if (category == null || category != getSearchCategory()) {
                return;
            }
            JsonObject params = new JsonObject();
            params.addProperty("token", AccountManager.getInstance().getToken());
            params.addProperty("business_type", getBusinessType());
            params.addProperty("keyword", keyword);
            params.add("filter", filterJson);
            RecommendApi.getInstance().getRadarOverview(params, new ApiCallback<RadarOverViewEntity>() {
                @Override
                public void onSuccess(BaseEntity<RadarOverViewEntity> baseEntity) {
                    super.onSuccess(baseEntity);
                    RadarOverViewEntity
                            overViewEntity = baseEntity.getData();
                    showRadarResult(overViewEntity);
                }
            });
        }
    }

    private void showRadarResult(RadarOverViewEntity overviewEntity) {
        // Nothing is shown when the response has no pop-up text or the activity is no longer
        // valid; a zero person count is passed to the dialog as a flag.
        if (overviewEntity == null || overviewEntity.getPopUpText() == null) {
            return;
        }
        final int relationCount = overviewEntity.getRecmdPersonCount();
        if (!CommonUtils.isActivityValid(getActivity())) {
            return;
        }
        RadarResultDialog.showDialog(getActivity(),
                CommonUtils.getString(R.string.acquaintance_ability),
                overviewEntity.getPopUpText(),
                CommonUtils.getString(R.string.immediate_view),
                false,
                relationCount == 0,
                new RadarResultDialog.ResultCallback2() {
                    @Override
                    public void onCancel() {
                        // Both buttons post the FilterEvent; confirm also opens the acquaintance
                        // screen with the filter as JSON text, or null when there is none.
                        postFilterEvent();
                    }

                    @Override
                    public void onConfirm() {
                        postFilterEvent();
                        AcquaintanceSocialActivity.start(getActivity(),
                                keyword, getSearchCategory(),
                                filterJson == null ? null : filterJson.toString(), sourceId);
                    }
                });
    }

    private void postFilterEvent() {
        // Clearing lastKeyword makes the next refreshIfVisible treat the current keyword as new
        // and reload.
        lastKeyword = "";
        SearchTarget categoryItem = new SearchTarget(getSearchCategory(), keyword);
        EventBus.getDefault().post(new FilterEvent(4, categoryItem, true));
    }

    private String getBusinessType() {
        SearchCategory category = getSearchCategory();
        // Maps the category to the business_type of the radar request; any other category yields
        // null, which Gson's addProperty stores as a JSON null.
        switch (category) {
            case COMPANY:
                return "company";
            case PERSON:
                return "person";
            case PRODUCT:
                return "product";
            case JOB:
                return "job";
        }
        return null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible runs the pending search check and logs a page view under the category's
        // page id.
        if (isVisibleToUser) {
            refreshIfVisible();
            String pageId = getPageId();
            LogAgent.pageView(pageId);
        }
    }

    void buildSearchLog() {
        // Fields: type is the category ordinal, keyword is the static currentKeyword, position is
        // offset divided by 10 in integer division (offset 25 gives 2), filters is filterOptions
        // as JSON, and query_id comes from the adapter or is 0 when there is none.
        JsonBuilder log = LogAgent.json()
                .add("type", getSearchCategory().ordinal())
                .add("keyword", currentKeyword)
                .add("position", offset / 10)
                .add("province", province)
                .add("city", cityCode)
                .add("item", moduleType)
                .add("industry", industryCode)
                .add("filters", JsonConverter.getInstance().toJson(filterOptions))
                .add("query_id", resultAdapter != null ? (Object) resultAdapter.getQueryId() : (Object) 0);
        searchLog = log.get().toString();
    }

    public void setKeyword(String keyword) {
        // The search only runs when the fragment is visible and the new keyword differs from
        // lastKeyword or a refresh is pending.
        this.keyword = keyword;
        refreshIfVisible();
    }

    public void resetFilters() {
        // Clears every filter value and resets both pickers; resetAdvancedUi also nulls filterJson
        // and recolours advancedTv, so the view must already be bound.
        filterOptions = null;
        industryCode = null;
        province = null;
        cityCode = null;
        if (industryFilter != null) {
            industryFilter.reset();
        }
        if (areaFilter != null) {
            areaFilter.reset();
        }
        resetAdvancedUi();
    }

    private void refreshIfVisible() {
        // The search log is rebuilt on each visible call, but a reload happens only when keyword
        // differs from lastKeyword or pull-to-refresh set needRefresh.
        if (getUserVisibleHint() && isSearchReady()) {
            buildSearchLog();
            if (!TextUtils.equals(lastKeyword, keyword) || needRefresh) {
                needRefresh = false;
                reload();
            }
        }
    }

    private boolean isSearchReady() {
        if (!CommonUtils.isEmpty(keyword) && !CommonUtils.isEqual(keyword, lastKeyword)) {
            return true;
        } else if (CommonUtils.isEmpty(keyword)) {
            return true;
        }
        return true;
    }

    protected void requestLocation() {
        // Stored coordinates are reused only when both are positive and no locationKey is set, so
        // any coordinate that is zero or negative, or an active NEARBY choice, starts a fresh
        // location request. The first fix is applied, saved through CommonUtils and stops further
        // updates.
        if (longitude > 0 && latitude > 0 && CommonUtils.isEmpty(locationKey)) {
            updateLocation(latitude, longitude);
        } else {
            LocationUtils.getInstance(ZDaoApplicationLike.getApplicationContext()).startLocation(500L, new LocationUtils.LocationListener() {
                @Override
                public boolean onLocated(int type,
                                         double latitude,
                                         double longitude,
                                         int accuracy, float bearing) {
                    updateLocation(latitude, longitude);
                    CommonUtils.saveLocation(latitude, longitude);
                    LocationUtils.getInstance(getActivity()).stopLocation();
                    return true;
                }
            });
        }
    }

    private void updateLocation(double latitude, double longitude) {
        // A location fix replaces the region: province and city are nulled so fillAreaFilter sends
        // an empty area_code, while fillLocationFilter sends the coordinates with locationKey. A
        // new queryId is logged, the list reloads, and the area label shows locationName in the
        // highlight colour.
        province = null;
        cityCode = null;
        this.latitude = latitude;
        this.longitude = longitude;
        queryId = IdGenerator.nextId();
        logRegionSelect();
        reload();
        areaTv.setText(locationName);
        areaTv.setTextColor(CommonUtils.getColor(R.color.color_576b95));
        LocationUtils.getInstance(getActivity()).stopLocation();
        LogUtil.error("BaseResultFragment-Location", "\uff1a" + latitude + ":" + longitude);
    }

    protected void reload() {
        // Paging is zeroed first so search loads the first page, and the three fill methods each
        // rewrite their own key under "filter" before search sends it.
        offset = 0;
        pageIndex = 0;
        fillLocationFilter();
        fillAreaFilter();
        fillIndustryFilter();
        search(keyword);
    }

    void search(String keyword) {
        // Load-more is re-enabled only when no load is in flight, and the empty-state view is
        // hidden before a new request.
        if (loadMoreAdapter != null && !loadMoreAdapter.isLoading()) {
            loadMoreAdapter.setLoadMoreEnabled(true);
        }
        if (statusView != null) {
            statusView.setVisibility(View.GONE);
        }
        if (!CommonUtils.isEmpty(keyword)) {
            // Because reload fills filterJson before calling search, a changed keyword resets the
            // filters here and nulls filterJson again, so that first request carries no filter
            // object.
            if (!CommonUtils.isEqual(lastKeyword, keyword)) {
                resetFilters();
            }
            lastKeyword = keyword;
            currentKeyword = keyword;
            recordSearch(keyword);
        }
        // Only the parameter, which shadows the field, is nulled: blank or whitespace-only text
        // reaches loadSearchResult as null while the keyword field keeps its value.
        if (TextUtils.isEmpty(keyword) || CommonUtils.isEmpty(keyword.trim())) {
            keyword = null;
        }
        // A first page or first load clears the contact guard so contact computing can start again
        // for the new results.
        if (offset == 0 || firstLoad) {
            contactComputing = false;
        }
        loadSearchResult(offset, keyword);
    }

    protected void finishRefresh(boolean succeed) {
        // Acts only after a pull-to-refresh: success shows the success state, failure returns to
        // the default state, and clearing needRefresh lets setLoading show the float view again.
        if (needRefresh) {
            needRefresh = false;
            refreshLayout.finishRefresh(succeed
                    ? SimpleRefreshLayout.RESULT_SUCCESS
                    : SimpleRefreshLayout.DEFAULT_STATE);
        }
    }

    /**
     * Subclasses call this with each page's size; two pages of 15 give offset 30, and the next
     * load-more asks loadSearchResult for offset 30.
     */
    protected void addOffset(int listSize) {
        offset += listSize;
    }

    /**
     * Receives the current offset as page and the keyword, which is null when blank;
     * implementations report back through addOffset, appendRecommend, handleResult or
     * handleLoadState.
     */
    protected abstract void loadSearchResult(int page, String keyword);

    public void recordSearch(String content) {
        // History is saved under the MAIN category with the module type, whatever this fragment's
        // own category is.
        AppPreferences.saveSearchHistory(content, SearchCategory.MAIN, moduleType);
    }

    protected void appendRecommend(String type, RecommendEntity recommend) {
        // For the recmd_job and recmd_product types the response idx is also saved under that
        // type's name; an empty mixed list ends paging at once.
        if (recommend == null) {
            return;
        }
        String idx = recommend.getIdx();
        if (CommonUtils.isEqual("recmd_job", type)
                || CommonUtils.isEqual("recmd_product", type)) {
            AppPreferences.saveString(type, idx, true);
        }
        List<RecommendEntity.MixedListItem> mixedListItemList = recommend.getMixedListItemList();
        if (CommonUtils.isEmpty((Collection) mixedListItemList)) {
            loadMoreAdapter.finishLoad(false);
            return;
        }
        List<SearchParam> resultItemList = new ArrayList<>();
        // Unknown item types and null entries are dropped; the numbers given to SearchParam
        // are the view types used for each kind.
        for (RecommendEntity.MixedListItem item : mixedListItemList) {
            if (item == null) {
                continue;
            }
            String itemType = item.getItemType();
            SearchParam dataItem = null;
            if (CommonUtils.isEqual("company", itemType)) {
                dataItem = new SearchParam(0, item.getCompanyInfo());
            } else if (CommonUtils.isEqual("person", itemType)) {
                dataItem = new SearchParam(21, item.getUserData());
            } else if (CommonUtils.isEqual("job", itemType)) {
                dataItem = new SearchParam(19, item.getJosbInfo());
            } else if (CommonUtils.isEqual("product", itemType)) {
                dataItem = new SearchParam(20, item.getProductInfo());
            }
            if (dataItem != null) {
                resultItemList.add(dataItem);
            }
        }
        // Only the first batch after creation replaces the adapter contents; later batches are
        // appended.
        if (firstLoad) {
            resultAdapter.replaceItems(resultItemList);
            firstLoad = false;
        } else {
            resultAdapter.addItems(resultItemList);
        }
        // A batch of fewer than 15 kept items is treated as the last page; for example 12 items
        // gives state 3 and 15 gives state 1.
        if (resultItemList.size() < 15) {
            handleLoadState(3);
        } else {
            handleLoadState(1);
        }
        loadMoreAdapter.disableLoadMoreIfNotFullPage(recyclerView);
    }

    protected void logIndustrySelect() {
        // Skipped when the category has no page id.
        String pageId = getPageId();
        if (!CommonUtils.isEmpty(pageId)) {
            JSONObject extra = CommonUtils.newLogBuilder().add("query_id", queryId).get();
            LogAgent.action(pageId, "select_industry", extra);
        }
    }

    protected void logRegionSelect() {
        String pageId = getPageId();
        if (!CommonUtils.isEmpty(pageId)) {
            JSONObject extra = CommonUtils.newLogBuilder().add("query_id", queryId).get();
            LogAgent.action(pageId, "select_region", extra);
        }
    }

    protected void logMoreSelect() {
        // Skipped when no queryId has been generated yet.
        if (CommonUtils.isEmpty(queryId)) {
            return;
        }
        JSONObject extra = CommonUtils.newLogBuilder().add("query_id", queryId).get();
        LogAgent.action(getPageId(), "select_more", extra);
    }

    private String getPageId() {
        // Each of the four categories maps to its own result page id; any other category gives
        // null, which the select and page-view logs receive.
        String pageId = null;
        SearchCategory searchCategory = getSearchCategory();
        switch (searchCategory) {
            case COMPANY:
                pageId = "search_result_company";
                break;
            case PERSON:
                pageId = "search_result_person";
                break;
            case PRODUCT:
                pageId = "search_result_product";
                break;
            case JOB:
                pageId = "search_result_job";
                break;
        }
        return pageId;
    }

    // 1: more pages, 3: last page, 4: load failed, 5 and 6: paging disabled
    protected void handleLoadState(int state) {
        // The loading view is hidden for every state. For state 4 with results already shown and
        // load-more still possible, the adapter's loadMore is called; otherwise a failed first
        // page shows the empty state before the toast. Other values only hide the loading view.
        setLoading(false);
        switch (state) {
            case 1:
                loadMoreAdapter.finishLoad(true);
                break;
            case 3:
                loadMoreAdapter.finishLoad(false);
                statusView.getVisibility();
                break;
            case 4:
                if (offset > 0 && loadMoreAdapter.canLoadMore()) {
                    loadMoreAdapter.loadMore();
                } else {
                    if (offset == 0) {
                        showEmptyState();
                    }
                    CommonUtils.showToast("\u8bf7\u68c0\u67e5\u7f51\u7edc\u6216\u7a0d\u540e\u91cd\u8bd5");
                }
                break;
            case 5:
                loadMoreAdapter.setLoadMoreEnabled(false);
                break;
            case 6:
                loadMoreAdapter.setLoadMoreEnabled(false);
                break;
        }
    }

    void handleResult(int code, boolean hasMore) {
        // Codes 251 and 256 take a separate path. When the flag is true they append a type 2 item
        // carrying category and keyword and stop paging, while other codes go to the failed state;
        // when it is false they clear the list and show status 1, while other codes show the
        // default empty state.
        if (hasMore) {
            if (code == 251 || code == 256) {
                SearchParam item = new SearchParam(2);
                item.setCategory(getSearchCategory());
                item.setKeyword(keyword);
                resultAdapter.addItem(item);
                handleLoadState(5);
            } else {
                handleLoadState(4);
            }
        } else {
            if (code == 251 || code == 256) {
                resultAdapter.replaceItems((List<SearchParam>) null);
                statusView.setVisibility(View.VISIBLE);
                statusView.show(1, getSearchCategory(), keyword);
                handleLoadState(5);
            } else {
                showEmptyState();
            }
        }
    }

    void showEmptyState() {
        // Shows the default status and disables paging through state 5; handleLoadState calls this
        // from state 4, and the nesting ends there.
        statusView.setVisibility(View.VISIBLE);
        statusView.showDefault();
        handleLoadState(5);
    }

    protected void addHeaderItem(long total, ArrayList<SearchParam> dataList,
            SearchCategory category) {
        // A type 12 header carries the module name and the total count in its position field;
        // totals above Integer.MAX_VALUE wrap under the narrowing cast.
        SearchParam resultItem = new SearchParam(12, moduleName);
        resultItem.setPosition((int) total);
        resultItem.setCategory(category);
        dataList.add(resultItem);
    }

    private void setupAreaFilter() {
        // Built from the current province and city so updateArguments can rebuild it with new
        // values. NEARBY stores the key and name and asks for location permission, and
        // onRequestPermissionsResult calls requestLocation once fine location is granted. Any
        // other choice drops location data, sets the region, logs and reloads.
        boolean isCompany = SearchCategory.COMPANY == getSearchCategory();
        areaFilter = new AreaFilterBuilder(getActivity(), areaTv, province, cityCode,
                isCompany,
                true).setListener(new AreaFilterBuilder.AreaSelectListener() {
            @Override
            public void onSelect(String province, String city, String key) {
                if (CommonUtils.isEqual("NEARBY", province)) {
                    locationKey = city;
                    locationName = key;
                    ResultPermissionRequester.requestLocation(BaseResultFragment.this);
                } else {
                    longitude = 0;
                    latitude = 0;
                    locationKey = null;
                    locationName = null;
                    BaseResultFragment.this.province = province;
                    cityCode = city;
                    queryId = IdGenerator.nextId();
                    logRegionSelect();
                    reload();
                }
            }
        });
    }

    protected void setupIndustryFilter() {
        // The picker starts on the current industryCode; choosing "ALL" clears the code so
        // fillIndustryFilter sends an empty array.
        industryFilterHelper = new IndustryFilterController(getActivity(),
                industryTv,
                industryCode,
                true,
                true);
        industryFilter = industryFilterHelper.setListener(new IndustryFilterController.IndustrySelectListener() {
            @Override
            public void onSelect(String industry) {
                industry = CommonUtils.isEqual("ALL", industry) ? null : industry;
                industryCode = industry;
                queryId = IdGenerator.nextId();
                logIndustrySelect();
                reload();
            }
        });
    }

    protected void openAdvancedFilter() {
        // The dialog opens only after login succeeds, and a second open within one second of the
        // last accepted one is dropped.
        AccountManager2.getInstance().login(getActivity(), new AccountManager2.LoginSuccessCallback() {
            @Override
            public void onSuccess() {
                if ((System.currentTimeMillis() - lastClickTime) < 1000) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                if (getSearchCategory() == SearchCategory.PRODUCT
                        || getSearchCategory() == SearchCategory.COMPANY
                        || getSearchCategory() == SearchCategory.PERSON
                        || getSearchCategory() == SearchCategory.JOB) {
                    advanceFilter = new AdvanceFilterBuilder();
                    advanceFilter.show(getActivity(),
                            getSearchCategory(),
                            filterJson,
                            new AdvanceFilterListener() {
                                @Override
                                public void onFilterChanged(JsonObject filterObj, List<SearchOption> selectedFilters) {
                                    if (!CommonUtils.isEmpty((Collection) selectedFilters)) {
                                        advancedTv.setTextColor(CommonUtils.getColor(R.color.color_2F80DA));
                                    } else {
                                        advancedTv.setTextColor(CommonUtils.getColor(R.color.color_212121));
                                    }
                                    filterJson = filterObj;
                                    filterOptions = selectedFilters;
                                    queryId = IdGenerator.nextId();
                                    logMoreSelect();
                                    reload();
                                }
                            });
                }
            }
        });
    }

    private void resetAdvancedUi() {
        // Also nulls filterJson, so advanced choices are dropped together with the options list.
        filterOptions = null;
        filterJson = null;
        advancedTv.setTextColor(CommonUtils.getColor(R.color.color_212121));
    }

    private String getExportTypeName() {
        // A null result, for a category outside the four, makes onExportRequest stop before asking
        // for the export limit.
        SearchCategory category = getSearchCategory();
        if (category == SearchCategory.PRODUCT) {
            return "product";
        }
        if (category == SearchCategory.COMPANY) {
            return "company";
        }
        if (category == SearchCategory.PERSON) {
            return "person";
        }
        if (category == SearchCategory.JOB) {
            return "job";
        }
        return null;
    }

    private String getExportFileName() {
        // The name is the category label, then "_" and the keyword when there is one, then "_" and
        // today's date as yyyyMMdd; categories outside the four get an empty name.
        SearchCategory category = getSearchCategory();
        String exportName = null;
        if (category == SearchCategory.PRODUCT) {
            exportName = CommonUtils.getString(R.string.product_list_export);
        } else if (category == SearchCategory.COMPANY) {
            exportName = CommonUtils.getString(R.string.company_list_export);
        } else if (category == SearchCategory.PERSON) {
            exportName = CommonUtils.getString(R.string.person_list_export);
        } else if (category == SearchCategory.JOB) {
            exportName = CommonUtils.getString(R.string.job_list_export);
        }
        if (exportName == null) {
            return "";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(exportName);
        if (!CommonUtils.isEmpty(keyword)) {
            builder.append("_");
            builder.append(keyword);
        }
        builder.append("_");
        String date = CommonUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd");
        builder.append(date);
        return builder.toString();
    }

    private void enableExportButton() {
        // The button saved from the last ExportDataEvent; every outcome of an export request
        // re-enables it.
        if (exportButton != null) {
            exportButton.setEnabled(true);
        }
    }

    protected void exportData(String key) {
        // exportRecord is consumed either way: cleared when the activity is gone, or after being
        // passed to the status screen with the key and keyword.
        if (!CommonUtils.isActivityValid(getActivity())) {
            exportRecord = null;
            return;
        }
        exportTaskId = null;
        showExportLoading(false);
        ExportDataStatusActivity.start(getActivity(), key, keyword, exportRecord);
        exportRecord = null;
    }

    public void onExportError() {
        // Clears the pending task so a later search is not treated as an export.
        exportTaskId = null;
        showExportLoading(false);
        CommonUtils.showToast(R.string.export_company_data_error);
    }

    public void onExportFailed(ErrorData errorData) {
        exportTaskId = null;
        // Code 250 and 259 get their own messages and any other code a generic one; the task id is
        // cleared and the loading view hidden in every case.
        int code = errorData.getErrCode();
        if (250 == code) {
            CommonUtils.showToast(R.string.export_company_data_error);
        } else if (259 == code) {
            CommonUtils.showToast(R.string.export_company_data_limit);
        } else {
            CommonUtils.showToast(R.string.error_500);
        }
        showExportLoading(false);
    }

    public void showExportLoading(boolean isLoading) {
        // The tip is set on every call because the same view shows the search tip in setLoading;
        // unlike setLoading it is not suppressed during pull-to-refresh.
        if (loadingView != null) {
            loadingView.setLoadingTip(R.string.export_loading);
            if (isLoading) {
                loadingView.showLoading();
            } else {
                loadingView.hideLoading();
            }
        }
    }

    protected void onExportRequest(ExportDataEvent exportDataEvent) {
        // The tapping view is kept so every outcome can re-enable it. Without login a login dialog
        // typed by category is shown; an unsupported category stops; otherwise the server limit
        // decides between the export dialog with today_left and the limit dialog with total_limit.
        exportButton = exportDataEvent.view;
        if (!AccountManager.getInstance().isLogin()) {
            enableExportButton();
            LoginDialogHelper.showLoginDialog(getContext(), getExportDialogType());
            return;
        }
        if (TextUtils.isEmpty(getExportTypeName())) {
            enableExportButton();
            return;
        }
        CompanyApi.getInstance().getExportLimit("all",
                new ApiCallback<JsonObject>() {
                    @Override
                    public void onSuccess(BaseEntity<JsonObject> baseEntity) {
                        super.onSuccess(baseEntity);
                        JsonObject data = baseEntity.getData();
                        if (data == null) {
                            return;
                        }
                        int todayLeft = data.get("today_left").getAsInt();
                        if (todayLeft > 0) {
                            showExportDialog(todayLeft);
                        } else {
                            int totalLimit = data.get("total_limit").getAsInt();
                            LimitDialogHelper.showLimitDialog(getActivity(), totalLimit);
                        }
                        enableExportButton();
                    }

                    @Override
                    public void onError(int errCode, ErrorData errorData) {
                        super.onError(errCode, errorData);
                        // Only error code 250 shows a message; the button is re-enabled for every
                        // error.
                        if (250 == errorData.getErrCode()) {
                            CommonUtils.showToast(R.string.export_company_data_error);
                        }
                        enableExportButton();
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        super.onFailure(t);
                        enableExportButton();
                    }
                });
    }

    private int getExportDialogType() {
        // Company is the default at 1022; person, product and job each get their own value, and
        // other categories keep 1022.
        SearchCategory category = SearchCategory.COMPANY;
        int type = 1022;
        if (category != getSearchCategory()) {
            if (SearchCategory.PERSON == getSearchCategory()) {
                type = 1023;
            } else if (SearchCategory.PRODUCT == getSearchCategory()) {
                type = 1024;
            } else if (SearchCategory.JOB == getSearchCategory()) {
                type = 1025;
            }
        }
        return type;
    }

    protected void showExportDialog(int limit) {
        ExportDialog dialog = new ExportDialog(getContext(), getExportTypeName(), getExportFileName());
        dialog.setListener(new ExportDialog.ExportListener() {
            @Override
            public void onConfirm(String taskId, String record) {
                enableExportButton();
                exportRecord = record;
                exportTaskId = taskId;
                search(keyword);
            }

            @Override
            public void onCancel() {
                enableExportButton();
            }
        });
        dialog.setCount(limit);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    protected boolean isFilterHintShown() {
        // Returns false here; subclasses may override it.
        return false;
    }

    protected void fillLocationFilter() {
        // Each fill method creates filterJson and its "filter" object on demand and always writes
        // its key, an empty array when unset, so a cleared value replaces an old one. With
        // longitude 121.5, latitude 31.2 and key k the entry is "121.5;31.2,k".
        if (filterJson == null) {
            filterJson = new JsonObject();
        }
        JsonObject subObj = filterJson.getAsJsonObject("filter");
        if (subObj == null) {
            subObj = new JsonObject();
        }
        subObj.remove("location_range");
        JsonArray locationArray = new JsonArray();
        if (!CommonUtils.isEmpty(locationKey)) {
            locationArray.add(longitude + ";" + latitude + "," + locationKey);
        }
        subObj.add("location_range", locationArray);
        filterJson.add("filter", subObj);
    }

    protected void fillAreaFilter() {
        if (filterJson == null) {
            filterJson = new JsonObject();
        }
        JsonObject subObj = filterJson.getAsJsonObject("filter");
        if (subObj == null) {
            subObj = new JsonObject();
        }
        subObj.remove("area_code");
        // City takes precedence over province: province P with city C sends ["C"], province alone
        // sends ["P"], and neither sends [].
        JsonArray provinceArray = new JsonArray();
        if (!TextUtils.isEmpty(cityCode)) {
            provinceArray.add(cityCode);
        } else if (!TextUtils.isEmpty(province)) {
            provinceArray.add(province);
        }
        subObj.add("area_code", provinceArray);
        filterJson.add("filter", subObj);
    }

    protected void fillIndustryFilter() {
        if (filterJson == null) {
            filterJson = new JsonObject();
        }
        JsonObject subObj = filterJson.getAsJsonObject("filter");
        if (subObj == null) {
            subObj = new JsonObject();
        }
        subObj.remove("industry_code");
        // An unset or "ALL" industry leaves the array empty.
        JsonArray industryArray = new JsonArray();
        if (!TextUtils.isEmpty(industryCode)) {
            industryArray.add(industryCode);
        }
        subObj.add("industry_code", industryArray);
        filterJson.add("filter", subObj);
    }

    protected void addCommonItem(Object func, ArrayList<SearchParam> dataList) {
        // Added only with a non-null payload and no module type, as a type 11 item carrying
        // keyword and sourceId; the adapter also receives the current filterJson.
        if (func == null) {
            return;
        }
        if (!CommonUtils.isEmpty(moduleType)) {
            return;
        }
        SearchParam commonItem = new SearchParam(11, func);
        commonItem.setKeyword(keyword);
        commonItem.setSourceId(sourceId);
        dataList.add(commonItem);
        resultAdapter.setFilterJson(filterJson);
    }

    public abstract SearchCategory getSearchCategory();

    protected abstract BaseSearchAdapter createAdapter();

    protected void setLoading(boolean isLoading) {
        // Suppressed during pull-to-refresh so only the refresh spinner shows, and does nothing
        // before onViewCreated binds loadingView.
        if (loadingView != null && !needRefresh) {
            loadingView.setLoadingTip(R.string.zd_2_5_0_loading);
            if (isLoading) {
                loadingView.showLoading();
            } else {
                loadingView.hideLoading();
            }
        }
    }

    public boolean isContactPending() {
        // True from startContactCompute until a refresh, radar result or first-page search clears
        // it.
        return contactComputing;
    }

    public void onContactResume() {
        checkContactPermission();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRadarComputeEvent(ContactPermissionEvent contactPermissionEvent) {
        // Events without a category are ignored, and only the visible, resumed fragment of the
        // matching category continues. It stores the row position and item for
        // startContactCompute, then asks for contacts either through the runtime permission flow,
        // answered in onRequestPermissionsResult, or through ResultPermissionRequester.
        if (contactPermissionEvent.category == null) {
            return;
        }
        LogUtil.error("BaseResultFragment", "Contact-Permission-Request");
        if (contactPermissionEvent.category != getSearchCategory() || !getUserVisibleHint() || !isResumed()) {
            return;
        }
        LogUtil.error("BaseResultFragment", "Contact-Permission-Request-Start");
        contactPosition = contactPermissionEvent.position;
        contactItem = contactPermissionEvent.item;
        if (SystemUtil.needRuntimePermission()) {
            PermissionUtils.requestFragmentPermission(this, Manifest.permission.READ_CONTACTS, 123, false);
        } else {
            ResultPermissionRequester.requestContacts(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadFinishEvent(UploadFinishEvent uploadFinishEvent) {
        // Only logs the finished upload; results reach the list through the radar event.
        LogUtil.error("BaseResultFragment", "Contact-Upload-Finish");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupInEvent(GroupInEvent event) {
        // Only person and company lists are scanned. The loop stops at the first type 28 item
        // whether or not it matched, so only that group row can be marked joined and redrawn.
        if (CommonUtils.isEmpty(event.groupId)) {
            return;
        }
        SearchCategory category = getSearchCategory();
        if (SearchCategory.PERSON != category && SearchCategory.COMPANY != category) {
            return;
        }
        List<SearchParam> resultItemList = resultAdapter.getItems();
        if (CommonUtils.isEmpty((Collection) resultItemList)) {
            return;
        }
        for (SearchParam item : resultItemList) {
            if (item == null) {
                continue;
            }
            if (item.getType() == 28) {
                RecmdGroup group = (RecmdGroup) item.getData();
                if (group != null && CommonUtils.isEqual(event.groupId, group.getGroupId())
                        && group.getJoin() == 0) {
                    group.setJoin(1);
                    int pos = resultItemList.indexOf(item);
                    resultAdapter.notifyItemChanged(pos);
                }
                break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Empty arrays, which can arrive when the request is interrupted, are ignored; only the
        // first entry is checked.
        if (permissions.length == 0 || grantResults.length == 0) {
            return;
        }
        // Denied without a rationale, or while hidden, the method returns and shows the settings
        // dialog only when visible; denied with a rationale it returns silently; granted, it
        // starts the upload and logs acceptance. A granted fine-location request triggers
        // requestLocation.
        if (permissions[0].equals(Manifest.permission.READ_CONTACTS)) {
            LogUtil.error("BaseResultFragment", "Contact-Upload-Star");
            boolean showRationale = CommonUtils.shouldShowPermissionRationale(getActivity(), Manifest.permission.READ_CONTACTS);
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED && !showRationale || !getUserVisibleHint()) {
                if (getActivity() != null && getUserVisibleHint()) {
                    logContactAlert(0);
                    DialogUtil.showConfirmDialog(getActivity(), R.string.permission_contact_title,
                            CommonUtils.getString(R.string.permission_contact_content),
                            R.string.cancel,
                            R.string.dialog_permission_reject_btn_text_tips,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    PermissionUtils.openAppSettings(getActivity());
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                }
                return;
            }
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            checkContactPermission();
            logContactAlert(1);
        } else if (permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION)
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            requestLocation();
        }
    }

    private void logContactAlert(int type) {
        // Logs only for a valid, attached, visible fragment; type 0 is the refusal event and 1 the
        // acceptance, with the user's phone when known and the source page id.
        if (!CommonUtils.isActivityValid(getActivity()) || !isAdded() || !getUserVisibleHint()) {
            return;
        }
        String alertType = null;
        if (type == 0) {
            alertType = "adressbook_2_no_click";
        } else if (type == 1) {
            alertType = "adressbook_2_yes_click";
        }
        String phone = AccountManager.getInstance().getUserInfo() != null
                ? AccountManager.getInstance().getUserInfo().getPhone() : null;
        JSONObject extra = CommonUtils.newLogBuilder().add("phone", phone).add("from_pageid", getPageId()).get();
        LogAgent.action("adressbook_alert", alertType, extra);
    }

    protected void checkContactPermission() {
        // Runs only when the assigned category matches and the fragment is visible. In the
        // background, the item's loading flag is cleared and every row rebound one second later,
        // while the upload starts at once, tagged "search" with the current time in milliseconds.
        if (category != getSearchCategory() || !getUserVisibleHint()) {
            return;
        }
        if (!AppUtil.isAppForeground()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (contactItem != null) {
                        contactItem.setLoading(false);
                    }
                    resultAdapter.notifyDataSetChanged();
                }
            }, 1000);
        }
        ContactUploadManager.getInstance().upload("search", String.valueOf(System.currentTimeMillis()));
        startContactCompute();
    }

    protected void startContactCompute() {
        // A second call while computing only shows a message. Otherwise the stored item is marked
        // loading and its row is redrawn once, after which the position returns to -1.
        if (contactComputing) {
            CommonUtils.showToast(R.string.contact_computing);
            return;
        }
        contactComputing = true;
        if (contactItem != null) {
            contactItem.setLoading(true);
        }
        if (contactPosition != -1) {
            resultAdapter.notifyItemChanged(contactPosition);
            contactPosition = -1;
        }
    }

    public void setCategory(SearchCategory category) {
        this.category = category;
    }

    public void updateArguments(Bundle args) {
        // Re-reads the company arguments; for a non-null bundle both pickers are rebuilt from the
        // new values and the advanced label recoloured, but no reload is started, and the filter
        // views must already be bound.
        parseCompanyArgs(args);
        if (args != null) {
            setupAreaFilter();
            setupIndustryFilter();
            updateAdvancedColor();
        }
    }

    private void updateAdvancedColor() {
        // Blue when any advanced option is selected, the default text colour otherwise.
        if (CommonUtils.isEmpty((Collection) filterOptions)) {
            advancedTv.setTextColor(CommonUtils.getColor(R.color.color_212121));
        } else {
            advancedTv.setTextColor(CommonUtils.getColor(R.color.color_2F80DA));
        }
    }
}
