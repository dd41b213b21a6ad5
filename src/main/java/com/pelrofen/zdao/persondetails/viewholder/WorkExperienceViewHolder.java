/*
 * Shows one work-experience entry, hiding any empty field, and on tap opens the company page or a
 * company search. Whether each description is expanded is kept in a set supplied by the caller and
 * keyed by the item's data key. This lets the state outlive view recycling: `bind` reads the set
 * to pick the line limit, and the expand callback adds the key. A tap logs the pending query id
 * with the company id before navigating.
 */
package com.pelrofen.zdao.persondetails.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity;
import com.pelrofen.zdao.persondetails.PersonDetailActivity;
import com.pelrofen.zdao.persondetails.adapter.WorkAdapter;
import com.pelrofen.zdao.search.SearchActivity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.CollapsibleTextView;

import java.util.Set;

public class WorkExperienceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
{
    private TextView companyNameView;
    private TextView jobTitleView;
    private TextView departmentView;
    private View jobDivider;
    private TextView timeView;
    private CollapsibleTextView contentView;
    private View topLine;
    private View bottomLine;

    /**
     * The item from the last non-null bind, read by `onClick`. It stays null until such a bind
     * happens.
     */
    private WorkAdapter.WorkItem workItem;

    public WorkExperienceViewHolder(View itemView)
    {
        super(itemView);
        companyNameView = (TextView) itemView.findViewById(R.id.company_name);
        jobTitleView = (TextView) itemView.findViewById(R.id.job_title);
        departmentView = (TextView) itemView.findViewById(R.id.department);
        jobDivider = itemView.findViewById(R.id.job_divider);
        timeView = (TextView) itemView.findViewById(R.id.time);
        contentView = (CollapsibleTextView) itemView.findViewById(R.id.content);
        topLine = itemView.findViewById(R.id.line_top);
        bottomLine = itemView.findViewById(R.id.line_bottom);

        itemView.setOnClickListener(this);
        contentView.setEndString(CommonUtils.getString(R.string.expand), true);
    }

    public void bind(WorkAdapter.WorkItem workItem, Set<String> set)
    {
        // A null item leaves both the views and `workItem` from the previous bind in place.
        if (workItem == null)
        {
            return;
        }
        this.workItem = workItem;

        // An empty company name is shown as a single space instead of empty text.
        companyNameView.setText(TextUtils.isEmpty(workItem.getCompany()) ? " " : workItem.getCompany());

        departmentView.setVisibility(TextUtils.isEmpty(workItem.getDepartment()) ? View.GONE : View.VISIBLE);
        departmentView.setText(workItem.getDepartment());

        jobTitleView.setVisibility(TextUtils.isEmpty(workItem.getTitle()) ? View.GONE : View.VISIBLE);
        jobTitleView.setText(workItem.getTitle());

        // The divider between department and title appears only when both are non-empty.
        if (TextUtils.isEmpty(workItem.getDepartment()) || TextUtils.isEmpty(workItem.getTitle()))
        {
            jobDivider.setVisibility(View.GONE);
        }
        else
        {
            jobDivider.setVisibility(View.VISIBLE);
        }

        timeView.setVisibility(TextUtils.isEmpty(workItem.getTime()) ? View.GONE : View.VISIBLE);
        timeView.setText(workItem.getTime());

        if (TextUtils.isEmpty(workItem.getDescription()))
        {
            contentView.setVisibility(View.GONE);
        }
        else
        {
            contentView.setVisibility(View.VISIBLE);
            // Example: if the set holds this item's key, all lines show. Otherwise the text is
            // capped at 2 lines.
            boolean isExpanded = set.contains(workItem.getDataKey());
            contentView.setMaxLines(isExpanded ? Integer.MAX_VALUE : 2);
            contentView.setCollapsedText(workItem.getDescription());
            contentView.setOnMoreClickListener(new CollapsibleTextView.OnMoreClickListener()
            {
                @Override
                public void onExpand()
                {
                    // Only expansion is recorded, and `onCollapse` removes nothing. An item
                    // expanded once therefore rebinds expanded.
                    set.add(workItem.getDataKey());
                }

                @Override
                public void onCollapse()
                {

                }

                @Override
                public void onContentClick()
                {
                }
            });
        }

        topLine.setVisibility(workItem.isShowBottomLine() ? View.VISIBLE : View.GONE);
        bottomLine.setVisibility(workItem.isShowTopLine() ? View.VISIBLE : View.GONE);

        // Bottom padding is 15dp when the flag is true and cleared otherwise, so a recycled view
        // does not keep it.
        if (workItem.isShowBottomSpace())
        {
            // This call also sets the left, top and right padding to 0.
            itemView.setPadding(0, 0, 0, CommonUtils.dp2px(15));
        }
        else
        {
            itemView.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void onClick(View v)
    {
        if (workItem == null)
        {
            return;
        }

        // Logged for every tap, even when the company id is empty.
        LogAgent.json().add("query_id", PersonDetailActivity.getPendingCpId(v.getContext()))
                .add("cid", workItem.getCompanyId()).get();

        // With no company id the tap falls back to a search by company name, using the type
        // "company".
        if (TextUtils.isEmpty(workItem.getCompanyId()))
        {
            SearchActivity.startWithType(v.getContext(), workItem.getCompany(), "company");
        }
        else
        {
            CompanyDetailActivity.start(v.getContext(), workItem.getCompanyId());
        }
    }
}
