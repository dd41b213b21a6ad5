/*
 * Parses a wallet bill list. Gson fills Data with a total count and a list of Bill entries, and
 * each Bill carries an amount, type codes and optional red-packet or withdrawal extras. Bill and
 * its nested extras implement Serializable, so a single entry can be passed on as a serialized
 * object. Their helpers turn second-based times into milliseconds and map the numeric pay and
 * trade codes to booleans.
 */
package com.pelrofen.zdao.socket.channel.entity.wallet;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;
import com.pelrofen.zdao.util.CommonUtils;

import java.io.Serializable;
import java.util.List;

public class BillList extends BaseResult {
    @SerializedName(value = "data")
    public Data data;

    public BillList(int code, String msg) {
        super(code, msg);
    }

    /**
     * Unlike Bill, Data is not Serializable. The list is both a public field and the value of
     * getList, so both paths see the same list, which is null when "list" is absent. total is read
     * as sent and is not checked against the list size.
     */
    public static class Data {
        @SerializedName(value = "total")
        public int total;

        @SerializedName(value = "list")
        public List<Bill> list;

        public List<Bill> getList() {
            return list;
        }

        /**
         * Has no explicit serialVersionUID, so the JVM derives one from the class shape, and bills
         * serialized before a field change can fail to deserialize after it. The ORDER_TYPE
         * constants name ten codes and skip 9, 10 and 12 to 14, so an orderType outside those ten
         * matches none of them.
         */
        public static class Bill implements Serializable {
            /**
             * 余额充值
             */
            public static final int ORDER_TYPE_BALANCE_RECHAGRE = 1;
            /**
             * 红包接收
             */
            public static final int ORDER_TYPE_RED_PACKET_RECEIVE = 2;
            /**
             * 红包发送
             */
            public static final int ORDER_TYPE_RED_PACKET_SEND = 3;
            /**
             * 红包退款
             */
            public static final int ORDER_TYPE_RED_PACKET_RETURN = 4;
            /**
             * 余额提现
             */
            public static final int ORDER_TYPE_BALANCE_WITHDRAW = 5;
            /**
             * 购买VIP
             */
            public static final int ORDER_TYPE_VIP_PURCHASE = 6;
            /**
             * 付费入群
             */
            public static final int ORDER_TYPE_PAID_JOIN_GROUP = 7;
            /**
             * 群收益
             */
            public static final int ORDER_TYPE_INCOME_FROM_GROUP = 8;
            /**
             * 付费入群再返款
             */
            public static final int ORDER_TYPE_PAID_JOIN_GROUP_RETURN = 11;
            /**
             * 推广收益
             */
            public static final int ORDER_TYPE_INCOME_FROM_PROMOTE = 15;
            /**
             * 交易类型（1：收入；2：支出）
             */
            @SerializedName(value = "op_type")
            public String tradeType;
            /**
             * 1为支付宝，2为微信，0为余额支付
             */
            @SerializedName(value = "pay_type")
            public int payType;
            /**
             * billId comes from "id" and orderId comes from "trace_id". The Java names differ from
             * the JSON keys, so keep the annotations when renaming.
             */
            @SerializedName(value = "id")
            public String billId;
            @SerializedName(value = "trace_id")
            public String orderId;
            /**
             * 交易类型，详见 BillList.Data.Bill#ORDER_TYPE_XXX
             */
            @SerializedName(value = "order_type")
            public int orderType;
            @SerializedName(value = "title")
            public String title;
            /**
             * Seconds as sent. Use getTimeMillis when a millisecond value is needed.
             */
            @SerializedName(value = "time")
            public long time;
            /**
             * 交易金额
             */
            @SerializedName(value = "trade_amount")
            public double amount;
            /**
             * 交易描述
             */
            @SerializedName(value = "desc")
            public String description;
            /**
             * 红包扩展信息
             */
            @SerializedName(value = "red_packet_extend_info")
            public RedPacketExtendInfo redPacketExtendInfo;
            /**
             * 提现时的扩展信息
             */
            @SerializedName(value = "wallet_extend_info")
            public WalletExtendInfo walletExtendInfo;

            /**
             * Multiplies by 1000 in long arithmetic, so 1500 gives 1500000, and a missing time
             * stays 0.
             */
            public long getTimeMillis() {
                return time * 1000;
            }

            /**
             * Returns true for "1" and for every value that isEqual does not match to "2". So only
             * "2" marks an expense, and a value such as "3" counts as income.
             */
            public boolean isIncome() {
                return CommonUtils.isEqual(tradeType, "1") || !CommonUtils.isEqual(tradeType, "2");
            }

            /**
             * payType defaults to 0 when "pay_type" is missing, so such a bill reads as paid by
             * balance. Any value other than 0, 1 or 2 makes all three pay checks false.
             */
            public boolean isPayByAli() {
                return payType == 1;
            }

            public boolean isPayByBalance() {
                return payType == 0;
            }

            public boolean isPayByWechat() {
                return payType == 2;
            }

            /**
             * The status constants name the values expected in redPacketStatus. The three
             * *TimeMillis getters each scale their second-based time by 1000, and a missing time
             * stays 0.
             */
            public static class RedPacketExtendInfo implements Serializable {
                /**
                 * 已成功
                 */
                public static final int RED_PACKET_STATUS_SUCCESSFUL = 1;
                /**
                 * 已接收
                 */
                public static final int RED_PACKET_STATUS_RECEIVED = 2;
                /**
                 * 已退回
                 */
                public static final int RED_PACKET_STATUS_RETURN = 3;
                /**
                 * 红包Id
                 */
                @SerializedName(value = "red_packet_trace_id")
                public String redPacketTraceId;
                /**
                 * A missing key leaves 0, which matches none of the three status constants.
                 */
                @SerializedName(value = "red_packet_status")
                public int redPacketStatus;

                @SerializedName(value = "pay_time")
                private long payTime;
                @SerializedName(value = "recv_time")
                private long receiveTime;
                @SerializedName(value = "refund_time")
                private long refundTime;

                public long getPayTimeMillis() {
                    return payTime * 1000;
                }

                public long getReceiveTimeMillis() {
                    return receiveTime * 1000;
                }

                public long getRefundTimeMillis() {
                    return refundTime * 1000;
                }
            }

            /**
             * When "wallet_extend_info" or "red_packet_extend_info" is absent, the matching Bill
             * field stays null, so check it before reading the nested fields.
             */
            public static class WalletExtendInfo implements Serializable {
                @SerializedName(value = "bank_name")
                public String bankName;
                @SerializedName(value = "tail_bank_account")
                public String bankCardTail;
            }
        }
    }
}
