/*
 * Reply whose data key is a JSON array of BaseTianshuMessage.Data records, with ret and err
 * inherited. getData returns null when the key is missing, and toString prints the elements
 * through Arrays.toString.
 */
package com.pelrofen.zdao.channel.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class GetMessage2001 extends BaseTianshuMessage implements Serializable {

    @SerializedName(value = "data")
    private Data[] mData;

    public GetMessage2001(int mRet, String mErr) {
        super(mRet, mErr);
    }

    public Data[] getData() {
        return mData;
    }

    public void setmData(Data[] mData) {
        this.mData = mData;
    }

    @Override
    public String toString() {
        return "GetMessage2001{" +
                "mData=" + Arrays.toString(mData) +
                '}';
    }
}
