/*
 * Gson model of the server's red-packet options, held as two lists of amount/count pairs, one for
 * group chats and one for friend requests.
 */
package com.pelrofen.zdao.im.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The red-packet amounts the server offers: those for a group chat and those sent with a friend
 * request.
 */
public class RedPacketConfig {

    /**
     * Stays null when the key is missing from the response, so callers must check before
     * iterating.
     */
    @SerializedName("group_chat_red_packet_list")
    private List<AmountOption> groupChatRedPacketList;
    @SerializedName("apply_friend_red_packet_list")
    private List<AmountOption> applyFriendRedPacketList;

    public List<AmountOption> getGroupChatRedPacketList() {
        return groupChatRedPacketList;
    }

    public List<AmountOption> getApplyFriendRedPacketList() {
        return applyFriendRedPacketList;
    }

    /** One offered amount (yuan) and how many packets it is split into. */
    public static class AmountOption {
        /**
         * Float as sent by the server, e.g. 8.88 with count 4 means 8.88 yuan split into four
         * packets.
         */
        @SerializedName("amount")
        private float amount;
        @SerializedName("count")
        private int count;

        public float getAmount() {
            return amount;
        }

        public int getCount() {
            return count;
        }
    }
}
