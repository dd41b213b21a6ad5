/*
 * Shows a short block of investment cases for one keyword inside a vlayout page. The constructor
 * fires the search request at once, and the success callback stores the total and the case list
 * and then notifies the rows. After that, the header text, item count and view types are all
 * derived from total and caseInfos. Outside VIP mode at most three cases are listed, and the
 * header's more link opens the full list screen with the same type and keyword.
 */
package com.pelrofen.zdao.search.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.common.InvestmentProjectActivity;
import com.pelrofen.zdao.enterprise.company.entity.InvestmentEntity;
import com.pelrofen.zdao.enterprise.company.entity.InvestmentProjectEntity;
import com.pelrofen.zdao.home.main.adapter.HeaderFooterAdapter;
import com.pelrofen.zdao.search.viewholder.InvestCaseViewHolder;
import com.pelrofen.zdao.search.viewholder.InvestHelpViewHolder;
import com.pelrofen.zdao.search.viewholder.VipViewHolder;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InvestmentProjectAdapter extends HeaderFooterAdapter {

    /**
     * Sent as the open_flag filter, and checked against 1 to pick the public or non-public header
     * text and to decide whether the question icon shows.
     */
    private int type;
    private String keyword;
    private InvestmentProjectEntity projectEntity;
    private List<InvestmentEntity.InvestCaseInfo> caseInfos;
    /**
     * Result count reported by the server. It stays 0 until a successful response, and while it is
     * 0 the content count is 0.
     */
    private int total;

    public InvestmentProjectAdapter(int type, String keyword) {
        this.type = type;
        this.keyword = keyword;
        loadData();
    }

    private void loadData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("open_flag", type + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The filter object is serialised to a string and sent with the keyword. The error and
        // failure overrides only run the DefaultCallback behaviour, so total stays 0 and no rows
        // appear.
        SearchApiImpl.getInstance().postMonitorCompany("ListInvest", "invest_case", keyword, jsonObject.toString(), 0, 10, null, new DefaultCallback<com.google.gson.JsonObject>() {
            @Override
            public void onError(Throwable error) {
                super.onError(error);
            }

            @Override
            public void onSuccess(BaseEntity<com.google.gson.JsonObject> data) {
                super.onSuccess(data);
                projectEntity = GsonUtil.getGson().fromJson(data.getData(), InvestmentProjectEntity.class);
                if (projectEntity != null) {
                    total = projectEntity.getTotal();
                    if (isVipMode()) {
                        if (CommonUtils.isEmpty(caseInfos)) {
                            caseInfos = new ArrayList<>();
                        }
                        caseInfos.add(new InvestmentEntity.InvestCaseInfo());
                        notifyItemRangeChanged(0, 1);
                    } else {
                        caseInfos = projectEntity.getInvestCaseInfos();
                        // total is assigned before this call because getItemContentCount reads it.
                        notifyItemRangeChanged(0, getItemCount());
                    }
                }
            }

            @Override
            public void onFailure(Context ctx, int errorCode, ErrorData errorData) {
                super.onFailure(ctx, errorCode, errorData);
            }
        });
    }

    @Override
    public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
        com.alibaba.android.vlayout.layout.MarginLayoutHelper helper = new com.alibaba.android.vlayout.layout.LinearLayoutHelper();
        helper.setMarginTop(CommonUtils.dp2px(10.0F));
        return helper;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof InvestCaseViewHolder) {
            // Reads caseInfos directly by the position passed in, so the list must hold at least
            // as many entries as getItemContentCount reports.
            InvestmentEntity.InvestCaseInfo caseInfo = caseInfos.get(position);
            ((InvestCaseViewHolder) holder).bind(caseInfo);
        }
    }

    @Override
    public void bindHeader(RecyclerView.ViewHolder holder) {
        // The title shows total with the public string when type is 1 and with the non-public
        // string otherwise; the question icon is hidden only for type 1.
        if (holder instanceof InvestHelpViewHolder) {
            ((TextView) holder.itemView.findViewById(R.id.tv_title)).setText(
                    CommonUtils.getString(type == 1 ? R.string.investment_project_public_count : R.string.investment_project_non_public_count,
                            total));
            holder.itemView.findViewById(R.id.icon_question).setVisibility(type == 1 ? View.GONE : View.VISIBLE);
            // At most three rows are listed, so the more text and arrow appear only once total
            // exceeds 3. For example, total 5 shows both and total 3 hides them.
            boolean showMore = total > 3;
            holder.itemView.findViewById(R.id.tv_more).setVisibility(showMore ? View.VISIBLE : View.GONE);
            holder.itemView.findViewById(R.id.icon_more).setVisibility(showMore ? View.VISIBLE : View.GONE);
            // The listener is attached even when the link is hidden. A tap opens the VIP page in
            // VIP mode and otherwise the full list activity for the same type and keyword.
            holder.itemView.findViewById(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isVipMode()) {
                        WebViewActivity.startUrl(v.getContext(), ApiClient.UrlConfig.getVipUrlWithFrom("investment-detail"));
                    } else {
                        InvestmentProjectActivity.start(v.getContext(), type, keyword);
                    }
                }
            });
        }
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // View type 5 is the VIP row chosen by getItemContentViewType; every other type gets an
        // investment case row.
        if (5 == viewType)
            return new VipViewHolder(inflater.inflate(R.layout.item_investment_vip, parent, false));

        return new InvestCaseViewHolder(inflater.inflate(R.layout.item_investment_project, parent, false));
    }

    @Override
    protected int getItemContentCount() {
        int count;
        // Outside VIP mode the count is total capped at 3, so total 7 gives 3 and total 2 gives 2.
        // VIP mode shows a single row, and an empty result shows none.
        if (total == 0)
            count = 0;
        else if (isVipMode())
            count = 1;
        else
            count = total <= 3 ? total : 3;
        return count;
    }

    @Override
    protected int getItemContentViewType(int position) {
        return isVipMode() ? 5 : 4;
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        return new InvestHelpViewHolder(inflater.inflate(R.layout.item_investment_title, parent, false));
    }

    @Override
    public void setEdgeFlags(boolean[] edgeFlags) {
        // The first flag follows whether any results exist; the second is always cleared.
        edgeFlags[0] = total > 0;
        edgeFlags[1] = false;
    }

    private boolean isVipMode() {
        return false;
    }
}
