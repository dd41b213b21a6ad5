/*
 * Shows keyword search results for one module with region, industry and general filters above the
 * list, and reloads whenever a filter changes. Choices from the region picker, the industry popup
 * or the filter dialog set fields (or replace params) and call refreshSearch, which writes the
 * current area and industry codes into the params "filter" object and starts again from offset
 * zero. loadPage sends the keyword, offset, module, a per-load queryId and the export fields to
 * the search API. Without an export key, the callback turns the reply into list rows; with one, it
 * reports export progress instead.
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
import com.pelrofen.zdao.api.retrofit.entity.SearchCompany;
import com.pelrofen.zdao.api.retrofit.entity.SearchOption;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.eventbus.SearchCancelledEvent;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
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
import com.pelrofen.zdao.util.ShortUuidUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchResultFragment2 extends SearchResultFragment implements View.OnClickListener {
  private View filterOneView;

  private View filterTwoView;

  private View filterThreeView;

  private TextView filterOneText;

  private TextView filterTwoText;

  private DoubleSectionFilterPopup areaFilter;

  private DoubleSectionFilterPopup industryFilter;

  private String provinceCode;

  private String cityCode;

  private String industryCode;

  private AppCompatEditText searchEditText;

  /**
   * Defaults to COMPANY; onInitData switches it to ORGNIZE or COMPANY_WEB by module, and it is
   * passed to the adapter, the result rows and the header row.
   */
  private SearchCategory category = SearchCategory.COMPANY;

  @Override
  public boolean isExportEnabled() {
    return false;
  }

  /**
   * Writes at most one code into filter.area_code, with the city winning over the province:
   * province P with city C gives [C], province P alone gives [P], and neither gives an empty array
   * rather than dropping the key.
   */
  private void updateAreaFilter() {
    if (params == null) {
      params = new JsonObject();
    }
    JsonObject filterObj = params.getAsJsonObject("filter");
    if (filterObj == null) {
      filterObj = new JsonObject();
    }
    filterObj.remove("area_code");
    JsonArray areaCodeArray = new JsonArray();
    if (!TextUtils.isEmpty(cityCode)) {
      // 市级
      areaCodeArray.add(cityCode);
    } else if (!TextUtils.isEmpty(provinceCode)) {
      // 省级
      areaCodeArray.add(provinceCode);
    }
    filterObj.add("area_code", areaCodeArray);
    // Putting the object back is what attaches a newly made filter object; for an existing one it
    // replaces the entry with the same object.
    params.add("filter", filterObj);
  }

  /**
   * Same pattern as the area filter: a set industry code gives a one-element industry_code array,
   * an empty or null one gives an empty array.
   */
  private void updateIndustryFilter() {
    if (params == null) {
      params = new JsonObject();
    }

    JsonObject filterObj = params.getAsJsonObject("filter");
    if (filterObj == null) {
      filterObj = new JsonObject();
    }
    filterObj.remove("industry_code");
    JsonArray industryCodeArray = new JsonArray();
    if (!TextUtils.isEmpty(industryCode)) {
      industryCodeArray.add(industryCode);
    }
    filterObj.add("industry_code", industryCodeArray);
    params.add("filter", filterObj);
  }

  /**
   * The keyword and module travel in the arguments bundle under these two keys; no other state is
   * passed in.
   */
  public static SearchResultFragment2 newInstance(String keyword, String module) {
    SearchResultFragment2 searchResultFragment = new SearchResultFragment2();
    Bundle args = new Bundle();
    args.putString("KeyWord", keyword);
    args.putString("KeyModule", module);
    searchResultFragment.setArguments(args);
    return searchResultFragment;
  }

  @Override
  public SearchCategory getCategory() {
    return category;
  }

  /**
   * Both filters are rewritten from the fields on every refresh, so after the filter dialog
   * replaces params the current region and industry choices are put back into the new object
   * before loading.
   */
  private void refreshSearch() {
    updateAreaFilter();
    updateIndustryFilter();
    emptyHook();
    loadData(keyword, params);
  }

  private void initAreaFilter(final View headerView) {
    filterOneView = headerView.findViewById(R.id.filter_1);
    filterOneText = headerView.findViewById(R.id.filter_1_tv);
    filterOneView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (areaFilter != null) {
          areaFilter.showAtBottom(view.getRootView());
        }
      }
    });
    // The picker starts from the current province and city codes; the chosen district is ignored,
    // and only province and city feed the search.
    areaFilter = new RegionFilter(getActivity(), filterOneText, provinceCode, cityCode,
        false, false).createAreaPicker(new RegionFilter.OnRegionSelectedListener() {
      @Override
      public void onRegionSelected(String provinceId, String cityId, String districtId) {
        provinceCode = provinceId;
        cityCode = cityId;
        refreshSearch();
      }
    });
  }

  private void initIndustryFilter(final View headerView) {
    filterTwoView = headerView.findViewById(R.id.filter_2);
    filterTwoText = headerView.findViewById(R.id.filter_2_tv);
    filterTwoView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (industryFilter != null) {
          industryFilter.showAtBottom(view.getRootView());
        }
      }
    });
    // The helper gets the current industry code; a selection stores the code and reloads.
    industryFilter = new IndustryFilterHelper(getActivity(), filterTwoText, industryCode, true, true)
        .createIndustryPopup(new IndustryFilterHelper.OnIndustryCodeListener() {
          @Override
          public void onSelected(String code) {
            industryCode = code;
            refreshSearch();
          }
        });
    // Set after the popup is built, so the label starts as the all-industries text.
    filterTwoText.setText(R.string.filter_all_industry);
  }

  private void initOrgFilter(final View headerView) {
    filterThreeView = headerView.findViewById(R.id.filter_3);
    TextView filterTextView = headerView.findViewById(R.id.filter_3_tv);
    filterThreeView.setVisibility(View.VISIBLE);
    filterThreeView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The dialog always uses the COMPANY category, whatever this fragment's category is, and
        // receives the live params object.
        new FilterLoader().showFilterDialog(getActivity(), SearchCategory.COMPANY, params,
            new FilterConfirmListener() {
              @Override
              public void onConfirm(JsonObject searchParams, List<SearchOption> selectedIds) {
                // The confirmed object replaces params entirely; refreshSearch then re-adds
                // area_code and industry_code to it.
                params = searchParams;
                refreshSearch();
              }
            });
      }
    });
  }

  /**
   * hook
   */
  private void emptyHook() {
  }

  @Override
  BaseSearchAdapter createAdapter() {
    return new MonitorSearchAdapter(getActivity(), category);
  }

  private void initSearchBar(final View headerView) {
    // Cancel, the close icon and the search field all route to this fragment's onClick.
    headerView.findViewById(R.id.tv_action_cancel).setOnClickListener(this);
    searchEditText = headerView.findViewById(R.id.et_search);
    searchEditText.setText(keyword);
    searchEditText.setOnClickListener(this);
    headerView.findViewById(R.id.icon_close).setOnClickListener(this);
    headerView.findViewById(R.id.tv_action_cancel).setOnClickListener(this);
  }

  /**
   * Inserts at index 1, so the header row must already be at index 0; on an empty list add(1, …)
   * would throw IndexOutOfBoundsException. Nothing is added when the company object is null or the
   * keyword is empty.
   */
  private void insertCompanyItem(Object companyItem, List<SearchParam> searchParams) {
    if (companyItem != null && !CommonUtils.isEmptyText(keyword)) {
      SearchParam seachParam = new SearchParam(11, companyItem);
      seachParam.setSource(keyword);
      seachParam.setTrace(queryId);
      searchParams.add(1, seachParam);
    }
  }

  @Override
  void loadData(String keyword, JsonObject params) {
    isComputingFlag = false;
    // A new id per fresh load; later pages reuse it through loadPage, so all pages of one query
    // share the same trace value.
    queryId = ShortUuidUtil.generateShortUuid();
    if (statusView != null) {
      statusView.setVisibility(View.GONE);
    }
    searchEditText.setCursorVisible(false);
    searchEditText.setCursorVisible(false);
    loadPage(keyword, 0, params);
  }

  @Override
  void loadPage(String keyword, final int offset, JsonObject params) {
    // The callbacks read this field rather than offset: offset 0 means a fresh list, anything
    // greater means appending.
    isLoadingMore = offset > 0;
    SearchApiImpl.getInstance().searchWithFilter(keyword, offset, 0, module, queryId, exportKey, exportToken, params,
      new DefaultCallback<JsonObject>() {
        @Override
        public void onStart() {
          super.onStart();
          // An empty export key means a normal search; otherwise the same request acts as an
          // export and each callback takes its export branch.
          if (CommonUtils.isEmptyText(exportKey)) {
            showLoading();
          } else {
            showExportDialog(true);
          }
        }

        @Override
        public void onError(Throwable e) {
          super.onError(e);
          if (CommonUtils.isEmptyText(exportKey)) {
            hideLoading();
            showLoadingStatus();
          } else {
            onExportFailed();
          }
        }

        @Override
        public void onSuccess(BaseEntity<JsonObject> response) {
          super.onSuccess(response);
          if (CommonUtils.isEmptyText(exportKey)) {
            hideLoading();
            if (!isLoadingMore) {
              // Runs on a fresh load before the null check, so it happens even when the reply has
              // no data.
              cacheResults();
            }
            if (response == null || response.getData() == null) {
              return;
            }
            SearchCompany searchCompany = GsonUtil.getGson().fromJson(response.getData(), SearchCompany.class);
            // A missing object or item list counts as zero items; addOffset advances by that
            // count, which sets where the next page starts.
            List organizationList = (searchCompany != null) ? searchCompany.getItems() : null;
            int itemsCount = organizationList != null ? organizationList.size() : 0;
            addOffset(itemsCount);
            // A fresh load with zero items shows the status view instead of rows; a load-more with
            // zero items still goes through addResultItems, which appends nothing and rechecks
            // load-more.
            if (!CommonUtils.isEmptyList(organizationList) || isLoadingMore) {
              addResultItems(organizationList, 0, category,
                  searchCompany != null ? searchCompany.getTotalLabel() : "0", searchCompany);
            } else {
              showLoadingStatus();
            }
            updateLoadMoreState(itemsCount);
          } else {
            // A missing export_id gives null and a missing export_time gives 0 before the progress
            // update.
            com.google.gson.JsonPrimitive exportIdValue = (response != null && response.getData() != null)
                ? response.getData().getAsJsonPrimitive("export_id") : null;
            com.google.gson.JsonPrimitive exportTimeValue = (response != null && response.getData() != null)
                ? response.getData().getAsJsonPrimitive("export_time") : null;
            int exportTime = exportTimeValue != null ? exportTimeValue.getAsInt() : 0;
            String exportId = exportIdValue != null ? exportIdValue.getAsString() : null;
            updateExportProgress(exportId, exportTime);
          }
        }

        @Override
        public void onFailure(Context context, int code, ErrorData error) {
          super.onFailure(context, code, error);
          if (CommonUtils.isEmptyText(exportKey)) {
            hideLoading();
            // The error is reported with the ORGNIZE category regardless of the current category.
            handleLoadError(error.getErrCode(), SearchCategory.ORGNIZE);
          } else {
            onExportError(error);
          }
        }
      }
    );
  }

  /**
   * Wraps each result with searchType. On a fresh load it builds header, company, items and
   * replaces the list: three items with a keyword give [header, company, item1, item2, item3]. On
   * load-more it appends only the wrapped items.
   */
  public <T> void addResultItems(List<T> results, int searchType, SearchCategory type, String total, SearchCompany searchCompany) {
    List<SearchParam> searchParams = new ArrayList<>();
    if (results != null) {
      for (T item : results) {
        searchParams.add(new SearchParam(searchType, item));
      }
    }
    if (!isLoadingMore) {
      // Row type 12 is the header; its keyword field carries the total label, not the search text.
      SearchParam paramA = new SearchParam(12);
      paramA.setScene(module);
      paramA.setKeyword(total);
      paramA.setCategory(type);
      searchParams.add(0, paramA);
      insertCompanyItem(searchCompany, searchParams);
      setResultList(searchParams);
    } else {
      appendItems(searchParams);
    }
    // Runs in both branches, so a short page stops further load-more requests.
    loadMoreAdapter.disableLoadMoreIfNotFullPage(recyclerView);
  }

  @Override
  protected void onInitData(View headerView) {
    super.onInitData(headerView);
    // Shows the keyword with the cursor at its end; the null check covers a search field not yet
    // bound.
    if (searchEditText != null && !CommonUtils.isEmptyText(keyword)) {
      searchEditText.setText(keyword);
      searchEditText.setSelection(keyword.length());
    }
    if (CommonUtils.stringEquals("erp_org", module)) {
      category = SearchCategory.ORGNIZE;
    } else if (CommonUtils.stringEquals("erp_website", module)) {
      category = SearchCategory.COMPANY_WEB;
    }
    // The adapter was built with the default category in createAdapter, so the category chosen
    // from the module must be pushed to it here.
    adapter.setCategory(category);
  }

  @Override
  protected void initView(View headerView) {
    super.initView(headerView);
    // The passed header view is replaced by a newly inflated layout; all filters and the search
    // bar bind to this new view, which is then added to topView.
    headerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_common_search_top, null);
    initAreaFilter(headerView);
    initIndustryFilter(headerView);
    initOrgFilter(headerView);
    topView.addView(headerView);
    initSearchBar(headerView);
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.tv_action_cancel) {
      EventBus.getDefault().post(new SearchCancelledEvent());
    }
    // Cancel posts SearchCancelledEvent and then finishes the activity; the close icon and a tap
    // on the search field only finish it.
    if (id == R.id.tv_action_cancel || id == R.id.icon_close || id == R.id.et_search) {
      Activity activity = getActivity();
      if (activity != null) {
        activity.finish();
      }
    }
  }
}
