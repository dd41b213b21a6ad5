/*
 * Fetches the "recmd_product" recommendation set from RecommendApi, starting at the inherited
 * searchIdx, and passes each non-empty result to the inherited bindRecommendResult. refreshList is
 * the only trigger shown for the request. createAdapter and getCategory tie the list to the
 * PRODUCT category. Request failures and server errors are only logged and leave the list
 * unchanged.
 */
package com.pelrofen.zdao.search.fragment;

import android.content.Context;
import android.view.View;

import com.pelrofen.zdao.api.request.ApiCallback;
import com.pelrofen.zdao.api.request.RecommendApi;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.home.main.entity.RecommendEntity;
import com.pelrofen.zdao.search.adapter.MonitorSearchAdapter;
import com.pelrofen.zdao.search.adapter.BaseSearchAdapter;
import com.pelrofen.zdao.search.entity.SearchCategory;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LogUtil;

/**
 * Product recommendation list; it pages the "recmd_product" set by searchIdx.
 */
public class ProductRecmdFragment extends RecmdResultFragment {

    /**
     * No arguments are set, so the fragment relies on inherited state such as searchIdx.
     */
    public static ProductRecmdFragment newInstance() {
        ProductRecmdFragment fragment = new ProductRecmdFragment();
        return fragment;
    }


    @Override
    public SearchCategory getCategory() {
        return SearchCategory.PRODUCT;
    }

    @Override
    protected void refreshList() {
        // searchIdx is not reset here, so once it holds a value, a refresh asks from that index
        // rather than from "0".
        requestRadarInfo();
    }

    @Override
    protected BaseSearchAdapter createAdapter() {
        // getCategory gives PRODUCT, so the adapter is built for product items.
        MonitorSearchAdapter adapter = new MonitorSearchAdapter(getActivity(), getCategory());
        return adapter;
    }

    private void requestRadarInfo() {
        // A missing index starts from "0", so the first request asks for the beginning of the set.
        if (CommonUtils.isEmpty(searchIdx)) {
            searchIdx = "0";
        }
        RecommendApi.getInstance().getRecommend("recmd_product", searchIdx, new ApiCallback<RecommendEntity>() {

            @Override
            public void onSuccess(BaseEntity<RecommendEntity> entity) {
                super.onSuccess(entity);
                // A response without data binds nothing and is only logged.
                if (entity.getData() != null) {
                    bindRecommendResult("recmd_product", entity.getData());
                }
                LogUtil.error("loadSuccess", String.valueOf(entity.getData()));
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                LogUtil.error("loadFailure", t.getMessage());
            }

            @Override
            public void onError(Context ctx, int status, ErrorData data) {
                super.onError(ctx, status, data);
                // data is read without a null check in this error handler.
                LogUtil.error("loadError", data.getErrCode() + "-" + data.getMessage());
            }
        });
    }

    @Override
    public String getBusinessType() {
        // Reports "product", where the person list returns "person".
        return "product";
    }

    /**
     * Clicks on this fragment are ignored.
     */
    @Override
    public void onClick(View view) {

    }
}
