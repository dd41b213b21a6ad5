/*
 * Abstract base for a search-results page that holds the keyword plus region, industry, position,
 * location and tag-strip choices, and folds them into one filterJson object whose "filter" member
 * maps each field to an array of values. Each subclass supplies the item adapter, its category and
 * the actual page fetch (requestSearchData). Most filter changes, whether from the area or
 * industry popup, the filter dialog, a tag click, a location fix or the position screen, end in
 * reloadSearch, which resets paging, rewrites the area, industry and location entries and calls
 * searchPage. Subclasses report back through onSearchResult, increasePage, setLoadState and
 * finishRefresh. EventBus subscribers, registered in onCreateView and unregistered in
 * onDestroyView, patch items already on screen and drive the contact-radar and export flows.
 */
package com.pelrofen.zdao.search.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelrofen.logagent.JsonBuilder;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.activity.RadarResultDialog;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.CompanyInfo;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.RecmdGroup;
import com.pelrofen.zdao.api.retrofit.entity.Scene;
import com.pelrofen.zdao.api.retrofit.entity.SearchOption;
import com.pelrofen.zdao.api.retrofit.entity.SearchType;
import com.pelrofen.zdao.api.retrofit.entity.main.UserData;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.cache.CacheManager;
import com.pelrofen.zdao.uploadcontact.event.UploadFinishEvent;
import com.pelrofen.zdao.log.track.Tracker;
import com.pelrofen.zdao.eventbus.CodePayloadEvent;
import com.pelrofen.zdao.eventbus.ContactsPermissionNeededEvent;
import com.pelrofen.zdao.eventbus.EmptyEventG;
import com.pelrofen.zdao.eventbus.EmptyEventV;
import com.pelrofen.zdao.eventbus.IndexedCategoryEvent;
import com.pelrofen.zdao.eventbus.NoteUpdateEvent;
import com.pelrofen.zdao.eventbus.RadarOverViewEntity;
import com.pelrofen.zdao.eventbus.SearchCategoryEvent;
import com.pelrofen.zdao.eventbus.TextFlagEvent;
import com.pelrofen.zdao.eventbus.TextHolderEvent;
import com.pelrofen.zdao.search.AcquaintanceSocialActivity;
import com.pelrofen.zdao.search.PositionFilterActivity;
import com.pelrofen.zdao.search.adapter.BaseSearchAdapter;
import com.pelrofen.zdao.search.adapter.FilterTagAdapter;
import com.pelrofen.zdao.search.adapter.LoadMoreAdapter;
import com.pelrofen.zdao.search.batchwechat.SearchExportHelper;
import com.pelrofen.zdao.search.entity.SearchCategory;
import com.pelrofen.zdao.search.entity.SearchParam;
import com.pelrofen.zdao.search.entity.SearchTarget;
import com.pelrofen.zdao.search.filter.DoubleSectionFilterPopup;
import com.pelrofen.zdao.search.filter.IndustryFilterHelper;
import com.pelrofen.zdao.search.filter.RegionFilter;
import com.pelrofen.zdao.search.filterdialog.FilterConfirmListener;
import com.pelrofen.zdao.search.filterdialog.FilterLoader;
import com.pelrofen.zdao.search.filterview2.entity.FilterGroup;
import com.pelrofen.zdao.search.filterview2.entity.FilterItem2;
import com.pelrofen.zdao.search.filterview2.entity.GetSearchFilter;
import com.pelrofen.zdao.search.viewholder.SearchStatusView;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.ContactsUtil;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.MainThreadExecutor;
import com.pelrofen.zdao.util.NumberUtils;
import com.pelrofen.zdao.util.PermissionUtils;
import com.pelrofen.zdao.util.ShortUuidUtil;
import com.pelrofen.zdao.util.TimeUtil;
import com.pelrofen.zdao.util.ViewUtils;
import com.pelrofen.zdao.view.FloatLoadingView;
import com.pelrofen.zdao.view.SimpleRefreshLayout;
import com.pelrofen.zdao.view.dialog.ExportDataConstrainDialog;
import com.pelrofen.zdao.view.dialog.ExportingDataDialog;
import com.pelrofen.zdao.view.dialog.VipEmailExportDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import location.LocationUtils;

/**
 * Concrete pages provide createAdapter, getSearchCategory and requestSearchData; paging, filter
 * state, tag strip, refresh and export handling live here and are shared by all of them.
 */
public abstract class BaseSearchResultFragment extends Fragment implements View.OnClickListener {
    /**
     * Static, so the value is shared by every instance; onResume and searchPage overwrite it, and
     * updateLogParams reads it into logParams.
     */
    public static String logKeyword;
    /**
     * Static JSON text rebuilt by updateLogParams whenever refreshIfVisible decides a visible page
     * needs a reload.
     */
    public static String logParams;
    protected String exportName;
    protected String exportCode;
    protected String acquaintanceCode;
    protected String lastAcquaintanceCode;
    protected String position;
    protected String province;
    protected String cityCode;
    protected String industryCode;
    protected double longitude;
    protected double latitude;
    /**
     * True during a pull-to-refresh or after resetKeyword. While set, showLoading does nothing and
     * searchPage keeps the filters even for a new keyword; reloadSearch and finishRefresh clear
     * it.
     */
    protected boolean refreshing;
    /**
     * Item supplied by the radar event; startContactCompute sets its hasMore flag to true and
     * onRadarLoaded sets it back to false a second later.
     */
    protected SearchParam radarItem;
    /**
     * Regenerated on every region, industry or dialog choice and sent with the matching select_*
     * log action.
     */
    protected String queryId;
    protected String recordId;
    protected String distance;
    protected String areaName;
    /**
     * pageOffset, not pageIndex, is what searchPage passes to requestSearchData; increasePage
     * advances it and reloadSearch and pull-to-refresh reset both to zero.
     */
    protected int pageIndex;
    protected int pageOffset;
    /**
     * -1 means no row is waiting; set by onRadarComputeEvent and consumed once by
     * startContactCompute, which redraws that row and resets it.
     */
    protected int pendingItemIndex = -1;
    protected List<SearchOption> searchOptions;
    /**
     * Shape is {"filter": {field: [value, ...]}}; reloadSearch always leaves a "filter" member in
     * it, possibly empty. Null means no filters at all.
     */
    protected JsonObject filterJson;
    /**
     * Set by plain assignment, so it is the same object as the filterJson of that moment, not a
     * copy; mergeFilterSelections reads and trims it.
     */
    protected JsonObject lastFilterJson;
    protected DoubleSectionFilterPopup areaFilter;
    protected DoubleSectionFilterPopup industrySelector;
    protected IndustryFilterHelper industryPicker;
    protected FilterLoader filterRequest;
    private FilterTagAdapter filterTagAdapter;
    protected View filterBar;
    private TextView areaText;
    private TextView advancedFilterText;
    private TextView positionText;
    protected TextView subscribeText;
    private View monitorContainer;
    protected TextView industryText;
    protected SearchStatusView statusView;
    protected LoadMoreAdapter resultAdapter;
    protected BaseSearchAdapter searchAdapter;
    protected RecyclerView resultList;
    protected SimpleRefreshLayout refreshLayout;
    protected RecyclerView filterTagList;
    protected View wechatLayout;
    protected TextView wechatText;
    /**
     * Keyword of the last search; compared with keyword to decide whether a visible page reloads
     * and whether searchPage clears the filters.
     */
    private String lastKeyword = null;
    /**
     * Backs the horizontal tag strip; when the search_range group exists its locked tag comes
     * first, followed by the extra filter items.
     */
    private List<FilterItem2> filterTags;
    private FloatLoadingView loadingView;
    private View positionFilter;
    protected String keyword = "";
    protected String moduleType = "";
    protected String moduleName = "";
    private ExportingDataDialog exportDialog;
    /**
     * Guard that lets startContactCompute run only once; cleared when a first page is requested,
     * on pull-to-refresh and when the radar result event arrives.
     */
    private boolean computing = false;
    /**
     * Set from outside through setSearchCategory and compared with getSearchCategory(), so events
     * and radar steps act only on the fragment whose category matches.
     */
    protected SearchCategory searchCategory = SearchCategory.COMPANY;
    /**
     * Time of the last accepted requestSearch call, used to drop calls that come within one
     * second.
     */
    private long lastSearchTime = 0;
    /**
     * Category name taken from EXTRA_TYPE; readBundle adopts the bundle's filter JSON only when
     * this parses to the fragment's own category.
     */
    private String pageType = "company";
    private View exportButton;
    /**
     * Raw screen Y of the previous touch event, so each move can shift the tag strip by the delta
     * since the last event.
     */
    private float lastTouchY = -1;
    /**
     * Group field that findSearchFilterOption looks up. It is shared state: initFilterTags,
     * refreshFilterTags and requestSearch each set it before a lookup, and a later setter changes
     * what an earlier caller would find.
     */
    private String searchWord = null;

    /**
     * Reports whether any filter remains other than the three that the filter bar itself writes.
     * Works on a deep copy so the live object keeps area_code, industry_code and location_range.
     * For example {"area_code":["x"]} counts as empty, while
     * {"area_code":["x"],"contact_switch":["1"]} does not.
     */
    private boolean isFilterEmpty(JsonObject filter) {
        if (filter == null) {
            return true;
        }
        JsonObject ignoreKeyFilter = filter.deepCopy();
        ignoreKeyFilter.remove("area_code");
        ignoreKeyFilter.remove("industry_code");
        ignoreKeyFilter.remove("location_range");
        return CommonUtils.isEmpty(ignoreKeyFilter.keySet());
    }

    /**
     * An empty or null type gives COMPANY; the four known names map to their categories, and any
     * other string gives null, which never equals getSearchCategory() in readBundle.
     */
    private SearchCategory parseCategory(String type) {
        SearchCategory category = SearchCategory.COMPANY;
        if (CommonUtils.isEmpty(type)) {
            return category;
        }

        switch (type) {
            case "company":
                return SearchCategory.COMPANY;
            case "job":
                return SearchCategory.JOB;
            case "person":
                return SearchCategory.PERSON;
            case "business":
                return SearchCategory.BUSINESS;
        }
        return null;
    }

    private void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    private String getSearchWord() {
        return searchWord;
    }

    /**
     * Reads the cached GetSearchFilter and picks the group array for the current category;
     * PRODUCT, JOB and any other category leave it null. Returns the first group whose groupField
     * equals the current searchWord, or null when the cache, the array or searchWord is missing.
     */
    private FilterGroup findSearchFilterOption() {
        GetSearchFilter getSearchFilter =
                CacheManager.getInstance().readObject2(GetSearchFilter.class, false);
        if (getSearchFilter == null) {
            return null;
        }
        String searchWord = getSearchWord();
        FilterGroup[] list = null;
        switch (getSearchCategory()) {
            case COMPANY:
                list = getSearchFilter.getCompanyFilter2();
                break;
            case PRODUCT:
                break;
            case PERSON:
                list = getSearchFilter.getPersonFilter3();
                break;
            case BUSINESS:
                list = getSearchFilter.getBusinessFilter2();
                break;
        }
        if (CommonUtils.isEmpty(list) || CommonUtils.isEmpty(searchWord)) {
            return null;
        }
        for (FilterGroup item : list) {
            if (item != null && CommonUtils.isEqual(searchWord, item.groupField)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns the category's extra group from the cached filter config; only COMPANY, BUSINESS and
     * PERSON have one, everything else gives null.
     */
    private FilterGroup getExtraFilterOption() {
        GetSearchFilter getSearchFilter =
                CacheManager.getInstance().readObject2(GetSearchFilter.class, false);
        if (getSearchFilter == null || getSearchFilter.getExtraFilter() == null) {
            return null;
        }
        GetSearchFilter.ExtraFilter getExtraFilter = getSearchFilter.getExtraFilter();
        switch (getSearchCategory()) {
            case COMPANY:
                return getExtraFilter.getCompanyFilter();
            case BUSINESS:
                return getExtraFilter.getBusinessFilter();
            case PERSON:
                return getExtraFilter.getPersonFilter();
            default:
                return null;
        }
    }

    /**
     * Any category not listed yields null; logSelectRegion and logSelectIndustry then skip
     * logging, while the other callers pass the null on.
     */
    private String getPageLogName() {
        String pageName = null;
        switch (getSearchCategory()) {
            case COMPANY:
                pageName = "search_result_company";
                break;
            case PERSON:
                pageName = "search_result_person";
                break;
            case PRODUCT:
                pageName = "search_result_product";
                break;
            case JOB:
                pageName = "search_result_job";
                break;
            case BUSINESS:
                pageName = "search_result_business";
                break;
        }
        return pageName;
    }

    /**
     * Does nothing without pop-up text or when the activity is gone. The count of recommended
     * persons only decides the boolean passed as count == 0.
     */
    private void showRadarDialog(RadarOverViewEntity overViewEntity) {
        if (overViewEntity == null || overViewEntity.getPopUpText() == null) {
            return;
        }

        final int count = overViewEntity.getRecmdPersonCount();
        if (!CommonUtils.isActivityValid(getActivity())) {
            return;
        }

        RadarResultDialog.showDialog(getActivity(), CommonUtils.getString(R.string.acquaintance_ability), overViewEntity.getPopUpText(), CommonUtils.getString(R.string.immediate_view), false, count == 0, new RadarResultDialog.ResultCallback2() {
            @Override
            public void onCancel() {
                // The cancel callback posts the filter event and opens AcquaintanceSocialActivity
                // with the keyword, the filter JSON as text, acquaintanceCode and position.
                postFilterEvent();
                AcquaintanceSocialActivity.start(getActivity(), keyword, getSearchCategory(), filterJson == null ? null : filterJson.toString(), acquaintanceCode, position);
            }

            @Override
            public void onConfirm() {
                // The confirm callback marks the keyword for a fresh search through resetKeyword
                // and then posts the same filter event.
                resetKeyword();
                postFilterEvent();
            }
        });
    }

    /**
     * An empty string leaves the existing searchOptions untouched instead of clearing them.
     */
    private void parseFilterOptions(String filter) {
        if (!TextUtils.isEmpty(filter)) {
            searchOptions = GsonUtil.getGson().fromJson(filter, new TypeToken<List<SearchOption>>() {
            }.getType());
        }
    }

    /**
     * Runs only for the visible page. Example: after resetKeyword lastKeyword is "" so a keyword
     * "abc" counts as changed and differs, and the page reloads; with keyword "abc" equal to
     * lastKeyword nothing happens, even with refreshing set. An empty keyword always passes the
     * first test.
     */
    private void refreshIfVisible() {
        if (getUserVisibleHint() && hasKeywordChanged()) {
            updateLogParams();
            if ((CommonUtils.isEmpty(lastKeyword) && CommonUtils.isEmpty(keyword)) || !TextUtils.equals(lastKeyword, keyword) || refreshing) {
                reloadSearch();
            }
        }
    }

    /**
     * Blue marks that advanced options are set, dark grey that none are.
     */
    private void updateAdvancedFilterColor() {
        if (CommonUtils.isEmpty(searchOptions)) {
            advancedFilterText.setTextColor(CommonUtils.getColor(R.color.color_212121));
        } else {
            advancedFilterText.setTextColor(CommonUtils.getColor(R.color.color_0077FF));
        }
    }

    /**
     * Values are read only for the PERSON, COMPANY, BUSINESS and JOB pages. Missing latitude and
     * longitude come back as 0.0 from Bundle.getDouble. parseFilterOptions runs for any category,
     * using whatever filterString holds at that point.
     */
    private void readBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        if (SearchCategory.PERSON == getSearchCategory() || SearchCategory.COMPANY == getSearchCategory()
                || SearchCategory.BUSINESS == getSearchCategory() || SearchCategory.JOB == getSearchCategory()) {
            position = bundle.getString("EXTRA_POSITION", null);
            province = bundle.getString("EXTRA_PROVINCE", "");
            cityCode = bundle.getString("EXTRA_CITY_CODE", "");
            industryCode = bundle.getString("EXTRA_INDUSTRY_CODE");
            final String filterJson = bundle.getString("EXTRA_FILTER_JSON", "");
            this.filterString = bundle.getString("EXTRA_FILTER", "");
            // pageType must already be set, which onCreate does before calling this method.
            if (parseCategory(pageType) == getSearchCategory()) {
                this.filterJson = GsonUtil.getGson().fromJson(filterJson, JsonObject.class);
            }
            latitude = bundle.getDouble("EXTRA_LATITUDE");
            longitude = bundle.getDouble("EXTRA_LONGITUDE");
            distance = bundle.getString("EXTRA_DISTANCE");
        }
        parseFilterOptions(filterString);
    }

    private String filterString;

    /**
     * Called once per view from initRecyclerView; the result is wrapped by LoadMoreAdapter.
     */
    protected abstract BaseSearchAdapter createAdapter();

    @Deprecated
    protected void addExtraItems(Object data, ArrayList<SearchParam> items) {
    }

    public abstract SearchCategory getSearchCategory();

    /**
     * Implemented by each page; receives pageOffset (or 0 on pull-to-refresh) and the keyword,
     * null when blank.
     */
    protected abstract void requestSearchData(int pageIndex, String source);

    /**
     * The loaded groups are not used directly; initFilterTags rereads the cached GetSearchFilter
     * and rebuilds the tag strip.
     */
    private void loadSearchFilters() {
        FilterLoader filterLoader = new FilterLoader();
        filterLoader.loadFilters(searchCategory, null, new FilterLoader.FilterLoadCallback() {
            @Override
            public void onFiltersLoaded(FilterGroup[] groups) {
                initFilterTags();
            }
        });
    }

    private void initAreaFilter() {
        boolean showNearby = SearchCategory.COMPANY == getSearchCategory();
        RegionFilter regionFilter = new RegionFilter(getActivity(), areaText, province, cityCode, showNearby, true);
        areaFilter = regionFilter.createAreaPicker(new RegionFilter.OnRegionSelectedListener() {
            @Override
            public void onRegionSelected(String newProvince, String newCityCode, String areaValue) {
                // For "NEARBY" the second value carries the distance and the third the label shown
                // later; the search waits for requestLocation to deliver coordinates to
                // onLocationResult.
                if (CommonUtils.isEqual("NEARBY", newProvince)) {
                    distance = newCityCode;
                    areaName = areaValue;
                    requestLocation();
                } else {
                    // Choosing a region drops the nearby data so updateLocationFilter writes no
                    // location_range and updateAreaFilter writes the new area_code.
                    longitude = 0;
                    latitude = 0;
                    distance = null;
                    areaName = null;
                    province = newProvince;
                    cityCode = newCityCode;
                    queryId = ShortUuidUtil.generateShortUuid();
                    logSelectRegion();
                    reloadSearch();
                }
            }
        });
    }

    /**
     * Syncs the unlocked tags' checked state into filterJson's "filter" object. Example: tag field
     * "contact_switch", value "1", checked, on an empty filter gives
     * {"filter":{"contact_switch":["1"]}}; unchecking it finds the value at index 0, removes it,
     * and then drops the empty key.
     */
    private void updateFilterJson(List<FilterItem2> allTags) {
        if (CommonUtils.isEmpty(allTags)) {
            return;
        }
        if (filterJson == null) {
            filterJson = new JsonObject();
        }

        JsonObject filterData = filterJson.getAsJsonObject("filter");
        if (filterData == null) {
            filterData = new JsonObject();
            filterJson.add("filter", filterData);
        }

        // Locked tags are skipped because their values are owned by the filter dialog, not by a
        // single toggle.
        for (FilterItem2 item : allTags) {
            if (item == null || CommonUtils.isEmpty(item.title) || CommonUtils.isEmpty(item.field)
                    || item.locked) {
                continue;
            }
            String field = item.field;

            // getAsJsonArray casts, so each field under "filter" is expected to hold an array.
            JsonArray filterArray = filterData.getAsJsonArray(field);
            if (filterArray == null) {
                filterArray = new JsonArray();
                filterData.add(field, filterArray);
            }
            // matchIndex ends at the position of the first equal element; null and JsonNull
            // elements are counted but never match.
            Iterator<JsonElement> elements = filterArray.iterator();
            boolean contains = false;
            int matchIndex = -1;
            while (elements.hasNext()) {
                matchIndex++;
                final JsonElement next = elements.next();
                if (next != null && !(next instanceof JsonNull) && CommonUtils.isEqual(next.getAsString(), item.value)) {
                    contains = true;
                    break;
                }
            }
            if (item.checked) {
                if (!contains) {
                    filterArray.add(item.value);
                }
            } else if (contains && matchIndex != -1) {
                filterArray.remove(matchIndex);
            }
            if (filterArray == null || filterArray.size() == 0) {
                filterData.remove(field);
            }
        }
        // The colour ignores area, industry and location entries, since those are shown by their
        // own bar buttons.
        int color = !isFilterEmpty(filterData) ? R.color.color_0077FF : R.color.color_212121;
        advancedFilterText.setTextColor(CommonUtils.getColor(color));
    }

    /**
     * Must run before initFilterTags, which installs a touch listener on resultList.
     */
    private void initRecyclerView(View root) {
        resultList = root.findViewById(R.id.recycler_view);
        resultList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        //列表区域
        searchAdapter = createAdapter();
        searchAdapter.setRecyclerView(resultList);
        searchAdapter.setFragment(this);
        // Both retry and load-more call searchPage with the current keyword, which requests from
        // the current pageOffset, so the next page follows whatever increasePage has added.
        resultAdapter = new LoadMoreAdapter(searchAdapter, resultList, 0, 0, 100);
        resultAdapter.setLoadMoreListener(new LoadMoreAdapter.LoadMoreListener() {
            @Override
            public void onRetry() {
                searchPage(keyword);
            }

            @Override
            public void onLoadMore() {
                searchPage(keyword);
            }
        });
        resultList.setAdapter(resultAdapter);
        resultList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Hides the keyboard as soon as the user starts dragging the list.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    CommonUtils.hideKeyboard(recyclerView.getRootView());
                }
            }
        });
    }

    private void updatePositionText() {
        if (CommonUtils.isEmpty(position)) {
            positionText.setTextColor(CommonUtils.getColor(R.color.color_212121));
            positionText.setText(R.string.filter_all_position);
        } else {
            positionText.setTextColor(CommonUtils.getColor(R.color.color_0077FF));
            positionText.setText(position);
        }
    }

    /**
     * Returns early when there are no tags, so filterTagAdapter, which initFilterTags creates
     * along with the tags, is only used once it exists. With a null filterJson each tag keeps its
     * current checked state.
     */
    private void refreshFilterTags() {
        if (CommonUtils.isEmpty(filterTags)) {
            return;
        }
        for (FilterItem2 tag : filterTags) {
            if (tag == null) {
                continue;
            }
            if (filterJson != null) {
                JsonObject filterData = filterJson.getAsJsonObject("filter");
                if (filterData == null) {
                    filterData = new JsonObject();
                }
                JsonArray array = filterData.getAsJsonArray(tag.field);
                // searchWord is set to the tag's field first because the lookup inside the applied
                // methods reads it. Locked tags take their state from a group load, other tags
                // directly from their array.
                if (tag.locked) {
                    setSearchWord(tag.field);
                    applyFilterOption(tag, filterData);
                } else if (array != null) {
                    setSearchWord(tag.field);
                    applyFilterTagState(tag, array);
                } else {
                    // A tag whose field is absent from the filter is shown unchecked.
                    tag.setChecked(false);
                }
            }
        }
        filterTagAdapter.notifyDataSetChanged();
    }

    /**
     * Loads the group definitions for the tag's field and, in the callback, applies mode 1 as a
     * plain value list and mode 2 through child fields; other modes and unmatched fields leave the
     * tag as it is. Only the first group with the matching field is used.
     */
    private void applyFilterOption(final FilterItem2 tag, final JsonObject filterData) {
        if (filterData == null) {
            return;
        }
        final JsonArray array = filterData.getAsJsonArray(tag.field);
        FilterLoader filterLoader = new FilterLoader();
        filterLoader.loadFilters(searchCategory, tag.field, new FilterLoader.FilterLoadCallback() {
            @Override
            public void onFiltersLoaded(FilterGroup[] groups) {
                if (CommonUtils.isEmpty(groups)) {
                    return;
                }
                for (FilterGroup group : groups) {
                    if (group == null) {
                        continue;
                    }
                    if (CommonUtils.isEqual(tag.field, group.groupField)) {
                        int groupMode = group.groupMode;
                        if (groupMode == 1) {
                            applyFilterTagState(tag, array);
                        } else if (groupMode == 2) {
                            applyFilterTagStateFromChildren(tag, filterData, group);
                        }
                        break;
                    }
                }
            }
        });
    }

    /**
     * True when the keyword is empty, or non-empty and different from lastKeyword; an unchanged
     * non-empty keyword returns false.
     */
    private boolean hasKeywordChanged() {
        return (!CommonUtils.isEmpty(keyword) && !CommonUtils.isEqual(keyword, lastKeyword)) || (CommonUtils.isEmpty(keyword));
    }

    /**
     * Export needs a keyword or at least one entry in the "filter" object; an existing but empty
     * "filter" object counts as empty.
     */
    private boolean isSearchEmpty() {
        boolean isEmptyKeyword = TextUtils.isEmpty(keyword);
        boolean isEmptyFilter = filterJson == null || filterJson.getAsJsonObject("filter") == null || filterJson.getAsJsonObject("filter").size() == 0;

        return isEmptyKeyword && isEmptyFilter;
    }

    /**
     * Only company and person results can be exported.
     */
    private boolean isSupportedCategory() {
        SearchCategory category = getSearchCategory();
        return category == SearchCategory.COMPANY || category == SearchCategory.PERSON;
    }

    /**
     * Order of checks: login-only fields stop here for guests; a locked tag opens the filter
     * dialog for its field; acquaintance_switch without contact permission asks for it instead of
     * toggling; any other tag flips, rewrites filterJson and reloads. In every case past the login
     * check the focused view loses focus and the keyboard closes.
     */
    private void onFilterTagClick(BaseQuickAdapter adapter, View view, int position) {
        FilterItem2 item = filterTagAdapter.getItem(position);
        if (isLoginRequiredFilter(item) && !AccountManager2.getInstance().checkLoginFrom(view.getContext(), "search_result_filter")) {
            return;
        }
        if (item.locked) {
            requestSearch(getSearchCategory(), item.field);
        } else if (!PermissionUtils.canSyncContacts() && CommonUtils.isEqual("acquaintance_switch", item.field)) {
            requestPermission(new ContactsPermissionNeededEvent());
        } else {
            item.checked = !item.isChecked();
            filterTagAdapter.notifyItemChanged(position);
            updateFilterJson(filterTags);
            reloadSearch();
        }
        if (getActivity() != null && getActivity().getCurrentFocus() != null) {
            View currentFocus = getActivity().getCurrentFocus();
            CommonUtils.hideKeyboard(currentFocus);
            currentFocus.clearFocus();
        }
    }

    /**
     * Moves the tag strip up by the finger's drag, clamped between offset (negative) and 0.
     * Example with offset -120: current 0, dy -30 gives value -30, the strip moves and the event
     * is consumed; at current -120 a further upward drag gives -120 again, so nothing moves and
     * the list scrolls normally.
     */
    private boolean onFilterTouch(int offset, View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getRawY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getRawY() - lastTouchY;
                lastTouchY = event.getRawY();
                int current = ViewUtils.getViewOffset(filterTagList);
                int value = Math.max(offset, Math.min(0, NumberUtils.roundToInt(dy) + current));
                if (current <= 0 && current >= offset && current != value) {
                    ViewUtils.setViewOffset(filterTagList, value);
                    return true;
                }
                return false;
        }
        return false;
    }

    /**
     * Clearing province and city keeps area_code out, while the distance kept from the region
     * callback makes updateLocationFilter add location_range. The area text shows the label stored
     * earlier.
     */
    private void onLocationResult(double lat, double lng) {
        province = null;
        cityCode = null;
        latitude = lat;
        longitude = lng;
        queryId = ShortUuidUtil.generateShortUuid();
        logSelectRegion();
        reloadSearch();
        areaText.setText(areaName);
        LogUtil.error("BaseResultFragment-Location", "：" + lat + ":" + lng);
    }

    /**
     * Posts a CodePayloadEvent with code 4 and a selected SearchTarget for this category and
     * keyword.
     */
    private void postFilterEvent() {
        SearchTarget searchTarget = new SearchTarget(getSearchCategory(), keyword);
        searchTarget.setSelected(true);
        EventBus.getDefault().post(new CodePayloadEvent(4, searchTarget, true));
    }

    /**
     * Viewed, contact and acquaintance switches need a logged-in user before they can be toggled.
     */
    private boolean isLoginRequiredFilter(FilterItem2 item) {
        if (item == null) {
            return false;
        }
        String field = item.field;
        return CommonUtils.isEqual("viewed_switch", field) ||
                CommonUtils.isEqual("contact_switch", field) ||
                CommonUtils.isEqual("acquaintance_switch", field);
    }

    /**
     * Clearing lastKeyword and filterJson and rebuilding the tags returns the strip to its
     * unconfigured state; callers clear the area and industry fields first.
     */
    private void resetFilters() {
        lastKeyword = null;
        searchOptions = null;
        filterJson = null;
        if (advancedFilterText != null) {
            advancedFilterText.setTextColor(CommonUtils.getColor(R.color.color_212121));
        }
        initFilterTags();
    }

    /**
     * Event subscriber; only the page the user currently sees asks for contact permission.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void requestPermission(ContactsPermissionNeededEvent empty) {
        if (!getUserVisibleHint()) {
            return;
        }
        PermissionUtils.requestContactsPermissionFragmentCallback(this, null);
    }

    /**
     * Marks the tag checked when its array has values, then builds a title from the matching
     * group's item titles joined by a full-width comma and cut to five characters plus "...".
     * Example: titles "Alpha" and "Beta" give "Alpha，Beta", which becomes "Alpha...". Without a
     * matching group only the checked flag is set.
     */
    private void applyFilterTagState(FilterItem2 tag, JsonArray array) {
        tag.checked = (array != null && array.size() != 0);
        FilterGroup searchGroup = findSearchFilterOption();
        if (searchGroup == null) {
            return;
        }
        if (array == null) {
            tag.title = searchGroup == null ? null : searchGroup.groupTitle;
        } else {
            StringBuilder builder = new StringBuilder();
            Iterator<JsonElement> elements = array.iterator();
            List<String> array2 = new ArrayList<>();
            while (elements.hasNext()) {
                JsonElement next = elements.next();
                if (next != null && !(next instanceof JsonNull)) {
                    array2.add(next.getAsString());
                    for (FilterItem2 item : searchGroup.items) {
                        if (item == null) {
                            continue;
                        }
                        if (CommonUtils.isEqual(item.value, next.getAsString())) {
                            builder.append(item.title);
                            builder.append("，");
                        }
                    }
                }
            }
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            if (builder.length() > 5) {
                builder = new StringBuilder(builder.substring(0, 5) + "...");
            }
            // An unlocked tag is checked only if its own value is in the array; a locked tag is
            // always checked and takes the joined title.
            if (!tag.locked) {
                if (array2.contains(tag.value)) {
                    tag.setChecked(true);
                } else {
                    tag.setChecked(false);
                }
            } else {
                tag.setChecked(true);
            }
            if (tag.locked) {
                tag.title = builder.toString();
            }
        }
    }

    /**
     * For mode-2 groups each child item has its own field. The title lists children whose field
     * holds values, cut to five characters plus "...", and the tag is checked when at least one
     * child is set; otherwise it keeps the group title and is unchecked.
     */
    private void applyFilterTagStateFromChildren(FilterItem2 tag, JsonObject filterData, FilterGroup group) {
        if (group == null || CommonUtils.isEmpty(group.items)) {
            return;
        }
        FilterGroup searchGroup = findSearchFilterOption();
        tag.title = searchGroup == null ? null : searchGroup.groupTitle;
        StringBuilder builder = new StringBuilder();
        for (FilterItem2 item : group.items) {
            if (item == null) {
                continue;
            }
            JsonArray array = filterData.getAsJsonArray(item.field);
            if (array != null && array.size() > 0) {
                builder.append(item.title);
                builder.append("，");
            }
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        if (builder.length() > 5) {
            builder = new StringBuilder(builder.substring(0, 5) + "...");
        }
        if (builder.length() > 0) {
            tag.setChecked(true);
            tag.title = builder.toString();
        } else {
            tag.setChecked(false);
        }
    }

    /**
     * Carries fields from the previous filter into the one the dialog just returned, without
     * overriding any field the new filter already has. Fields belonging to the dialog's own group
     * are removed first, since the dialog decides those. The advanced button passes a null
     * keyword, so merging only happens for a dialog opened from a locked tag.
     */
    private void mergeFilterSelections(String keyword) {
        if (CommonUtils.isEmpty(keyword)) {
            return;
        }
        final JsonObject previousAll = lastFilterJson;
        if (previousAll == null) {
            return;
        }
        final JsonObject previousFilter = previousAll.getAsJsonObject("filter");
        if (previousFilter == null || CommonUtils.isEmpty(previousFilter.keySet())) {
            return;
        }

        if (filterJson == null) {
            filterJson = new JsonObject();
        }

        final JsonObject currentFilter = filterJson.getAsJsonObject("filter");
        JsonObject targetFilter = currentFilter != null ? currentFilter : new JsonObject();

        final FilterGroup group = findSearchFilterOption();
        if (group != null && !CommonUtils.isEmpty(group.items)) {
            for (FilterItem2 item : group.items) {
                if (item == null) {
                    continue;
                }
                // This removal changes lastFilterJson itself, because previousFilter is part of
                // that object.
                previousFilter.remove(item.field);
            }
        }

        Set<String> previousFields = previousFilter.keySet();
        if (CommonUtils.isEmpty(previousFields)) {
            previousFields = new HashSet<>();
        }
        for (String fieldName : previousFields) {
            if (CommonUtils.isEmpty(fieldName) || targetFilter.has(fieldName)) {
                continue;
            }
            JsonArray element = previousFilter.getAsJsonArray(fieldName);
            targetFilter.add(fieldName, element);
        }
    }

    /**
     * Plain arguments are read first and the nested EXTRA_BUNDLE last, so bundle values override
     * them; pageType is set before readBundle needs it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            province = arguments.getString("EXTRA_PROVINCE", "");
            cityCode = arguments.getString("EXTRA_CITY_CODE", "");
            industryCode = arguments.getString("EXTRA_INDUSTRY_CODE");
            keyword = arguments.getString("EXTRA_KEY_WORD", keyword);
            moduleType = arguments.getString("EXTRA_MODULE_TYPE");
            moduleName = arguments.getString("EXTRA_MODULE_NAME");
            recordId = arguments.getString("EXTRA_RECOID");
            position = arguments.getString("EXTRA_POSITION");
            arguments.getBoolean("EXTRA_NO_SEARCH_EDIT", false);
            final String filterOptions = arguments.getString("EXTRA_FILTER");
            pageType = arguments.getString("EXTRA_TYPE");
            parseFilterOptions(filterOptions);
            readBundle(arguments.getBundle("EXTRA_BUNDLE"));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration here must stay paired with unregister in onDestroyView, since EventBus
        // rejects registering the same subscriber twice.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_search_result, container, false);
    }

    /**
     * Order matters: the list and the text views are bound before the pickers and colours that use
     * them, and refreshIfVisible runs last to start the first search.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecyclerView(view);
        industryText = view.findViewById(R.id.filter_unlimited_industry_tv);
        areaText = view.findViewById(R.id.filter_unlimited_area_tv);
        advancedFilterText = view.findViewById(R.id.filter_advanced_tv);
        positionText = view.findViewById(R.id.filter_unlimited_position_tv);
        TextView currentSearchWordView = view.findViewById(R.id.tv_current_search_keyword);
        //关注公司布局
        TextView monitorKeywordView = view.findViewById(R.id.tv_monitor_keyword_hint);
        subscribeText = view.findViewById(R.id.tv_subscribe_now);
        monitorContainer = view.findViewById(R.id.ll_monitor_container);
        //建群布局
        wechatLayout =  view.findViewById(R.id.linear_add_wechat);
        wechatText = view.findViewById(R.id.tv_add_weChat);
        View industryLayout = view.findViewById(R.id.filter_unlimited_industry);
        industryLayout.setOnClickListener(this);
        //行业过滤
        initIndustryFilter();
        View areaLayout = view.findViewById(R.id.filter_unlimited_area);
        areaLayout.setOnClickListener(this);
        initAreaFilter();
        View advancedFilterView = view.findViewById(R.id.filter_advanced);
        advancedFilterView.setOnClickListener(this);
        SearchCategory category = getSearchCategory();
        if (category == SearchCategory.PERSON) {
            advancedFilterView.setVisibility(View.GONE);
        }
        positionFilter = view.findViewById(R.id.filter_unlimited_position);
        positionFilter.setOnClickListener(this);

        loadingView = view.findViewById(R.id.loading_view);
        loadingView.setTopPadding(CommonUtils.dp2px(100f));
        //底部空布局
        statusView = view.findViewById(R.id.search_status_view);
        filterBar = view.findViewById(R.id.layout_filter_bar);
        // The position filter starts hidden; subclasses show it through setPositionFilterVisible.
        setPositionFilterVisible(false);
        updateAdvancedFilterColor();
        updatePositionText();
        //标签过滤列表
        filterTagList = view.findViewById(R.id.recyclerview_tags);
        refreshLayout = view.findViewById(R.id.swipe_refresh);
        refreshLayout.setOnRefreshListener(new SimpleRefreshLayout.RefreshListener() {
            @Override
            public void onPull(View v, float progress) {

            }

            @Override
            public void onRefresh(View v) {
                // Without network the refresh animation is closed at once and no request is sent.
                if (!CommonUtils.isNetworkAvailable()) {
                    refreshLayout.finishRefresh(SimpleRefreshLayout.DEFAULT_STATE);
                    return;
                }
                // Pull-to-refresh calls requestSearchData directly from offset 0, so unlike
                // reloadSearch it neither rewrites the filter entries nor saves search history.
                computing = false;
                refreshing = true;
                pageOffset = 0;
                pageIndex = 0;
                requestSearchData(0, keyword);
            }

            @Override
            public void onRefreshStop(View v) {

            }
        });
        refreshIfVisible();
    }

    /**
     * Showing the strip triggers a filter load, which then rebuilds the tags.
     */
    public void setFilterTagsVisible(boolean visible) {
        if (visible) {
            loadSearchFilters();
        }
        filterTagList.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setPositionFilterVisible(boolean visible) {
        positionFilter.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Ends with setLoadState(5), which disables load-more.
     */
    void showEmptyStatus() {
        statusView.setVisibility(View.VISIBLE);
        statusView.showNoResult();
        setLoadState(5);
    }

    /**
     * Clearing the keyword makes hasKeywordChanged true when the view comes back, so a visible
     * page searches again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        keyword = "";
        moduleType = "";
        showLoading(false);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Updates the collect flag of the first company row whose id matches; rows of type 0 hold
     * CompanyInfo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCompanyCollectEvent(TextFlagEvent event) {
        if (SearchCategory.COMPANY != getSearchCategory()) {
            return;
        }
        final String companyId = event.text;
        final List<SearchParam> groupList = searchAdapter.getItems();
        if (CommonUtils.isEmpty(companyId) || CommonUtils.isEmpty(groupList)) {
            return;
        }
        for (SearchParam param : groupList) {
            if (param == null || param.getType() != 0) {
                continue;
            }
            CompanyInfo p = (CompanyInfo) param.getData();
            if (CommonUtils.isEqual(companyId, p.getId())) {
                p.setIsCollect(event.enabled ? 1 : 0);
                int index = groupList.indexOf(param);
                searchAdapter.notifyItemChanged(index);
                break;
            }
        }
    }

    /**
     * Only the first row of type 28 is examined; when its RecmdGroup id matches and it is not yet
     * joined, it is marked joined and redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupInEvent(TextHolderEvent event) {
        if (CommonUtils.isEmpty(event.text)) {
            return;
        }
        SearchCategory category = getSearchCategory();
        if (SearchCategory.PERSON != category && SearchCategory.COMPANY != category) {
            return;
        }
        final List<SearchParam> groupList = searchAdapter.getItems();
        if (!CommonUtils.isEmpty(groupList)) {
            for (SearchParam param : groupList) {
                if (param == null || param.getType() != 28) {
                    continue;
                }
                RecmdGroup group = (RecmdGroup) param.getData();
                if (group != null && CommonUtils.isEqual(event.text, group.getGroupId())) {
                    if (group.getJoin() == 0) {
                        group.setJoin(1);
                        int index = groupList.indexOf(param);
                        searchAdapter.notifyItemChanged(index);
                    }
                }
                break;
            }
        }
    }

    /**
     * Only the visible, resumed page of the event's category reacts. It stores the row index and
     * item, then computes at once if contacts can be synced, otherwise asks for permission and
     * continues in onRequestPermissionsResult.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRadarComputeEvent(final IndexedCategoryEvent event) {
        SearchCategory category = event.category;
        if (category == null) {
            return;
        }
        if (category != getSearchCategory() || !getUserVisibleHint() || !isResumed()) {
            return;
        }
        pendingItemIndex = event.index;
        radarItem = event.filter;
        if (PermissionUtils.canSyncContacts()) {
            onRadarLoaded(true);
        } else {
            PermissionUtils.requestContactsPermissionForFragment(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRadarResultEvent(final EmptyEventV emptyEventV) {
        computing = false;
        if (CommonUtils.isEmpty(keyword) || SearchCategory.COMPANY == searchCategory) {
            postFilterEvent();
            return;
        }
        if (searchCategory != getSearchCategory()) {
            return;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("token", AccountManager2.getInstance().getUserId());
        jsonObject.addProperty("business_type", getBusinessType());
        jsonObject.addProperty("keyword", keyword);
        jsonObject.add("filter", filterJson);
        YemaiApiClient.getInstance().getRadarOverview(jsonObject, new DefaultCallback<RadarOverViewEntity>() {
            @Override
            public void onSuccess(final BaseEntity<RadarOverViewEntity> response) {
                super.onSuccess(response);
                RadarOverViewEntity radarOverViewEntity = response.getData();
                showRadarDialog(radarOverViewEntity);
            }
        });
    }

    /**
     * Finds the first company row (by id) or person row (by cp_id) matching the note's target and
     * updates its remark count; other categories are left unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemarkStatusUpdate(NoteUpdateEvent event) {
        SearchCategory category = getSearchCategory();
        if (event == null || searchAdapter == null) {
            return;
        }
        final List<SearchParam> newList = searchAdapter.getItems();
        if (CommonUtils.isEmpty(event.getTargetId()) || CommonUtils.isEmpty(newList)) {
            return;
        }
        for (SearchParam item : newList) {
            if (item == null) {
                continue;
            }
            Object data = item.getData();
            if (category == SearchCategory.COMPANY) {
                CompanyInfo companyInfo = data instanceof CompanyInfo ? (CompanyInfo) data : null;
                if (companyInfo == null || !CommonUtils.isEqual(event.getTargetId(), companyInfo.getId())) {
                    continue;
                }
                companyInfo.setRemarkCount(event.getRemarkCount());
                int index = newList.indexOf(item);
                searchAdapter.notifyItemChanged(index);
                break;
            } else if (category == SearchCategory.PERSON) {
                UserData person = data instanceof UserData ? (UserData) data : null;
                if (person == null || !CommonUtils.isEqual(event.getTargetId(), person.getCp_id())) {
                    continue;
                }
                person.setRemarkCount(event.getRemarkCount());
                int index = newList.indexOf(item);
                searchAdapter.notifyItemChanged(index);
                break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (getActivity() == null || !getUserVisibleHint()) {
            return;
        }
        // After the shared handler, a granted contact permission resumes the radar step without
        // page tracking and logs answer 1; a refusal logs answer 0.
        PermissionUtils.handlePermissionResult(getActivity(), requestCode, permissions, grantResults, "search");
        if (PermissionUtils.canSyncContacts()) {
            onRadarLoaded(false);
            logAddressBookAlert(1);
        } else {
            logAddressBookAlert(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the static logKeyword follows whichever page resumed last.
        logKeyword = keyword;
        if (getUserVisibleHint()) {
            LogAgent.pageView(getPageLogName());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadFinishEvent(UploadFinishEvent event) {
        LogUtil.error("BaseResultFragment", "Contact-Upload-Finish");
    }

    /**
     * exportCode is cleared in both paths; the dialog is updated with the code passed in, not with
     * the field.
     */
    protected void updateExportProgress(String exportCode, final int duration) {
        if (!CommonUtils.isActivityValid(getActivity())) {
            this.exportCode = null;
            return;
        }
        exportName = null;
        updateExportDialog(duration, exportCode);
        this.exportCode = null;
    }

    /**
     * Makes the next visibility check reload: "" differs from any non-empty keyword, and
     * refreshing keeps searchPage from clearing the filters.
     */
    public void resetKeyword() {
        lastKeyword = "";
        refreshing = true;
    }

    /**
     * Only a positive duration that differs from the current estimate changes the dialog.
     */
    protected void updateExportDialog(int duration, String code) {
        if (exportDialog != null) {
            if (duration > 0 && duration != exportDialog.getEstimatedSeconds()) {
                exportDialog.setEstimatedSeconds(duration);
            }

            if (!CommonUtils.isEmpty(code)) {
                exportDialog.setExportName(code);
            }
        }
    }

    /**
     * Appends a row of type 12 carrying moduleName, the heading text and the category.
     */
    protected void addHeaderItem(String head, ArrayList<SearchParam> resultItems, SearchCategory category) {
        SearchParam header = new SearchParam(12, moduleName);
        header.setKeyword(head);
        header.setCategory(category);
        resultItems.add(header);
    }

    protected void addEndItem(ArrayList<SearchParam> resultItems) {
        SearchParam footer = new SearchParam(39);
        resultItems.add(footer);
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * Setting the keyword on the visible page starts a search when refreshIfVisible finds it
     * changed.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        refreshIfVisible();
    }

    /**
     * With data, retcode 251 or 256 appends a type-2 row and disables load-more, any other code
     * goes to setLoadState(4). Without data, 251 or 256 clear the list and show status state 1,
     * other codes show the empty status.
     */
    void onSearchResult(int retcode, boolean hasData) {
        if (hasData) {
            if (retcode == 251 || retcode == 256) {
                SearchParam item = new SearchParam(2);
                item.setCategory(getSearchCategory());
                item.setSource(keyword);
                searchAdapter.addItem(item);
                setLoadState(5);
            } else {
                setLoadState(4);
            }
        } else {
            if (retcode == 251 || retcode == 256) {
                searchAdapter.replaceItems(null);
                statusView.setVisibility(View.VISIBLE);
                statusView.updateState(1, getSearchCategory(), keyword);
                setLoadState(5);
            } else {
                showEmptyStatus();
            }
        }
    }

    /**
     * Only the visible page of the current category proceeds. startContactCompute sets the radar
     * item's hasMore at once; when the contact sync is not expired, a second later it is set back
     * to false and the list redraws.
     */
    protected void onRadarLoaded(boolean logFlag) {
        if (searchCategory != getSearchCategory() || !getUserVisibleHint()) {
            return;
        }

        if (!ContactsUtil.isContactSyncExpired()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (radarItem != null) {
                        radarItem.setHasMore(false);
                    }
                    searchAdapter.notifyDataSetChanged();
                }
            }, 1000);
        }
        startContactCompute();
        if (logFlag) {
            Tracker.getInstance().trackPage("search");
        }
    }

    /**
     * Location is written before area because updateLocationFilter clears province and city when a
     * distance is set, so updateAreaFilter then drops area_code. refreshing is cleared only after
     * searchPage, which still reads the old value.
     */
    protected void reloadSearch() {
        pageOffset = 0;
        pageIndex = 0;
        updateLocationFilter();
        updateAreaFilter();
        updateIndustryFilter();
        searchPage(keyword);
        refreshing = false;
        // Keeps a reference to the filter just searched, for mergeFilterSelections.
        lastFilterJson = filterJson;
    }

    /**
     * true opens the progress dialog with the keyword and exportCode; false finishes and drops an
     * open dialog. Nothing happens once the fragment has no activity.
     */
    public void setExportState(boolean isExporting) {
        LogUtil.debug("BaseResultFragment", "set Export state to [" + isExporting + "]");
        if (getActivity() != null) {
            if (isExporting) {
                exportDialog = ExportingDataDialog.showExportingDialog(getActivity(), keyword, exportCode);
            } else {
                if (exportDialog != null) {
                    exportDialog.onExportFinished(false, null);
                    exportDialog = null;
                }
            }
        }
    }

    /**
     * A second call while computing only shows a toast. The pending row is redrawn once and its
     * index reset.
     */
    protected void startContactCompute() {
        if (computing) {
            CommonUtils.showToast(R.string.contact_computing);
            return;
        }
        computing = true;
        if (radarItem != null) {
            radarItem.setHasMore(true);
        }
        if (pendingItemIndex != -1) {
            searchAdapter.notifyItemChanged(pendingItemIndex);
            pendingItemIndex = -1;
        }
    }

    /**
     * Reapplies a bundle to a live page: the pickers are rebuilt with the new province, city and
     * industry, and colours and tags are refreshed. A non-null bundle needs the views from
     * onViewCreated.
     */
    public void initFromBundle(Bundle bundle) {
        readBundle(bundle);
        if (bundle != null) {
            initAreaFilter();
            initIndustryFilter();
            updateAdvancedFilterColor();
            updatePositionText();
            refreshFilterTags();
        }
    }

    public void setSearchCategory(SearchCategory category) {
        searchCategory = category;
    }

    protected void initIndustryFilter() {
        industryPicker = new IndustryFilterHelper(getActivity(), industryText, industryCode, true, true);
        industrySelector = industryPicker.createIndustryPopup(new IndustryFilterHelper.OnIndustryCodeListener() {
            @Override
            public void onSelected(String newCode) {
                // "ALL" becomes null, so updateIndustryFilter writes no industry_code.
                industryCode = CommonUtils.isEqual("ALL", newCode) ? null : newCode;
                queryId = ShortUuidUtil.generateShortUuid();
                logSelectIndustry();
                reloadSearch();
            }
        });
    }

    /**
     * Calls within one second of the last accepted one are ignored; for example a second tap 400
     * ms later does nothing. searchWord is set before the dialog, and the confirm handler uses it
     * for merging.
     */
    protected void requestSearch(SearchCategory category, String searchWord) {
        long current = System.currentTimeMillis();
        if (current - lastSearchTime < 1000) {
            return;
        }
        setSearchWord(searchWord);
        lastSearchTime = System.currentTimeMillis();
        filterRequest = new FilterLoader();
        filterRequest.showFilterDialogFor(getActivity(), category, searchWord, filterJson, new FilterConfirmListener() {
            @Override
            public void onConfirm(JsonObject newFilter, List<SearchOption> options) {
                if (!CommonUtils.isEmpty(options)) {
                    advancedFilterText.setTextColor(CommonUtils.getColor(R.color.color_0077FF));
                } else {
                    advancedFilterText.setTextColor(CommonUtils.getColor(R.color.color_212121));
                }
                // lastFilterJson must hold the old filter before mergeFilterSelections reads it;
                // the tags are refreshed after merging so they reflect the final filter.
                lastFilterJson = filterJson;
                filterJson = newFilter;
                mergeFilterSelections(searchWord);
                searchOptions = options;
                refreshFilterTags();
                queryId = ShortUuidUtil.generateShortUuid();
                logSelectMore();
                reloadSearch();
            }
        });
    }

    /**
     * BUSINESS and any other category not listed give null.
     */
    private String getBusinessType() {
        SearchCategory category = getSearchCategory();
        switch (category) {
            case COMPANY:
                return "company";
            case PRODUCT:
                return "product";
            case PERSON:
                return "person";
            case JOB:
                return "job";
        }
        return null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the fragment is attached, so the search waits until an
        // activity exists.
        if (isVisibleToUser && getActivity() != null) {
            refreshIfVisible();
        }
    }

    public boolean isComputing() {
        return computing;
    }

    /**
     * History is always saved under the MAIN category together with moduleType, whichever page
     * calls it.
     */
    public void saveSearchHistory(String text) {
        AppPreferences.saveSearchHistory(text, SearchCategory.MAIN, moduleType);
    }

    /**
     * Always hides the loading view first. Example for state 4: on a later page with a load in
     * progress the load-more row shows an error; otherwise the first page (offset 0) shows the
     * empty status and a network toast appears.
     */
    protected void setLoadState(int state) {
        showLoading(false);
        switch (state) {
            case 1:
                resultAdapter.finishLoad(true);
                break;
            case 4:
                if (pageOffset > 0 && resultAdapter.isLoading()) {
                    resultAdapter.showLoadError();
                } else {
                    if (pageOffset == 0) {
                        showEmptyStatus();
                    }
                    CommonUtils.showToast("请检查网络或稍后重试");
                }
                break;
            case 3:
                resultAdapter.finishLoad(false);
                statusView.getVisibility();
                break;
            case 5:
                resultAdapter.setLoadMoreEnabled(false);
                break;
            case 6:
                resultAdapter.setLoadMoreEnabled(false);
                break;
        }
    }

    /**
     * A pull-to-refresh passes true, so only the refresh layout shows progress.
     */
    public void onLoadStart(boolean refreshFlag) {
        if (!refreshFlag) {
            showLoading(true);
        }
    }

    /**
     * Adds the count of items received; for example pages of 20 move the offset 0, 20, 40.
     */
    protected void increasePage(int size) {
        pageOffset += size;
    }

    /**
     * Skipped during a refresh and before the view exists.
     */
    protected void showLoading(boolean showFlag) {
        //展现加载动画
        if (loadingView != null && !refreshing) {
            loadingView.setLoadingTip(R.string.zd_2_5_0_loading);
            if (showFlag) {
                loadingView.showLoading();
            } else {
                loadingView.hideLoading();
            }
        }
    }

    /**
     * 0 logs the "no" action, 1 the "yes" action, any other value logs a null action; nothing is
     * logged for a detached or hidden page.
     */
    private void logAddressBookAlert(int position) {
        if (!CommonUtils.isActivityValid(getActivity())) {
            return;
        }
        if (!isAdded() || !getUserVisibleHint()) {
            return;
        }
        String action = null;
        if (0 == position) {
            action = "adressbook_2_no_click";
        } else if (1 == position) {
            action = "adressbook_2_yes_click";
        }
        String phone = AccountManager2.getInstance().getAccountState() != null ? AccountManager2.getInstance().getAccountState().getPhone() : null;
        LogAgent.action("adressbook_alert", action, CommonUtils.newJsonBuilder().add("phone", phone).add("from_pageid", getPageLogName()).get());
    }

    /**
     * Uses a fresh query id rather than queryId; actionType 0 is logged as trigger_type 1, any
     * other value as 0.
     */
    protected void logSearchTrigger(int actionType, String keyword, String entrance) {
        LogAgent.trace("搜索", "搜索触发", LogAgent.json().add("search_word", keyword)
                .add("query_id", ShortUuidUtil.generateShortUuid())
                .add("trigger_type", actionType == 0 ? 1 : 0)
                .add("search_type", entrance).get());
    }

    protected void logSelectRegion() {
        String pageName = getPageLogName();
        if (!CommonUtils.isEmpty(pageName)) {
            LogAgent.action(pageName, "select_region", CommonUtils.newJsonBuilder()
                    .add("query_id", queryId).get());
        }
    }

    protected void logSelectIndustry() {
        String pageName = getPageLogName();
        if (!CommonUtils.isEmpty(pageName)) {
            LogAgent.action(pageName, "select_industry", CommonUtils.newJsonBuilder()
                    .add("query_id", queryId).get());
        }
    }

    /**
     * Skipped when no queryId exists; requestSearch always sets one just before calling it.
     */
    protected void logSelectMore() {
        if (!CommonUtils.isEmpty(queryId)) {
            String pageName = getPageLogName();
            JSONObject jsonObject = CommonUtils.newJsonBuilder().add("query_id", queryId).get();
            LogAgent.action(pageName, "select_more", jsonObject);
        }
    }

    @Override
    public void onClick(View v) {
        // Each bar button first closes the keyboard; the advanced button opens the dialog with no
        // group field, so no merge follows.
        CommonUtils.hideKeyboard(v);
        switch (v.getId()) {
            case R.id.filter_unlimited_area:
                areaFilter.showAtBottom(areaText.getRootView());
                break;
            case R.id.filter_unlimited_industry:
                industrySelector.showAtBottom(industryText.getRootView());
                break;
            case R.id.filter_advanced:
                requestSearch(getSearchCategory(), null);
                break;
            case R.id.filter_unlimited_position:
                PositionFilterActivity.startForFragment(BaseSearchResultFragment.this, position);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // Results under request code 10000 carry a "position" extra; a blank string is treated as
        // no position.
        switch (requestCode) {
            case 10000:
                String currentPosition = data.getStringExtra("position");
                if (!CommonUtils.isEmpty(currentPosition) && CommonUtils.isEmpty(currentPosition.trim())) {
                    currentPosition = null;
                }
                // Only a real change reloads; the text and colour are then set from the resulting
                // position, with "all positions" when empty.
                if (!CommonUtils.isEqual(currentPosition, position)) {
                    position = currentPosition;
                    reloadSearch();
                    positionText.setText(currentPosition);
                }
                if (CommonUtils.isEmpty(position)) {
                    positionText.setTextColor(CommonUtils.getColor(R.color.color_212121));
                    positionText.setText(R.string.filter_all_position);
                } else {
                    positionText.setTextColor(CommonUtils.getColor(R.color.color_0077FF));
                    positionText.setText(position);
                }
                break;
        }
    }

    private void resetExportButton() {
        if (exportButton != null) {
            exportButton.setEnabled(true);
        }
    }

    /**
     * The location callback may run off the main thread, so the result is handed to the main
     * thread before updating views and saving the coordinates.
     */
    protected void requestLocation() {
        LocationUtils.INSTANCE.startLocation(getActivity(), new Function2<Double, Double, Unit>() {
            @Override
            public Unit invoke(final Double lat, final Double lng) {
                MainThreadExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        onLocationResult(lat, lng);
                        CommonUtils.saveLocation(lat, lng);
                    }
                });
                return null;
            }
        });
    }

    /**
     * The city code wins over the province; for example cityCode "c1" with province "p1" gives
     * area_code ["c1"], and with both empty the key is left out. The filter object is re-added
     * because it may have just been created.
     */
    protected void updateAreaFilter() {
        if (filterJson == null) {
            filterJson = new JsonObject();
        }
        JsonObject filterData = filterJson.getAsJsonObject("filter");
        if (filterData == null) {
            filterData = new JsonObject();
        }
        filterData.remove("area_code");
        JsonArray array = new JsonArray();
        if (!TextUtils.isEmpty(cityCode)) {
            array.add(cityCode);

        } else if (!TextUtils.isEmpty(province)) {
            array.add(province);
        }
        if (!(CommonUtils.isEmpty(cityCode) && CommonUtils.isEmpty(province))) {
            filterData.add("area_code", array);
        }
        filterJson.add("filter", filterData);
    }

    /**
     * With a distance set, the province and city are cleared and one entry
     * "longitude;latitude,distance" is written; for example 116.4, 39.9 and "3000" give
     * "116.4;39.9,3000". Without a distance the key is left out.
     */
    protected void updateLocationFilter() {
        if (filterJson == null) {
            filterJson = new JsonObject();
        }
        JsonObject filterData = filterJson.getAsJsonObject("filter");
        if (filterData == null) {
            filterData = new JsonObject();
        }
        filterData.remove("location_range");

        JsonArray array = new JsonArray();
        String location = null;
        if (!CommonUtils.isEmpty(distance)) {
            province = null;
            cityCode = null;

            location = longitude + ";" + latitude + "," + distance;
            array.add(location);
        }

        if (!CommonUtils.isEmpty(location)) {
            filterData.add("location_range", array);
        }
        filterJson.add("filter", filterData);
    }

    /**
     * Clears area, industry and advanced choices, resets both popups, then clears filterJson and
     * rebuilds the tags through resetFilters.
     */
    public void resetFilterSelections() {
        cityCode = null;
        province = null;
        industryCode = null;
        searchOptions = null;
        if (industrySelector != null) {
            industrySelector.resetSelection();
        }
        if (areaFilter != null) {
            areaFilter.resetSelection();
        }
        resetFilters();
    }

    /**
     * Only PeopleSearchFragment pages react, redrawing their rows a second after the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void buyVipSuccess(EmptyEventG eventG) {
        if (!(isAdded() && this instanceof PeopleSearchFragment && resultList != null)) {
            return;
        }
        resultList.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchAdapter.notifyDataSetChanged();
            }
        }, 1000);
    }

    /**
     * Writes industry_code only when an industry is chosen; the filter object is re-added in case
     * it was just created.
     */
    protected void updateIndustryFilter() {
        if (filterJson == null) {
            filterJson = new JsonObject();
        }
        JsonObject filterData = filterJson.getAsJsonObject("filter");
        if (filterData == null) {
            filterData = new JsonObject();
        }
        filterData.remove("industry_code");
        JsonArray array = new JsonArray();
        if (!TextUtils.isEmpty(industryCode)) {
            array.add(industryCode);
            filterData.add("industry_code", array);
        }

        filterJson.add("filter", filterData);
    }

    /**
     * position is the page number assuming ten rows per page, by integer division: an offset of 25
     * gives 2. query_id is the adapter keyword, or 0 before the adapter exists.
     */
    void updateLogParams() {
        JsonBuilder jsonBuilder = LogAgent.json().add("type", getSearchCategory().ordinal())
                .add("keyword", logKeyword)
                .add("position", pageOffset / 10)
                .add("province", province)
                .add("city", cityCode).add("item", moduleType)
                .add("industry", industryCode)
                .add("filters", GsonUtil.getGson().toJson(searchOptions));
        logParams = jsonBuilder.add("query_id", searchAdapter != null ? (Object) searchAdapter.getKeyword() : (Object) Integer.valueOf(0)).get().toString();
    }

    /**
     * Re-enables load-more, which earlier end states may have disabled, and hides the status view
     * before each request.
     */
    void searchPage(String source) {
        if (resultAdapter != null && !resultAdapter.isLoadMoreEnabled()) {
            resultAdapter.setLoadMoreEnabled(true);
        }
        if (statusView != null) {
            statusView.setVisibility(View.GONE);
        }
        if (!CommonUtils.isEmpty(source)) {
            // A new keyword outside a refresh clears every filter choice, including the filterJson
            // that reloadSearch may have just rebuilt, before the request goes out.
            if (!CommonUtils.isEqual(lastKeyword, source) && !refreshing) {
                resetFilterSelections();
            }
            lastKeyword = source;
            logKeyword = source;
            saveSearchHistory(source);
        }
        // Blank or whitespace-only keywords are sent as null.
        if (TextUtils.isEmpty(source) || CommonUtils.isEmpty(source.trim())) {
            source = null;
        }
        // A first page allows a new contact computation.
        if (pageOffset == 0) {
            computing = false;
        }
        requestSearchData(pageOffset, source);
    }

    /**
     * Does nothing unless a refresh is running; changed picks the success state for the refresh
     * layout.
     */
    protected void finishRefresh(boolean changed) {
        if (refreshing) {
            refreshing = false;
            refreshLayout.finishRefresh(changed ? SimpleRefreshLayout.RESULT_SUCCESS
                    : SimpleRefreshLayout.DEFAULT_STATE);
        }
    }

    /**
     * Codes 249, 250 and 259 get their own dialog or toast and any other code the generic error
     * toast, each closing the export state; code 101 returns and leaves the export state as it is.
     */
    public void onExportError(ErrorData error) {
        exportName = null;
        int code = error.getErrCode();
        if (249 == code) {
            ExportDataConstrainDialog.show(getActivity(), 1022);
        } else if (250 == code) {
            CommonUtils.showToast(R.string.export_company_data_error);
        } else if (259 == code) {
            CommonUtils.showToast(R.string.export_company_data_limit);
        } else if (101 == code) {
            return;
        } else {
            CommonUtils.showToast(R.string.error_500);
        }
        setExportState(false);
    }

    /**
     * searchWord is set to "search_range" so the lookup finds that group. The strip is hidden when
     * neither it nor extra items exist. Each call builds a fresh adapter and list, with the search
     * group as a locked first tag and connection_switch marked locked so a tap opens its dialog.
     */
    protected void initFilterTags() {
        if (filterTagList == null) {
            return;
        }
        FilterGroup extra = getExtraFilterOption();
        setSearchWord("search_range");
        FilterGroup searchGroup = findSearchFilterOption();
        if (searchGroup == null && (extra == null || CommonUtils.isEmpty(extra.items))) {
            filterTagList.setVisibility(View.GONE);
            return;
        }
        FilterItem2[] extraItems = extra != null ? extra.getItems() : null;
        filterTags = new ArrayList<>();
        if (searchGroup != null) {
            FilterItem2 searchTag = new FilterItem2();
            searchTag.title = searchGroup.groupTitle;
            searchTag.field = searchGroup.groupField;
            searchTag.locked = true;
            filterTags.add(searchTag);
        }
        if (extraItems != null) {
            for (FilterItem2 item : extraItems) {
                if (item != null) {
                    if (CommonUtils.isEqual("connection_switch", item.field)) {
                        item.locked = true;
                    }
                    filterTags.add(item);
                }
            }
        }
        filterTagAdapter = new FilterTagAdapter(R.layout.layout_filter_tag);
        filterTagList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        filterTagList.setAdapter(filterTagAdapter);
        filterTagAdapter.setNewData(filterTags);
        filterTagAdapter.setOnItemClickListener((adapter, view, position) -> onFilterTagClick(adapter, view, position));
        refreshFilterTags();
        // The strip can slide up by at most 40dp, which onFilterTouch uses as its lower bound.
        final int limit = -CommonUtils.dp2px(40f);
        resultList.setOnTouchListener((v, event) -> onFilterTouch(limit, v, event));
    }

    /**
     * Clears the pending export name, closes the progress dialog and shows the export error toast.
     */
    public void onExportFailed() {
        exportName = null;
        setExportState(false);
        CommonUtils.showToast(R.string.export_company_data_error);
    }

    /**
     * Checks run in order: VIP or business VIP, then a supported category, an attached activity
     * and a non-empty search; only then does the export flow open the e-mail dialog with the limit
     * and default name.
     */
    protected void showSearchFilterDialog(final SearchCategoryEvent event, final SearchType type) {
        exportButton = event.view;
        resetExportButton();
        boolean vip = AccountManager2.getInstance().isVip2();
        boolean businessVip = AccountManager2.getInstance().isBusinessVip2();
        if (!vip && !businessVip) {
            ExportDataConstrainDialog.show(getContext(), getVipDialogType());
            return;
        }
        if (!isSupportedCategory()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (isSearchEmpty()) {
            CommonUtils.showToast("请输入搜索词");
            return;
        }
        SearchExportHelper.checkVipAndExport(getActivity(), type, Scene.Search, new Function2<Integer, String, Unit>() {
            @Override
            public Unit invoke(Integer limit, String defaultName) {
                VipEmailExportDialog emailDialog = new VipEmailExportDialog(getContext(), getExportFileName(), defaultName);
                emailDialog.setExportListener(new VipEmailExportDialog.ExportListener() {
                    @Override
                    public void onExport(String exportCode, String name) {
                        // The dialog's first argument is stored in exportName and its second in
                        // exportCode, then the current search runs again through searchPage.
                        BaseSearchResultFragment.this.exportCode = name;
                        exportName = exportCode;
                        searchPage(keyword);
                    }
                });
                emailDialog.setLimit(limit);
                emailDialog.setCanceledOnTouchOutside(false);
                emailDialog.show();
                return null;
            }
        });
    }

    /**
     * COMPANY and any category not listed use 1022; PERSON, PRODUCT and JOB get their own codes.
     */
    private int getVipDialogType() {
        int type = 1022;
        if (SearchCategory.COMPANY != getSearchCategory()) {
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

    /**
     * Builds label, then "_keyword" when a keyword exists, then "_" and the current day as
     * yyyyMMdd; for example label L and keyword "tea" give "L_tea_" plus eight digits. Categories
     * without a label give "".
     */
    private String getExportFileName() {
        SearchCategory category = getSearchCategory();
        String sourceName = null;
        if (category == SearchCategory.PRODUCT) {
            sourceName = CommonUtils.getString(R.string.product_list_export);
        } else if (category == SearchCategory.COMPANY) {
            sourceName = CommonUtils.getString(R.string.company_list_export);
        } else if (category == SearchCategory.PERSON) {
            sourceName = CommonUtils.getString(R.string.person_list_export);
        } else if (category == SearchCategory.JOB) {
            sourceName = CommonUtils.getString(R.string.job_list_export);
        }
        if (sourceName == null) {
            return "";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(sourceName);
        if (!CommonUtils.isEmpty(keyword)) {
            builder.append("_");
            builder.append(keyword);
        }
        builder.append("_");
        builder.append(TimeUtil.formatWithPattern(System.currentTimeMillis(), "yyyyMMdd"));
        return builder.toString();
    }
}
