/*
 * Wraps a page of investment cases under the JSON key list with a server total, reusing
 * InvestmentEntity.InvestCaseInfo so each case keeps its finances list.
 */
package com.pelrofen.zdao.enterprise.company.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class InvestmentProjectEntity implements Serializable {

    @SerializedName("list")
    private List<InvestmentEntity.InvestCaseInfo> investCaseInfos;

    @SerializedName("total")
    private int total;


    public List<InvestmentEntity.InvestCaseInfo> getInvestCaseInfos() {
        return investCaseInfos;
    }

    public int getTotal() {
        return total;
    }
}
