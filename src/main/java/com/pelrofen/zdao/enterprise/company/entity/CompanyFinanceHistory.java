/*
 * One financing round parsed by Gson. Money, time, timestamp and turn stay strings as sent, and
 * the Sponsor list holds CompanyFinanceSponsor entries. Getters return these values unchanged, and
 * toString prints all five.
 */
package com.pelrofen.zdao.enterprise.company.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CompanyFinanceHistory implements Serializable {
    /**
     * The JSON key is capitalised, and Gson matches keys case-sensitively, so a lowercase sponsor
     * key would leave this null.
     */
    @SerializedName("Sponsor")
    private List<CompanyFinanceSponsor> sponsor;
    @SerializedName("money")
    private String money;
    @SerializedName("time")
    private String time;
    @SerializedName("timestamp")
    private String timestamp;
    @SerializedName("turn")
    private String turn;

    public String getMoney() {
        return money;
    }

    public List<CompanyFinanceSponsor> getSponsor() {
        return sponsor;
    }

    public String getTime() {
        return time;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getTurn() {
        return turn;
    }

    @Override
    public String toString() {
        return "CompanyFinanceHistory{" +
                "sponsor=" + sponsor +
                ", money='" + money + '\'' +
                ", time='" + time + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", turn='" + turn + '\'' +
                '}';
    }
}
