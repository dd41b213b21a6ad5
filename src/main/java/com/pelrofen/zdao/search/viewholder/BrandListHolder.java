/*
 * Binds a brand application search result from an ApplyListData.ApplyItem: name, applicant, type,
 * status, application date and logo. bind stores the position and query id, then calls bindBrand,
 * which sets brand, companyId and brandId for both click paths and the log events. A tap on the
 * row opens a web page for the company and brand ids. A tap on the applicant text, or on its
 * clickable span when an applicant and company id exist, opens the company detail screen. Each
 * click logs the query id, brand id, company id and position minus one.
 */
package com.pelrofen.zdao.search.viewholder;

import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.entity.ApplyListData;
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.im.msgdetail.view.ClickableSpanHelper;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.LinkOpener;
import com.pelrofen.zdao.view.RoundRectImageView;

public class BrandListHolder extends BaseSearchHolder implements View.OnClickListener {
    private RoundRectImageView logoView;
    private TextView nameView;
    private TextView applyPeopleView;
    private TextView typeView;
    private TextView stateView;
    private TextView timeView;
    private ApplyListData.ApplyItem brand;
    private String brandId;
    private String companyId;
    /**
     * Set by bind and logged one lower, e.g. bind position 5 is logged as 4.
     */
    private int position;

    public BrandListHolder(View view) {
        super(view, view.getContext());
        nameView = (TextView) view.findViewById(R.id.item_name);
        applyPeopleView = (TextView) view.findViewById(R.id.tv_apply_people);
        typeView = (TextView) view.findViewById(R.id.tv_brand_type);
        stateView = (TextView) view.findViewById(R.id.tv_brand_state);
        timeView = (TextView) view.findViewById(R.id.tv_brand_time);
        logoView = (RoundRectImageView) view.findViewById(R.id.iv_logo);
        view.setOnClickListener(this);
        // Listener on the whole applicant line. It does nothing unless the bound brand has a
        // non-empty company id.
        applyPeopleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (brand != null && !CommonUtils.isEmpty(brand.getEid())) {
                    CompanyDetailActivity.start(v.getContext(), brand.getEid());

                    LogAgent.action("search_result_brand", "search_brand_company_list_click",
                            CommonUtils.newLogParams()
                                    .add("query_id ", queryId)
                                    .add("brand_id", brandId)
                                    .add("company_id", companyId)
                                    .add("position", position - 1).get());
                }
            }
        });
    }

    /**
     * Removes em highlight tags so the text shows plain, and returns "--" for null or empty input,
     * e.g. "<em>Acme</em> Co" becomes "Acme Co".
     */
    private String stripEmTags(String raw) {
        if (CommonUtils.isEmpty(raw)) {
            return "--";
        }
        return raw.replace("<em>", "").replace("</em>", "");
    }

    /**
     * Opens the page with the ids stored by the latest bindBrand.
     */
    @Override
    public void onClick(View v) {
        LinkOpener.openWebPageWithParams(itemView.getContext(), companyId, brandId);

        LogAgent.action("search_result_brand", "search_brand_list_click", CommonUtils.newLogParams()
                .add("query_id ", queryId)
                .add("brand_id", brandId)
                .add("company_id", companyId)
                .add("position", position - 1).get());
    }

    /**
     * Input that is not an ApplyItem is ignored, and the recycled row keeps its previous contents.
     */
    public void bindBrand(Object target) {
        int color = CommonUtils.getColor(R.color.color_FF7700);
        if (target instanceof ApplyListData.ApplyItem) {
            ApplyListData.ApplyItem brand = (ApplyListData.ApplyItem) target;
            this.brand = brand;
            companyId = brand.getEid();
            brandId = this.brand.getId();

            String name = brand.getName();
            // A null or empty name shows "--" before highlighting.
            name = CommonUtils.isEmpty(name) ? "--" : name;
            Spanned title = Html.fromHtml(formatHighlight(name, color));
            nameView.setText(title);

            String applyName = brand.getApplyName();
            // The applicant line is formatted from the resource with the raw name and then
            // stripped of em tags, so it is never highlighted.
            String applyStr = stripEmTags(CommonUtils.getString(R.string.search_brand_apply_people, applyName));
            if (this.brand == null || CommonUtils.isEmpty(applyName)
                    || CommonUtils.isEmpty(this.brand.getEid())) {
                applyPeopleView.setText(applyStr);
            } else {
                // The span starts right after the prefix text and spans the stripped applicant
                // name, e.g. a 4-character prefix and applicant "Acme Co" give start offset 4 and
                // length 7. This relies on the formatted resource text beginning with the prefix
                // text.
                String prefix = CommonUtils.getString(R.string.search_apply_people_prefix);
                new ClickableSpanHelper().setClickableSpan(applyPeopleView, applyStr, prefix.length(),
                        stripEmTags(applyName).length(), R.color.color_576b95, new ClickableSpanHelper.SpanClickListener() {
                            @Override
                            public void onSpanClick() {
                                LogAgent.action("search_result_brand", "search_brand_company_list_click",
                                        CommonUtils.newLogParams().add("query_id ", queryId)
                                                .add("brand_id", brandId)
                                                .add("company_id", companyId)
                                                .add("position", position - 1).get());
                                CompanyDetailActivity.start(itemView.getContext(),
                                        companyId);
                            }
                        });
            }

            String type = brand.getType();
            // Only the type is highlighted; status and date are shown as plain formatted text.
            String typeStr = CommonUtils.getString(R.string.search_brand_type, formatHighlight(type, color));
            typeView.setText(Html.fromHtml(typeStr));

            String status = brand.getStatus();
            String stateStr = CommonUtils.getString(R.string.search_brand_state, status);
            stateView.setText(stateStr);

            String applyTime = brand.getApplyDate();
            String timeStr = CommonUtils.getString(R.string.search_brand_time, applyTime);
            timeView.setText(timeStr);

            // The logo request is sized to 75 and falls back to the default brand image.
            ImageLoader.loadImageResized(itemView.getContext(), this.brand.getLogo(), R.drawable
                    .img_brand_default_avatar_75, logoView, 75);
        }
    }

    public void bind(Object target, int position, String queryId) {
        this.position = position;
        this.queryId = queryId;
        bindBrand(target);
    }
}
