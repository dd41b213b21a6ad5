/*
 * Shows one company from a multi-search result as a logo and name. A tap logs the click, opens the
 * company's detail page and records the name in search history. bind stores the item and fills the
 * views, and withQueryId sets the query id that the click log carries.
 */
package com.pelrofen.zdao.search.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.cache.AppPreferences;
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.search.SearchKeyActivity;
import com.pelrofen.zdao.search.entity.MultiSearchEntity;
import com.pelrofen.zdao.search.entity.SearchCategory;

/**
 * 单行公司布局
 */
public class CompanyViewHolder2 extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Captured at construction; onClick uses it to read the module type when the host is a
     * SearchKeyActivity.
     */
    private Context context;
    private ImageView logoView;
    private TextView nameView;
    private MultiSearchEntity.CompanyItem companyItem;
    private String queryId = null;

    public CompanyViewHolder2(View itemView) {
        super(itemView);
        context = itemView.getContext();
        logoView = itemView.findViewById(R.id.iv_company_logo);
        nameView = itemView.findViewById(R.id.tv_company_name);
        itemView.setOnClickListener(this);
    }

    public void bind(MultiSearchEntity.CompanyItem item) {
        companyItem = item;
        // A null item leaves the previous logo and name on screen, but onClick then does nothing
        // because companyItem is null.
        if (item == null) {
            return;
        }
        // LOAD LOGO
        ImageLoader.loadImageOriginal(itemView.getContext(), item.getLogo(), R.drawable.img_co_default_avatar_46, logoView);
        // SET NAME
        nameView.setText(item.getName());
    }

    /**
     * Returns the holder itself so the adapter can chain the call with bind.
     */
    public CompanyViewHolder2 withQueryId(String queryId) {
        this.queryId = queryId;
        return this;
    }

    @Override
    public void onClick(View view) {
        if (companyItem == null) {
            return;
        }
        String action = "company_click";
        // The logged position is one-based, so adapter position 0 is logged as 1.
        LogAgent.action("search_process", action, LogAgent.json()
                .add("query_id", queryId)
                .add("company_id", this.companyItem.getId())
                .add("position", this.getAdapterPosition() + 1)
                .get());
        CompanyDetailActivity.start(view.getContext(), this.companyItem.getId());
        // Stays null unless the host activity is a SearchKeyActivity, and is passed with the name
        // to the local history.
        String pageName = null;
        if (context != null && context instanceof SearchKeyActivity) {
            SearchKeyActivity activity = (SearchKeyActivity) context;
            pageName = activity.getModuleType();
        }
        // The company name is added to local history under MAIN and to the server-side history.
        AppPreferences.saveSearchHistory(this.companyItem.getName(), SearchCategory.MAIN, pageName);
        SearchApiImpl.getInstance().addSearchHistory(this.companyItem.getName());
    }
}
