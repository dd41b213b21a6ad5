/*
 * Wraps one nearby company, or none for the limit notice row, and reports which of the two row
 * types the list adapter should bind.
 */
package com.pelrofen.zdao.enterprise.company.near;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class NearCompanyItem implements MultiItemEntity {
    public static final int TYPE_COMPANY = 1;
    public static final int TYPE_SHOW_LIMIT_INFO = 2;

    public NearCompanyEntity.NearCompany company;
    public int itemType = TYPE_COMPANY;

    public NearCompanyItem(NearCompanyEntity.NearCompany company) {
        this.company = company;
    }

    /**
     * Leaves company null; the limit row binding never reads it.
     */
    public NearCompanyItem() {
        this.itemType = TYPE_SHOW_LIMIT_INFO;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
