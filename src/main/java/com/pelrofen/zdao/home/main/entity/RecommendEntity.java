/*
 * Serializable Gson model for a recommendation page: a list of MixedListItem entries, a reco id,
 * an address-book status int and an idx string, all read through getters.
 */
package com.pelrofen.zdao.home.main.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RecommendEntity implements Serializable {
    @SerializedName("list")
    private List<MixedListItem> mixedListItemList;
    @SerializedName("reco_id")
    private String recordId;
    @SerializedName("address_book_status")
    private int adressBookStatus;
    @SerializedName("idx")
    private String idx;

    public int getAdressBookStatus() {
        return adressBookStatus;
    }

    public String getIdx() {
        return idx;
    }

    public List<MixedListItem> getMixedListItemList() {
        return mixedListItemList;
    }

    public String getRecordId() {
        return recordId;
    }

    /**
     * Builds the text by concatenation, so the list prints through its own toString and null
     * fields print as null.
     */
    @Override
    public String toString() {
        return "RecommendEntity{mixedListItemList=" + mixedListItemList + ", recordId='" + recordId + '\'' +
                ", adressBookStatus=" + adressBookStatus + ", idx='" + idx + '\'' + '}';
    }
}
