/*
 * Shows a titled flow of company tags, where each tag opens a company-type search for the trimmed
 * tag text and logs the company id given at construction. bindTags rebuilds the views only when
 * the list's hashCode differs from the last one seen.
 */
package com.pelrofen.zdao.enterprise.company.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.search.SearchActivity;
import com.pelrofen.zdao.util.TextViewUtils;
import com.pelrofen.zdao.view.FlowLayout;

import java.util.List;

public class CompanyTagViewHolder extends RecyclerView.ViewHolder {
    private TextView titleView;
    private FlowLayout flowLayout;
    /**
     * Starts at 0, the value that bindTags uses for a null list, so a first call with null returns
     * without touching the layout.
     */
    private int tagsHash;
    private String companyId;

    public CompanyTagViewHolder(View itemView, String companyId) {
        super(itemView);
        this.companyId = companyId;
        titleView = itemView.findViewById(R.id.tv_title);
        flowLayout = itemView.findViewById(R.id.flow_layout);
        TextViewUtils.setStrokeWidth2(titleView, 0.5f);
    }

    private View createTagView(final String tag) {
        View view = LayoutInflater.from(itemView.getContext())
                .inflate(R.layout.item_person_detail_tag, flowLayout, false);
        ((TextView) view.findViewById(R.id.tv_text)).setText(tag);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search uses the trimmed tag, while the chip shows the tag as given.
                SearchActivity.startWithType(v.getContext(), tag.trim(), "company");
                LogAgent.action("company_detail", "企业主页_公司标签", LogAgent.json().add("company_id", companyId).get());
            }
        });
        return view;
    }

    public void bindTags(List<String> tags) {
        // skip rebinding when the tag list has not changed
        int newHash = tags == null ? 0 : tags.hashCode();
        if (newHash == tagsHash) {
            return;
        }
        tagsHash = newHash;
        // The layout is cleared before the null check, so a null list that follows a non-null list
        // removes the old tags.
        flowLayout.removeAllViews();
        if (tags == null) {
            return;
        }
        for (String tag : tags) {
            flowLayout.addView(createTagView(tag));
        }
    }

}
