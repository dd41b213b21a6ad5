/*
 * Multi-type list entry: getItemType returns itemType for the adapter's view type choice, carrying
 * one recommended company.
 */
package com.pelrofen.zdao.home.main.activity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pelrofen.zdao.home.main.entity.DayRecmdCompanyEntity;

class RecmdCompanyItem implements MultiItemEntity {
    int itemType;
    DayRecmdCompanyEntity.DayRecmdCompany company;


    @Override
    public int getItemType() {
        return itemType;
    }
}
