/*
 * Gson fills each entry field from its serialized key, and each Token from count, second_count and
 * image_urls.
 */
package com.pelrofen.zdao.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The live counts of the commerce-square entries, one token per entry key ("nearby_erp",
 * "nearby_user", "erpservice_square", "market_square", "radio_square"). Each count replaces the
 * "TOKEN" placeholder in its entry's text; the radio square has a second count for "TOKEN2" and
 * the avatars shown beside it. A token is null when its key is absent.
 */
public class SquareTokens implements Serializable {
    @SerializedName("nearby_erp")
    public Token nearbyErp;
    @SerializedName("nearby_user")
    public Token nearbyUser;
    @SerializedName("erpservice_square")
    public Token erpServiceSquare;
    @SerializedName("market_square")
    public Token marketSquare;
    @SerializedName("radio_square")
    public Token radioSquare;

    /**
     * count and secondCount are kept as the strings received, and imageUrls is the list as sent;
     * any of them is null when its key is missing.
     */
    public static class Token implements Serializable {
        @SerializedName("count")
        public String count;
        @SerializedName("second_count")
        public String secondCount;
        @SerializedName("image_urls")
        public List<String> imageUrls;
    }
}
