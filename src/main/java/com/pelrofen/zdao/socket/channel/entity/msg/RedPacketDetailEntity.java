/*
 * Models a red-packet detail response in which the "data" object becomes a RedPacketDetail. That
 * object holds totals, the sender's profile fields, status and type codes, and a list of
 * RedPacketItem entries. Getters return the fields as deserialized, apart from
 * getCompanyAndPostion, which joins company and position. Amounts arrive as strings except
 * consumedAmount, which is a double, and missing numeric keys read as 0.
 */
package com.pelrofen.zdao.socket.channel.entity.msg;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;
import com.pelrofen.zdao.util.CommonUtils;

import java.io.Serializable;
import java.util.List;

public class RedPacketDetailEntity extends BaseResult {

    @SerializedName("data")
    private RedPacketDetail data;

    public RedPacketDetailEntity(int code, String msg) {
        super(code, msg);
    }

    /**
     * Returns null when the response has no "data" object.
     */
    public RedPacketDetail getData() {
        return data;
    }

    @Override
    public String toString() {
        return "RedPacketDetailEntity{" + "data=" + data + '}';
    }

    public static class RedPacketDetail implements Serializable {
        @SerializedName("total_amount")
        private String totalAmount;

        @SerializedName("amount")
        private String amount;

        @SerializedName("size")
        private int size;

        @SerializedName("total_size")
        private int totalSize;

        @SerializedName("consumed_amount")
        private double consumedAmount;

        @SerializedName("out_trade_no")
        private String outTradeNo;

        @SerializedName("total_time")
        private String totalTime;

        /**
         * Null when the "list" key is missing. getList returns this same list object, so callers
         * share it.
         */
        @SerializedName("list")
        private List<RedPacketItem> list;

        @SerializedName("name")
        private String name;

        @SerializedName("cp_id")
        private String cpid;

        @SerializedName("avatar")
        private String avatar;

        @SerializedName("company")
        private String company;

        @SerializedName("position")
        private String position;

        /**
         * status and type are raw integer codes; this class defines no meaning for their values.
         */
        @SerializedName("status")
        private int status;

        @SerializedName("type")
        private int type;

        @SerializedName("wishes")
        private String wishes;

        @SerializedName("packet_misc")
        private String packetMisc;

        /**
         * Returned by reference like list, and null when the key is absent.
         */
        @SerializedName("tags")
        private List<String> tags;

        @SerializedName("update_time")
        private long updateTime;

        @SerializedName("pay_time")
        private long payTime;

        public String getAmount() {
            return amount;
        }

        public String getAvatar() {
            return avatar;
        }

        /**
         * Appends company plus a trailing space, then position; each part is added only when
         * CommonUtils.isEmpty reports it non-empty. For company "Sales" and position "Lead" the
         * result is "Sales Lead". With company only it is "Sales " with the trailing space, and
         * with neither part it is the empty string.
         */
        public String getCompanyAndPostion() {
            StringBuilder result = new StringBuilder();
            if (!CommonUtils.isEmpty(company)) {
                result.append(company + " ");
            }
            if (!CommonUtils.isEmpty(position)) {
                result.append(position);
            }
            return result.toString();
        }

        public double getConsumedAmount() {
            return consumedAmount;
        }

        public String getCpid() {
            return cpid;
        }

        public List<RedPacketItem> getList() {
            return list;
        }

        public String getName() {
            return name;
        }

        public String getOutTradeNo() {
            return outTradeNo;
        }

        public String getPacketMisc() {
            return packetMisc;
        }

        public long getPayTime() {
            return payTime;
        }

        public int getSize() {
            return size;
        }

        public int getStatus() {
            return status;
        }

        public List<String> getTags() {
            return tags;
        }

        public String getTotalAmount() {
            return totalAmount;
        }

        public int getTotalSize() {
            return totalSize;
        }

        public String getTotalTime() {
            return totalTime;
        }

        public int getType() {
            return type;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public String getWishes() {
            return wishes;
        }

        @Override
        public String toString() {
            // Lists most fields but leaves out company, position, packetMisc, tags, updateTime and
            // payTime.
            return "RedPacketDetail{" + "totalAmount='" + totalAmount + '\'' + ", size=" + size
                    + ", outTradeNo='" + outTradeNo + '\'' + ", wisher='" + wishes + '\''
                    + ", list=" + list + ", name='" + name + '\'' + ", cpid='" + cpid + '\''
                    + ", avatar='" + avatar + '\'' + ", status=" + status + ", amount=" + amount
                    + ", type=" + type + ", totalSize=" + totalSize + ", consumedAmount="
                    + consumedAmount + ", totalTime='" + totalTime + '\''
                    + '}';
        }
    }
}
