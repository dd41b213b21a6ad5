/*
 * Shows a company's investment cases in a paged list, split by project level. start stores
 * project_level and companyId, and getTitleResId reads both before the first request and picks the
 * title. loadData builds a JSON filter {"open_flag": projectLevel} and sends it with a
 * "ListInvest"/"invest_case" query. For a refresh it resets loadedCount to 0 before the request.
 * The success callback adds the page size to loadedCount, replaces or appends rows in
 * ProjectAdapter, and tells LoadMoreAdapter whether loadedCount is still below the server's total.
 * Failures only go through DefaultCallback.
 */
package com.pelrofen.zdao.common;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.enterprise.company.entity.InvestmentEntity;
import com.pelrofen.zdao.enterprise.company.entity.InvestmentProjectEntity;
import com.pelrofen.zdao.search.viewholder.InvestCaseViewHolder;
import com.pelrofen.zdao.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InvestmentProjectActivity extends BaseListActivity {
    /**
     * -1 when the intent lacks project_level. It is sent as open_flag exactly as received.
     */
    private int projectLevel;
    private ProjectAdapter projectAdapter;
    /**
     * Offset sent with each request; a first-page load resets it, then it grows by the size of each page that arrives.
     */
    private int loadedCount = 0;
    private String companyId;

    public static void start(Context context, int openFlag, String companyId) {
        Intent intent = new Intent(context, InvestmentProjectActivity.class);
        intent.putExtra("project_level", openFlag);
        intent.putExtra("companyId", companyId);
        context.startActivity(intent);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        projectAdapter = new ProjectAdapter();
        return projectAdapter;
    }

    @Override
    protected int getTitleResId(Intent intent) {
        projectLevel = intent.getIntExtra("project_level", -1);
        companyId = intent.getStringExtra("companyId");
        // Only 0 selects the non-public title; 1, -1 or any other value selects the public one.
        if (projectLevel == 0) {
            return R.string.investment_project_non_public;
        } else {
            return R.string.investment_project_public;
        }
    }

    @Override
    protected void loadData(final boolean loadMore) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A JSONException here is only printed, and the request still goes out with whatever
            // the object holds.
            jsonObject.put("open_flag", projectLevel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Resetting before the request makes a refresh send offset 0, and lets the callback below
        // simply add to the count.
        if (!loadMore) {
            loadedCount = 0;
        }
        SearchApiImpl.getInstance().postMonitorCompany("ListInvest", "invest_case", companyId, jsonObject.toString(),
                loadedCount, 10, null, new DefaultCallback<JsonObject>() {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }

                    @Override
                    public void onSuccess(BaseEntity<JsonObject> baseEntity) {
                        super.onSuccess(baseEntity);
                        InvestmentProjectEntity entity = GsonUtil.getGson().fromJson(baseEntity.getData(),
                                InvestmentProjectEntity.class);
                        if (entity == null || entity.getInvestCaseInfos() == null) {
                            adapter.finishLoad(false);
                        } else {
                            List<InvestmentEntity.InvestCaseInfo> items = entity.getInvestCaseInfos();
                            // Example with total 15: a refresh of 10 makes loadedCount 10, so
                            // finishLoad(true). A load-more of 5 makes it 15, so
                            // finishLoad(false).
                            loadedCount += CommonUtils.isEmpty(items) ? 0 : items.size();
                            int total = entity.getTotal();
                            if (loadMore) {
                                projectAdapter.addData(items);
                            } else {
                                projectAdapter.setNewData(items);
                            }
                            adapter.finishLoad(loadedCount < total);
                        }
                    }

                    @Override
                    public void onFailure(Context context, int httpCode, ErrorData<JsonObject> errorData) {
                        super.onFailure(context, httpCode, errorData);
                    }
                });
    }

    @Override
    protected void onLoadMore() {

    }

    /**
     * Inner adapter over a list that never becomes null. addData and setNewData are private, yet
     * the activity's callbacks can call them because Java lets an outer class reach an inner
     * class's private members.
     */
    public class ProjectAdapter extends RecyclerView.Adapter {
        private LayoutInflater inflater;
        private List<InvestmentEntity.InvestCaseInfo> items = new ArrayList<>();

        private void addData(List<InvestmentEntity.InvestCaseInfo> data) {
            int startPos = items.size();
            items.addAll(data);
            // Only the newly appended range is announced, starting at the old size.
            notifyItemRangeInserted(startPos, data.size());
        }

        private void setNewData(List<InvestmentEntity.InvestCaseInfo> data) {
            items.clear();
            items.addAll(data);
            // The whole list is replaced, so the full data set is announced as changed.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return CommonUtils.isEmpty(items) ? 0 : items.size();
        }

        /**
         * The cast holds because onCreateViewHolder only creates InvestCaseViewHolder.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((InvestCaseViewHolder) holder).bind(items.get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Created once from the first parent's context and reused for every later row.
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            View view = inflater.inflate(R.layout.item_investment_project, parent, false);
            return new InvestCaseViewHolder(view);
        }
    }
}
