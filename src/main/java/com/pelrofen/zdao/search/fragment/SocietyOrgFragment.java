/*
 * Shows a filtered search result list for companies or organizations, with a top bar holding a
 * search field, a region filter, an industry filter and a dialog of further filters. Each filter
 * choice is kept in a field or in the shared params object, and refreshSearch merges the region
 * and industry choices into params' "filter" object before reloading from offset 0. loadPage sends
 * keyword, offset, keyModule, queryId, export fields and params through CompanyApi. One callback
 * serves both a normal search and an export request, told apart by whether exportEmail is empty.
 * initView must run before loadFirstPage, because loadFirstPage uses the search field that
 * initView sets up.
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
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.CompanyApi;
import com.pelrofen.zdao.api.request.ApiCallback;
import com.pelrofen.zdao.api.retrofit.converter.JsonConverter;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.SearchCompany;
import com.pelrofen.zdao.api.retrofit.entity.SearchOption;
import com.pelrofen.zdao.eventbus.CloseEvent;
import com.pelrofen.zdao.search.adapter.MonitorSearchAdapter;
import com.pelrofen.zdao.search.adapter.BaseSearchAdapter;
import com.pelrofen.zdao.search.entity.SearchCategory;
import com.pelrofen.zdao.search.entity.SearchParam;
import com.pelrofen.zdao.search.filter.DoubleSectionFilterPopup;
import com.pelrofen.zdao.search.filter.IndustryFilterHelper;
import com.pelrofen.zdao.search.filter.RegionFilter;
import com.pelrofen.zdao.search.filterdialog.FilterConfirmListener;
import com.pelrofen.zdao.search.filterdialog.FilterLoader;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.NumberUtils;
import com.pelrofen.zdao.util.IdGenerator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Most of the state used here, such as keyWord, keyModule, params, queryId, exportEmail,
 * isLoadMore and the adapter, comes from BaseRecyclerViewFragment; this class adds the filter bar
 * and the request and result handling on top of it.
 */
public class SocietyOrgFragment extends BaseRecyclerViewFragment
        implements View.OnClickListener {

    /**
     * Starts as COMPANY and is changed only in initData, from keyModule; it is handed to the
     * adapter and to showResults as the category of each page.
     */
    private SearchCategory searchCategory = SearchCategory.COMPANY;

    private TextView filter1Text;
    private TextView filter2Text;
    private TextView filter3Text;

    private View filter1View;
    private View filter2View;
    private View filter3View;

    /**
     * Both popups are built once in initView, and the click handlers check them for null before
     * showing them.
     */
    private DoubleSectionFilterPopup areaFilter;
    private DoubleSectionFilterPopup industryFilter;


    /**
     * These hold the current picks and stay null until the user chooses one. refreshSearch copies
     * them into params on every refresh, so they persist even when the filter dialog replaces
     * params.
     */
    private String industryCode;
    private String areaName;
    private String areaCode;
    private AppCompatEditText searchEditText;


    /**
     * Stores the keyword and module in the argument bundle under "KeyWord" and "KeyModule";
     * nothing else is set up here.
     */
    public static SocietyOrgFragment newInstance(String keyword, String keyModule) {
        SocietyOrgFragment fragment = new SocietyOrgFragment();
        Bundle args = new Bundle();
        args.putString("KeyWord",keyword);
        args.putString("KeyModule",keyModule);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Inflated without a parent, so the layout attributes on the XML root are not applied
        // during inflation; it is attached to topView only after the three filters are wired.
        View container = LayoutInflater.from(getContext()).inflate(R.layout.layout_search_barrister_top, null);
        initFilter1(container);
        initFilter2(container);
        initFilter3(container);
        topView.addView(container);
        initTopBar(container);
    }

    private void initTopBar(View container) {
        View cancel = container.findViewById(R.id.tv_action_cancel);
        cancel.setOnClickListener(this);
        searchEditText = (AppCompatEditText) container.findViewById(R.id.et_search);
        // initData sets this text again and moves the cursor to its end.
        searchEditText.setText(keyWord);
        // Tapping the search field does not edit in place: onClick finishes the host activity for
        // this id.
        searchEditText.setOnClickListener(this);
        container.findViewById(R.id.icon_close).setOnClickListener(this);
        container.findViewById(R.id.tv_action_cancel).setOnClickListener(this);
    }

    private void initFilter1(View container) {
        filter1View = container.findViewById(R.id.filter_1);
        filter1Text = (TextView) container.findViewById(R.id.filter_1_tv);
        filter1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (areaFilter != null) {
                    areaFilter.showAtBottom(v.getRootView());
                }
            }
        });
        // The picker starts from areaName and areaCode, which are still null on first creation;
        // the parent area code passed to the listener is ignored.
        areaFilter = new RegionFilter(getActivity(), filter1Text, areaName, areaCode,false, false)
            .createAreaPicker(new RegionFilter.OnRegionSelectedListener() {
                @Override
                public void onRegionSelected(String area,String code,String parentAreaCode) {
                    areaName = area;
                    areaCode = code;
                    refreshSearch();
                }
            });
    }


    private void initFilter2(View container) {
        filter2View = container.findViewById(R.id.filter_2);
        filter2Text = (TextView) container.findViewById(R.id.filter_2_tv);
        filter2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (industryFilter != null){
                    industryFilter.showAtBottom(v.getRootView());
                }
            }
        });
        // Built from industryCode, which is still null here; each pick stores the code and reloads
        // from the first page.
        industryFilter = new IndustryFilterHelper(getActivity(), filter2Text, industryCode, true, true)
            .createIndustryPopup(new IndustryFilterHelper.OnIndustryCodeListener() {
                @Override
                public void onSelected(String code) {
                    industryCode = code;
                    refreshSearch();
                }
            });
        // Set after the helper is built, so this label replaces any text the helper put on
        // filter2Text during creation.
        filter2Text.setText(R.string.filter_all_industry);
    }

    private void initFilter3(View container) {
        filter3View = container.findViewById(R.id.filter_3);
        filter3Text = (TextView) container.findViewById(R.id.filter_3_tv);
        filter3View.setVisibility(View.VISIBLE);
        filter3View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog always uses the COMPANY category, whatever searchCategory holds, and
                // starts from the current params.
                new FilterLoader().showFilterDialog(getActivity(),SearchCategory.COMPANY, params, new FilterConfirmListener() {
                    @Override
                    public void onConfirm(JsonObject params, List<SearchOption> filterGroups) {
                        // The dialog's result replaces params as a whole; refreshSearch then
                        // re-adds area_code and industry_code, so the region and industry picks
                        // survive the swap.
                        SocietyOrgFragment.this.params = params;
                        refreshSearch();
                    }
                });
            }
        });
    }

    /**
     * Both filter keys are written into params before loadFirstPage sends them, so the order of
     * these calls matters.
     */
    private void refreshSearch() {
        buildExportFileName();
        enableExportView();
        resetFilters();
        loadFirstPage(keyWord, params);
    }

    private void resetFilters() {
    }

    /**
     * Writes the region choice into params.filter.area_code, creating params and the filter object
     * when they are absent. An existing "filter" value must be a JSON object, because
     * getAsJsonObject casts it. Example: with areaCode null and areaName set, area_code becomes
     * [areaName]. With both empty it becomes an empty array, so the key is always present after a
     * refresh.
     */
    private void buildExportFileName() {
        if (params == null) {
            params = new JsonObject();
        }
        String filterKey = "filter";
        JsonObject filterJson = params.getAsJsonObject(filterKey);
        if (filterJson == null) {
            filterJson = new JsonObject();
        }
        filterJson.remove("area_code");
        // the selected area code takes precedence over the area name
        JsonArray value = new JsonArray();
        if (!TextUtils.isEmpty(areaCode)) {
            value.add(areaCode);
        } else if (!TextUtils.isEmpty(areaName)) {
            value.add(areaName);
        }
        filterJson.add("area_code", value);
        // Re-adding is needed when filterJson was freshly created; for an existing object it
        // replaces the entry with the same instance.
        params.add("filter", filterJson);

    }

    /**
     * Uses the same pattern for the industry choice: industry_code becomes [industryCode], or an
     * empty array when no code is picked.
     */
    private void enableExportView() {
        if (params == null) {
            params = new JsonObject();
        }
        JsonObject filterJson = params.getAsJsonObject("filter");
        if (filterJson == null){
            filterJson = new JsonObject();
        }
        filterJson.remove("industry_code");
        JsonArray value = new JsonArray();
        if (!TextUtils.isEmpty(industryCode)) {
            value.add(industryCode);
        }
        filterJson.add("industry_code", value);
        params.add("filter",filterJson);
    }

    @Override
    public void onClick(View v) {
        // Cancel first posts a CloseEvent on the default EventBus. Then cancel, the close icon and
        // the search field all finish the host activity, as long as getActivity is non-null.
        int id = v.getId();
        if(id == R.id.tv_action_cancel) {
            EventBus.getDefault().post(new CloseEvent());
        }
        if(id == R.id.tv_action_cancel
                || id == R.id.icon_close
                || id == R.id.et_search) {
            Activity activity = getActivity();
            if(activity != null) {
                activity.finish();
            }
        }
    }

    @Override
    protected void initData(View view) {
        super.initData(view);
        if (searchEditText != null && !CommonUtils.isEmpty(keyWord)) {
            searchEditText.setText(keyWord);
            searchEditText.setSelection(keyWord.length());
        }
        // Only "erp_org" and "erp_website" change the category; any other module value keeps the
        // COMPANY default.
        if(CommonUtils.isEqual("erp_org",keyModule)) {
            searchCategory = SearchCategory.ORGNIZE;
        } else if(CommonUtils.isEqual("erp_website",keyModule)) {
            searchCategory = SearchCategory.COMPANY_WEB;
        }
        // The adapter is given the resolved category here, so it follows keyModule even if
        // createAdapter ran while searchCategory still held the default.
        adapter.setCategory(searchCategory);
    }

    @Override
    public SearchCategory getSearchCategory() {
        return searchCategory;
    }

    @NonNull
    @Override
    BaseSearchAdapter createAdapter() {
        // Passes whatever searchCategory holds at the moment the base class calls this.
        return new MonitorSearchAdapter(getActivity(),searchCategory);
    }

    @Override
    void loadFirstPage(String keyword, JsonObject params) {
        // Each first-page load gets a fresh queryId, which is sent with every page request and
        // attached to the keyword header row.
        isComputingContacts = false;
        queryId = IdGenerator.next();
        if (statusView != null) {
            statusView.setVisibility(View.GONE);
        }
        // searchEditText must already be set by initView, or this throws a NullPointerException.
        searchEditText.setCursorVisible(false);
        searchEditText.setCursorVisible(false);
        loadPage(keyword, 0, params);
    }

    @Override
    void loadPage(String keyword, int offset, JsonObject params) {
        // Offset 0 marks a first page; the callbacks read this shared field to choose between
        // replacing and appending rows.
        isLoadMore = offset > 0;
        CompanyApi.getInstance().search(keyword, offset, 0, keyModule, queryId,
                exportEmail, exportCode, params,
                new ApiCallback<JsonObject>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // An empty exportEmail means a plain search that shows the normal loading
                        // view; otherwise the request is an export, and only export progress is
                        // shown.
                        if (CommonUtils.isEmpty(exportEmail)) {
                            SocietyOrgFragment.this.showLoading();
                        } else {
                            setExportLoading(true);
                        }
                    }

                    @Override
                    public void onSuccess(BaseEntity<JsonObject> response) {
                        super.onSuccess(response);
                        // without an export e-mail this is a normal search, otherwise an export request
                        if (CommonUtils.isEmpty(exportEmail)) {
                            SocietyOrgFragment.this.hideLoading();
                            if (!isLoadMore) {
                                // trackLoadMore runs only for first pages.
                                SocietyOrgFragment.this.trackLoadMore();
                            }
                            if (response != null && response.getData() != null) {
                                SearchCompany searchCompanies = JsonConverter.getInstance().fromJson(response.getData(), SearchCompany.class);
                                // A null parse result counts as a total of 0 and a size of 0.
                                int total = searchCompanies == null ? 0 : NumberUtils.parseInt(searchCompanies.getTotal());
                                List data = searchCompanies != null ? searchCompanies.getItems() : null;
                                int size = data != null ? data.size() : 0;
                                // The offset grows by the number of items received, so the next
                                // loadPage continues after them.
                                addOffset(size);
                                // Only an empty first page shows the status view; an empty later
                                // page goes to showResults and appends nothing.
                                if (CommonUtils.isEmpty(data) && !isLoadMore) {
                                    showStatusView();
                                } else {
                                    showResults(data, 0, searchCategory, total,searchCompanies);
                                }
                                // updateLoadMoreState receives the server total whether or not any
                                // rows were shown.
                                updateLoadMoreState(total);                            }
                        } else {
                            JsonElement id = null;
                            if (response != null && response.getData() != null) {
                                // In export mode the response carries an export_id; when it is
                                // absent, no export starts and nothing else happens.
                                id = response.getData().get("export_id");
                            }
                            if(id != null) {
                                startExport(id.getAsString());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Context context, int code, ErrorData error) {
                        super.onFailure(context, code, error);
                        if (CommonUtils.isEmpty(exportEmail)) {
                            SocietyOrgFragment.this.hideLoading();
                            // error is dereferenced here, so a failure must come with ErrorData;
                            // the ORGNIZE category is passed whatever searchCategory holds.
                            SocietyOrgFragment.this.handleSearchResult(error.getErrCode(), SearchCategory.ORGNIZE);
                        } else {
                            onExportFailed(error);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (CommonUtils.isEmpty(exportEmail)) {
                            SocietyOrgFragment.this.hideLoading();
                            SocietyOrgFragment.this.onLoadFailed();
                        } else {
                            onExportError();
                        }
                    }
                });
    }

    /**
     * Wraps each item as SearchParam(type, item). On a first page it puts a header with scene,
     * total and category first, adds the keyword row at index 1 when one is available, and
     * replaces the list. Later pages are appended without headers. Example: a first page of 3
     * items with a keyword gives [header, keyword row, item0, item1, item2]; without a keyword it
     * gives [header, item0, item1, item2].
     */
    public <T> void showResults(List<T> data, int type, SearchCategory category,int totalCount,SearchCompany company) {
        List<SearchParam> items = new ArrayList<>();
        if(data != null) {
            for(T item : data) {
                items.add(new SearchParam(type, item));
            }
        }
        if(!isLoadMore) {
            // header item carrying the total result count
            SearchParam header = new SearchParam(12);
            header.setScene(keyModule);
            header.setCount(totalCount);
            header.setCategory(category);
            items.add(0, header);
            addKeywordHeader(company,items);
            showItems(items);
        } else {
            appendItems(items);
        }
        // Runs after both branches, so the load-more check always sees the list as just updated.
        loadMoreAdapter.disableLoadMoreIfNotFullPage(recyclerView);
    }

    /**
     * Adds a row built from the whole SearchCompany response, tagged with the keyword and the
     * current queryId, only when both are present. Inserting at index 1 requires the header to be
     * at index 0 already, as showResults ensures; on an empty list it would throw an
     * IndexOutOfBoundsException.
     */
    private void addKeywordHeader(Object company, List<SearchParam> items) {
        if(company != null && !CommonUtils.isEmpty(keyWord)) {
            SearchParam item = new SearchParam(11,company);
            item.setSource(keyWord);
            item.setTrace(queryId);
            items.add(1, item);
        }
    }

}
