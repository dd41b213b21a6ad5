/*
 * Brand search-results screen built on BaseRecyclerViewFragment. It adds a top bar with a
 * brand-type filter, a date filter and a search box, and implements loadFirstPage and loadPage
 * with CompanyApi.search using the "trademark" type. Picking a filter option writes an array under
 * params.filter.u_type or params.filter.date and restarts from the first page. Each first-page
 * load gets a new queryId; responses are parsed into ApplyListData, advance offset by the item
 * count and feed either addResults or the no-result view, then updateLoadMoreState. Tapping the
 * search box, the clear icon or cancel closes the activity, and cancel also posts a CloseEvent.
 */
package com.pelrofen.zdao.search.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.CompanyApi;
import com.pelrofen.zdao.api.request.ApiCallback;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.ApplyListData;
import com.pelrofen.zdao.util.NumberUtils;
import com.pelrofen.zdao.api.retrofit.converter.JsonConverter;
import com.pelrofen.zdao.eventbus.CloseEvent;
import com.pelrofen.zdao.search.adapter.BrandListAdapter;
import com.pelrofen.zdao.search.adapter.BaseSearchAdapter;
import com.pelrofen.zdao.search.entity.SearchCategory;
import com.pelrofen.zdao.search.entity.filter.SearchFilterOptions;
import com.pelrofen.zdao.search.entity.filter.DateFilterItem;
import com.pelrofen.zdao.search.filter.dialog.SingleFilterDialog;
import com.pelrofen.zdao.search.filter.dialog.OnFilterSelectListener;
import com.pelrofen.zdao.search.entity.filter.SelectableOption;
import com.pelrofen.zdao.util.IdGenerator;
import com.pelrofen.zdao.util.CommonUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 品牌信息页
 */

public class BrandListFragment extends BaseRecyclerViewFragment implements View.OnClickListener {
    private AppCompatEditText searchEditText;
    private TextView brandFilterText;
    private TextView dateFilterText;
    private View brandFilterView;
    private View dateFilterView;
    /**
     * Provides the option lists shown in the brand-type and date dialogs.
     */
    private SearchFilterOptions filterData = new SearchFilterOptions();

    /**
     * The bundle keys must match the ones handleArguments reads ("KeyWord" and "KeyModule").
     */
    public static BrandListFragment newInstance(String keyWord, String keyModule) {
        BrandListFragment fragment = new BrandListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KeyWord", keyWord);
        bundle.putString("KeyModule", keyModule);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs a page view on every resume, not only the first.
        LogAgent.pageView("search_result_brand");
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Inflated without a parent and wired up before being added to topView. initSearchBar runs
        // last and looks up views inside this layout.
        View topLayout = LayoutInflater.from(getContext()).inflate(R.layout.layout_search_barrister_top, null);
        initBrandFilter(topLayout);
        initDateFilter(topLayout);
        topView.addView(topLayout);
        initSearchBar(topLayout);
    }

    private void initBrandFilter(View rootView) {
        brandFilterView = rootView.findViewById(R.id.filter_1);
        brandFilterText = rootView.findViewById(R.id.filter_1_tv);
        brandFilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleFilterDialog singleFilterView = new SingleFilterDialog<>(getActivity(), filterData.getBrandTypeFilters(), R.string.brand_type);
                singleFilterView.setOnItemSelectedListener(new OnFilterSelectListener<SearchFilterOptions.BrandTypeOption>() {
                    @Override
                    public void onItemSelected(SearchFilterOptions.BrandTypeOption item, int position) {
                        // Value "0" sends an empty u_type array with the default text colour. Any
                        // other value sends a one-element array and the highlight colour. Example:
                        // picking an option with value "3" sends u_type ["3"].
                        JsonArray notDispBrand = new JsonArray();
                        if (!CommonUtils.isEqual("0", item.getValue())) {
                            notDispBrand.add(item.getValue());
                        }
                        if (CommonUtils.isEqual("0", item.getValue())) {
                            brandFilterText.setTextColor(CommonUtils.getColor(R.color.color_212121));
                        } else {
                            brandFilterText.setTextColor(CommonUtils.getColor(R.color.color_2F80DA));
                        }

                        // The existing filter object is reused, so setting u_type keeps a date
                        // chosen earlier. Example: after a date pick the filter is {"date":[d]},
                        // and a brand pick turns it into {"date":[d],"u_type":[v]}.
                        if (params == null) {
                            params = new JsonObject();
                        }
                        JsonObject filter = params.getAsJsonObject("filter");
                        if (filter == null) {
                            filter = new JsonObject();
                        }
                        filter.remove("u_type");
                        filter.add("u_type", notDispBrand);
                        params.add("filter", filter);
                        brandFilterText.setText(item.getLabel());
                        // Goes through loadFirstPage, so the request starts at offset 0 with a
                        // fresh queryId.
                        refreshSearch();
                    }
                });
                singleFilterView.showAtBottom(getView());
            }
        });
        brandFilterText.setText("全部类别");
    }

    private void initDateFilter(View rootView) {
        dateFilterView = rootView.findViewById(R.id.filter_2);
        dateFilterText = rootView.findViewById(R.id.filter_2_tv);
        dateFilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleFilterDialog singleFilterView = new SingleFilterDialog<>(getActivity(), filterData.getLabel(), R.string.apply_time);
                singleFilterView.setOnItemSelectedListener(new OnFilterSelectListener<SelectableOption>() {
                    @Override
                    public void onItemSelected(SelectableOption item, int position) {
                        // An empty value sends an empty date array and restores the default
                        // colour; otherwise the single value is sent and highlighted.
                        JsonArray dateIds = new JsonArray();
                        if (!CommonUtils.isEmpty(item.getValue())) {
                            dateIds.add(item.getValue());
                        }
                        if (CommonUtils.isEmpty(item.getValue())) {
                            dateFilterText.setTextColor(CommonUtils.getColor(R.color.color_212121));
                        } else {
                            dateFilterText.setTextColor(CommonUtils.getColor(R.color.color_2F80DA));
                        }

                        if (params == null) {
                            params = new JsonObject();
                        }
                        JsonObject filter = params.getAsJsonObject("filter");
                        if (filter == null) {
                            filter = new JsonObject();
                        }
                        filter.remove("date");
                        filter.add("date", dateIds);
                        params.add("filter", filter);
                        dateFilterText.setText(item.getLabel());
                        refreshSearch();
                    }
                });
                singleFilterView.showAtBottom(getView());
            }
        });
        dateFilterText.setText(R.string.filter_all_time);
    }

    private void refreshSearch() {
        loadFirstPage(keyWord, params);
    }

    private void initSearchBar(View view) {
        view.findViewById(R.id.tv_action_cancel).setOnClickListener(this);
        searchEditText = view.findViewById(R.id.et_search);
        // The field only displays the keyword: clicks on it reach onClick, which finishes the
        // activity.
        searchEditText.setText(keyWord);
        searchEditText.setOnClickListener(this);
        view.findViewById(R.id.icon_close).setOnClickListener(this);
    }

    @NonNull
    @Override
    BaseSearchAdapter createAdapter() {
        return new BrandListAdapter(getActivity(), SearchCategory.BRAND);
    }

    @Override
    protected void initData(View view) {
        super.initData(view);
        // super.initData has already started the first load. This only moves the cursor to the end
        // of a non-empty keyword.
        if (searchEditText != null && !CommonUtils.isEmpty(keyWord)) {
            searchEditText.setText(keyWord);
            searchEditText.setSelection(keyWord.length());
        }
    }

    @Override
    public SearchCategory getSearchCategory() {
        return SearchCategory.BRAND;
    }

    @Override
    void loadFirstPage(final String keyWord, JsonObject params) {
        // The new id is created before the request, so the request, header item, adapter keyword
        // and trace event all share it.
        queryId = IdGenerator.generate();
        if (statusView != null) {
            statusView.setVisibility(View.GONE);
        }
        // searchEditText must already exist, which initView guarantees before initData runs.
        searchEditText.setCursorVisible(false);
        loadPage(keyWord, 0, params);
        LogAgent.trace("search_result_brand", "search_result_brand_show", CommonUtils.jsonBuilder()
                .add("query_id", queryId).get());
    }

    @Override
    void loadPage(String keyWord, int offset, JsonObject params) {
        // Offset 0 marks a first page, whose results replace the list and which shows the loading
        // overlay; any larger offset appends.
        isLoadMore = offset > 0;
        // Passes the keyword, offset, 0, "trademark", queryId, any pending export email and code,
        // and the filter params.
        CompanyApi.getInstance().search(keyWord, offset, 0, "trademark", queryId, exportEmail, exportCode, params,
                new ApiCallback<JsonObject>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoading();
                    }

                    @Override
                    public void onSuccess(BaseEntity<JsonObject> entity) {
                        super.onSuccess(entity);
                        hideLoading();
                        // Search history is written only for first pages.
                        if (!isLoadMore) {
                            trackLoadMore();
                        }
                        if (entity != null && entity.getData() != null) {
                            ApplyListData content = JsonConverter.getInstance().fromJson(entity.getData(), ApplyListData.class);
                            // The server total is 0 when content is null. The list
                            // size, not the requested page size, advances the offset.
                            int total = content == null ? 0 : NumberUtils.parseInt(content.getTotal());
                            List<ApplyListData.ApplyItem> brandList = content == null ? null : content.getItems();
                            // Example: the first page returns 20 of 45 items, so offset becomes
                            // 20, the list is replaced and paging continues. Pages of 20 and then
                            // 5 items bring offset to 45, and finishLoad(false) ends paging.
                            addOffset(brandList == null ? 0 : brandList.size());
                            // An empty page shows the no-result view and disables paging, on first
                            // pages and load-more alike.
                            if (CommonUtils.isEmptyCollection(brandList)) {
                                showStatusView();
                            } else {
                                // Each ApplyItem is wrapped as a type-24 item under the BRAND
                                // category.
                                addResults(brandList, 24, SearchCategory.BRAND, total);
                            }
                            updateLoadMoreState(total);
                        }
                    }

                    @Override
                    public void onFailure(Context context, int status, ErrorData d) {
                        super.onFailure(context, status, d);
                        hideLoading();
                        handleSearchResult(d.getErrCode(), SearchCategory.BRAND);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        super.onFailure(t);
                        hideLoading();
                        onLoadFailed();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_action_cancel) {
            // Only the cancel button posts CloseEvent; the cancel button, the clear icon and the
            // search field all finish the activity below.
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
