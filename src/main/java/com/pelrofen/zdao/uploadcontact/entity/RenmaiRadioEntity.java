/*
 * Holds the full radar response: BaseResult's code and message, the RenmaiRadioData payload under
 * "data", and the limit counts under "extra".
 */
package com.pelrofen.zdao.uploadcontact.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

import java.io.Serializable;

public class RenmaiRadioEntity extends BaseResult implements Serializable {
    @SerializedName("data")
    private RenmaiRadioData mData;

    @SerializedName("extra")
    private ExtraLimits extra;

    public RenmaiRadioEntity(int code, String msg) {
        super(code, msg);
    }

    public RenmaiRadioData getData() {
        return mData;
    }

    public ExtraLimits getExtra() {
        return extra;
    }

    /**
     * Holds the two limit counts, one for normal users and one for VIP users. RenmaiLinkData
     * reuses this type for its own "extra" block.
     */
    public static class ExtraLimits {

        @SerializedName("normal_limit")
        public int normalLimit;

        @SerializedName("limit_vip")
        public int limitVip;
    }

}
