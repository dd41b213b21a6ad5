package com.pelrofen.zdao.socket.channel.entity.search;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

import java.util.List;

/**
 * Response entity whose "data" payload is null when the key is missing from the reply.
 */
public class RelatedPersonEntity extends BaseResult {
    @SerializedName(value = "data")
    private RelatedPersonData data;

    public RelatedPersonEntity(int code, String err_msg) {
        super(code, err_msg);
    }

    public RelatedPersonEntity.RelatedPersonData getData() {
        return data;
    }

    /**
     * Non-static inner class; Gson can still fill it, but code outside an instance of the outer
     * class cannot construct it directly.
     */
    public class RelatedPersonData {
        @SerializedName(value = "total")
        private int total;

        @SerializedName(value = "items")
        private List<Object> items;  //列表数据
    }
}
