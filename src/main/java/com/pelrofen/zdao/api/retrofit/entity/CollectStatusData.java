/*
 * Carries the collection state returned under the "ret" key. isCollected turns it into a boolean,
 * while getCollectStatus exposes the raw integer, which is 0 when the key is missing.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CollectStatusData implements Serializable {

    /**
     * 1：已收藏
     */
    @SerializedName("ret")
    private int mRet;

    /**
     * 返回是否被收藏
     * @return true代表已收藏
     */
    public boolean isCollected() {
        return mRet == 1;
    }

    public int getCollectStatus() {
        return mRet;
    }

    @Override
    public String toString() {
        return "CollectStatusData{" +
                "mRet=" + mRet +
                '}';
    }
}
