/*
 * Serializable store list result with a total store count and an ArrayList of StoreItemData
 * entries. Both can be replaced after Gson fills them.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SpreadTeamData implements Serializable {
    /**
     * The total is independent of storeList's size, and nothing keeps the two in step.
     */
    @SerializedName("total_store_num")
    private int totalStoreNum;

    @SerializedName("store_list")
    private ArrayList<StoreItemData> storeList;

    public ArrayList<StoreItemData> getStoreList() {
        return storeList;
    }

    public int getTotalStoreNum() {
        return totalStoreNum;
    }

    public void setStoreList(ArrayList<StoreItemData> storeList) {
        this.storeList = storeList;
    }

    public void setTotalStoreNum(int totalStoreNum) {
        this.totalStoreNum = totalStoreNum;
    }
}
