/*
 * Industry variant of the generic category page: it supplies the title and the shared industry
 * list as the categories, and it turns a picked node into company-search arguments for
 * SearchActivity.
 */
package com.pelrofen.zdao.search;

import android.os.Bundle;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.search.filter.IndustryFilterHelper;
import com.pelrofen.zdao.search.filter.IndustryNode;

/**
 * Industry picker page: choosing an industry opens the company search within it.
 */
public class IndustryCategoryActivity extends BaseCategoryActivity<IndustryNode> {

    @Override
    protected void bindTitle(TextView titleView) {
        titleView.setText(R.string.industry_category_title);
    }

    @Override
    protected void initData() {
        // The shared static list is assigned, not copied, so the page shows whatever
        // IndustryFilterHelper holds at that moment.
        categories = IndustryFilterHelper.industries;
    }

    @Override
    protected void onItemSelected(IndustryNode item) {
        Bundle args = new Bundle();
        args.putString("EXTRA_TYPE", "company");
        args.putString("EXTRA_INDUSTRY_CODE", item.getIndustryCode());
        SearchActivity.startWithArgs(this, args);
    }
}
