/*
 * Gson-mapped holder for a block and limit response: two int flags, each paired with a message
 * string, read from snake_case JSON keys; it has getters only, so its values come from
 * deserialization.
 */
package com.pelrofen.zdao.im.entity;

import com.google.gson.annotations.SerializedName;

public class BlockLimitInfo {
    @SerializedName("is_block")
    private int isBlock;
    @SerializedName("block_msg")
    private String blockMsg;
    @SerializedName("is_limit")
    private int isLimit;
    @SerializedName("limit_msg")
    private String limitMsg;

    public String getBlockMsg() {
        return blockMsg;
    }

    public int getIsBlock() {
        return isBlock;
    }

    public int getIsLimit() {
        return isLimit;
    }

    public String getLimitMsg() {
        return limitMsg;
    }
}
