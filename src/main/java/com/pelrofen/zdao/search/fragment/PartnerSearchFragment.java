/*
 * Shows partner search results with an area filter and an industry filter above the list, and
 * closes its activity on cancel. Picking an area writes it into the area_code array of the params
 * filter; picking an industry stores its code and name in fields; both then call reload. loadData
 * and loadPage send the keyword, offset, queryId, industry and filter to searchPeopleFilter. The
 * JSON reply is parsed into SearchParterEntity and the partners are passed to setData as view type
 * 15.
 */
package com.pelrofen.zdao.search.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.SearchParterEntity;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.search.adapter.BaseSearchAdapter;
import com.pelrofen.zdao.search.adapter.MonitorSearchAdapter;
import com.pelrofen.zdao.search.entity.SearchCategory;
import com.pelrofen.zdao.search.filter.DoubleSectionFilterPopup;
import com.pelrofen.zdao.search.filter.IndustryFilter;
import com.pelrofen.zdao.search.filter.IndustryFilterHelper;
import com.pelrofen.zdao.search.filter.RegionFilter;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.ShortUuidUtil;

import java.util.List;

public class PartnerSearchFragment extends SearchResultFragment implements View.OnClickListener {
    private TextView keywordView;
    private TextView areaFilterText;
    private View areaFilterContainer;
    private DoubleSectionFilterPopup areaFilter;

    private String areaName;
    private String areaCode;

    private TextView industryFilterText;
    private View industryFilterContainer;
    private DoubleSectionFilterPopup industryFilter;
    /**
     * null means no industry filter; choosing all industries also stores null.
     */
    private String industryCode = null;
    private String industryName = null;
    private SearchCategory category = SearchCategory.PARTNER;

    public static PartnerSearchFragment newInstance(String keyword, String moduleType) {
        PartnerSearchFragment fragment = new PartnerSearchFragment();
        Bundle args = new Bundle();
        args.putString("KeyWord", keyword);
        args.putString("KeyModule", moduleType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Re-runs the search from offset 0 with the current keyword and params. params holds the area
     * filter, while the industry travels through the fields.
     */
    private void reload() {
        loadData(this.keyword, params);
    }

    private void initAreaFilter(View rootView) {
        areaFilterContainer = rootView.findViewById(R.id.filter_1);
        areaFilterText = rootView.findViewById(R.id.filter_1_tv);

        // The listener null-checks areaFilter because the popup is created only after the listener
        // is set.
        areaFilterContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (areaFilter != null)
                    areaFilter.showAtBottom(v.getRootView());
            }
        });
        // The picker opens on the current areaCode and areaName; the allParentCode of a selection
        // is not used.
        areaFilter = new RegionFilter(getActivity(), areaFilterText, areaCode, areaName, false, false).createAreaPicker(new RegionFilter.OnRegionSelectedListener() {
            @Override
            public void onRegionSelected(String code, String name, String allParentCode) {
                areaCode = code;
                areaName = name;
                applyAreaFilter();
                reload();
            }
        });
    }

    private void initIndustryFilter(View rootView) {
        industryFilterContainer = rootView.findViewById(R.id.filter_2);
        industryFilterText = rootView.findViewById(R.id.filter_2_tv);

        industryFilterContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (industryFilter != null)
                    industryFilter.showAtBottom(v.getRootView());
            }
        });
        industryFilter = new IndustryFilter(getActivity(), industryFilterText, industryCode).showPicker(new IndustryFilterHelper.OnIndustrySelectedListener() {
            @Override
            public void onSelected(String id, String name) {
                // Choosing the entry whose id equals the all_industry string clears both fields,
                // so no industry is sent.
                if (TextUtils.equals(CommonUtils.getString(R.string.all_industry), id)) {
                    id = null;
                    name = null;
                }
                industryCode = id;
                industryName = name;
                reload();
            }
        });
        // The label starts as the all-industry text whatever industryCode holds.
        industryFilterText.setText(R.string.filter_all_industry);
    }

    private void initActionViews(View rootView) {
        rootView.findViewById(R.id.tv_action_cancel).setOnClickListener(this);
        keywordView = rootView.findViewById(R.id.tv_key);
        keywordView.setText(this.keyword);
    }

    //region method related data
    @Override
    void loadData(final String key, JsonObject filter) {
        // Each new query resets isComputingFlag and hides any status view before page 0 loads.
        isComputingFlag = false;
        queryId = ShortUuidUtil.generateShortUuid();
        if (statusView != null)
            statusView.setVisibility(View.GONE);
        loadPage(key, 0, filter);
    }

    @Override
    void loadPage(String key, final int offset, JsonObject filter) {
        // isLoadingMore is a field read by the callbacks. Offset 0 marks a first page and gets a
        // fresh queryId; later pages reuse the existing one.
        isLoadingMore = offset > 0;
        if (!isLoadingMore)
            queryId = ShortUuidUtil.generateShortUuid();

        // The request type is fixed to "partner". Industry code and name go as separate arguments,
        // while the area lives inside filter.
        SearchApiImpl.getInstance().searchPeopleFilter(key, offset, "partner", queryId, industryCode, industryName, filter, new DefaultCallback<JsonObject>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                hideLoading();
            }

            @Override
            public void onSuccess(BaseEntity<JsonObject> response) {
                super.onSuccess(response);
                hideLoading();

                if (response != null && response.getData() != null) {
                    // The data arrives as a raw JsonObject and is mapped with the app's Gson
                    // instance; a null result counts as total "0" and no partners.
                    SearchParterEntity searchResult = GsonUtil.getGson().fromJson(response.getData(), SearchParterEntity.class);
                    String total = searchResult == null ? "0" : searchResult.getTotal();
                    List<SearchParterEntity.ParterInfo> list = searchResult == null ? null : searchResult.getParters();
                    int count = list == null ? 0 : list.size();
                    // addOffset advances the paging position by this page's count before the list
                    // is updated.
                    addOffset(count);
                    // An empty first page switches to the status view; an empty later page still
                    // goes to setData, and updateLoadMoreState then gets a count of 0.
                    if (CommonUtils.isEmptyList(list) && !isLoadingMore) {
                        showLoadingStatus();
                    } else {
                        setData(list, 15, category, total);
                    }
                    updateLoadMoreState(count);
                }
            }

            @Override
            public void onErrorResponse(int code, ErrorData error) {
                super.onErrorResponse(code, error);
                // The loading indicator closes before the error code is handled.
                hideLoading();

                handleLoadError(error.getErrCode(), SearchCategory.PERSON);
            }
        });
    }

    /**
     * 应用地区筛选
     */
    protected void applyAreaFilter() {
        // Creates params and its filter object on first use, then replaces area_code with a
        // one-element array holding areaName, or areaCode when the name is empty. With an empty
        // name and code "c1" the filter reads area_code ["c1"]. With both empty the array is empty
        // but still present.
        if (null == params)
            params = new JsonObject();
        JsonObject filter = params.getAsJsonObject("filter");
        if (null == filter) {
            filter = new JsonObject();
        }

        filter.remove("area_code");
        JsonArray tagAry = new JsonArray();

        if (!TextUtils.isEmpty(areaName)) {
            tagAry.add(areaName);
        } else if (!TextUtils.isEmpty(areaCode)) {
            tagAry.add(areaCode);
        }

        filter.add("area_code", tagAry);
        // Re-adding attaches a newly created filter; for an existing one it just replaces the
        // entry with the same object.
        params.add("filter", filter);
    }
    //endregion

    @Override
    protected void onInitView(View rootView) {
        super.onInitView(rootView);
        // keywordView is assigned only in initActionViews, reached through initView, so initView
        // must have run before this.
        adapter.setCategory(category);
        keywordView.setText(this.keyword);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        // With attachToRoot true, inflate returns topView itself, so the filter views are looked
        // up inside topView.
        View filterContainer = LayoutInflater.from(getContext()).inflate(R.layout.layout_partner_top, topView, true);
        initAreaFilter(filterContainer);
        initIndustryFilter(filterContainer);
        initActionViews(filterContainer);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Any of the three ids finishes the activity, but this class registers the listener only
        // on tv_action_cancel.
        if (id == R.id.tv_action_cancel || id == R.id.icon_close || id == R.id.et_search) {
            Activity activity = getActivity();
            if (null != activity)
                activity.finish();
        }
    }

    @Override
    public SearchCategory getCategory() {
        return category;
    }

    @Override
    BaseSearchAdapter createAdapter() {
        return new MonitorSearchAdapter(getActivity(), category);
    }
}
