/*
 * Shows person recommendations rather than search results. refreshList asks RecommendApi for the
 * "recmd_person" list and passes non-null data to bindRecommendResult under the same key. The rows
 * are drawn with a MonitorSearchAdapter, the lifecycle overrides only delegate, and clicks are
 * ignored.
 */
package com.pelrofen.zdao.search.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;

import com.pelrofen.zdao.api.request.ApiCallback;
import com.pelrofen.zdao.api.request.RecommendApi;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.home.main.entity.RecommendEntity;
import com.pelrofen.zdao.search.adapter.MonitorSearchAdapter;
import com.pelrofen.zdao.search.adapter.BaseSearchAdapter;
import com.pelrofen.zdao.search.entity.SearchCategory;
import com.pelrofen.zdao.util.LogUtil;

public class PeopleRecmdFragment extends RecmdResultFragment {

    /**
     * Builds the fragment with no arguments.
     */
    public static PeopleRecmdFragment getBeginSearchAction() {
        PeopleRecmdFragment fragment = new PeopleRecmdFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public SearchCategory getCategory() {
        return SearchCategory.PERSON;
    }

    @Override
    protected void refreshList() {
        // Each refresh issues one new request, and results arrive asynchronously through the
        // callback below.
        requestRadarInfo();
    }

    @Override
    protected BaseSearchAdapter createAdapter() {
        MonitorSearchAdapter adapter = new MonitorSearchAdapter(getActivity(), getCategory());
        return adapter;
    }

    private void requestRadarInfo() {
        // The same "recmd_person" key is used for the request and for binding the result.
        RecommendApi.getInstance().getRecommend("recmd_person", null, new ApiCallback<RecommendEntity>() {

            @Override
            public void onSuccess(BaseEntity<RecommendEntity> entity) {
                super.onSuccess(entity);
                // Null data skips binding and leaves the current list in place; the outcome is
                // logged either way.
                if (entity.getData() != null) {
                    bindRecommendResult("recmd_person", entity.getData());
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
                LogUtil.error("loadError", data.getErrCode() + "-" + data.getMessage());
            }
        });
    }

    @Override
    public String getBusinessType() {
        return "person";
    }
}
