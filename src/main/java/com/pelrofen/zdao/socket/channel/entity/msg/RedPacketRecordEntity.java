/*
 * Wraps a red-packet record response whose "data" object holds a total amount, a size and a list
 * of RedPacketItem entries. It uses the same item type as RedPacketDetail.
 */
package com.pelrofen.zdao.socket.channel.entity.msg;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

import java.io.Serializable;
import java.util.List;

public class RedPacketRecordEntity extends BaseResult {

    @SerializedName("data")
    private RedPacketRecord data;

    public RedPacketRecordEntity(int code, String msg) {
        super(code, msg);
    }

    /**
     * Returns null when "data" is absent; getList likewise returns null when "list" is missing.
     */
    public RedPacketRecord getData() {
        return data;
    }

    @Override
    public String toString() {
        return "RedPacketDetailEntity{" + "data=" + data + '}';
    }

    public static class RedPacketRecord implements Serializable {
        @SerializedName("total_amount")
        private String totalAmount;

        /**
         * Reads 0 when the key is absent, and is set independently of the list length.
         */
        @SerializedName("size")
        private int size;

        @SerializedName("list")
        private List<RedPacketItem> list;

        public List<RedPacketItem> getList() {
            return list;
        }

        public int getSize() {
            return size;
        }

        public String getTotalAmount() {
            return totalAmount;
        }
    }
}
