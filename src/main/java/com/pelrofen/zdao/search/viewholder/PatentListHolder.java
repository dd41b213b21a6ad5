/*
 * Binds one patent search result to a card's views and handles taps on it. bindItemWithPosition
 * stores the card position and query id, then calls bindItem. bindItem keeps the patent item, its
 * id and company id, and fills the name, applicant, number, type and date lines. Name, number and
 * type go through formatHighlight and are rendered with Html.fromHtml, while the applicant name
 * has its em tags stripped. A tap on the card opens a converted web page for the patent id, and a
 * tap on the applicant link opens the company detail screen; both log the values stored at bind
 * time.
 */
package com.pelrofen.zdao.search.viewholder;

import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.entity.ApplyRecordListData;
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity;
import com.pelrofen.zdao.im.msgdetail.view.ClickableSpanHelper;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LinkOpener;

// 专利单条展示搜索项
public class PatentListHolder extends BaseSearchHolder implements View.OnClickListener {

    private TextView nameView;
    private TextView applyPeopleView;
    private TextView creditNoView;
    private TextView typeView;
    private TextView timeView;

    /**
     * Kept from the last bind so the click handlers, which run later, read this card's data.
     */
    private ApplyRecordListData.ApplyRecordItem patentItem;
    private String patentId;
    private String companyId;
    private int position; // 卡片位置

    public PatentListHolder(View itemView) {
        super(itemView, itemView.getContext());
        this.nameView = itemView.findViewById(R.id.item_name);
        this.applyPeopleView = itemView.findViewById(R.id.tv_apply_people);
        this.creditNoView = itemView.findViewById(R.id.tv_patent_credit_no);
        this.typeView = itemView.findViewById(R.id.tv_patent_type);
        this.timeView = itemView.findViewById(R.id.tv_patent_time);

        itemView.setOnClickListener(this);
    }

    /**
     * Strips em highlight tags so the applicant text shows plain; text for which
     * CommonUtils.isEmpty holds becomes two dashes instead.
     */
    private String removeEmTags(String text) {
        if (CommonUtils.isEmpty(text)) {
            return "--";
        }
        return text.replace("<em>", "").replace("</em>", "");
    }

    @Override
    public void onClick(View v) {
        // Falls back to a null id when no patent item has been bound yet.
        String pid = patentItem == null ? null : patentItem.getId();
        LinkOpener.openConvertedWebPage(itemView.getContext(), pid);

        // Position is logged minus one, so a card bound at position 3 logs 2.
        LogAgent.action("search_result_patent", "search_patent_list_click",
                CommonUtils.createLogParams().add("query_id ", queryId)
                        .add("patent_id", patentId)
                        .add("company_id", companyId)
                        .add("position", position - 1).get());
    }

    public void bindItem(Object item) {
        // One color is reused in formatHighlight for the name, number and type lines.
        int highlightColor = context.getResources().getColor(R.color.color_FF_4B_31);

        // Items of any other type leave the views and stored fields as they were.
        if (item instanceof ApplyRecordListData.ApplyRecordItem) {
            ApplyRecordListData.ApplyRecordItem patentItem = (ApplyRecordListData.ApplyRecordItem) item;
            this.patentItem = patentItem;
            this.patentId = patentItem.getId();
            this.companyId = this.patentItem.getEid();

            // The name goes through Html.fromHtml, so its highlight markup is rendered as
            // styling.
            Spanned name = Html.fromHtml(formatHighlight(patentItem.getName(), highlightColor));
            nameView.setText(name);

            String applyName = removeEmTags(this.patentItem.getApplyName());
            String applyPeople = CommonUtils.getString(R.string.search_patent_apply_people, applyName);
            // Without a company id there is no company screen to open, so the applicant line stays
            // plain text with its tags stripped.
            if (CommonUtils.isEmpty(applyName) || CommonUtils.isEmpty(this.companyId)) {
                applyPeopleView.setText(removeEmTags(applyPeople));
            } else {
                String prefixText = CommonUtils.getString(R.string.search_apply_people_prefix);
                ClickableSpanHelper clikHelper = new ClickableSpanHelper();
                // The clickable range starts at the prefix's length and is as long as the stripped
                // name, so a 4-character prefix and a 6-character name give characters 4 through
                // 9.
                clikHelper.setClickableSpan(applyPeopleView,
                        applyPeople, prefixText.length(),
                        applyName.length(), R.color.color_576b95,
                        new ClickableSpanHelper.SpanClickListener() {
                            @Override
                            public void onSpanClick() {
                                LogAgent.action("search_result_patent", "search_patent_company_list_click",
                                        CommonUtils.createLogParams().add("query_id ", queryId)
                                                .add("patent_id", patentId)
                                                .add("company_id", companyId)
                                                .add("position", position - 1).get());

                                CompanyDetailActivity.start(itemView.getContext(), companyId);
                            }
                        });
            }

            String creditNo = CommonUtils.getString(R.string.search_patent_credit_no,
                    formatHighlight(this.patentItem.getNumber(), highlightColor));
            creditNoView.setText(Html.fromHtml(creditNo));

            String type = CommonUtils.getString(R.string.search_patent_type,
                    formatHighlight(this.patentItem.getType(), highlightColor));
            typeView.setText(Html.fromHtml(type));

            // The apply date is shown as is, without highlight formatting or Html parsing.
            String time = CommonUtils.getString(R.string.search_patent_time, this.patentItem.getApplyDate());
            timeView.setText(time);
        }
    }

    public void bindItemWithPosition(Object item, int position, String queryId) {
        // Position and query id are set before bindItem, and the click handlers read these fields
        // when tapped, so they log this card's values.
        this.position = position;
        this.queryId = queryId;
        bindItem(item);
    }
}
