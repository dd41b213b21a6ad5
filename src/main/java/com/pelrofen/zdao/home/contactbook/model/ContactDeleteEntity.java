/*
 * Gson model naming one contact to delete by phone and cp_id; either key may be absent and then
 * reads as null.
 */
package com.pelrofen.zdao.home.contactbook.model;

import com.google.gson.annotations.SerializedName;

public class ContactDeleteEntity {
    @SerializedName("phone")
    private String phone;
    @SerializedName("cp_id")
    private String cpId;

    public String getCpId() {
        return cpId;
    }

    public String getPhone() {
        return phone;
    }
}
