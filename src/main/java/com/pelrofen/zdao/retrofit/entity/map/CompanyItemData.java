/*
 * Map marker model for a single company, passing its name, corp id, coordinates and address to
 * ContactData and keeping the CompanyItem for later lookup.
 */
package com.pelrofen.zdao.retrofit.entity.map;

import com.pelrofen.camcard.lbs.ContactData;

public class CompanyItemData extends ContactData {
    private CompanyItem mCompany;
    private String startDate;

    public boolean hasMoreData;

    public CompanyItemData(CompanyItem company, boolean hasMoreData) {
        super(-1, company.getName(), null, null, company.getCorpId(), 0, company.getLng(), company.getLat(), company.getAddress());
        this.hasMoreData = hasMoreData;
        mCompany = company;
    }

    public CompanyItem getCompany() {
        return mCompany;
    }
}
