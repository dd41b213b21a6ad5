/*
 * Region variant of the generic category page: it supplies the title and the shared region list as
 * the categories, and it turns a picked region into company-search arguments for SearchActivity.
 */
package com.pelrofen.zdao.search;

import android.os.Bundle;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.search.filter.RegionEntity;
import com.pelrofen.zdao.search.filter.RegionFilter;

/**
 * Region picker page: choosing a city opens the company search within it.
 */
public class LocationCategoryActivity extends BaseCategoryActivity<RegionEntity> {

    @Override
    protected void bindTitle(TextView titleView) {
        titleView.setText(R.string.location_category_title);
    }

    @Override
    protected void initData() {
        categories = RegionFilter.regions;
    }

    @Override
    protected void onItemSelected(RegionEntity item) {
        Bundle args = new Bundle();
        args.putString("EXTRA_TYPE", "company");
        // The province comes from the region's parent name and the city from its area code, so one
        // pick gives SearchActivity both levels.
        args.putString("EXTRA_PROVINCE", item.getParentName());
        args.putString("EXTRA_CITY_CODE", item.getAreaCode());
        SearchActivity.startWithArgs(this, args);
    }
}
