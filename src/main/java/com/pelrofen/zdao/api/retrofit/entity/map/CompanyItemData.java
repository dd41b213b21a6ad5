/*
 * Wraps a CompanyItem as a ContactData map entry. It passes the item's name, corp id, coordinates
 * and address to the base constructor and keeps the item for getCompany.
 */
package com.pelrofen.zdao.api.retrofit.entity.map;

import com.pelrofen.camcard.lbs.ContactData;

public class CompanyItemData extends ContactData {

    private CompanyItem mCompany;

    public boolean hasMoreData;

    private String startDate;

    public CompanyItemData(CompanyItem info, boolean isHasNext) {
        // info must be non-null, because its getters run inside the super call before any field is
        // assigned.
        super(-1, info.getName(), null, null, info.getCorpId(), 0, info.getLng(), info
                .getLat(),
                info.getAddress());
        hasMoreData = isHasNext;
        mCompany = info;
    }

    public CompanyItem getCompany() {
        return mCompany;
    }
}
