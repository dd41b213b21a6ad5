/*
 * Shows barrister search results in a list under a top bar holding a search box, an area filter
 * and a start-date filter. Picking an area or a date writes both current choices into the shared
 * params JSON under "filter" and reloads the first page, which gets a new queryId and calls
 * loadPage. loadPage sends one search request. Each callback branches on exportEmail: when it is
 * empty the response is shown as results, an empty status or a failure; otherwise it is treated as
 * an export job and its export_id goes to startExport. The date options are fetched as filter
 * groups for the company category, and the one whose field is start_date is used.
 */
package com.pelrofen.zdao.search.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.ApiCallback;
import com.pelrofen.zdao.api.request.CompanyApi;
import com.pelrofen.zdao.api.retrofit.converter.JsonConverter;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.SearchBarrister;
import com.pelrofen.zdao.eventbus.CloseEvent;
import com.pelrofen.zdao.search.adapter.BaseSearchAdapter;
import com.pelrofen.zdao.search.adapter.BarristerListAdapter;
import com.pelrofen.zdao.search.entity.SearchCategory;
import com.pelrofen.zdao.search.entity.filter.DateFilterItem;
import com.pelrofen.zdao.search.filter.DoubleSectionFilterPopup;
import com.pelrofen.zdao.search.filter.RegionFilter;
import com.pelrofen.zdao.search.filter.dialog.OnFilterSelectListener;
import com.pelrofen.zdao.search.filter.dialog.SingleFilterDialog;
import com.pelrofen.zdao.search.filterdialog.FilterLoader;
import com.pelrofen.zdao.search.filterview2.entity.FilterGroup;
import com.pelrofen.zdao.search.filterview2.entity.FilterItem2;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.NumberUtils;
import com.pelrofen.zdao.util.IdGenerator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

// 律师搜索
public class BarristerListFragment extends BaseRecyclerViewFragment implements View.OnClickListener {
    private AppCompatEditText searchEditText;
    private TextView areaFilterText, timeFilterText;
    private View areaFilterView, timeFilterView;
    /**
     * Set by the region picker and the date dialog; all stay null until the user picks something,
     * and enableExportView copies them into params.
     */
    private String areaName, areaCode, startDate;
    private DoubleSectionFilterPopup areaFilter;

    /**
     * Packs the keyword and module into the fragment arguments under "KeyWord" and "KeyModule".
     */
    public static BarristerListFragment newInstance(String keyWord, String module) {
        BarristerListFragment fragment = new BarristerListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KeyWord", keyWord);
        bundle.putString("KeyModule", module);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        // The barrister top bar is inflated without a parent and then added to topView. Both
        // filters are wired before the search bar, which fills itself from keyWord.
        super.initView(view);
        View barristerTopView = LayoutInflater.from(getContext()).inflate(R.layout.layout_search_barrister_top, null);
        initAreaFilter(barristerTopView);
        initTimeFilter(barristerTopView);
        topView.addView(barristerTopView);
        initSearchBar(barristerTopView);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogAgent.pageView("search_result_law");
    }

    /**
     * The area tab opens the region picker at the bottom of the root view. The null check covers a
     * click before areaFilter is assigned below. The picker is built once, with areaName and
     * areaCode as they are now (null on first setup).
     */
    private void initAreaFilter(final View parent) {
        areaFilterView = parent.findViewById(R.id.filter_1);
        areaFilterText = parent.findViewById(R.id.filter_1_tv);
        areaFilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (areaFilter != null) {
                    areaFilter.showAtBottom(parent.getRootView());
                }
            }
        });
        areaFilter = new RegionFilter(getActivity(), areaFilterText, areaName, areaCode, false, false)
                .createAreaPicker(new RegionFilter.OnRegionSelectedListener() {
                    @Override
                    public void onRegionSelected(String itemName, String itemCode, String isoCode) {
                        // A picked region replaces both name and code, then triggers a filtered
                        // reload.
                        areaName = itemName;
                        areaCode = itemCode;
                        enableExportView();
                    }
                });
    }

    /**
     * The date tab starts on the all-time label, and every click fetches the options again before
     * showing the dialog.
     */
    private void initTimeFilter(View parent) {
        timeFilterView = parent.findViewById(R.id.filter_2);
        timeFilterText = parent.findViewById(R.id.filter_2_tv);
        timeFilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buildExportFileName();
            }
        });
        timeFilterText.setText(R.string.filter_all_time);
    }

    private void buildExportFileName() {
        // Loads the company-category filter groups asynchronously and passes them to
        // showTimeOptions; nothing opens until that callback fires.
        new FilterLoader().loadFilters(SearchCategory.COMPANY, null,
                new FilterLoader.FilterLoadCallback() {
                    @Override
                    public void onFiltersLoaded(FilterGroup[] categories1) {
                        showTimeOptions(categories1);
                    }
                });
    }

    /**
     * Builds the start-date dialog. It returns quietly, so no dialog opens, when the groups are
     * null or empty, when no group has field start_date, or when that group holds only null items.
     * If several groups match, the last one wins because the loop keeps overwriting. Example:
     * groups [area, start_date{A,B}] give the options [unlimited, A, B].
     */
    private void showTimeOptions(FilterGroup[] companyFilterItem) {
        if (companyFilterItem == null || companyFilterItem.length == 0) {
            return;
        }
        List<DateFilterItem> dateFilterItems = new ArrayList<>();
        List<FilterItem2> dateTypeList = new ArrayList<>();
        for (FilterGroup filterItem : companyFilterItem) {
            if (filterItem != null && CommonUtils.isEqual("start_date", filterItem.groupField)) {
                dateTypeList = Arrays.asList(filterItem.getItems());
            }
        }
        if (CommonUtils.isEmpty((Collection<?>) dateTypeList)) {
            return;
        }
        for (FilterItem2 filterOption : dateTypeList) {
            if (filterOption == null) {
                continue;
            }
            dateFilterItems.add(new DateFilterItem(filterOption.value, filterOption.title));
        }
        if (CommonUtils.isEmpty((Collection<?>) dateFilterItems)) {
            return;
        }
        // The "unlimited" option goes first with an empty value, so picking it sends start_date as
        // [""] rather than dropping the key.
        dateFilterItems.add(0, new DateFilterItem("", CommonUtils.getString(R.string.unlimited, new Object[0])));
        SingleFilterDialog<DateFilterItem> filterView = new SingleFilterDialog<>(getActivity(), dateFilterItems, R.string.start_time);
        filterView.setOnItemSelectedListener(new OnFilterSelectListener<DateFilterItem>() {
                    @Override
                    public void onItemSelected(DateFilterItem dataObj, int pos) {
                        // The label colour comes from comparing the shown name with the unlimited
                        // string: dark grey for unlimited, blue for any real date.
                        startDate = dataObj.getValue();
                        timeFilterText.setText(dataObj.getName());
                        if (CommonUtils.isEqual(CommonUtils.getString(R.string.unlimited, new Object[0]), dataObj.getName())) {
                            timeFilterText.setTextColor(CommonUtils.getColor(R.color.color_212121));
                        } else {
                            timeFilterText.setTextColor(CommonUtils.getColor(R.color.color_2F80DA));
                        }
                        enableExportView();
                    }
                });
        // The dialog is anchored to this fragment's root view.
        filterView.showAtBottom(getView());
    }


    /**
     * The cancel text, the close icon and the search box itself all route to onClick, which closes
     * the screen; the box only shows the current keyword here.
     */
    private void initSearchBar(View parent) {
        parent.findViewById(R.id.tv_action_cancel).setOnClickListener(this);
        searchEditText = parent.findViewById(R.id.et_search);
        searchEditText.setText(keyWord);
        searchEditText.setOnClickListener(this);
        parent.findViewById(R.id.icon_close).setOnClickListener(this);
        parent.findViewById(R.id.tv_action_cancel).setOnClickListener(this);
    }

    @NonNull
    @Override
    BaseSearchAdapter createAdapter() {
        // Items are rendered by the barrister adapter for the BARRISTER category.
        return new BarristerListAdapter(getActivity(), SearchCategory.BARRISTER);
    }

    @Override
    protected void initData(View view) {
        // Fills the keyword again after the base data setup and moves the cursor to its end. This
        // is skipped if the search bar was not built or the keyword is empty.
        super.initData(view);
        if (searchEditText != null) {
            if (!CommonUtils.isEmpty(keyWord)) {
                searchEditText.setText(keyWord);
                searchEditText.setSelection(keyWord.length());
            }
        }
    }

    @Override
    public SearchCategory getSearchCategory() {
        return SearchCategory.BARRISTER;
    }

    @Override
    void loadFirstPage(String keyWord, final JsonObject queryParams) {
        // A fresh queryId for each first-page load lets later pages and the trace event share one
        // id. searchEditText is used without a null check, so initView must have run first.
        this.queryId = IdGenerator.newId();
        if (statusView != null) {
            statusView.setVisibility(View.GONE);
        }
        // 禁止光标闪动
        searchEditText.setCursorVisible(false);
        isComputingContacts = false;
        loadPage(keyWord, 0, queryParams);
        LogAgent.trace("search_result_law", "search_result_law_show",
                CommonUtils.newJsonBuilder().add("query_id", this.queryId).get());
    }

    @Override
    void loadPage(String keyWord, int page, final JsonObject queryParams) {
        // isLoadMore marks any page after 0 and decides below whether the first-page tracking
        // runs.
        isLoadMore = page > 0;
        CompanyApi.getInstance().search(keyWord, page, 0, "erp_law", queryId, exportEmail, exportCode, queryParams, new ApiCallback<JsonObject>() {
            @Override
            public void onStart() {
                super.onStart();
                // Every callback checks exportEmail the same way: empty means a normal search,
                // while a value means the request is an export.
                if (CommonUtils.isEmpty(exportEmail)) {
                    BarristerListFragment.this.showLoading();
                } else {
                    setExportLoading(true);
                }
            }

            @Override
            public void onSuccess(BaseEntity<JsonObject> response) {
                super.onSuccess(response);
                if (CommonUtils.isEmpty(exportEmail)) {
                    hideLoading();
                    if (!isLoadMore) {
                        // Tracked only for the first page.
                        trackLoadMore();
                    }
                    List items = null;
                    if (response != null && response.getData() != null) {
                        // total comes from the response's total string. The item count is added to
                        // the offset even when it is zero. An empty page shows the status view,
                        // and otherwise items are appended with type 23, the total and the raw
                        // data. updateLoadMoreState then uses total to decide whether more pages
                        // exist.
                        SearchBarrister data = JsonConverter.getInstance().fromJson(response.getData(), SearchBarrister.class);
                        int total = NumberUtils.parseInt(data.getTotal());
                        if (data != null) {
                            items = data.getItems();
                        }
                        addOffset(items == null ? 0 : items.size());
                        if (CommonUtils.isEmpty((Collection) items)) {
                            showStatusView();
                        } else {
                            addResultsWithExtra(items, 23, SearchCategory.BARRISTER, total, data);
                        }
                        updateLoadMoreState(total);
                    }
                } else {
                    // In export mode only "export_id" is read from the data; if it is absent,
                    // nothing further happens here.
                    JsonPrimitive exporterIdJsonObject = null;
                    if (response != null && response.getData() != null) {
                        exporterIdJsonObject = response.getData().getAsJsonPrimitive("export_id");
                    }
                    if (exporterIdJsonObject != null) {
                        startExport(exporterIdJsonObject.getAsString());
                    }
                }
            }

            @Override
            public void onError(Context context, int statusCode, ErrorData errorData) {
                super.onError(context, statusCode, errorData);
                // On a server error, search mode hides loading and hands the error code to the
                // shared result handler, while export mode reports the failed export.
                if (CommonUtils.isEmpty(exportEmail)) {
                    hideLoading();
                    handleSearchResult(errorData.getErrCode(), SearchCategory.BARRISTER);
                } else {
                    onExportFailed(errorData);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                // On a request failure, search mode shows the generic load failure, while export
                // mode shows the export error.
                if (CommonUtils.isEmpty(exportEmail)) {
                    hideLoading();
                    onLoadFailed();
                } else {
                    onExportError();
                }
            }
        });
    }

    /**
     * Writes area first and then date into params, then reloads page one, so either filter change
     * sends both current choices.
     */
    private void enableExportView() {
        getCompanyType();
        updateStartDateFilter();
        loadFirstPage(keyWord, params);
    }

    /**
     * Creates params and its "filter" object if missing, then replaces start_date with a
     * one-element array. Before any date is picked, startDate is null and Gson stores a JSON null
     * in that array. The final add is needed when the filter object was newly created.
     */
    private void updateStartDateFilter() {
        if (params == null) {
            params = new JsonObject();
        }
        JsonObject filters = params.getAsJsonObject("filter");
        if (filters == null) {
            filters = new JsonObject();
        }
        filters.remove("start_date");
        JsonArray dateArr = new JsonArray();
        dateArr.add(startDate);
        filters.add("start_date", dateArr);
        params.add("filter", filters);
    }


    /**
     * Sets area_code in params' filter, preferring the code, then the name, else an empty array.
     * Example: code "" and name "X" give ["X"], and both empty give [].
     */
    protected void getCompanyType() {
        if (params == null) {
            params = new JsonObject();
        }
        JsonObject filters = params.getAsJsonObject("filter");
        if (filters == null) {
            filters = new JsonObject();
        }
        filters.remove("area_code");
        JsonArray areaArr = new JsonArray();
        if (!TextUtils.isEmpty(areaCode)) {
            areaArr.add(areaCode);
        } else if (!TextUtils.isEmpty(areaName)) {
            areaArr.add(areaName);
        }
        filters.add("area_code", areaArr);
        params.add("filter", filters);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_action_cancel) {
            EventBus.getDefault().post(new CloseEvent());
        }
        if (id == R.id.tv_action_cancel || id == R.id.icon_close || id == R.id.et_search) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
