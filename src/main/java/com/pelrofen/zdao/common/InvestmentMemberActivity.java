/*
 * Shows a company's investor members in a paged list on top of BaseListActivity. start puts
 * companyId in the intent, and getTitleResId reads it back before the first request. loadData
 * sends a "ListInvest"/"invest_person" query to SearchApiImpl with offset 0 for a refresh, or
 * loadedCount for load-more. On success the page replaces or extends MemberAdapter's rows, and
 * finishLoad is told whether loadedCount is still below the server's total. Errors and failures
 * only run DefaultCallback's handling and make no finishLoad call.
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
import com.pelrofen.zdao.enterprise.company.entity.InvestPersonInfo;
import com.pelrofen.zdao.enterprise.company.entity.InvestmentPersonEntity;
import com.pelrofen.zdao.search.viewholder.InvestmentMemberHolder;
import com.pelrofen.zdao.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class InvestmentMemberActivity extends BaseListActivity {
    private String companyId;
    /**
     * The inner adapter holding the rows; the inherited adapter field is the LoadMoreAdapter that
     * wraps it.
     */
    private MemberAdapter memberAdapter;
    /**
     * Running offset for the next page; it grows by each page's size, and a refresh restarts it.
     */
    private int loadedCount = 0;

    public static void start(Context context, String companyId) {
        Intent intent = new Intent(context, InvestmentMemberActivity.class);
        intent.putExtra("companyId", companyId);
        context.startActivity(intent);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The reference is stored as well as returned, so the callbacks can add rows to it
        // directly.
        return this.memberAdapter = new MemberAdapter();
    }

    @Override
    protected int getTitleResId(Intent intent) {
        // Read here, not in onCreate, because BaseListActivity calls this hook before loadData.
        companyId = intent.getStringExtra("companyId");
        return R.string.investment_membership;
    }

    @Override
    protected void loadData(final boolean loadMore) {
        // The offset comes from the ternary, so a refresh always starts at 0 even though
        // loadedCount is reset only when the response arrives.
        SearchApiImpl.getInstance().postMonitorCompany("ListInvest", "invest_person", companyId, null,
                loadMore ? loadedCount : 0, 10, null, new DefaultCallback<JsonObject>() {

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }

                    @Override
                    public void onSuccess(BaseEntity<JsonObject> baseEntity) {
                        super.onSuccess(baseEntity);
                        InvestmentPersonEntity entity = GsonUtil.getGson().fromJson(baseEntity.getData(),
                                InvestmentPersonEntity.class);
                        // A missing entity or list ends loading with no more pages and leaves the
                        // current rows untouched.
                        if (entity == null || entity.getInvestPerson() == null) {
                            adapter.finishLoad(false);
                        } else {
                            int total = entity.getTotal();
                            List<InvestPersonInfo> items = entity.getInvestPerson();
                            // A refresh counts from 0; a load-more adds to the running total.
                            // Example with total 23: a refresh of 10 gives 10, then a load-more of
                            // 10 gives 20, and a final 3 gives 23, so finishLoad(false). An empty
                            // page adds 0.
                            loadedCount = (loadMore ? loadedCount : 0)
                                    + (CommonUtils.isEmpty(items) ? 0 : items.size());
                            if (loadMore) {
                                memberAdapter.addData(items);
                            } else {
                                memberAdapter.setNewData(items);
                            }
                            // Passes true while rows remain, so LoadMoreAdapter can ask for the
                            // next page.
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
     * Plain RecyclerView adapter over a list that never becomes null. Every row uses the
     * item_investment_member layout and InvestmentMemberHolder.
     */
    public class MemberAdapter extends RecyclerView.Adapter {
        private LayoutInflater inflater;
        private List<InvestPersonInfo> items = new ArrayList<>();

        /**
         * Only the inserted range at the old end is announced, so existing rows are not rebound.
         */
        public void addData(List<InvestPersonInfo> data) {
            int startPos = items.size();
            items.addAll(data);
            notifyItemRangeInserted(startPos, data.size());
        }

        public void setNewData(List<InvestPersonInfo> data) {
            items.clear();
            items.addAll(data);
            // A full reload is announced because every row may have changed.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return CommonUtils.isEmpty(items) ? 0 : items.size();
        }

        /**
         * The cast holds because onCreateViewHolder only ever creates InvestmentMemberHolder.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((InvestmentMemberHolder) holder).bindInvestor(items.get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Created once from the first parent's context and reused for later rows.
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            View view = inflater.inflate(R.layout.item_investment_member, parent, false);
            return new InvestmentMemberHolder(view);
        }
    }
}
