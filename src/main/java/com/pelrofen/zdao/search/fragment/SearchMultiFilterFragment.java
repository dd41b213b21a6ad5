/*
 * Shows job-style search results with area, industry and advanced filter controls above the list,
 * and can also run the same search as an export. initView inflates one top layout and wires the
 * three filters and the search bar. Each filter callback stores its selection and calls
 * refreshSearch, which writes the area and industry codes into params["filter"] and restarts
 * through loadData. loadPage requests 20 items per page and branches every callback on exportKey:
 * empty means list loading, non-empty means export progress. appendResults builds the adapter
 * rows, and the module argument chooses the category in onInitView.
 */
package com.pelrofen.zdao.search.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.SearchJob;
import com.pelrofen.zdao.api.retrofit.entity.SearchOption;
import com.pelrofen.zdao.eventbus.SearchCancelledEvent;
import com.pelrofen.zdao.search.adapter.BaseSearchAdapter;
import com.pelrofen.zdao.search.adapter.MonitorSearchAdapter;
import com.pelrofen.zdao.search.entity.SearchCategory;
import com.pelrofen.zdao.search.entity.SearchParam;
import com.pelrofen.zdao.search.filter.DoubleSectionFilterPopup;
import com.pelrofen.zdao.search.filter.IndustryFilterHelper;
import com.pelrofen.zdao.search.filter.RegionFilter;
import com.pelrofen.zdao.search.filterdialog.FilterConfirmListener;
import com.pelrofen.zdao.search.filterdialog.FilterLoader;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.PermissionUtils;
import com.pelrofen.zdao.util.ShortUuidUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchMultiFilterFragment extends SearchResultFragment implements View.OnClickListener {
    private AppCompatEditText searchInput;
    private View areaFilterView;
    private TextView areaFilterText;
    private View industryFilterView;
    private TextView industryFilterText;
    private View jobFilterView;
    private TextView jobFilterText;
    private DoubleSectionFilterPopup areaFilter;
    private DoubleSectionFilterPopup industryFilter;
    private String areaCode;
    private String subAreaCode;
    private String industryCode;
    /**
     * Stays JOB until onInitView matches the module; a module matching none of the three checked
     * values keeps JOB.
     */
    private SearchCategory category = SearchCategory.JOB;

    /**
     * Replaces only "area_code" inside params["filter"], creating params and the filter object
     * when missing, so keys set by the advanced dialog are kept. The array holds the city code if
     * set, else the province code, else nothing: province "P" with an empty city gives ["P"], and
     * both empty gives [].
     */
    private void putAreaFilter() {
        if (params == null) {
            params = new JsonObject();
        }
        JsonObject filterJson = params.getAsJsonObject("filter");
        if (filterJson == null) {
            filterJson = new JsonObject();
        }
        filterJson.remove("area_code");
        JsonArray areaJson = new JsonArray();
        if (!TextUtils.isEmpty(subAreaCode)) {
            areaJson.add(subAreaCode);
        } else if (!TextUtils.isEmpty(areaCode)) {
            areaJson.add(areaCode);
        }
        filterJson.add("area_code", areaJson);
        // Re-adding is needed when the filter object was just created; an existing one is replaced
        // with itself.
        params.add("filter", filterJson);
    }

    /**
     * Same merge as putAreaFilter for "industry_code": one code when selected, otherwise an empty
     * array, so a cleared selection is sent as [] rather than leaving an old code behind.
     */
    private void putIndustryFilter() {
        if (params == null) {
            params = new JsonObject();
        }
        JsonObject filterJson = params.getAsJsonObject("filter");
        if (filterJson == null) {
            filterJson = new JsonObject();
        }
        filterJson.remove("industry_code");
        JsonArray industryJson = new JsonArray();
        if (!TextUtils.isEmpty(industryCode)) {
            industryJson.add(industryCode);
        }
        filterJson.add("industry_code", industryJson);
        params.add("filter", filterJson);
    }

    /**
     * Keyword and module use the same argument keys as the investment fragment; module later
     * decides the category in onInitView.
     */
    public static SearchMultiFilterFragment newInstance(String keyword, String module) {
        SearchMultiFilterFragment fragment = new SearchMultiFilterFragment();
        Bundle args = new Bundle();
        args.putString("KeyWord", keyword);
        args.putString("KeyModule", module);
        fragment.setArguments(args);
        return fragment;
    }

    private void resetFilters() {

    }

    /**
     * Both codes are re-applied on every refresh because the advanced dialog can replace params
     * entirely; loadData then starts over at offset 0 with a new query id.
     */
    private void refreshSearch() {
        putAreaFilter();
        putIndustryFilter();
        resetFilters();
        loadData(keyword, params);
    }

    private void initAreaFilter(View filterView) {
        areaFilterView = filterView.findViewById(R.id.filter_1);
        areaFilterText = (TextView) filterView.findViewById(R.id.filter_1_tv);
        areaFilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (areaFilter != null) {
                    areaFilter.showAtBottom(view.getRootView());
                }
            }
        });
        // The picker starts from the current codes; its district value is dropped, so the finest
        // level sent is the city.
        areaFilter = new RegionFilter(getActivity(), areaFilterText, areaCode, subAreaCode, false, false)
                .createAreaPicker(new RegionFilter.OnRegionSelectedListener() {
                    @Override
                    public void onRegionSelected(String province, String city, String district) {
                        areaCode = province;
                        subAreaCode = city;
                        refreshSearch();
                    }
                });
    }

    private void initIndustryFilter(View filterBar) {
        industryFilterView = filterBar.findViewById(R.id.filter_2);
        industryFilterText = (TextView) filterBar.findViewById(R.id.filter_2_tv);
        industryFilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (industryFilter != null) {
                    industryFilter.showAtBottom(view.getRootView());
                }
            }
        });

        industryFilter = new IndustryFilterHelper(this.getActivity(), industryFilterText,
                industryCode, true, true)
                .createIndustryPopup(new IndustryFilterHelper.OnIndustryCodeListener() {
                    @Override
                    public void onSelected(String selectCode) {
                        industryCode = selectCode;
                        refreshSearch();
                    }
                });
        // The label is set to the all-industries text after the helper is built, whatever
        // industryCode held.
        industryFilterText.setText(R.string.filter_all_industry);
    }

    private void initJobFilter(View filterBar) {
        jobFilterView = filterBar.findViewById(R.id.filter_3);
        jobFilterText = (TextView) filterBar.findViewById(R.id.filter_3_tv);
        jobFilterView.setVisibility(View.VISIBLE);
        jobFilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog receives the current params; on confirm its JSON replaces params
                // wholesale, and refreshSearch merges the area and industry codes back in. If the
                // dialog returns null, putAreaFilter creates a new params object.
                new FilterLoader().showFilterDialog(getActivity(), SearchCategory.JOB, params, new FilterConfirmListener() {
                    @Override
                    public void onConfirm(JsonObject filterJson, List<SearchOption> searchOptions) {
                        SearchMultiFilterFragment.this.params = filterJson;
                        refreshSearch();
                        // The label color tracks whether any options were chosen: color_666666 for
                        // none, color_0077FF otherwise.
                        if (CommonUtils.isListEmpty(searchOptions)) {
                            jobFilterText.setTextColor(CommonUtils.getColor(R.color.color_666666));
                        } else {
                            jobFilterText.setTextColor(CommonUtils.getColor(R.color.color_0077FF));
                        }
                    }
                });
            }
        });
    }

    private void initSearchBar(View topLayout) {
        View viewCancel = topLayout.findViewById(R.id.tv_action_cancel);
        viewCancel.setOnClickListener(this);
        // A tap on the field goes to onClick, which closes the screen instead of editing in place.
        searchInput = (AppCompatEditText) topLayout.findViewById(R.id.et_search);
        searchInput.setText(keyword);
        searchInput.setOnClickListener(this);
        topLayout.findViewById(R.id.icon_close).setOnClickListener(this);
        topLayout.findViewById(R.id.tv_action_cancel).setOnClickListener(this);
    }

    /**
     * Inserts an extra row of type 11 carrying the whole response right after the header at index
     * 0, e.g. [header, job1] becomes [header, extra, job1]. It needs non-null data and a non-empty
     * keyword, and the list must already hold the header, or add(1, …) throws
     * IndexOutOfBoundsException.
     */
    private void addHeaderItem(Object data, List<SearchParam> searchParams) {
        if (data == null || CommonUtils.isEmptyString(keyword)) {
            return;
        }
        SearchParam param = new SearchParam(11, data);
        param.setSource(keyword);
        param.setTrace(queryId);
        searchParams.add(1, param);
    }


    @Override
    void loadData(String keyword, JsonObject filterParams) {
        isComputingFlag = false;
        // Only fresh searches get a new query id; load-more calls to loadPage reuse it, and
        // addHeaderItem stamps it on the extra row as its trace.
        queryId = ShortUuidUtil.generateShortUuid();
        if (statusView != null) {
            statusView.setVisibility(View.GONE);
        }
        searchInput.setCursorVisible(false);
        searchInput.setCursorVisible(false);
        loadPage(keyword, 0, filterParams);
    }

    @Override
    void loadPage(String keyword, final int offset, JsonObject filterParams) {
        isLoadingMore = offset > 0;
        int filterIntegrated = 0;
        if (PermissionUtils.canSyncContacts()) {
            filterIntegrated = 2;
        }
        // One call serves both list loading and export; every callback below tells them apart by
        // whether exportKey is empty.
        SearchApiImpl.getInstance().searchJobs(keyword, offset, 20, filterParams,
                exportKey, queryId, filterIntegrated, exportToken, new DefaultCallback<com.pelrofen.zdao.api.retrofit.entity.SearchJob>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // In export mode the export dialog replaces the loading indicator, and
                        // later callbacks report to the export flow instead of the list.
                        if (CommonUtils.isEmptyString(exportKey)) {
                            showLoading();
                        } else {
                            showExportDialog(true);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);
                        if (CommonUtils.isEmptyString(exportKey)) {
                            hideLoading();
                            onLoadError();
                        } else {
                            onExportFailed();
                        }
                    }

                    @Override
                    public void onSuccess(BaseEntity<SearchJob> entry) {
                        super.onSuccess(entry);
                        if (CommonUtils.isEmptyString(exportKey)) {
                            hideLoading();
                            if (!isLoadingMore) {
                                cacheResults();
                            }
                            if (entry == null || entry.getData() == null) {
                                return;
                            }
                            SearchJob searchData = entry.getData();
                            List<SearchJob.JobInfo> orgJobs = searchData.getItems();
                            String totalLabel = searchData.getTotalLabel();
                            int resultCount = (orgJobs == null ? 0 : orgJobs.size());
                            addOffset(resultCount);
                            // A non-empty page always goes to appendResults, and so does an empty
                            // one while loading more, so load-more is still rechecked; only an
                            // empty first page calls showLoadingStatus.
                            if (!CommonUtils.isListEmpty(orgJobs) || isLoadingMore) {
                                appendResults(orgJobs, 19, category, totalLabel, searchData);
                            } else {
                                showLoadingStatus();
                            }
                            updateLoadMoreState(resultCount);
                        } else {
                            // A missing entry or data leaves exportId null and exportTime 0, and
                            // both are passed to updateExportProgress as they are.
                            String exportId = null;
                            if (entry != null && entry.getData() != null) {
                                exportId = entry.getData().getExportId();
                            }
                            int exportTime = 0;
                            if (entry != null && entry.getData() != null) {
                                exportTime = entry.getData().getExportTime();
                            }
                            updateExportProgress(exportId, exportTime);
                        }
                    }

                    @Override
                    public void onFailure(Context context, int code, ErrorData data) {
                        super.onFailure(context, code, data);
                        if (CommonUtils.isEmptyString(exportKey)) {
                            hideLoading();
                            handleLoadError(data.getErrCode(), SearchCategory.ORGNIZE);
                        } else {
                            onExportError(data);
                        }
                    }
                });
    }

    /**
     * 向 Adapter 中添加搜索结果数据
     */
    public <T> void appendResults(List<T> orgJobs, int type, SearchCategory category, String totalLabel, SearchJob data) {
        // Each item becomes a row of the given type, 19 when called from loadPage; a null list
        // yields no item rows.
        List<SearchParam> searchParams = new ArrayList<SearchParam>();
        if (orgJobs != null) {
            for (T jobInfo : orgJobs) {
                SearchParam param = new SearchParam(type, jobInfo);
                searchParams.add(param);
            }
        }
        // A first page starts with a type-12 summary header carrying the module, total label and
        // category, then the optional extra row, and setResultList replaces the whole list; later
        // pages are appended as they are.
        if (!isLoadingMore) {
            SearchParam headerParam = new SearchParam(12);
            headerParam.setScene(module);
            headerParam.setKeyword(totalLabel);
            headerParam.setCategory(category);
            searchParams.add(0, headerParam);
            addHeaderItem(data, searchParams);
            setResultList(searchParams);
        } else {
            appendItems(searchParams);
        }

        // Runs after both branches so the load-more state is checked against the list as it now
        // stands.
        loadMoreAdapter.disableLoadMoreIfNotFullPage(recyclerView);
    }

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);
        if (searchInput != null && !CommonUtils.isEmptyString(keyword)) {
            searchInput.setText(keyword);
            searchInput.setSelection(keyword.length());
        }
        // The category picked from the module is pushed to the adapter, because createAdapter used
        // whatever category held when it ran.
        if (CommonUtils.isModuleMatch("erp_org", module)) {
            category = SearchCategory.ORGNIZE;
        } else if (CommonUtils.isModuleMatch("erp_website", module)) {
            category = SearchCategory.COMPANY_WEB;
        } else if (CommonUtils.isModuleMatch("job", module)) {
            category = SearchCategory.JOB;
        }
        adapter.setCategory(category);
    }

    @Override
    protected void initView(View baseLayout) {
        super.initView(baseLayout);
        // This one layout holds both the filter bar and the search bar, so a single inflation
        // serves all four initialisers.
        View headerView = LayoutInflater.from(this.getContext()).inflate(R.layout.layout_common_search_top, null);
        initAreaFilter(headerView);
        initIndustryFilter(headerView);
        initJobFilter(headerView);
        topView.addView(headerView);
        initSearchBar(headerView);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_action_cancel) {
            // 取消
            EventBus.getDefault().post(new SearchCancelledEvent());
        }
        // getActivity returns null once the fragment is detached, hence the check before
        // finishing.
        if (id == R.id.tv_action_cancel || id == R.id.icon_close || id == R.id.et_search) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    @Override
    public SearchCategory getCategory() {
        return category;
    }

    @Override
    BaseSearchAdapter createAdapter() {
        // The adapter gets the category current at creation time; onInitView sets it again after
        // the module is read.
        return new MonitorSearchAdapter(getActivity(), category);
    }
}
