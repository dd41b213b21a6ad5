/*
 * Shows a person list in one of two modes chosen by the type argument. Mode 0 loads
 * server-recommended persons. Other modes load second-degree contacts: by a cursor from the
 * relation repository when no filter is set, or by offset pages from the staff search API when any
 * filter is set. Area, industry, position, advanced-dialog and quick-tag choices all merge into
 * the shared filterJson "filter" object, and each change goes through reloadFromFirstPage. Contact
 * permission and login state decide which of the permission, login, empty and list layouts show,
 * while EventBus events for permission, login and radar results trigger reloads. Paging state
 * lives in nextIndex and offset, and first-page loads reset both.
 */
package com.pelrofen.zdao.home.contactbook;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.account.privacy.PrivacyLinkSpan;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.SearchOption;
import com.pelrofen.zdao.api.retrofit.entity.main.UserData;
import com.pelrofen.zdao.base.BaseFragment;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.cache.CacheManager;
import com.pelrofen.zdao.category.CategoryYears;
import com.pelrofen.zdao.db.entity.Contact;
import com.pelrofen.zdao.eventbus.ContactPermissionEvent;
import com.pelrofen.zdao.eventbus.ContactResetPermissionEvent;
import com.pelrofen.zdao.eventbus.IndexedCategoryEvent;
import com.pelrofen.zdao.eventbus.LoginStateChangeEvent;
import com.pelrofen.zdao.eventbus.RadarOverViewEntity;
import com.pelrofen.zdao.eventbus.RadarResultEvent;
import com.pelrofen.zdao.home.contactbook.cache.ContactBookManager;
import com.pelrofen.zdao.home.contactbook.cache.RelationRepository;
import com.pelrofen.zdao.home.contactbook.contactadapter.ContactAdapter2;
import com.pelrofen.zdao.home.contactbook.model.ContactPage;
import com.pelrofen.zdao.home.main.entity.MixedListItem;
import com.pelrofen.zdao.home.main.entity.RecommendEntity;
import com.pelrofen.zdao.home.main.entity.RelationEntity;
import com.pelrofen.zdao.log.track.Tracker;
import com.pelrofen.zdao.search.PositionFilterActivity;
import com.pelrofen.zdao.search.SearchDataManager;
import com.pelrofen.zdao.search.adapter.FilterTagAdapter;
import com.pelrofen.zdao.search.adapter.LoadMoreAdapter;
import com.pelrofen.zdao.search.filterdialog.FilterConfirmListener;
import com.pelrofen.zdao.search.filterdialog.FilterLoader;
import com.pelrofen.zdao.search.entity.SearchCategory;
import com.pelrofen.zdao.search.entity.SearchParam;
import com.pelrofen.zdao.search.filter.DoubleSectionFilterPopup;
import com.pelrofen.zdao.search.filter.IndustryFilterHelper;
import com.pelrofen.zdao.search.filter.RegionFilter;
import com.pelrofen.zdao.search.filterview2.entity.FilterGroup;
import com.pelrofen.zdao.search.filterview2.entity.FilterItem2;
import com.pelrofen.zdao.search.filterview2.entity.GetSearchFilter;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.ContactsUtil;
import com.pelrofen.zdao.util.MainThreadExecutor;
import com.pelrofen.zdao.util.PermissionUtils;
import com.pelrofen.zdao.util.ShortUuidUtil;
import com.pelrofen.zdao.view.FloatLoadingView;
import com.pelrofen.zdao.view.SimpleRefreshLayout;
import com.pelrofen.zdao.view.decoration.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class ContactBookFragment2 extends BaseFragment implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Bundle key under which newInstance stores the mode that readArguments reads back.
     */
    private static String ARG_TYPE = "type";

    private RecyclerView recyclerView;
    private SimpleRefreshLayout refreshLayout;
    private ContactAdapter2 contactAdapter;
    private LinearLayoutManager layoutManager;

    /**
     * Every SearchParam appended by appendRecommendItems and appendSecondDegreeItems;
     * queryRadarByIds reads their search words (cp ids) to build the radar request, and
     * applyRadarOverview updates them in the same order.
     */
    private List<SearchParam> items;
    private LoadMoreAdapter loadMoreHelper;

    /**
     * Adapter position and entry recorded by onRadarComputeEvent before the permission request;
     * startRadarCompute flags the entry, refreshes that row and then sets the position to -1.
     */
    private int pendingPosition;
    private SearchParam pendingEntity;

    private NestedScrollView permissionLayout;
    private TextView noPermissionFirstTip;
    private TextView noPermissionSecondTip;
    private TextView noPermissionThirdTip;
    private TextView openPermissionBtn;
    private TextView privacyPolicyTv;
    private String userAgreementUrl = ApiClient.UrlConfig.getUserTermsUrl();
    private String privacyPolicyUrl = ApiClient.UrlConfig.getPrivacyPolicyUrl();

    /**
     * Mode from the arguments: 0 is the recommendation list, 1 adds the filter bar, quick tags and
     * login prompt, and any other value follows the non-recommendation paths.
     */
    private int type = 0;

    private FloatLoadingView loadingView;
    private View emptyView;

    protected TextView industryTv;

    /**
     * Set by startRadarCompute and cleared by any RadarResultEvent; exposed through isComputing().
     */
    private boolean isComputing;

    /**
     * Quick filter tags; when the search-range group exists, its synthetic tag sits at index 0,
     * and the tag click handler depends on that position.
     */
    private List<FilterItem2> filterTags = new ArrayList<>();
    private FilterTagAdapter filterTagAdapter;

    private View loginLayout;
    private View loginButton;

    private View filterBar;
    private View filterPositionView;
    private RecyclerView tagsRecyclerView;
    private DoubleSectionFilterPopup areaFilterView;
    private DoubleSectionFilterPopup industryFilterView;

    private FilterLoader personFilterRequest;
    /**
     * Request filter shared by every filter source, shaped as {"filter": {field: [values]}}.
     * area_code and industry_code are rewritten on each reload, quick tags and the advanced dialog
     * own the other keys, and loadContactList sends the whole object.
     */
    private JsonObject filterJson;
    private List<SearchOption> searchOptions;
    private IndustryFilterHelper industryFilterHelper;

    private TextView areaTv;
    private TextView advancedTv;
    private TextView positionTv;

    /**
     * Current quick filter selections; null or empty means no restriction, and loadData uses the
     * relation cursor only when all four are empty.
     */
    private String cityCode;
    private String provinceCode;
    private String industryCode;
    private String positionName;

    /**
     * Cursor for the relation repository; "0" asks for the first page, and an empty value returned
     * with a page means there are no more pages.
     */
    private String nextIndex = "0";

    private TextView tipTv;

    /**
     * Stores the mode in the arguments Bundle, so readArguments can restore it when Android
     * recreates the fragment.
     */
    public static ContactBookFragment2 newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_TYPE, type);
        ContactBookFragment2 fragment = new ContactBookFragment2();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_recommend_contact;
    }

    @Override
    protected void readArguments(Bundle arguments) {
        // Falls back to 3 when the key is absent, which matches neither mode 0 nor mode 1.
        type = arguments.getInt(ARG_TYPE, 3);
    }

    /**
     * 获取备注筛选的key
     */
    private String getSearchRangeKey() {
        return "search_range";
    }


    @Override
    protected void initData(View root) {
        // Uses emptyView and the filter views found in initView; refreshView may start the first
        // page load, so it runs after the filter bar visibility is set.
        initEmptyView();

        updateFilterBarVisibility();
        loadPersonFilters();
        refreshView();
    }


    /**
     * 初始化UI
     *
     * @param view fragment根布局
     */
    @Override
    protected void initView(View view) {
        // Permission tips are set up first; the remaining steps wire the views, the filters and
        // paging.
        initPermissionTips(view);
        emptyView = view.findViewById(R.id.view_empty);
        loginLayout = view.findViewById(R.id.layout_login);
        tipTv = view.findViewById(R.id.tv_tip);
        loginButton = view.findViewById(R.id.tv_login);
        loginButton.setOnClickListener(this);
        tipTv.setText(R.string.login_check_acquaintance);

        filterPositionView = view.findViewById(R.id.filter_unlimited_position);


        refreshLayout = view.findViewById(R.id.view_refresh);
        recyclerView = view.findViewById(R.id.recycler_view);
        permissionLayout = view.findViewById(R.id.constraint_contact_permission);

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        SpaceItemDecoration decoration = new SpaceItemDecoration(CommonUtil.dp2px(71.0f), CommonUtil.dp2px(15.0f), CommonUtil.getColor(R.color.color_E9E9E9), CommonUtil.dp2px(0.5f));
        recyclerView.addItemDecoration(decoration);

        // The list adapter is attached directly here, then replaced below by the load-more wrapper
        // that decorates it.
        contactAdapter = new ContactAdapter2(getActivity(), SearchCategory.PERSON);
        recyclerView.setAdapter(contactAdapter);

        tagsRecyclerView = view.findViewById(R.id.recyclerview_tags);
        filterBar = view.findViewById(R.id.layout_filter_bar);
        industryTv = view.findViewById(R.id.filter_unlimited_industry_tv);

        areaTv = view.findViewById(R.id.filter_unlimited_area_tv);
        advancedTv = view.findViewById(R.id.filter_advanced_tv);

        positionTv = view.findViewById(R.id.filter_unlimited_position_tv);

        View industry = view.findViewById(R.id.filter_unlimited_industry);
        industry.setOnClickListener(this);
        initIndustryFilter();


        View area = view.findViewById(R.id.filter_unlimited_area);
        area.setOnClickListener(this);
        initAreaFilter();

        View advanced = view.findViewById(R.id.filter_advanced);
        advanced.setOnClickListener(this);
        advanced.setVisibility(View.GONE);


        View position = view.findViewById(R.id.filter_unlimited_position);
        position.setOnClickListener(this);


        updateListVisibility();

        loadingView = view.findViewById(R.id.loading_view);
        // Wraps contactAdapter to add a load-more footer; both retry and reaching the end ask for
        // the next page the same way.
        loadMoreHelper = new LoadMoreAdapter(contactAdapter, recyclerView);
        loadMoreHelper.setLoadMoreListener(new LoadMoreAdapter.LoadMoreListener() {
            @Override
            public void onRetry() {
                loadData(true);
            }

            @Override
            public void onLoadMore() {
                loadData(true);
            }
        });

        refreshLayout.setOnRefreshListener(new SimpleRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh(View view) {
                // Pull-to-refresh restarts both paging schemes: nextIndex for the relation cursor
                // and offset for the staff search.
                nextIndex = "0";
                offset = 0;
                loadData(false);
            }

            @Override
            public void onPullProgress(View view, float pullDistance) {

            }

            @Override
            public void onRefreshStop(View view) {

            }
        });
        // Makes the load-more wrapper the RecyclerView adapter so its footer shows; rows are still
        // added and replaced through contactAdapter.
        recyclerView.setAdapter(loadMoreHelper);
        // Subscribes to events from view creation until onDestroyView, so the handlers run while
        // the views exist.
        addEventListener();
    }

    public void initEmptyView() {
        TextView tipTv = emptyView.findViewById(R.id.tv_tip);
        ImageView imgTip = emptyView.findViewById(R.id.img_tip);

        // Modes other than 0 and 1 keep whatever tip text the layout sets.
        switch (type) {
            case 0:
                tipTv.setText(R.string.recommend_none);
                break;
            case 1:
                tipTv.setText(R.string.second_degree_none);
                break;
        }
        imgTip.setImageResource(R.drawable.img_none_friends);
    }

    /**
     * 初始化行业筛选
     */
    protected void initIndustryFilter() {
        // The helper writes the chosen label into industryTv, and the popup reports a code that
        // the listener below stores.
        industryFilterHelper = new IndustryFilterHelper(getActivity(), industryTv, industryCode, true, true);
        industryFilterView = industryFilterHelper.createIndustryPopup(new IndustryFilterHelper.OnIndustryCodeListener() {
            @Override
            public void onSelected(String code) {
                // The "ALL" choice clears the industry restriction, so applyIndustryFilter then
                // removes the industry_code key.
                if (CommonUtil.isStringEqual("ALL", code)) {
                    code = null;
                }
                industryCode = code;
                reloadFromFirstPage();
            }
        });
    }

    /**
     * 初始化地区筛选
     */
    private void initAreaFilter() {
        // Selections only update the codes here; applyAreaFilter turns them into the area_code
        // entry during reloadFromFirstPage.
        RegionFilter filter = new RegionFilter(getActivity(), areaTv, provinceCode, cityCode, false, true);
        areaFilterView = filter.createAreaPicker(new RegionFilter.OnRegionSelectedListener() {
            @Override
            public void onRegionSelected(String province, String city, String area) {
                provinceCode = province;
                cityCode = city;
                reloadFromFirstPage();
            }
        });
    }

    /**
     * 高级搜索
     */
    protected void openAdvancedFilter(String groupField) {
        // The dialog opens only after the login and profile check succeeds; groupField is passed
        // through to it (null from the Advanced button, "search_range" from the first quick tag).
        AccountManager2.getInstance().ensureLoggedInAndProfile(getActivity(), new AccountManager2.LoginSuccessCallback() {
            @Override
            public void onSuccess() {
                personFilterRequest = new FilterLoader();
                personFilterRequest.showFilterDialogFor(getActivity(), SearchCategory.PERSON, groupField, filterJson, new FilterConfirmListener() {
                    @Override
                    public void onConfirm(JsonObject filterObj, List<SearchOption> options) {
                        // The Advanced label turns blue when the dialog returned any option and
                        // dark grey when it returned none.
                        if (!CommonUtil.isCollectionEmpty(options)) {
                            advancedTv.setTextColor(CommonUtil.getColor(R.color.color_0077FF));
                        } else {
                            advancedTv.setTextColor(CommonUtil.getColor(R.color.color_212121));
                        }
                        // The dialog result replaces the whole filterJson, and the quick tags are
                        // re-derived from it; reloadFromFirstPage then writes the area and
                        // industry codes back in before loading.
                        filterJson = filterObj;
                        searchOptions = options;
                        syncFilterTagsFromJson();
                        reloadFromFirstPage();
                    }

                });
            }
        });
    }

    /********************快捷筛选tag  begin**********************/

    /**
     * 加载筛选数据
     */
    private void loadPersonFilters() {
        // Quick tags exist only in mode 1.
        if (1 != type) {
            return;
        }
        FilterLoader request = new FilterLoader();
        // The callback ignores the delivered groups and builds the tags from the cached
        // GetSearchFilter instead.
        request.loadFilters(SearchCategory.PERSON, null, new FilterLoader.FilterLoadCallback() {
            @Override
            public void onFiltersLoaded(FilterGroup[] filterGroups) {
                initFilterTags();
            }
        });
    }

    /**
     * 查询搜索备注
     */
    private FilterGroup getSearchRangeFilter() {
        // Returns the group of getPersonFilter3 whose groupField is "search_range", or null when
        // the cached definition, the array or a matching group is missing.
        GetSearchFilter searchFilter = CacheManager.getInstance().readObject2(GetSearchFilter.class, false);
        if (searchFilter == null) {
            return null;
        }

        FilterGroup[] remarkFilters = searchFilter.getPersonFilter3();
        if (CommonUtil.isArrayEmpty(remarkFilters) || CommonUtil.isStringEmpty(getSearchRangeKey())) {
            return null;
        }
        for (FilterGroup group : remarkFilters) {
            if (group == null) {
                continue;
            }
            if (CommonUtil.isStringEqual(getSearchRangeKey(), group.groupField)) {
                return group;
            }
        }
        return null;
    }

    /**
     * 查询属性筛选(接口返回的filter)
     */
    private FilterGroup getPersonFilter2() {
        // Null when there is no cached definition or no extra filter; the items of the returned
        // group become the plain toggle tags.
        GetSearchFilter searchFilter = CacheManager.getInstance().readObject2(GetSearchFilter.class, false);
        if (searchFilter == null || searchFilter.getExtraFilter() == null) {
            return null;
        }
        return searchFilter.getExtraFilter().getPersonFilter();
    }

    /**
     * 初始化 快捷tag筛选数据
     */
    protected void initFilterTags() {


        // Both groups are read once here, and the click handler below keeps using these same
        // references.
        final FilterGroup searchRangeFilter = getSearchRangeFilter();
        final FilterGroup personFilter2 = getPersonFilter2();
        // Hides the tag row when there is neither a search-range group nor an extra group with
        // items.
        if (searchRangeFilter == null && (personFilter2 == null || CommonUtil.isArrayEmpty(personFilter2.items))) {
            tagsRecyclerView.setVisibility(View.GONE);
            return;
        }

        filterTags = new ArrayList<>();
        if (searchRangeFilter != null) {
            // The search-range group is shown as one locked tag titled with the group title;
            // tapping it opens the dialog instead of toggling.
            FilterItem2 item = new FilterItem2();
            item.title = searchRangeFilter.groupTitle;
            item.field = searchRangeFilter.groupField;
            item.locked = true;
            filterTags.add(item);
        }
        if (personFilter2 != null) {
            for (FilterItem2 item : personFilter2.getItems()) {
                if (item != null) {
                    filterTags.add(item);
                }
            }
        }


        filterTagAdapter = new FilterTagAdapter(R.layout.layout_filter_tag);
        tagsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        tagsRecyclerView.setAdapter(filterTagAdapter);
        filterTagAdapter.setNewData(filterTags);

        // Index 0 is the search-range tag only when that group exists. Otherwise every tap, index
        // 0 included, flips the tag's checked flag and merges it into filterJson using the extra
        // group's mode (0 when that group is absent). The list then reloads.
        filterTagAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (searchRangeFilter != null && position == 0) {
                openAdvancedFilter(getSearchRangeKey());
            } else {
                FilterItem2 item = (FilterItem2) filterTagAdapter.getItem(position);
                item.checked = !item.checked;
                filterTagAdapter.notifyItemChanged(position);
                applyFilterTags(filterTags, personFilter2 != null ? personFilter2.getGroupMode() : 0);
                reloadFromFirstPage();
            }
        });
    }

    /**
     * 更新过滤条件
     */
    private void updateFilterTagState(FilterItem2 item, JsonArray array) {
        // checked reflects a non-empty selection; with no array, the title falls back to the group
        // title, or to null when there is no group.
        item.checked = array != null && array.size() != 0;
        FilterGroup group = getSearchRangeFilter();
        if (array == null) {
            if (group == null) {
                item.title = null;
            } else {
                item.title = group.groupTitle;
            }
        } else {
            // Joins the titles of group items whose value appears in the array, with a full-width
            // comma after each; the trailing comma is removed below.
            StringBuilder sb = new StringBuilder();
            for (JsonElement element : array) {
                if (element == null) {
                    continue;
                }
                for (FilterItem2 filterItem : group.items) {
                    if (filterItem == null) {
                        continue;
                    }
                    if (CommonUtil.isStringEqual(filterItem.value, element.getAsString())) {
                        sb.append(filterItem.title).append("，");
                    }
                }
            }
            if (sb.length() > 0) {
                item.setChecked(true);
                sb.deleteCharAt(sb.length() - 1);
            }
            // Labels longer than five characters are shortened, so "ABCDEFG" becomes "ABCDE...".
            if (sb.length() > 5) {
                sb = new StringBuilder(sb.substring(0, 5) + "...");
            }
            item.title = sb.toString();
        }
    }

    /**
     * 应用快捷筛选条件到过滤条件中
     */
    private void applyFilterTags(List<FilterItem2> filterItems, int groupMode) {
        // Merges the toggle state of the quick tags into filterJson's "filter" object, creating
        // both objects when they are missing.
        if (CommonUtil.isCollectionEmpty(filterItems)) {
            return;
        }
        if (filterJson == null) {
            filterJson = new JsonObject();
        }

        JsonObject filterObj = filterJson.getAsJsonObject("filter");
        if (filterObj == null) {
            filterObj = new JsonObject();
            filterJson.add("filter", filterObj);
        }
        for (FilterItem2 item : filterItems) {
            // Tags without a title or field are skipped, and so is the search-range tag, whose
            // values only the dialog edits.
            if (item == null || CommonUtil.isStringEmpty(item.title) || CommonUtil.isStringEmpty(item.field)) {
                continue;
            }
            if (CommonUtil.isStringEqual(item.field, getSearchRangeKey())) {
                continue;
            }
            String key = item.field;
            // Only group mode 2 is handled: each tag adds or removes its own value in the array
            // under its field, so tags sharing a field combine into one list. Other modes change
            // nothing.
            switch (groupMode) {
                case 2:
                    JsonArray filterArray = filterObj.getAsJsonArray(key);
                    int index = -1;
                    boolean contains = false;
                    if (filterArray == null) {
                        filterArray = new JsonArray();
                        filterObj.add(key, filterArray);
                    } else {
                        // index counts every element, null ones included, so after the break it is
                        // the position of the match; [null, "x"] searched for "x" stops with index
                        // 1.
                        for (JsonElement element : filterArray) {
                            index++;
                            if (element == null) {
                                continue;
                            }
                            if (CommonUtil.isStringEqual(element.getAsString(), item.value)) {
                                contains = true;
                                break;
                            }
                        }
                    }
                    // A checked tag adds its value once, and an unchecked tag removes its value
                    // only if present.
                    if (item.checked) {
                        if (!contains) {
                            filterArray.add(item.value);
                        }
                    } else if (contains && index != -1) {
                        filterArray.remove(index);
                    }
                    // An emptied array is removed so the key does not count as an active filter in
                    // loadData.
                    if (filterArray == null || filterArray.size() == 0) {
                        filterObj.remove(key);
                    }
                    break;
            }
        }
        // The Advanced label turns blue whenever any key remains under "filter", including area or
        // industry codes added earlier.
        advancedTv.setTextColor(CommonUtil.getColor(CommonUtil.isCollectionEmpty(filterObj.keySet()) ? R.color.color_212121 : R.color.color_0077FF));

    }

    /**
     * 同步更新 快捷筛选条件
     */
    private void syncFilterTagsFromJson() {
        // Re-applies filterJson to the tag list after the advanced dialog. A tag whose value
        // appears in its field's array becomes checked, and a checked tag whose field has no array
        // writes its value back into filterJson.
        if (CommonUtil.isCollectionEmpty(filterTags)) {
            return;
        }
        for (FilterItem2 item : filterTags) {
            if (item == null) {
                continue;
            }
            if (filterJson == null) {
                continue;
            }
            JsonObject filterObj = filterJson.getAsJsonObject("filter");
            // Without a "filter" object the whole loop ends, not just the current tag.
            if (filterObj == null) {
                return;
            }
            JsonArray filterArray = filterObj.getAsJsonArray(item.field);
            // The search-range tag takes its label and checked state from the dialog's selection
            // instead.
            if (CommonUtil.isStringEqual(getSearchRangeKey(), item.field)) {
                updateFilterTagState(item, filterArray);
                continue;
            }
            // A value that is present marks the tag checked; a missing value does not uncheck it.
            if (filterArray != null) {
                for (JsonElement element : filterArray) {
                    if (element == null) {
                        continue;
                    }
                    if (CommonUtil.isStringEqual(element.getAsString(), item.value)) {
                        item.checked = true;
                        break;
                    }
                }
            } else if (item.checked) {
                filterArray = new JsonArray();
                filterArray.add(item.value);
                filterObj.add(item.field, filterArray);
            }

        }
        // Reached only with a non-empty filterTags, which only initFilterTags fills after creating
        // filterTagAdapter.
        filterTagAdapter.notifyDataSetChanged();
    }

    private void updateFilterBarVisibility() {
        // The filter bar and tag row show only in mode 1; the position entry inside the bar is
        // always made visible.
        filterPositionView.setVisibility(View.VISIBLE);
        filterBar.setVisibility(1 == type ? View.VISIBLE : View.GONE);
        tagsRecyclerView.setVisibility(1 == type ? View.VISIBLE : View.GONE);
    }

    /********************快捷筛选tag  end**********************/


    /**
     * 初始化权限提示文案
     */
    private void initPermissionTips(View view) {
        noPermissionFirstTip = view.findViewById(R.id.have_no_contact_permission_first_tip);
        noPermissionSecondTip = view.findViewById(R.id.have_no_contact_permission_second_tip);
        noPermissionThirdTip = view.findViewById(R.id.have_no_contact_permission_third_tip);

        openPermissionBtn = view.findViewById(R.id.open_permission_btn);
        privacyPolicyTv = view.findViewById(R.id.tv_super_contact_book_privacy_policy);

        // Each tip appends a highlighted phrase through an HTML font tag, which Html.fromHtml
        // renders.
        String tip1 = CommonUtil.getString(R.string.super_contact_check_common_friends) + "<font color=#FF6F00>" + " 共同好友" + "</font>";
        String tip2 = CommonUtil.getString(R.string.super_contact_leaders_of_company) + "<font color=#FF6F00>" + " 企业负责人" + "</font>";
        String tip3 = CommonUtil.getString(R.string.super_contact_check_history_of_worked) + "<font color=#FF6F00>" + " 工作经历" + "</font>";

        noPermissionFirstTip.setText(Html.fromHtml(tip1));
        noPermissionSecondTip.setText(Html.fromHtml(tip2));
        noPermissionThirdTip.setText(Html.fromHtml(tip3));

        String privacyTip = CommonUtil.getString(R.string.super_contact_privacy_policy);
        // Finds every occurrence of the two bracketed link texts in the localized privacy
        // sentence; a text missing from the translation simply gets no link.
        List<Pair<Integer, Integer>> ugMatches = findAllMatches(privacyTip, "《找到用户协议》");
        List<Pair<Integer, Integer>> ppMatches = findAllMatches(privacyTip, "《找到隐私政策》");


        // Each occurrence becomes a clickable span that opens the user agreement or privacy policy
        // URL; LinkMovementMethod is needed for those spans to receive clicks.
        SpannableString SpanString = new SpannableString(privacyTip);
        for (Pair<Integer, Integer> match : ugMatches) {
            PrivacyLinkSpan ugSpan = new PrivacyLinkSpan(privacyPolicyTv.getContext(), userAgreementUrl);
            SpanString.setSpan(ugSpan, match.first, match.second, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        for (Pair<Integer, Integer> match : ppMatches) {
            PrivacyLinkSpan ppSpan = new PrivacyLinkSpan(privacyPolicyTv.getContext(), privacyPolicyUrl);
            SpanString.setSpan(ppSpan, match.first, match.second, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        privacyPolicyTv.setText(SpanString);
        privacyPolicyTv.setMovementMethod(LinkMovementMethod.getInstance());


        openPermissionBtn.setOnClickListener(this);
    }


    /**
     * 找所有目标内容
     */
    private List<Pair<Integer, Integer>> findAllMatches(String src, String matchStr) {
        // matchStr is compiled as a regular expression, so it must not contain regex
        // metacharacters unless they are escaped. Each pair holds the start and the exclusive end
        // of one match; for example, "ab" in "xabab" gives (1,3) and (3,5).
        Pattern pattern = Pattern.compile(matchStr);
        Matcher matcher = pattern.matcher(src);
        List<Pair<Integer, Integer>> matches = new ArrayList<>();
        while (matcher.find()) {
            matches.add(new Pair<>(matcher.start(), matcher.end()));
        }
        return matches;
    }

    /********************获取联系人信息 begin**********************/

    /**
     * 无通讯录权限时显示权限提示，否则显示列表
     */
    private void updateListVisibility() {
        // Mode 0 never needs the contact permission; other modes show the permission prompt
        // instead of the list until contacts can be synced.
        if (!PermissionUtils.canSyncContacts() && type != 0) {
            permissionLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            permissionLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新界面
     */
    public void refreshView() {
        // Re-evaluates login and permission state and reloads the first page when the list may be
        // shown; it is called on creation, on every visibility hint change and after login or
        // permission events.
        boolean canSync = PermissionUtils.canSyncContacts();
        // The login prompt appears only in mode 1 for a logged-out user, and it hides the empty
        // view while it shows.
        if (AccountManager2.getInstance().isLoggedIn() || 1 != type) {
            loginLayout.setVisibility(View.GONE);
        } else {
            loginLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

        if (canSync || type == 0) {
            permissionLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // loadData(false) resets the relation cursor, and on the staff-search path it also
            // resets the offset.
            loadData(false);
        } else {
            permissionLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        updateFilterBarVisibility();
    }

    /**
     * 权限变化后，延迟加载数据
     */
    public void checkPermissionDelayed(long delay, ResultCallback2<Boolean> callback) {
        // Each check counts toward maxRetryCount; loadContactsWhenReady resets the count before
        // the first check.
        retryCount++;
        ContactBookManager.Companion.getInstance().checkUploadStatus(delay, new RetryCallback(this, callback));
    }

    /**
     * Receives an upload-status result from ContactBookManager and hands it to the main thread,
     * where RetryRunnable chooses between reporting and retrying.
     */
    static class RetryCallback implements ResultCallback2<Boolean> {

        final ContactBookFragment2 fragment;
        final ResultCallback2<Boolean> callback;

        RetryCallback(ContactBookFragment2 fragment, ResultCallback2<Boolean> callback) {
            this.fragment = fragment;
            this.callback = callback;
        }


        @Override
        public void onResult(Boolean aBoolean) {
            MainThreadExecutor.getInstance().execute(new RetryRunnable(this, aBoolean));
        }

        static class RetryRunnable implements Runnable {
            final RetryCallback call;
            final Boolean aBoolean;

            RetryRunnable(RetryCallback call, Boolean aBoolean) {
                this.call = call;
                this.aBoolean = aBoolean;
            }

            @Override
            public void run() {
                // Once the count reaches maxRetryCount, the wait ends with true whatever the
                // result. Traced from loadContactsWhenReady: the first check sets the count to 1,
                // each false result reports false and schedules another check with delay 2000, and
                // the sixth result (count 6) reports true, so at most six checks run.
                if (call.fragment.retryCount >= call.fragment.maxRetryCount) {
                    call.callback.onResult(true);
                } else if (aBoolean == null || !aBoolean) {
                    // false is reported before the next check is scheduled, so the caller may
                    // receive several false results before a final true.
                    call.callback.onResult(false);
                    call.fragment.checkPermissionDelayed(2000, call.callback);
                } else {
                    call.callback.onResult(true);
                }
            }
        }

    }


    /**
     * Upper bound on upload-status checks per wait; retryCount is the number of checks started so
     * far.
     */
    int maxRetryCount = 6;
    int retryCount = 0;
    /**
     * 加载ContactBook数据
     */
    private void loadContactsWhenReady() {

        // A stored add-contact time above zero counts as already uploaded, so the view refreshes
        // at once without polling.
        boolean isUploaded = AppPreferences.getAddContactTime() > 0;
        if (isUploaded) {
            refreshView();
            return;
        }

        // Shows the list instead of the permission prompt while the upload is awaited.
        permissionLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        if (!isUploaded) {
            Tracker.getInstance().logPageView("address_book");
        }

        // Polls the upload status, passing 1000 as the first delay; only a true result refreshes
        // the view, so intermediate false results are ignored.
        retryCount = 0;
        checkPermissionDelayed(1000, new ResultCallback2<Boolean>() {
            @Override
            public void onResult(Boolean aBoolean) {
                if (aBoolean != null && aBoolean) {
                    refreshView();
                }
            }
        });
    }


    /**
     * Number of staff-search items already received; it is sent as the start of the next page and
     * reset on first-page loads.
     */
    private int offset = 0;

    /**
     * 加载通讯录数据
     */
    private void loadData(final boolean isLoadMore) {
        // Mode 0 calls the recommendation loader with no paging state; a load-more simply requests
        // again and appends the result.
        if (type == 0) {
            SearchDataManager.getInstance().loadRecommendPerson(new ResultCallback2<RecommendEntity>() {
                @Override
                public void onResult(RecommendEntity entity) {
                    if (null != entity) {
                        List<MixedListItem> list = entity.getMixedListItemList();

                        appendRecommendItems(list, isLoadMore, entity.getRecordId());
                        scrollToTopIfNeeded(isLoadMore);
                        logRecommendShow(list, entity.getRecordId());
                    }
                    onLoadFinished(null != entity, isLoadMore);
                }
            });
        } else {
            // Treats a missing filterJson or "filter" object as an empty filter so the check below
            // can count keys.
            JsonObject filterObj = filterJson == null ? null : filterJson.getAsJsonObject("filter");
            filterObj = (filterObj != null) ? filterObj : new JsonObject();
            // With no position, industry, area or filter key, second-degree relations are fetched
            // by cursor; any restriction switches to the offset-paged staff search.
            if (CommonUtil.isStringEmpty(positionName) &&
                    CommonUtil.isStringEmpty(industryCode) &&
                    CommonUtil.isStringEmpty(provinceCode) && CommonUtil.isStringEmpty(cityCode) &&
                    CommonUtil.isCollectionEmpty(filterObj.keySet())
            ) {
                if (!isLoadMore) {
                    nextIndex = "0";
                }
                RelationRepository.Companion.getRepository().queryRelation(nextIndex, "second_degree", entity -> onSecondDegreeLoaded(isLoadMore, entity));
            } else {
                loadContactList(isLoadMore);
            }
        }

    }

    /**
     * Stores the returned cursor, and an empty cursor closes load-more; a null entity keeps the
     * old cursor. Success for onLoadFinished requires a non-empty list, so an empty first page
     * shows the empty view.
     */
    private void onSecondDegreeLoaded(boolean isLoadMore, RelationEntity entity) {
        if (entity != null) {
            List<MixedListItem> itemList = entity.getMixedListItemList();
            nextIndex = entity.getNextIndex();
            appendRecommendItems(itemList, isLoadMore, null);
            if (CommonUtil.isStringEmpty(nextIndex)) {
                loadMoreHelper.finishLoad(false);
            }
        }
        // Passing false makes the trace carry no filter data.
        uploadFilterLog(isLoadMore, false);
        onLoadFinished(entity != null && !CommonUtil.isCollectionEmpty(entity.getMixedListItemList()), isLoadMore);
    }

    /**
     * 加载通讯录列表数据
     */
    private void loadContactList(final boolean isLoadingMore) {
        // A first page resets the offset, creates a fresh short request id that later pages reuse,
        // and shows the loading view.
        if (!isLoadingMore) {
            offset = 0;
            requestId = ShortUuidUtil.generateShortUuid();
            showLoading();
        }
        SearchApiImpl.getInstance().fetchContactBookStaff(null, positionName, offset, requestId, filterJson, new DefaultCallback<ContactPage>() {
            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                onLoadFinished(false, isLoadingMore);
            }

            @Override
            public void onSuccess(BaseEntity<ContactPage> entity) {
                super.onSuccess(entity);
                ContactPage contactPage = entity.getData();
                // A missing or empty page ends paging and counts as a failure, which on a first
                // page shows the empty view.
                if (contactPage == null || CommonUtil.isCollectionEmpty(contactPage.getItems())) {
                    loadMoreHelper.finishLoad(false);
                    onLoadFinished(false, isLoadingMore);
                    return;
                }
                int size = contactPage.getItems().size();
                // Advances the offset by the received count: a first page of 20 items sets it to
                // 20 for the next request.
                offset += size;
                List<Contact> contactList = contactPage.getItems();
                appendSecondDegreeItems(contactList, isLoadingMore);
                onLoadFinished(true, isLoadingMore);
                uploadFilterLog(isLoadingMore, true);
                scrollToTopIfNeeded(isLoadingMore);
            }

            @Override
            public void onFailure(Context context, int errorCode, ErrorData errorData) {
                super.onFailure(context, errorCode, errorData);
                onLoadFinished(false, isLoadingMore);
            }
        });
    }

    /**
     * Only first-page loads jump back to the top; appended pages keep the scroll position.
     */
    private void scrollToTopIfNeeded(final boolean isLoadingMore) {
        if (!isLoadingMore) {
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (manager != null) {
                manager.scrollToPosition(0);
            }
        }
    }

    private void onLoadFinished(final boolean success, final boolean isLoadingMore) {
        // Ends a running pull-to-refresh with a success state, or with the default state on
        // failure.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh(success ? SimpleRefreshLayout.RESULT_SUCCESS : SimpleRefreshLayout.DEFAULT_STATE);
        }
        // The load-more footer shows an error only when the load failed and the network is
        // unavailable.
        if (!CommonUtil.isNetworkAvailable() && !success) {
            loadMoreHelper.showLoadError();
        }
        hideLoading();

        // The empty view shows only after a failed or empty first page; load-more results never
        // show it.
        if (isLoadingMore || success) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        // Lets the wrapper turn off load-more when the rows do not fill the list.
        loadMoreHelper.disableLoadMoreIfNotFullPage(recyclerView);
    }

    private void uploadFilterLog(boolean isLoadMore, boolean result) {
        // Logs the filter and position for first-page loads only; a false result sends the event
        // with null data.
        if (!isLoadMore) {
            JSONObject json = LogAgent.json().
                    add("filter", filterJson == null ? "" : filterJson.toString()).
                    add("position", positionName).
                    get();
            LogAgent.trace("contacts_phone", "upload_filter", result ? json : null);
        }
    }


    /**
     * 后台返回推荐列表
     */
    private void appendRecommendItems(List<MixedListItem> items, final boolean isLoadMore, String recordId) {
        // Turns recommendation items into list rows. Each SearchParam carries the user data, the
        // cp id as its search word (later matched against radar results) and the record id; null
        // entries are skipped.
        List<SearchParam> list = new ArrayList<>();
        if (items != null) {
            for (MixedListItem mixedListItem : items) {
                if (mixedListItem == null) {
                    continue;
                }
                UserData userData = mixedListItem.getUserData();
                // Rows in mode 1 get extra flag 2, and rows in other modes get 0.
                userData.setExtraFlag(1 == type ? 2 : 0);
                SearchParam param = new SearchParam(21, userData);
                param.setSearchWord(mixedListItem.getCpId());
                param.setPageName(recordId);
                param.setOffset(103);
                list.add(param);
            }
        }

        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.addAll(list);
        // An empty batch closes load-more and leaves the adapter unchanged; otherwise a first page
        // replaces the rows and a later page appends them.
        if (CommonUtil.isCollectionEmpty(list)) {
            loadMoreHelper.finishLoad(false);
        } else {
            if (isLoadMore) {
                contactAdapter.addItems(list);
            } else {
                contactAdapter.replaceItems(list);
            }
            loadMoreHelper.finishLoad(true);
        }
    }

    /**
     * 推荐列表埋点上传
     */
    private void logRecommendShow(List<MixedListItem> list, String recordId) {
        // Sends the cp ids of the shown recommendations with their record id; nothing is logged
        // for an empty list.
        if (CommonUtil.isCollectionEmpty(list)) {
            return;
        }
        JSONArray jsonArray = new JSONArray();
        for (MixedListItem item : list) {
            if (item == null) {
                continue;
            }
            jsonArray.put(item.getCpId());
        }
        LogAgent.trace("contacts_phone", "show_reco_person", LogAgent.json().
                add("reco_id", recordId).
                add("cp_id_list", jsonArray).
                get());
    }


    /**
     * 查询人脉雷达，覆盖服务端结果
     */
    private void queryRadarOverview(JsonArray gsonArray, final List<SearchParam> list) {

        // Sends the user id under "token" plus the collected cp ids; only a non-null result is
        // applied to the rows.
        JsonObject request = new JsonObject();
        request.addProperty("token", AccountManager2.getInstance().getUserId());
        request.addProperty("business_type", "person");
        request.add("unique_id_array", gsonArray);
        YemaiApiClient.getInstance().getRadarOverview(request, new DefaultCallback<RadarOverViewEntity>() {
            @Override
            public void onSuccess(BaseEntity<RadarOverViewEntity> entity) {
                super.onSuccess(entity);
                RadarOverViewEntity radarOverViewEntity = entity.getData();
                if (radarOverViewEntity != null) {
                    applyRadarOverview(radarOverViewEntity, list);
                }
            }
        });

    }

    /**
     * 应用人脉雷达
     */
    private void applyRadarOverview(RadarOverViewEntity radarOverViewEntity, List<SearchParam> list) {

        List<RadarOverViewEntity.RadarOverViewData> radarOverViewList = radarOverViewEntity.getRelationOverViewList();
        if (CommonUtil.isCollectionEmpty(radarOverViewList)) {
            return;
        }
        // Pairs results with rows by index, up to the shorter list; 3 results for 5 rows touch
        // rows 0 to 2 only.
        int size = Math.min(radarOverViewList.size(), list.size());
        for (int i = 0; i < size; i++) {
            SearchParam param = list.get(i);
            if (param == null) {
                continue;
            }
            // Every paired row gets hasMore false, the flag startRadarCompute sets. Radar info is
            // copied only when the result's unique id equals the row's cp id at the same index.
            param.setHasMore(false);
            RadarOverViewEntity.RadarOverViewData radarOverViewData = radarOverViewList.get(i);
            if (radarOverViewData != null && CommonUtil.isStringEqual(param.getSearchWord(), radarOverViewData.getUniqueId())) {

                if (param.getData() instanceof UserData) {
                    UserData userData = ((UserData) param.getData());
                    userData.setRenmaiInfo(radarOverViewData.getRenmaiInfo());
                }
            }
        }
        contactAdapter.notifyDataSetChanged();
    }

    // 2度人脉请求成功
    private void appendSecondDegreeItems(List<Contact> contacts, final boolean isLoadMore) {
        // Builds rows the same way as appendRecommendItems, but from Contact records and without a
        // record id.
        List<SearchParam> list = new ArrayList<>();
        for (Contact contact : contacts) {
            if (contact == null) {
                continue;
            }
            UserData userData = contact.toUserData();
            userData.setExtraFlag(1 == type ? 2 : 0);
            SearchParam param = new SearchParam(21, userData);
            param.setSearchWord(contact.getCpId());
            param.setOffset(103);
            list.add(param);
        }

        if (items == null) {
            items = new ArrayList<>();
        }
        items.addAll(list);
        if (CommonUtil.isCollectionEmpty(list)) {
            loadMoreHelper.finishLoad(false);
        } else {
            if (isLoadMore) {
                contactAdapter.addItems(list);
            } else {
                contactAdapter.replaceItems(list);
            }
            // Fewer than 20 rows is taken as the last page; 20 or more leaves load-more enabled.
            if (list.size() < 20) {
                loadMoreHelper.finishLoad(false);
            } else {
                loadMoreHelper.finishLoad(true);
            }
        }

    }


    /**
     * Entry point after any filter change: it resets the staff-search offset, rewrites the area
     * and industry codes into filterJson, and loads page one.
     */
    private void reloadFromFirstPage() {
        offset = 0;
        applyAreaFilter();
        applyIndustryFilter();
        loadData(false);
    }

    protected void applyAreaFilter() {
        if (filterJson == null) {
            filterJson = new JsonObject();
        }
        // A new object is attached at the end when none exists, so filterJson always holds a
        // "filter" object after this call.
        JsonObject filterObject = filterJson.getAsJsonObject("filter");
        if (filterObject == null) {
            filterObject = new JsonObject();
        }

        filterObject.remove("area_code");
        JsonArray array = new JsonArray();
        // City takes precedence over province, and only one code is sent: province P with city C
        // gives area_code [C], province P alone gives [P], and neither leaves the key removed.
        if (!TextUtils.isEmpty(cityCode)) {
            array.add(cityCode);
        } else if (!TextUtils.isEmpty(provinceCode)) {
            array.add(provinceCode);
        }

        if (!CommonUtil.isStringEmpty(provinceCode) || !CommonUtil.isStringEmpty(cityCode)) {
            filterObject.add("area_code", array);
        }
        filterJson.add("filter", filterObject);

    }

    protected void applyIndustryFilter() {
        if (filterJson == null) {
            filterJson = new JsonObject();
        }
        JsonObject filterObject = filterJson.getAsJsonObject("filter");
        if (filterObject == null) {
            filterObject = new JsonObject();
        }

        // Drops the previous industry code first, so clearing the selection removes the
        // restriction.
        filterObject.remove("industry_code");
        JsonArray array = new JsonArray();
        if (!TextUtils.isEmpty(industryCode)) {
            array.add(industryCode);
            filterObject.add("industry_code", array);
        }
        filterJson.add("filter", filterObject);
    }

    /********************获取联系人信息 end**********************/

    private String requestId;

    /**
     * BaseQuickAdapter load-more requests follow the same path as the wrapper's listener.
     */
    @Override
    public void onLoadMoreRequested() {
        loadData(true);
    }


    /**
     * 权限设置回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactPermissionEvent(ContactPermissionEvent event) {
        // Loading is shown only while this fragment is not the visible page.
        if (!getUserVisibleHint()) {
            showLoading();
        }
    }

    /**
     * 通讯录权限重置
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactResetPermission(ContactResetPermissionEvent event) {
        // Clears the relation cursor and re-checks permission and login state, which reloads page
        // one when allowed.
        hideLoading();
        nextIndex = "0";
        refreshView();
    }

    /**
     * 登录状态变更
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStateChanteEvent(LoginStateChangeEvent event) {
        // A login change clears the rows, the mode-1 filters and their labels, and then reloads.
        nextIndex = "0";
        contactAdapter.replaceItems(null);
        resetFilters();
        refreshView();
    }

    /**
     * 记录待计算的条目并请求通讯录权限
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRadarComputeEvent(IndexedCategoryEvent event) {
        // Stores the row to flag before asking for the permission; startRadarCompute, reached from
        // onRequestPermissionsResult in mode 0, uses these values.
        if (CommonUtil.isFragmentAlive(this)) {
            pendingPosition = event.index;
            pendingEntity = event.filter;
            PermissionUtils.requestContactsPermissionForFragment(this);
        }
    }

    /**
     * 人脉雷达结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRadarResultEvent(RadarResultEvent event) {
        // Any radar result ends the compute that startRadarCompute started.
        isComputing = false;
        // When visible and resumed, mode 0 merges radar info into the current rows and mode 1
        // waits for the contact upload; when hidden, only mode 0 reloads its list.
        if (getUserVisibleHint() && isResumed()) {
            if (type == 0) {
                queryRadarByIds();
            } else if (1 == type) {
                reloadContacts();
            }
        } else {
            if (type == 0) {
                loadData(false);
            }
        }
    }

    /**
     * Resets the cursor, waits for the upload through loadContactsWhenReady, and posts
     * ContactPermissionEvent to every subscriber, this fragment included.
     */
    private void reloadContacts() {
        nextIndex = "0";
        loadContactsWhenReady();
        EventBus.getDefault().post(new ContactPermissionEvent());
    }

    /**
     * With rows present, their cp ids go to the radar query; with no rows, the list is loaded
     * instead.
     */
    private void queryRadarByIds() {
        if (!CommonUtil.isCollectionEmpty(items)) {
            JsonArray array = new JsonArray();
            for (SearchParam item : items) {
                if (item == null) {
                    continue;
                }
                if (!CommonUtil.isStringEmpty(item.getSearchWord())) {
                    array.add(item.getSearchWord());
                }
            }
            queryRadarOverview(array, items);
        } else {
            loadData(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 10000:
                // A position made only of whitespace is treated as no position.
                String position = data.getStringExtra("position");
                if (!CommonUtil.isStringEmpty(position) && CommonUtil.isStringEmpty(position.trim())) {
                    position = null;
                }
                // Reloads only when the position actually changed; the label below is set in
                // either case and falls back to the all-positions text.
                if (!CommonUtil.isStringEqual(position, positionName)) {
                    positionName = position;
                    reloadFromFirstPage();
                    positionTv.setText(position);
                }

                if (CommonUtil.isStringEmpty(positionName)) {
                    positionTv.setTextColor(CommonUtil.getColor(R.color.color_212121));
                    positionTv.setText(R.string.filter_all_position);
                } else {
                    positionTv.setTextColor(CommonUtil.getColor(R.color.color_0077FF));
                    positionTv.setText(positionName);
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.filter_advanced) {
            openAdvancedFilter(null);

        } else if (i == R.id.filter_unlimited_area) {
            areaFilterView.showAtBottom(areaTv.getRootView());

        } else if (i == R.id.filter_unlimited_industry) {
            industryFilterView.showAtBottom(industryTv.getRootView());

        } else if (i == R.id.filter_unlimited_position) {
            PositionFilterActivity.startForFragment(this, positionName);

        } else if (i == R.id.open_permission_btn) {
            // Only a granted result shows the loading view; the click is logged whatever the
            // answer.
            PermissionUtils.requestContactsPermissionFragmentCallback(this, new ResultCallback2<Boolean>() {
                @Override
                public void onResult(Boolean result) {
                    if (result != null && result) {
                        showLoading();
                    }
                }
            });
            LogAgent.action("contacts_allow", "allow_analyse_click");

        } else if (i == R.id.tv_login) {
            AccountManager2.getInstance().login(getActivity());
        }
    }

    protected void showLoading() {
        // Guarded because loadingView is found near the end of initView, while events and
        // callbacks may call these methods.
        if (loadingView != null) {
            loadingView.showLoading();
        }
    }

    protected void hideLoading() {
        if (loadingView != null) {
            loadingView.hideLoading();
        }
    }

    protected void startRadarCompute() {
        // While the contact sync has not expired, the pending entry's hasMore flag is cleared
        // after one second; this is posted even when a compute is already running.
        if (!ContactsUtil.isContactSyncExpired()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pendingEntity != null) {
                        pendingEntity.setHasMore(false);
                    }
                    contactAdapter.notifyDataSetChanged();
                }
            }, 1000);
        }
        // Only one compute may run at a time; a call while one runs only shows the toast. A radar
        // result ends the compute.
        if (isComputing) {
            CommonUtil.showToast(R.string.contact_computing);
            return;
        }
        isComputing = true;
        // Flags the pending entry, refreshes only that row, and then clears the position so a
        // later call does not refresh it again.
        if (pendingEntity != null) {
            pendingEntity.setHasMore(true);
        }
        if (pendingPosition != -1) {
            contactAdapter.notifyItemChanged(pendingPosition);
            pendingPosition = -1;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.handlePermissionResult(getActivity(), requestCode, permissions, grantResults, "search");
        if (type == 0) {
            // Mode 0 starts the compute only for request code CategoryYears.YEAR_2020 with the
            // first permission granted; other modes show loading and wait for the upload whatever
            // the outcome.
            if (requestCode == CategoryYears.YEAR_2020 && grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startRadarCompute();
            }
        } else {
            showLoading();
            reloadContacts();
        }
    }

    public boolean isComputing() {
        return isComputing;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every visibility change re-checks state and may reload page one.
        refreshView();
    }

    private void addEventListener() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void resetFilters() {
        // Only mode 1 has filters; clearing filterJson also drops the advanced-dialog choices, and
        // every label returns to its default text and color.
        if (type == 1) {
            provinceCode = null;
            cityCode = null;
            industryCode = null;
            positionName = null;
            filterJson = null;

            if (!CommonUtil.isCollectionEmpty(filterTags)) {
                for (FilterItem2 item : filterTags) {
                    if (item == null) {
                        continue;
                    }
                    item.checked = false;
                }
                filterTagAdapter.notifyDataSetChanged();
            }
            positionTv.setTextColor(CommonUtil.getColor(R.color.color_212121));
            positionTv.setText(R.string.filter_all_position);

            industryTv.setTextColor(CommonUtil.getColor(R.color.color_212121));
            industryTv.setText(R.string.filter_all_industry);
            areaTv.setTextColor(CommonUtil.getColor(R.color.color_212121));
            areaTv.setText(R.string.filter_all_area);
            advancedTv.setTextColor(CommonUtil.getColor(R.color.color_212121));
        }

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribes together with the view, matching the registration made in initView.
        removeEventListener();
    }

    private void removeEventListener() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
