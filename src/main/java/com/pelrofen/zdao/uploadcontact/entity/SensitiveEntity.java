/*
 * Holds a response with BaseResult's code and message plus a "data" object that Gson fills with a
 * list of strings under "items". SensitiveData is declared as a non-static inner class of the
 * entity.
 */
package com.pelrofen.zdao.uploadcontact.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

import java.io.Serializable;
import java.util.List;

public class SensitiveEntity extends BaseResult implements Serializable {

    @SerializedName("data")
    private SensitiveData mData;

    public SensitiveEntity(int code, String msg) {
        super(code, msg);
    }

    public SensitiveData getData() {
        return mData;
    }

    public class SensitiveData {

        @SerializedName("items")
        private List<String> items;

    }
}
