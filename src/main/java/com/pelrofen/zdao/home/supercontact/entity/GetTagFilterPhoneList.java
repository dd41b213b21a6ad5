/*
 * A plain Gson holder filled from the total and phone_list keys; a missing total reads as 0 and a
 * missing list stays null, so callers must check it before use.
 */
package com.pelrofen.zdao.home.supercontact.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the phone numbers carrying a contact tag, with the total count; the contacts are
 * then looked up locally by these numbers.
 */
public class GetTagFilterPhoneList implements Serializable {
    @SerializedName("total")
    private int total;
    @SerializedName("phone_list")
    private List<String> phoneList;

    public int getTotal() {
        return total;
    }

    public List<String> getPhoneList() {
        return phoneList;
    }
}
