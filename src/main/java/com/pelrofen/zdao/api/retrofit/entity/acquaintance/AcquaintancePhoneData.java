package com.pelrofen.zdao.api.retrofit.entity.acquaintance;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Phone strings from "acquaintance_phone_list". This is null when the key is absent.
 */
public class AcquaintancePhoneData {
    @SerializedName("acquaintance_phone_list")
    public List<String> acquaintancePhoneList;
}
