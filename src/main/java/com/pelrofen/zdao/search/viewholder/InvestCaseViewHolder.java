/*
 * Shows one investment case: the project and company names and, from the first finance record, the
 * round, amount and time. Each of those three is drawn as a small grey caption followed by a
 * larger, darker value. bind hides any part whose data is missing, loads the default logo
 * placeholder, and makes the company name open the company detail screen for the case's eid.
 */
package com.pelrofen.zdao.search.viewholder;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity;
import com.pelrofen.zdao.enterprise.company.entity.InvestmentEntity;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.view.RoundRectImageView;

import java.util.List;

public class InvestCaseViewHolder extends RecyclerView.ViewHolder {
    private TextView companyView;
    private TextView timeView;
    private TextView amountView;
    private TextView turnView;
    private View basicInfoLayout;
    private TextView projectView;
    private RoundRectImageView logoView;

    public InvestCaseViewHolder(View itemView) {
        super(itemView);
        logoView = itemView.findViewById(R.id.iv_logo);
        projectView = itemView.findViewById(R.id.tv_project);
        companyView = itemView.findViewById(R.id.tv_company);
        turnView = itemView.findViewById(R.id.tv_turn);
        amountView = itemView.findViewById(R.id.tv_amount);
        timeView = itemView.findViewById(R.id.tv_time);
        basicInfoLayout = itemView.findViewById(R.id.ll_basic_info);
    }

    /**
     * Splits the string at index start: characters before it get grey 11dp text and the rest get
     * darker 14dp text. bind passes 4, so the first four characters of the caption resource form
     * the small caption. start must not exceed the string length, because setSpan rejects
     * out-of-range indices.
     */
    private SpannableString buildHighlightText(String str, int start) {
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(new ForegroundColorSpan(CommonUtil.getColor(R.color.color_999999)), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(11, true), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(CommonUtil.getColor(R.color.color_666666)), start, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(14, true), start, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;

    }

    public void bind(final InvestmentEntity.InvestCaseInfo investCaseInfo) {
        if (investCaseInfo == null) {
            return;
        }

        if (CommonUtil.isEmpty(investCaseInfo.getCaseName())) {
            projectView.setVisibility(View.GONE);
        } else {
            projectView.setVisibility(View.VISIBLE);
            projectView.setText(investCaseInfo.getCaseName());
        }
        if (CommonUtil.isEmpty(investCaseInfo.getCompany())) {
            companyView.setVisibility(View.GONE);
        } else {
            companyView.setVisibility(View.VISIBLE);
            companyView.setText(investCaseInfo.getCompany());
        }

        // Only the first finance entry is shown. A null list, an empty list or a null first entry
        // hides the whole block.
        List<InvestmentEntity.FinanceInfo> finances = investCaseInfo.getFinance();
        if (CommonUtil.isEmptyCollection(finances)) {
            basicInfoLayout.setVisibility(View.GONE);
        } else {
            InvestmentEntity.FinanceInfo financeInfo = finances.get(0);
            if (financeInfo == null) {
                basicInfoLayout.setVisibility(View.GONE);
            } else {
                basicInfoLayout.setVisibility(View.VISIBLE);
                // Each null field falls back to the no_reveal string, so a caption always has a
                // value after it.
                String status = financeInfo.getStatus() == null ? CommonUtil.getString(R.string.no_reveal) : financeInfo.getStatus();
                turnView.setText(buildHighlightText(CommonUtil.getString(R.string.ipo_turn) + status, 4));
                String capi = financeInfo.getRegCapi() == null ? CommonUtil.getString(R.string.no_reveal) : financeInfo.getRegCapi();
                amountView.setText(buildHighlightText(CommonUtil.getString(R.string.ipo_amount) + capi, 4));
                String time = financeInfo.getTime() == null ? CommonUtil.getString(R.string.no_reveal) : financeInfo.getTime();
                timeView.setText(buildHighlightText(CommonUtil.getString(R.string.ipo_time) + time, 4));
            }
        }
        // No image URL is given here; the default avatar resource is passed as the placeholder.
        ImageLoader.loadImageOriginal(itemView.getContext(), null, R.drawable.img_co_default_avatar_46, logoView);
        // The listener is replaced on every bind and captures this bind's case, so a tap opens the
        // detail for the row currently shown.
        companyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CompanyDetailActivity.start(v.getContext(), investCaseInfo.getEid());
            }
        });
    }
}
