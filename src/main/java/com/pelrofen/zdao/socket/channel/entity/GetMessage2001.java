/*
 * Gson-mapped result whose data key holds an array of BaseTianshuMessage.Data records, on top of
 * the inherited status and message.
 */
package com.pelrofen.zdao.socket.channel.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class GetMessage2001 extends BaseTianshuMessage implements Serializable {

    @SerializedName("data")
    private Data[] mData;

    public GetMessage2001(int status, String message) {
        super(status, message);
    }

    public Data[] getData() {
        return mData;
    }

    public void setmData(Data[] data) {
        this.mData = data;
    }

    @Override
    public String toString() {
        // Prints only the data array, or "null" when the key was absent; the inherited status and
        // message are left out.
        return "GetMessage2001{" +
            "mData=" + Arrays.toString(mData) +
            '}';
    }
}
