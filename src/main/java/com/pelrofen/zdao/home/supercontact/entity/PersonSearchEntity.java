/*
 * Holds one page of person search results as parsed by Gson: the items as MixedListItem entries,
 * plus the counters num, ret_limit and total, each copied as-is from the JSON key of the same
 * name. Nothing here ties the counters to the size of the item list.
 */
package com.pelrofen.zdao.home.supercontact.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.home.main.entity.MixedListItem;

import java.io.Serializable;
import java.util.List;

public class PersonSearchEntity implements Serializable {
    @SerializedName("items")
    private List<MixedListItem> items;
    @SerializedName("num")
    private int num;
    @SerializedName("ret_limit")
    private int retLimit;
    @SerializedName("total")
    private int total;

    public List<MixedListItem> getItems() {
        return items;
    }

    public int getNum() {
        return num;
    }

    public int getRetLimit() {
        return retLimit;
    }

    public int getTotal() {
        return total;
    }

    public void setItems(List<MixedListItem> items) {
        this.items = items;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setRetLimit(int retLimit) {
        this.retLimit = retLimit;
    }

    public void setTotal(int total) {
        this.total = total;
    }

}
