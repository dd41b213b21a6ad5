/*
 * Renders a company's introduction as one collapsible block of text inside a list row. bind resets
 * the expanded state only when a different summary object arrives. It then asks buildDescription
 * to join the trimmed description with the alias, industry, revenue band and website lines, and
 * hands the result to the collapsible view together with the website's character range.
 * buildDescription fills linkRanges as a side effect, so bind reads that map only after calling
 * it. The more-click listener opens the website and keeps the expanded flag in step with the view.
 */
package com.pelrofen.zdao.enterprise.company.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.enterprise.company.IndustryDict;
import com.pelrofen.zdao.enterprise.company.entity.CompanyExtendInfo;
import com.pelrofen.zdao.enterprise.company.entity.CompanySummary;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LinkOpener;
import com.pelrofen.zdao.util.NumberUtils;
import com.pelrofen.zdao.view.CollapsibleTextView;

import java.util.HashMap;

/**
 * 介绍Item
 */
public class CompanyDescriptionViewHolder extends RecyclerView.ViewHolder {

    private CollapsibleTextView descriptionView;
    /**
     * Chooses between unlimited lines and a three-line limit on the next bind; it is reset only
     * when bind sees a new summary instance.
     */
    private boolean isExpanded = false;
    /**
     * Compared by reference, not with equals, to tell a new company apart from a rebind of the
     * same one.
     */
    private CompanySummary boundSummary;
    /**
     * Maps the website's start offset inside the built text to the website's character count, and
     * is passed to the view alongside that text.
     */
    private HashMap<Integer, Integer> linkRanges = new HashMap<>();
    private TextView introView;
    public CompanyDescriptionViewHolder(View itemView) {
        super(itemView);

        introView = itemView.findViewById(R.id.tv_unlogin_introduction);
        descriptionView = itemView.findViewById(R.id.company_description);
        descriptionView.setTextIsSelectable(true);
        descriptionView.setCloseString("收起");
    }

    /**
     * Assumes getCompanyExtendInfo is non-null, which bind checks before calling. The description
     * is followed by a blank line and each info line by one newline; the trailing separator is cut
     * at the end.
     */
    private String buildDescription(CompanySummary summary) {
        CompanyExtendInfo companyExtendInfo = summary.getCompanyExtendInfo();
        linkRanges.clear();
        StringBuilder builder = new StringBuilder();
        boolean hasDescription = !TextUtils.isEmpty(companyExtendInfo.getDescription());
        if (hasDescription) {
            builder.append(companyExtendInfo.getDescription().trim());
            builder.append("\n");
            builder.append("\n");
        }
        // Only the info lines count here; a lone description drops both trailing newlines
        boolean hasInfo = false;

        String displayName = buildDisplayName(companyExtendInfo);
        if (!TextUtils.isEmpty(displayName)) {
            builder.append(CommonUtils.getString(R.string.company_alias, displayName));
            builder.append("\n");

            hasInfo = true;
        }

        StringBuilder industries = buildIndustries(companyExtendInfo);
        if (!TextUtils.isEmpty(industries)) {
            builder.append(CommonUtils.getString(R.string.company_industries, industries));
            builder.append("\n");

            hasInfo = true;
        }

        String revenue = companyExtendInfo.getRevenue();
        if (!TextUtils.isEmpty(revenue)) {
            builder.append(CommonUtils.getString(R.string.company_revenue, formatRevenue(revenue)));
            builder.append("\n");

            hasInfo = true;
        }

        String companyWeb = companyExtendInfo.getDisplayCompanyWeb();
        if (!TextUtils.isEmpty(companyWeb)) {
            builder.append(CommonUtils.getString(R.string.company_web));
            builder.append("　　");
            builder.append(CommonUtils.getString(R.string.company_site));
            builder.append("：");
            // Taken after the label and colon, so it points at the website's first character. The
            // website is the last line appended, so the final trim only removes the newline after
            // it and this offset stays valid.
            int start = builder.length();
            // This is a length, not an end offset: a 15-character site starting at offset 40 is
            // stored as 40 mapped to 15.
            int end = companyWeb.length();
            builder.append(companyWeb);
            builder.append("\n");
            // Entries are cleared at the start of each build, so only this text's range is kept.
            linkRanges.put(start, end);
            hasInfo = true;
        }

        // Cuts the trailing separator: one newline after the last info line, or both newlines
        // after a lone description. Example: description Abc alone builds Abc plus two newlines,
        // length 5, so last is 3 and both newlines go. With no text at all, last is -2 and nothing
        // is deleted.
        int last = hasInfo ? (builder.length() - 1) : (builder.length() - 2);
        if (last >= 0) {
            builder.delete(last, builder.length());
        }
        return builder.toString();
    }

    /**
     * Joins the simple and English names with a spaced bar when both are set and uses whichever
     * one exists otherwise. It returns null when both are empty, so the alias line is skipped.
     */
    private String buildDisplayName(CompanyExtendInfo extendInfo) {
        String displayName = null;
        if (!TextUtils.isEmpty(extendInfo.getSimpleName()) && !TextUtils.isEmpty(extendInfo.getEnglishName())) {
            displayName = extendInfo.getSimpleName() + " | " + extendInfo.getEnglishName();
        } else if (!TextUtils.isEmpty(extendInfo.getSimpleName()) && TextUtils.isEmpty(extendInfo.getEnglishName())){
            displayName = extendInfo.getSimpleName();
        } else if (TextUtils.isEmpty(extendInfo.getSimpleName()) && !TextUtils.isEmpty(extendInfo.getEnglishName())) {
            displayName = extendInfo.getEnglishName();
        }

        return displayName;
    }

    /**
     * Picks the band of the highest threshold the parsed number strictly exceeds, so each boundary
     * value falls into the lower band. For example, 5000 gives company_scale_3000, 5001 gives
     * company_scale_5000, and anything up to 10 gives company_scale_0.
     */
    private String formatRevenue(String revenue) {
        String result = "";
        int number = NumberUtils.parseInt(revenue);
        if (number > 10000) {
            result = CommonUtils.getString(R.string.company_scale_10000);
        } else if (number > 5000) {
            result = CommonUtils.getString(R.string.company_scale_5000);
        } else if (number > 3000) {
            result = CommonUtils.getString(R.string.company_scale_3000);
        } else if (number > 2000) {
            result = CommonUtils.getString(R.string.company_scale_2000);
        } else if (number > 1000) {
            result = CommonUtils.getString(R.string.company_scale_1000);
        } else if (number > 700) {
            result = CommonUtils.getString(R.string.company_scale_700);
        } else if (number > 500) {
            result = CommonUtils.getString(R.string.company_scale_500);
        } else if (number > 300) {
            result = CommonUtils.getString(R.string.company_scale_300);
        } else if (number > 200) {
            result = CommonUtils.getString(R.string.company_scale_200);
        } else if (number > 100) {
            result = CommonUtils.getString(R.string.company_scale_100);
        } else if (number > 50) {
            result = CommonUtils.getString(R.string.company_scale_50);
        } else if (number > 30) {
            result = CommonUtils.getString(R.string.company_scale_30);
        } else if (number > 10) {
            result = CommonUtils.getString(R.string.company_scale_10);
        } else {
            result = CommonUtils.getString(R.string.company_scale_0);
        }
        return result;
    }

    /**
     * A null summary leaves the views untouched. The same instance bound again keeps its expanded
     * state, and a different one starts collapsed.
     */
    public void bind(CompanySummary companySummary) {
        if (companySummary == null) {
            return;
        }
        if (companySummary != boundSummary) {
            isExpanded = false;
            boundSummary = companySummary;
        }
        introView.setVisibility(View.GONE);
        descriptionView.setVisibility(View.VISIBLE);
        CompanyExtendInfo companyExtendInfo = companySummary.getCompanyExtendInfo();
        if (companyExtendInfo != null) {
            final String description = buildDescription(companySummary);
            // Hidden when neither the description nor any info line produced text.
            descriptionView.setVisibility(!TextUtils.isEmpty(description) ? View.VISIBLE : View.GONE);
            // The expanded flag survives rebinding of the same summary, so a holder that the user
            // expanded stays fully open.
            if (isExpanded) {
                descriptionView.setMaxLines(Integer.MAX_VALUE);
                descriptionView.setCollapsedTextWithRanges(description, linkRanges);
            } else {
                descriptionView.setMaxLines(3);
                descriptionView.setCollapsedTextWithRanges(description, linkRanges);
            }
            // The listener is set on every bind, expanded or collapsed.
            descriptionView.setOnMoreClickListener(new CollapsibleTextView.OnMoreClickListener() {
                @Override
                public void onContentClick() {
                    // Opens the website read from the extend info captured at this bind.
                    LinkOpener.openWebPageDirect(itemView.getContext(), companyExtendInfo.getDisplayCompanyWeb());
                }

                @Override
                public void onExpand() {
                    // These callbacks only record the state so that the next bind restores it.
                    isExpanded = true;
                }

                @Override
                public void onCollapse() {
                    isExpanded = false;
                }
            });
        } else {
            // Without extend info there is nothing to build, so the whole block is hidden.
            descriptionView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null for a null or empty industry list. Otherwise it returns the IndustryDict names
     * of the non-empty ids, joined by full-width commas with the last comma removed. A list
     * holding only empty ids returns an empty builder, which the caller treats like null.
     */
    public StringBuilder buildIndustries(CompanyExtendInfo companyExtendInfo) {
        if (CommonUtils.isNullOrEmpty(companyExtendInfo.getIndustries())) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (String id : companyExtendInfo.getIndustries()) {
            if (!TextUtils.isEmpty(id)) {
                builder.append(IndustryDict.getInstance().getIndustryName(id));
                builder.append("，");
            }
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder;
    }
}
