/*
 * Fills one RecyclerView row with the basic profile of an investment company: logo, name, founding
 * date, location and a tappable website link. Only the first entry of the given company list is
 * shown. Each text field is hidden with GONE when its value is empty and shown otherwise, so a
 * field that is empty in the new data is hidden rather than showing text bound earlier to the
 * recycled row. The website line is a spannable string made of a fixed label followed by the
 * address, and only the address part is colored and clickable.
 */
package com.pelrofen.zdao.search.viewholder;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.enterprise.company.entity.InvestmentEntity;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.RoundRectImageView;

public class InvestmentBasicHolder extends RecyclerView.ViewHolder {
    private RoundRectImageView logoView;
    private TextView companyView;
    private TextView locationView;
    private TextView timeView;
    private TextView websiteView;

    public InvestmentBasicHolder(View itemView) {
        super(itemView);
        logoView = itemView.findViewById(R.id.iv_logo);
        companyView = itemView.findViewById(R.id.tv_company);
        locationView = itemView.findViewById(R.id.tv_location);
        timeView = itemView.findViewById(R.id.tv_time);
        websiteView = itemView.findViewById(R.id.tv_website);
    }

    /**
     * Returns without touching any view when the wrapper is null, its company list is empty, or
     * the first entry is null, so in those cases the row keeps whatever it showed before.
     */
    public void bindInvestment(InvestmentEntity.InvestCompanyList investment) {
        if (investment == null || CommonUtils.isEmptyList(investment.getCompanies())) {
            return;
        }
        // The element is cast to InvestCompanyInfo, and only index 0 is read, so any further
        // companies in the list are not shown.
        InvestmentEntity.InvestCompanyInfo info = (InvestmentEntity.InvestCompanyInfo) investment.getCompanies().get(0);
        if (info == null) {
            return;
        }
        String logoUrl = info.getLogoUrl();
        // The logo is loaded at original size, with company_img_default passed as the default
        // drawable.
        ImageLoader.loadImageOriginal(itemView.getContext(), logoUrl, R.drawable.company_img_default, logoView);
        if (CommonUtils.isEmpty(info.getInvestName())) {
            companyView.setVisibility(View.GONE);
        } else {
            companyView.setVisibility(View.VISIBLE);
            companyView.setText(info.getInvestName());
        }

        if (CommonUtils.isEmpty(info.getEstablishDate())) {
            timeView.setVisibility(View.GONE);
        } else {
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(info.getEstablishDate());
        }

        if (CommonUtils.isEmpty(info.getLocationName())) {
            locationView.setVisibility(View.GONE);
        } else {
            locationView.setVisibility(View.VISIBLE);
            locationView.setText(info.getLocationName());
        }

        if (CommonUtils.isEmpty(info.getWebsite())) {
            websiteView.setVisibility(View.GONE);
        } else {
            websiteView.setVisibility(View.VISIBLE);
            // The label comes first and the address is appended after it, so both spans run from
            // the label's length to the builder's end and cover only the address. For example, a
            // 3-character label and an 11-character address give the span range [3, 14).
            String websiteText = CommonUtils.getString(R.string.website);
            SpannableStringBuilder builder = new SpannableStringBuilder(websiteText);
            builder.append(info.getWebsite());
            builder.setSpan(new ForegroundColorSpan(CommonUtils.getColor(R.color.color_576b95)), websiteText.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A tap on the address opens it through CommonUtils.openWebsite, using the context of
            // the tapped widget.
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    websiteView.setText(builder);
                    CommonUtils.openWebsite(widget.getContext(), info.getWebsite());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            }, websiteText.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod, the TextView does not pass taps on to the ClickableSpan.
            websiteView.setMovementMethod(LinkMovementMethod.getInstance());
            websiteView.setText(builder);
        }
    }
}
