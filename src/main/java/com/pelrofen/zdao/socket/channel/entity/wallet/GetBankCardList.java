/*
 * Holds the list of a user's bank cards. Gson fills Data with a total and a list of Bank entries,
 * and all of them are Serializable, so the whole list or a single card can be handed on as a
 * serialized object. Every Bank value arrives as a string, including the single-day limit and the
 * expected account time. Setters let callers replace the list, a card's bank id and its full bank
 * name after parsing.
 */
package com.pelrofen.zdao.socket.channel.entity.wallet;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

import java.io.Serializable;
import java.util.List;

public class GetBankCardList extends BaseResult implements Serializable {

    @SerializedName(value = "data")
    private Data data;

    public GetBankCardList(int code, String msg) {
        super(code, msg);
    }

    public Data getData() {
        return data;
    }

    /**
     * total is reported separately and setList does not recompute it, so after the list is
     * replaced, total can differ from list.size().
     */
    public static class Data implements Serializable {
        public List<Bank> getList() {
            return list;
        }

        public int getTotal() {
            return total;
        }

        @SerializedName(value = "total")
        private int total;

        public void setList(List<Bank> list) {
            this.list = list;
        }

        @SerializedName(value = "list")
        private List<Bank> list;

        public static class Bank implements Serializable {

            public String getAccNo() {
                return accNo;
            }

            public String getBankId() {
                return bankId;
            }

            public String getExpectedAccountTime() {
                return expectedAccountTime;
            }

            public String getFullBankName() {
                return fullBankName;
            }

            public String getLimitSingleDay() {
                return limitSingleDay;
            }

            public String getSimpleBankName() {
                return simpleBankName;
            }

            public void setBankId(String bankId) {
                this.bankId = bankId;
            }

            public void setFullBankName(String fullBankName) {
                this.fullBankName = fullBankName;
            }

            @SerializedName(value = "bankId")
            private String bankId;
            @SerializedName(value = "full_bankName")
            private String fullBankName;
            @SerializedName(value = "accNo")
            private String accNo;
            @SerializedName(value = "expected_accountTime")
            private String expectedAccountTime;

            @SerializedName(value = "limit_singleDay")
            private String limitSingleDay;

            @SerializedName(value = "simple_bankName")
            private String simpleBankName;
        }
    }
}
