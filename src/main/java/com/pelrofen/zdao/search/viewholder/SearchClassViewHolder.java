/*
 * Shows one category entry in the main search results, with a category suffix and an optional
 * result count. A tap logs a click event tagged with the query id for the person, company and
 * product categories. It then posts a CodePayloadEvent with code 4 that carries the bound
 * SearchTarget on the default EventBus. setQueryId returns the holder so calls can be chained, and
 * each tap reads the id it set.
 */
package com.pelrofen.zdao.search.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.eventbus.CodePayloadEvent;
import com.pelrofen.zdao.search.entity.SearchTarget;
import com.pelrofen.zdao.util.CommonUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SearchClassViewHolder extends RecyclerView.ViewHolder {
    private TextView classNameView;
    private TextView countView;
    private View countLayout;
    private TextView subfixView;
    private SearchTarget entity;
    private String queryId = null;


    public SearchClassViewHolder(View itemView) {
        super(itemView);
        classNameView = itemView.findViewById(R.id.tv_class);
        countView = itemView.findViewById(R.id.tv_count);
        countLayout = itemView.findViewById(R.id.ll_count);
        subfixView = itemView.findViewById(R.id.tv_subfix);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before any bind, or after binding null, do nothing.
                if (entity == null) {
                    return;
                }
                JSONObject jsonObject = LogAgent.json().add("query_id", queryId).get();
                // Categories without a case here post the event without logging.
                switch (entity.getCategory()) {
                    case PERSON:
                        LogAgent.action("search_process", "search_result_person_click", jsonObject);
                        break;
                    case COMPANY:
                        LogAgent.action("search_process", "search_result_company_click", jsonObject);
                        break;
                    case PRODUCT:
                        LogAgent.action("search_process", "search_result_product_click", jsonObject);
                        break;
                }
                // 来自主搜索结果列表分类点击
                CodePayloadEvent codePayloadEvent = new CodePayloadEvent(4, entity);
                EventBus.getDefault().post(codePayloadEvent);
            }
        });
    }

    /**
     * Stores the target before checking it, so after an empty-keyword bind the click handler still
     * posts that target while the views keep their old text.
     */
    public void bind(SearchTarget searchTarget) {
        entity = searchTarget;
        if (entity == null || TextUtils.isEmpty(entity.getKeyword())) {
            return;
        }
        int searchClassSubfixId;
        int searchCountId;
        String keyWord = entity.getKeyword();
        // Each category picks a suffix and a count format. Categories not listed, such as PRODUCT,
        // fall to the default suffix with the company count format.
        switch (entity.getCategory()) {
            case WEB:
                searchClassSubfixId = R.string.search_class_subfix_webpage;
                searchCountId = R.string.webpage_search_count;
                break;
            case PERSON:
                searchClassSubfixId = R.string.search_class_subfix_person;
                searchCountId = R.string.person_search_count;
                break;
            case BUSINESS:
                searchClassSubfixId = R.string.search_class_subfix_business;
                searchCountId = R.string.business_search_count;
                break;
            case JOB:
                searchClassSubfixId = R.string.search_class_subfix_job;
                searchCountId = R.string.job_search_count;
                break;
            case COMPANY:
                searchClassSubfixId = R.string.search_class_subfix_company;
                searchCountId = R.string.company_search_count;
                break;
            default:
                searchClassSubfixId = R.string.search_class_subfix_default;
                searchCountId = R.string.company_search_count;
                break;
        }
        if (CommonUtil.isEmpty(keyWord)) {
            keyWord = "";
        }
        classNameView.setText(keyWord);
        subfixView.setText(searchClassSubfixId);
        // The target's position field serves as the result count. A value of 0 hides the count
        // area; any other value is formatted into the category's count string.
        int count = searchTarget.getPosition();
        if (count == 0) {
            countLayout.setVisibility(View.GONE);
        } else {
            countLayout.setVisibility(View.VISIBLE);
            countView.setText(CommonUtil.getString(searchCountId, count));
        }
    }

    public SearchClassViewHolder setQueryId(String queryId) {
        this.queryId = queryId;
        return this;
    }
}
