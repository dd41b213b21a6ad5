/*
 * Product search screen: a search bar, an area filter, an industry filter and a dialog of further
 * options sit above a paged result list. Each filter change writes its codes into the shared
 * params JSON under "filter", and applyFilters reruns the search from offset 0 with a fresh
 * queryId. loadPage requests 20 items per page and renders them. When exportKey is set, it instead
 * only reports export progress. The first page gets a header card and, when a keyword exists, an
 * extra card built from the whole response; later pages are appended.
 */
package com.pelrofen.zdao.search.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.SearchOption;
import com.pelrofen.zdao.api.retrofit.entity.SearchProduct;
import com.pelrofen.zdao.eventbus.SearchCancelledEvent;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.search.adapter.BaseSearchAdapter;
import com.pelrofen.zdao.search.adapter.MonitorSearchAdapter;
import com.pelrofen.zdao.search.filterdialog.FilterConfirmListener;
import com.pelrofen.zdao.search.filterdialog.FilterLoader;
import com.pelrofen.zdao.search.entity.SearchCategory;
import com.pelrofen.zdao.search.entity.SearchParam;
import com.pelrofen.zdao.search.filter.IndustryFilterHelper;
import com.pelrofen.zdao.search.filter.DoubleSectionFilterPopup;
import com.pelrofen.zdao.search.filter.RegionFilter;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.PermissionUtils;
import com.pelrofen.zdao.util.ShortUuidUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：搜产品
 */
public class SearchProductFragment extends SearchResultFragment implements View.OnClickListener {
    /**
     * Defaults to PRODUCT and is changed in onInitView from the module argument; it sets the
     * adapter category and the header card's category.
     */
    private SearchCategory searchCategory = SearchCategory.PRODUCT;
    private AppCompatEditText searchEditText;
    private View filterAreaView;
    private TextView filterAreaText;
    private DoubleSectionFilterPopup areaFilter;
    private View filterIndustryView;
    private TextView filterIndustryText;
    private DoubleSectionFilterPopup industryFilter;
    private View filterCategoryView;
    private TextView filterCategoryText;
    /**
     * Selected province and city codes; the city wins when both are set, as applyAreaFilter shows.
     */
    private String areaCode;
    private String subAreaCode;
    /**
     * Selected industry code; empty or null means no industry filter.
     */
    private String industryCode;

    public static SearchProductFragment newInstance(String keyword, String module) {
        SearchProductFragment fragment = new SearchProductFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KeyWord", keyword);
        bundle.putString("KeyModule", module);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void emptyHook() {
    }

    /**
     * Both codes are written into params before loadData, so every search carries the current area
     * and industry choices, including after the options dialog has replaced params.
     */
    private void applyFilters() {
        applyAreaFilter();
        applyIndustryFilter();
        emptyHook();
        loadData(keyword, params);
    }

    /**
     * 应用地区条件
     */
    private void applyAreaFilter() {
        // Creates params and its "filter" object when absent, and re-adds the filter so a newly
        // made one is attached.
        if (params == null) {
            params = new JsonObject();
        }
        JsonObject mEntityFilter = params.getAsJsonObject("filter");
        if (mEntityFilter == null) {
            mEntityFilter = new JsonObject();
        }

        // The key is removed and rewritten each time with at most one code: the city if set, else
        // the province, else nothing. For example, province "p1" with city "c1" sends ["c1"],
        // province alone sends ["p1"], and clearing both sends an empty array rather than dropping
        // the key.
        final String key = "area_code";
        mEntityFilter.remove(key);
        JsonArray jsonArray = new JsonArray();
        if (!TextUtils.isEmpty(subAreaCode)) {
            jsonArray.add(subAreaCode);
        } else if (!TextUtils.isEmpty(areaCode)) {
            jsonArray.add(areaCode);
        }
        mEntityFilter.add(key, jsonArray);
        params.add("filter", mEntityFilter);
    }

    /**
     * 应用领域条件
     */
    private void applyIndustryFilter() {
        if (params == null) {
            params = new JsonObject();
        }
        JsonObject mEntityFilter = params.getAsJsonObject("filter");
        if (mEntityFilter == null) {
            mEntityFilter = new JsonObject();
        }

        // Same pattern as the area key: one code, or an empty array when no industry is chosen.
        final String key = "industry_code";
        mEntityFilter.remove(key);
        JsonArray jsonArray = new JsonArray();
        if (!TextUtils.isEmpty(industryCode)) {
            jsonArray.add(industryCode);
        }
        mEntityFilter.add(key, jsonArray);
        params.add("filter", mEntityFilter);
    }

    /**
     * 初始化筛选器
     *
     * @param view 视图
     */
    private void initAreaFilter(View view) {
        filterAreaView = view.findViewById(R.id.filter_1);
        filterAreaText = view.findViewById(R.id.filter_1_tv);
        // The popup opens at the bottom of the root view; a click before the popup is built below
        // is ignored by the null check.
        filterAreaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (areaFilter != null) {
                    areaFilter.showAtBottom(v.getRootView());
                }
            }
        });
        // The picker starts from the current codes. On selection, province and city replace them,
        // the region value is unused, and the search reruns.
        areaFilter = new RegionFilter(getActivity(), filterAreaText, areaCode, subAreaCode, false, false)
                .createAreaPicker(new RegionFilter.OnRegionSelectedListener() {
                    @Override
                    public void onRegionSelected(String province, String city, String region) {
                        areaCode = province;
                        subAreaCode = city;
                        applyFilters();
                    }
                });
    }

    /**
     * 初始化筛选器
     *
     * @param view 视图
     */
    private void initIndustryFilter(View view) {
        filterIndustryView = view.findViewById(R.id.filter_2);
        filterIndustryText = view.findViewById(R.id.filter_2_tv);
        filterIndustryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (industryFilter != null) {
                    industryFilter.showAtBottom(v.getRootView());
                }
            }
        });
        industryFilter = new IndustryFilterHelper(getActivity(), filterIndustryText, industryCode, true, true)
                .createIndustryPopup(new IndustryFilterHelper.OnIndustryCodeListener() {
                    @Override
                    public void onSelected(String category) {
                        industryCode = category;
                        applyFilters();
                    }
                });
        // Once the popup is built, the label is set to the all-industries text whatever
        // industryCode held.
        filterIndustryText.setText(R.string.filter_all_industry);
    }

    /**
     * 初始化其他条件筛选器
     *
     * @param view 视图
     */
    private void initCategoryFilter(View view) {
        filterCategoryView = view.findViewById(R.id.filter_3);
        filterCategoryText = view.findViewById(R.id.filter_3_tv);
        filterCategoryView.setVisibility(View.VISIBLE);
        filterCategoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog receives the current params and returns a new object that replaces
                // them. applyFilters then writes the area and industry codes back in, so those
                // choices survive. The label turns blue when any option is chosen and grey
                // otherwise.
                new FilterLoader().showFilterDialog(getActivity(), SearchCategory.PRODUCT, params, new FilterConfirmListener() {
                    @Override
                    public void onConfirm(JsonObject jsonObject, List<SearchOption> options) {
                        params = jsonObject;
                        applyFilters();
                        if (CommonUtils.isEmptyList(options)) {
                            filterCategoryText.setTextColor(CommonUtils.getColor(R.color.color_666666));
                        } else {
                            filterCategoryText.setTextColor(CommonUtils.getColor(R.color.color_0077FF));
                        }
                    }
                });
            }
        });
    }

    /**
     * 初始化搜索条
     *
     * @param view 视图
     */
    private void initSearchBar(View view) {
        // All three views route to onClick, which closes the screen.
        view.findViewById(R.id.tv_action_cancel).setOnClickListener(this);
        searchEditText = view.findViewById(R.id.et_search);
        searchEditText.setText(keyword);
        searchEditText.setOnClickListener(this);
        view.findViewById(R.id.icon_close).setOnClickListener(this);
        view.findViewById(R.id.tv_action_cancel).setOnClickListener(this);
    }

    @Override
    void loadData(String keyword, JsonObject params) {
        isComputingFlag = false;
        queryId = ShortUuidUtil.generateShortUuid();
        if (statusView != null) {
            statusView.setVisibility(View.GONE);
        }
        searchEditText.setCursorVisible(false);
        //光标定位失效
        searchEditText.setCursorVisible(false);
        loadPage(keyword, 0, params);
    }

    @Override
    void loadPage(String keyword, int offset, JsonObject params) {
        // Any offset above 0 counts as load-more, which decides later between appending to and
        // replacing the list.
        isLoadingMore = offset > 0;
        // comparisonType 2 is sent when contacts permission is granted and 0 otherwise; the page
        // size is fixed at 20.
        int comparisonType = PermissionUtils.hasContactsPermission() ? 2 : 0;
        SearchApiImpl.getInstance().searchProducts(keyword, offset, 20,
                params, exportKey, queryId, comparisonType, exportToken, new DefaultCallback<SearchProduct>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // A non-empty exportKey switches every callback to export handling: the
                        // export dialog and progress take the place of the loading view, and the
                        // list is not touched.
                        if (CommonUtils.isEmptyString(exportKey)) {
                            showLoading();
                        } else {
                            showExportDialog(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (CommonUtils.isEmptyString(exportKey)) {
                            hideLoading();
                            onLoadError();
                        } else {
                            onExportFailed();
                        }
                    }
                    @Override
                    public void onSuccess(BaseEntity<SearchProduct> baseEntity) {
                        super.onSuccess(baseEntity);
                        if (!CommonUtils.isEmptyString(exportKey)) {
                            // Export id and time fall back to null and 0 when the body or its data
                            // is missing.
                            updateExportProgress(baseEntity != null && baseEntity.getData() != null
                                    ? baseEntity.getData().getExportId() : null, baseEntity != null && baseEntity.getData() != null
                                    ? baseEntity.getData().getExportTime() : 0);
                            return;
                        }
                        hideLoading();
                        // cacheResults runs for a first page even when the body then turns out
                        // empty.
                        if (!isLoadingMore) {
                            cacheResults();
                        }

                        if (baseEntity == null || baseEntity.getData() == null) {
                            return;
                        }
                        SearchProduct data = baseEntity.getData();
                        List dataList = data != null ? data.getItems() : null;
                        String totalLabel = baseEntity.getData().getTotalLabel();
                        int size = dataList == null ? 0 : dataList.size();
                        // The offset grows by the number of items received, so the next page
                        // continues after them.
                        addOffset(size);
                        // A first page with no items shows the status view instead of an empty
                        // list. During load-more, even an empty batch is passed on. The 20 here is
                        // the view type given to each item card.
                        if (!CommonUtils.isEmptyList(dataList) || isLoadingMore) {
                            renderResults(dataList, 20, searchCategory, totalLabel, data);
                        } else {
                            showLoadingStatus();
                        }
                        updateLoadMoreState(size);
                    }

                    @Override
                    public void onFailure(Context context, int code, ErrorData errorData) {
                        super.onFailure(context, code, errorData);
                        if (CommonUtils.isEmptyString(exportKey)) {
                            hideLoading();
                            // Outside export mode, the error code is handled with
                            // SearchCategory.ORGNIZE as the category.
                            handleLoadError(errorData.getErrCode(), SearchCategory.ORGNIZE);
                        } else {
                            onExportError(errorData);
                        }
                    }
                });
    }

    /**
     * 默认结果插入
     *
     * @param data 结果
     * @param list 筛选结果
     */
    private void insertHeaderItem(Object data, List<SearchParam> list) {
        // Needs a non-null response and a keyword. The list must already hold at least one element
        // because the card goes in at index 1, which renderResults ensures by adding the header
        // first.
        if (data == null || CommonUtils.isEmptyString(keyword)) {
            return;
        }
        SearchParam searchParam = new SearchParam(11, data);
        searchParam.setKeyword(keyword);
        searchParam.setTrace(queryId);
        // 放在第一条结果的位置
        list.add(1, searchParam);
    }

    /**
     * Wraps each item in a SearchParam of the given view type. A first page rebuilds the list: a
     * header card of type 12 at index 0 carrying the module as scene, the total label as keyword
     * and the category, then the optional keyword card at index 1, then the results. For example,
     * 3 items with a keyword give 5 cards. Later pages append the wrapped items with no header.
     */
    public <T> void renderResults(List<T> data, int viewType, SearchCategory category, String label, SearchProduct extra) {
        List<SearchParam> mResults = new ArrayList<>();
        if (data != null) {
            for (Object item : data) {
                mResults.add(new SearchParam(viewType, item));
            }
        }
        if (!isLoadingMore) {
            SearchParam header = new SearchParam(12);
            header.setScene(module);
            header.setKeyword(label);
            header.setCategory(category);
            mResults.add(0, header);
            insertHeaderItem(extra, mResults);
            setResultList(mResults);
        } else {
            appendItems(mResults);
        }
        loadMoreAdapter.disableLoadMoreIfNotFullPage(recyclerView);
    }

    @Override
    protected void onInitView(View rootView) {
        super.onInitView(rootView);
        // searchEditText is only assigned in initSearchBar, hence the null check; the cursor is
        // placed after the keyword.
        if (searchEditText != null && !CommonUtils.isEmptyString(keyword)) {
            searchEditText.setText(keyword);
            searchEditText.setSelection(keyword.length());
        }
        // Module values not listed keep the current category.
        if (CommonUtils.isSameString("erp_org", module)) {
            searchCategory = SearchCategory.ORGNIZE;
        } else if (CommonUtils.isSameString("erp_website", module)) {
            searchCategory = SearchCategory.COMPANY_WEB;
        } else if (CommonUtils.isSameString("product", module)) {
            searchCategory = SearchCategory.PRODUCT;
        }
        adapter.setCategory(searchCategory);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        // The search bar is inflated with no parent, its filters are wired, and it is attached
        // through topView.addView.
        View searchBar = LayoutInflater.from(getContext()).inflate(R.layout.layout_common_search_top, null);
        initAreaFilter(searchBar);
        initIndustryFilter(searchBar);
        initCategoryFilter(searchBar);
        topView.addView(searchBar);
        initSearchBar(searchBar);
    }

    @Override
    public SearchCategory getCategory() {
        return searchCategory;
    }

    @Override
    public void onClick(View v) {
        // Cancel also posts SearchCancelledEvent. Cancel, the close icon and a tap on the search
        // field each finish the activity.
        int viewId = v.getId();
        if (viewId == R.id.tv_action_cancel) {
            EventBus.getDefault().post(new SearchCancelledEvent());
        }
        if (viewId == R.id.tv_action_cancel || viewId == R.id.icon_close || viewId == R.id.et_search) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Built with whatever searchCategory holds when the base class calls this; onInitView later
     * sets the category on the adapter again.
     */
    @Override
    BaseSearchAdapter createAdapter() {
        return new MonitorSearchAdapter(getActivity(), searchCategory);
    }
}
