/*
 * Gson model for a bank list reply: the bank_list array maps to BankItem objects, each holding a
 * bank name and a card-type number, and each item gives its bank name as the row text of an
 * IPickerViewData picker.
 */
package com.pelrofen.zdao.wallet.bank2;

import com.contrarywind.interfaces.IPickerViewData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 银行卡列表
 */
public class BankListResult {

    /**
     * 银行列表
     */
    @SerializedName("bank_list")
    private List<BankItem> bankList;

    /**
     * Returns null when the reply had no bank_list key, because Gson leaves the field unset.
     */
    public List<BankItem> getBankList() {
        return bankList;
    }

    public static class BankItem implements IPickerViewData {

        /**
         * 银行名称
         */
        @SerializedName("bank_name")
        private String bankName;

        /**
         * 银行卡类型
         */
        @SerializedName("bank_card_type")
        private int bankCardType;

        public int getBankCardType() {
            return bankCardType;
        }

        public String getBankName() {
            return bankName;
        }

        @Override
        public String getPickerViewText() {
            return bankName;
        }
    }
}
