/*
 * Binds a company card from PersonDataPartOne. When companyInfo is present, the card shows its
 * logo, its name with a verify icon span if authenticated, business tags as chips, and owner,
 * capital and start date with "--" fallbacks. Otherwise it shows the base-info company name with
 * the check view, and hides the info block and tags. companyId, companyName and lastTagsHash
 * persist across binds of a recycled holder. onClick reads companyId and companyName to choose
 * between the company detail page and a company search.
 */
package com.pelrofen.zdao.persondetails.viewholder;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.persondetails.entity.PersonDataPartOne;
import com.pelrofen.zdao.search.SearchActivity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.DrawableSpan;
import com.pelrofen.zdao.view.FlowLayoutPlus;

import java.util.List;

public class PersonCompanyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private ImageView logoView;
    private TextView nameView;
    private FlowLayoutPlus keyFlowLayout;
    private TextView checkView;
    /**
     * Null or empty sends a click to search by companyName; otherwise the click opens that
     * company's detail page.
     */
    private String companyId;//公司ID
    /**
     * Starts as "" and is overwritten only when baseInfo is non-null, so a bind without baseInfo
     * keeps the name from the previous bind.
     */
    private String companyName = "";
    /**
     * Hash of the tag list last rendered. It starts at 0, the same value used for a null list.
     */
    private int lastTagsHash;

    private ConstraintLayout infoLayout;
    private TextView ownerNameView;
    private TextView moneyView;
    private TextView timeView;

    public PersonCompanyViewHolder(View itemView) {
        super(itemView);
        logoView = itemView.findViewById(R.id.company_logo);
        nameView = itemView.findViewById(R.id.company_name);
        keyFlowLayout = itemView.findViewById(R.id.fl_company_key);
        checkView = itemView.findViewById(R.id.tv_check);

        infoLayout = itemView.findViewById(R.id.companyInfoLayout);
        ownerNameView = itemView.findViewById(R.id.tvOwnerName);
        moneyView = itemView.findViewById(R.id.tvMoney);
        timeView = itemView.findViewById(R.id.tvTime);
        itemView.setOnClickListener(this);
    }

    /**
     * Rebuilds the chips only when the tag list's hash changes, so rebinding the same data skips
     * view creation.
     */
    private void showTags(List<String> tags) {
        int hashCode;
        // List.hashCode folds element hashes as 31*h + e.hashCode() starting from 1. For example,
        // ["A"] gives 31*1 + 65 = 96, so equal lists always give equal hashes.
        if (tags == null) {
            hashCode = 0;
        } else {
            hashCode = tags.hashCode();
        }
        // Set before the early return because the no-company branch of bindCompany hides this
        // layout. A later bind with the same tags must show the chips that are still inside it.
        keyFlowLayout.setVisibility(View.VISIBLE);
        // The equality check runs before the views are rebuilt. Old chips are removed before a
        // different tag list is added. Unequal lists with the same hash are treated as unchanged.
        if (lastTagsHash == hashCode) {
            return;
        }
        lastTagsHash = hashCode;
        keyFlowLayout.removeAllViews();
        keyFlowLayout.setLineNum(2);
        if (tags == null || tags.isEmpty()) {
            keyFlowLayout.setVisibility(View.GONE);
            return;
        }
        // Converted once outside the loop and shared by every chip.
        int paddingH = CommonUtils.dp2px(5);
        int paddingV = CommonUtils.dp2px(1);
        for (String tag : tags) {
            TextView textView = new TextView(itemView.getContext());
            textView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, CommonUtils.dp2px(20)));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextColor(CommonUtils.getColor(R.color.color_999999));
            textView.setPadding(paddingH, paddingV, paddingH, paddingV);
            textView.setBackgroundResource(R.drawable.shape_rect_solid_fafafa_2dp);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            textView.setText(tag);
            ViewGroup.MarginLayoutParams marginLayoutParams =
                new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            marginLayoutParams.rightMargin = CommonUtils.dp2px(5);
            marginLayoutParams.topMargin = CommonUtils.dp2px(5);
            // Each chip gets 5dp right and top margins through the MarginLayoutParams passed here.
            keyFlowLayout.addView(textView, marginLayoutParams);
        }
    }

    /**
     * Returns without changes when the response or its data is null. Otherwise the same holder can
     * switch between the company and no-company layouts on each bind.
     */
    public void bindCompany(PersonDataPartOne item) {
        if (item == null || item.getData() == null) {
            return;
        }
        PersonDataPartOne.Data data = item.getData();
        PersonDataPartOne.CompanyInfo companyInfo = data.getCompanyInfo();
        PersonDataPartOne.BaseInfo baseInfo = data.getBaseInfo();
        if (baseInfo != null) {
            companyName = baseInfo.getCompanyName();
        }
        // Reset to the default first, so a recycled holder never shows the last company's logo
        // while the thumbnail loads or when there is no companyInfo.
        logoView.setImageDrawable(CommonUtils.getDrawable(R.drawable.img_co_default_avatar_46));
        // Starts from the base-info name and is replaced by companyInfo's name when that object
        // exists.
        SpannableStringBuilder spanStringName = new SpannableStringBuilder(companyName);
        if (companyInfo != null) {
            spanStringName = new SpannableStringBuilder(companyInfo.getName());
            // companyId is set here, and cleared when companyInfo is null so a click searches by
            // name.
            companyId = companyInfo.getId();
            ImageLoader.loadThumbnail(itemView.getContext(), companyInfo.getLogo(), R.drawable.img_co_default_avatar_46, logoView);
            if (companyInfo.isAuth()) {
                // placeholder text replaced by the verify logo
                spanStringName.append("*img*");
                Drawable drawable =
                    itemView.getResources().getDrawable(R.drawable.verify_logo);
                drawable.setBounds(0, 0,
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
                // The span covers the last five characters, exactly the length of "*img*". For
                // example, "Acme" becomes length 9 and the span runs from 4 to 9. The drawable is
                // bounded to its intrinsic size so it can be drawn inline.
                spanStringName.setSpan(new DrawableSpan(drawable),
                    spanStringName.length() - 5,
                    spanStringName.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            showTags(companyInfo.getBusiness());
            checkView.setVisibility(View.GONE);

            // Each of the three detail fields shows "--" when empty, so the info block never
            // displays a blank cell.
            if(CommonUtils.isEmpty(companyInfo.getOwnerName())){
                ownerNameView.setText("--");
            } else{
                ownerNameView.setText(companyInfo.getOwnerName());
            }

            if(CommonUtils.isEmpty(companyInfo.getRegCapi())){
                moneyView.setText("--");
            }else{
                moneyView.setText(companyInfo.getRegCapi());
            }

            if(CommonUtils.isEmpty(companyInfo.getStartDate())){
                timeView.setText("--");
            }else{
                timeView.setText(companyInfo.getStartDate());
            }

            infoLayout.setVisibility(View.VISIBLE);

        } else {
            // Cleared so a recycled holder does not open the previous company's detail page. The
            // tags are hidden, but lastTagsHash is left as is.
            companyId = null;
            infoLayout.setVisibility(View.GONE);
            checkView.setVisibility(View.VISIBLE);
            keyFlowLayout.setVisibility(View.GONE);
        }
        // Set last, after any verify span has been attached, so the span is part of the text that
        // is shown.
        nameView.setText(spanStringName);
    }

    @Override
    public void onClick(View v) {
        // An empty companyId falls back to a company-type search using whatever companyName was
        // last bound.
        if (CommonUtils.isEmpty(companyId)) {
            SearchActivity.startWithType(v.getContext(), companyName, "company");
        } else {
            CompanyDetailActivity.start(v.getContext(), companyId);
        }
    }
}
