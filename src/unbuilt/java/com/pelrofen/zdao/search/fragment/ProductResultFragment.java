/*
 * Runs product searches for the product category of a search results screen and turns each
 * response into adapter rows. loadData chooses between a recommendation request, made while the
 * filter hint is shown, and a paged product search. Every search callback branches on whether
 * mExportId is empty, so the same request either fills the list or drives an export through the
 * base class's export methods. sessionId is fixed when page 0 is requested and reused for later
 * pages, and pageOffset accumulates item counts so row positions continue across pages.
 * Product-category export events from the event bus are forwarded to the base export handling.
 */
package com.pelrofen.zdao.search.fragment;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.api.request.CompanyApi;
import com.pelrofen.zdao.api.request.RecommendApi;
import com.pelrofen.zdao.api.request.ApiCallback;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.SearchProduct;
import com.pelrofen.zdao.eventbus.ExportDataEvent;
import com.pelrofen.zdao.home.main.entity.RecommendEntity;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.search.adapter.MonitorSearchAdapter;
import com.pelrofen.zdao.search.adapter.BaseSearchAdapter;
import com.pelrofen.zdao.search.entity.SearchCategory;
import com.pelrofen.zdao.search.entity.SearchParam;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.util.IdGenerator;
import com.pelrofen.zdao.util.CommonUtils;

import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

public class ProductResultFragment extends BaseResultFragment {
    private String sessionId;
    private String urgentNeed;
    private long   loadStartTime;

    /**
     * Only attaches the given bundle as arguments; onCreate later reads EXTRA_URGENT_NEED from it.
     */
    public static ProductResultFragment parseCompanyArgs(Bundle bundle) {
        ProductResultFragment fragment = new ProductResultFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments urgentNeed stays null; the value is handed to the adapter on every
            // successful list response.
            urgentNeed = bundle.getString("EXTRA_URGENT_NEED");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public SearchCategory getSearchCategory() {
        return SearchCategory.PRODUCT;
    }

    @Override
    protected BaseSearchAdapter createAdapter() {
        return new MonitorSearchAdapter(getActivity(), getSearchCategory());
    }

    @Override
    protected void loadData(final int page, final String query) {
        // While the filter hint is shown, page and query are ignored and the recommendation
        // request runs instead.
        if(isFilterHintShown()){
            loadRecommend();
        }else{
            loadSearchResult(page, query);
        }

    }
    private void loadRecommend() {
        // A missing or empty stored id falls back to "0" before the request.
        String id = AppPreferences.getString("recmd_product", true);
        if (CommonUtils.isEmpty(id)) {
            id = "0";
        }
        RecommendApi.getInstance().getRecommendData("recmd_product", id, new ApiCallback<RecommendEntity>() {
            @Override
            public void onSuccess(BaseEntity<RecommendEntity> entity) {
                super.onSuccess(entity);
                // A response with null data leaves the list untouched; the data is logged either
                // way.
                if (entity.getData() != null) {
                    showRecommendData("recmd_product", entity.getData());
                }
                LogUtil.error("loadSuccess", String.valueOf(entity.getData()));
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                LogUtil.error("loadFailure", e.getMessage());
            }

            @Override
            public void onError(Context context, int code, ErrorData errorData) {
                super.onError(context, code, errorData);
                LogUtil.error("loadError", errorData.getErrCode() + "-" + errorData.getMessage());
            }
        });
    }

    private void loadSearchResult(final int page, final String query) {
        // Page 0 is a fresh search; any page above 0 appends to the current list.
        final boolean loadMore = page > 0;
        if (!loadMore) {
            // A pending queryId is used once as the session id and then cleared, so the next fresh
            // search generates a new id.
            if (CommonUtils.isEmpty(queryId)) {
                sessionId = IdGenerator.generate();
            } else {
                sessionId = queryId;
                queryId = null;
            }
        }
        updateAdvancedColor();
        resetFilters();
        // Sent as 2 when READ_CONTACTS is granted, otherwise 0.
        int accessContacts = 0;
        if (CommonUtils.hasPermission(getActivity(), Manifest.permission.READ_CONTACTS)) {
            accessContacts = 2;
        }
        CompanyApi.getInstance().searchProduct(query, page, 10, filterJson, mExportId, sessionId, accessContacts, exportRecord, new ApiCallback<SearchProduct>() {
            @Override
            public void onStart() {
                // In list mode only a fresh search shows the loading state and starts the timer
                // that onSuccess reads; in export mode a separate export spinner is shown instead.
                if (CommonUtils.isEmpty(mExportId)) {
                    if (!loadMore) {
                        setLoading(true);
                        loadStartTime = System.currentTimeMillis();
                    }
                } else {
                    showExportLoading(true);
                }
            }

            @Override
            public void onSuccess(BaseEntity<SearchProduct> entity) {
                if (CommonUtils.isEmpty(mExportId)) {
                    setLoading(false);
                    finishRefresh(true);
                    resultAdapter.setUrgentNeed(urgentNeed);
                    if (entity != null && entity.getData() != null) {
                        showProducts(entity.getData(), loadMore);
                    }
                    if (!loadMore) {
                        // Elapsed seconds, for example 1234 ms gives 1.234f and "1.234";
                        // Locale.CHINA formats with a dot as the decimal separator.
                        float during = (float)(System.currentTimeMillis() - loadStartTime) / 1000.0f;
                        String duringStr = String.format(Locale.CHINA, "%.3f", during);
                        // Sets the per-version "_search" flag the first time a search succeeds
                        // under the current mRealVersion; later successes leave it as is.
                        if (!(AppPreferences.getBooleanValue(ZDaoApplicationLike.mRealVersion + "_search", false, true))) {
                            AppPreferences.saveBoolean(ZDaoApplicationLike.mRealVersion + "_search", true, true);
                        }
                        // The adapter receives the session id only after a fresh search, so
                        // load-more pages keep the same one.
                        resultAdapter.setSessionId(sessionId);
                    }
                } else {
                    // In export mode the export id comes from the response, or null when the
                    // entity or its data is missing, and goes to exportData.
                    String exportId = (entity == null || entity.getData() == null) ? null : entity.getData().getExportId();
                    exportData(exportId);
                }
            }

            @Override
            public void onError(Context context, int code, ErrorData errorData) {
                if (CommonUtils.isEmpty(mExportId)) {
                    handleResult(errorData.getErrCode(), loadMore);
                    finishRefresh(false);
                    // Only on a fresh search with error code 251 or 256 is one extra row of type
                    // 12, tagged with the product category, added after handleResult.
                    if (!loadMore && (errorData.getErrCode() == 251 || errorData.getErrCode() == 256)) {
                        SearchParam item = new SearchParam(12);
                        item.setCategory(getSearchCategory());
                        resultAdapter.addItem(item);
                    }
                } else {
                    onExportFailed(errorData);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                // A transport failure ends the refresh and sets load state 4 in list mode, or
                // reports an export error otherwise.
                if (CommonUtils.isEmpty(mExportId)) {
                    finishRefresh(false);
                    handleLoadState(4);
                } else {
                    onExportError();
                }

            }
        });
    }

    /**
     * isPageLoad true appends the items to the current list; false rebuilds the whole list with
     * header rows.
     */
    private void showProducts(SearchProduct result, boolean isPageLoad) {
        ArrayList<SearchParam> itemList = new ArrayList<>();
        int size;
        if (result.getItems() == null) {
            size = 0;
        } else {
            size = result.getItems().size();
        }
        // tempOffset keeps the offset before this page, so appended positions continue: with
        // pageOffset 10 and 10 new items the rows get positions 11 to 20, pageOffset becomes 20,
        // and with a total of 20 the state is 3, otherwise 1.
        int tempOffset = pageOffset;
        pageOffset = isPageLoad ? (pageOffset + size) : size;
        if (isPageLoad) {
            if (size > 0) {
                for (int i = 0; i < result.getItems().size(); i++) {
                    SearchProduct.ProductInfo productInfo = result.getItems().get(i);
                    SearchParam resultItem = new SearchParam(20, productInfo);
                    resultItem.setPosition(i + tempOffset + 1);
                    resultItem.setFromType(101);
                    itemList.add(resultItem);
                }
                resultAdapter.addItems(itemList);

                if (pageOffset >= result.getTotal()) {
                    handleLoadState(3);
                } else {
                    handleLoadState(1);
                }
            } else {
                handleLoadState(3);
            }
        } else {
            // A fresh page adds the header and common rows before the items, and numbers items
            // from 0, unlike appended pages, which start at offset plus 1.
            recyclerView.setBackgroundColor(CommonUtils.getColor(R.color.color_F5F5F5));
            if (size > 0) {
                // Header部分
                addHeaderItem(result.getTotal(), itemList, SearchCategory.PRODUCT);
                addCommonItem(result, itemList);
                for (int i = 0; i < result.getItems().size(); i++) {
                    SearchProduct.ProductInfo productInfo = result.getItems().get(i);
                    SearchParam resultItem = new SearchParam(20, productInfo);
                    resultItem.setPosition(i);
                    resultItem.setFromType(101);
                    itemList.add(resultItem);
                }
            } else {
                // An empty fresh result shows a single type-17 row with state 6 on a white
                // background; the total check below still runs afterwards.
                itemList.add(new SearchParam(17));
                handleLoadState(6);
                recyclerView.setBackgroundColor(CommonUtils.getColor(R.color.color_white));
            }
            resultAdapter.replaceItems(itemList);
            // For example 10 items of a total of 35 gives state 1, and 10 of 10 gives state 3.
            if (size >= result.getTotal()) {
                handleLoadState(3);
            } else {
                handleLoadState(1);
            }
            loadMoreAdapter.disableLoadMoreIfNotFullPage(recyclerView);
        }
        // Runs for both fresh and appended pages with this page's item count, before the
        // empty-list return.
        addOffset(size);
        if (CommonUtils.isEmptyList(result.getItems())) {
            return;
        }
        // Builds one JSON object per item with company id, product id and "operate" set to Y when
        // the source is "1", otherwise N.
        JSONArray itemArray = new JSONArray();
        for (SearchProduct.ProductInfo item : result.getItems()) {
            itemArray.put(LogAgent.json()
                    .add("company_id", item.getCid())
                    .add("product_id", item.getPid())
                    .add("operate", "1".equals(item.getSource()) ? "Y" : "N")
                    .get());
            item.getOpenContactsCount();
        }
    }

    /**
     * Delivered on the main thread; events for other categories are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExportDataEvent(ExportDataEvent event) {
        if (SearchCategory.PRODUCT == event.category) {
            onExportRequest(event);
        }
    }
}
