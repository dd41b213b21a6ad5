/*
 * Gson model whose data object carries a salt string and a long timer, next to the ret and err
 * status it inherits from BaseResult.
 */
package com.pelrofen.zdao.socket.channel.entity;

import com.google.gson.annotations.SerializedName;

public class AvoidReptileEntity extends BaseResult {
    public AvoidReptileEntity(int ret, String err) {
        super(ret, err);
    }

    /**
     * Stays null when the reply has no data key, and getData returns it without a check.
     */
    @SerializedName("data")
    private AvoidReptileData data;

    public AvoidReptileData getData() {
        return data;
    }

    public static class AvoidReptileData {
        @SerializedName("salt")
        private String salt;
        @SerializedName("timer")
        private long timer;

        public String getSalt() {
            return salt;
        }

        public long getTimer() {
            return timer;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "salt='" + salt + '\'' +
                    ", timer=" + timer +
                    '}';
        }
    }
}
