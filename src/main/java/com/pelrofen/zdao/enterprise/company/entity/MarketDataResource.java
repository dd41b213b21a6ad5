/*
 * Groups the four nested objects of a market response: Gson builds a MarketBanner from "banner", a
 * MarketDescription from "introduction", a PopupEntity from "popup" and a MarketCompany from
 * "store_info", and any missing key leaves that getter returning null.
 */
package com.pelrofen.zdao.enterprise.company.entity;

import com.google.gson.annotations.SerializedName;

public class MarketDataResource {
    @SerializedName("banner")
    private MarketBanner banner;
    @SerializedName("introduction")
    private MarketDescription introduction;
    @SerializedName("popup")
    private PopupEntity popup;
    @SerializedName("store_info")
    private MarketCompany storeInfo;

    public MarketBanner getBanner() {
        return this.banner;
    }

    public MarketDescription getIntroduction() {
        return this.introduction;
    }

    public PopupEntity getPopup() {
        return this.popup;
    }

    public MarketCompany getStoreInfo() {
        return this.storeInfo;
    }
}
