/*
 * Wraps a page of InvestPersonInfo entries under the JSON key list, alongside the server's total,
 * the same shape as InvestmentEntity.InvestPerson.
 */
package com.pelrofen.zdao.enterprise.company.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class InvestmentPersonEntity implements Serializable {

    @SerializedName("list")
    private List<InvestPersonInfo> investPerson;

    @SerializedName("total")
    private int total;


    public List<InvestPersonInfo> getInvestPerson() {
        return investPerson;
    }

    public int getTotal() {
        return total;
    }
}
