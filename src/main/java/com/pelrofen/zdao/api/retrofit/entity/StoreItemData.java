/*
 * Serializable pair of a store name and a store id, readable and writable, with a toString for
 * logging.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StoreItemData implements Serializable {
    @SerializedName("store_name")
    private String storeName;

    @SerializedName("store_id")
    private String storeId;

    /**
     * Takes the name before the id. Both are Strings, so swapped arguments compile without error
     * and silently exchange the fields.
     */
    public StoreItemData(String storeName, String storeId) {
        this.storeName = storeName;
        this.storeId = storeId;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    /**
     * Prints both fields quoted, for example storeName='A', storeId='7'.
     */
    @Override
    public String toString() {
        return "StoreItemData{" +
                "storeName='" + storeName + '\'' +
                ", storeId='" + storeId + '\'' +
                '}';
    }
}
