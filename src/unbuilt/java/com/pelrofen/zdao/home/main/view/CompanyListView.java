/*
 * Vertical list that rebuilds itself from an array of companies. It shows at most the first three,
 * each as a company card tagged with the given click-event type.
 */
package com.pelrofen.zdao.home.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.pelrofen.zdao.api.retrofit.entity.CompanyInfo;
import com.pelrofen.zdao.util.CommonUtil;

public class CompanyListView extends LinearLayout {

    public CompanyListView(Context context) {
        this(context, null);
    }
    
    public CompanyListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompanyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
    }
    
    public void setCompanies(CompanyItemView.TYPE_ENUM type, CompanyInfo[] companies) {
        // The old cards are removed first, so an empty array leaves the list with no cards.
        removeAllViews();
        
        if (!CommonUtil.isEmpty(companies)) {
            int count = 3;
            if (companies.length <= 3) {
                count = companies.length;
            }
            
            for (int i = 0; i < count; i++) {
                CompanyInfo companyInfo = companies[i];
                CompanyItemView itemView = new CompanyItemView(getContext());
                itemView.setDataStatisticsFlag(type);
                itemView.bind(companyInfo);
                addView(itemView);
                
                // Only the card at index 2 loses its bottom line. Example: five companies give
                // three cards with the third card's line hidden; two companies give two cards, and
                // both keep their lines.
                if (i == 2) {
                    itemView.setItemLineVisibility(false);
                }
            }
        }
    }
}
