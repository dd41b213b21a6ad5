/*
 * Gson model for a response whose "business_card_info" object becomes a nested PromoteCardInfo.
 * That object holds a group photo URL and size, plus a QR code URL, size and x/y position. The
 * outer class exposes it through a getter and includes it in toString.
 */
package com.pelrofen.zdao.api.retrofit.entity.userapientity;

import com.google.gson.annotations.SerializedName;

/**
 * @PackageName  :com.pelrofen.zdao.api.retrofit.entity.userapientity
 */
public class BusinessCardData {

    @SerializedName("business_card_info")
    private PromoteCardInfo promoteCardInfo;

    public PromoteCardInfo getPromoteCardInfo() {
        return promoteCardInfo;
    }

    @Override
    public String toString() {
        // PromoteCardInfo has no toString override, so this prints its default Object form rather
        // than its field values.
        return "BusinessCardData{" +
                "promoteCardInfo=" + promoteCardInfo +
                '}';
    }

    public static class PromoteCardInfo {
        @SerializedName("img_url")
        public String imgUrl; //合照url
        @SerializedName("img_width")
        public int imgWidth; //合照宽度
        @SerializedName("img_height")
        public int imgHeight; //合照高度
        @SerializedName("qr_url")
        public String qrUrl; //二维码url
        @SerializedName("qr_width")
        public int qrWidth; //二维码宽度
        @SerializedName("qr_height")
        public int qrHeight; //二维码高度
        /**
         * A missing qr_x or qr_y key leaves the field at 0, because Gson keeps the Java default
         * for absent ints.
         */
        @SerializedName("qr_x")
        public int qrX; //二维码x坐标
        @SerializedName("qr_y")
        public int qrY; //二维码y坐标
    }
}
