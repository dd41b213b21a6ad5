/*
 * Serializable Gson model of a configuration payload. position_useless holds a nested
 * PostionUseConfig carrying text, a type, per-tier limits and red-packet thresholds, while
 * recmd_position holds a list of strings. The nested types mirror nested JSON objects, so reading
 * a value means calling getPositionUseless() and then an inner getter. Any level may be null when
 * the server leaves that object out.
 */
package com.pelrofen.zdao.api.retrofit.entity.main;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PositionConfigEntity implements Serializable {
    @SerializedName("position_useless")
    private PostionUseConfig positionUseless;
    @SerializedName("recmd_position")
    private List<String> recmdPosition;

    public PostionUseConfig getPositionUseless() {
        return positionUseless;
    }

    public List<String> getRecmdPosition() {
        return this.recmdPosition;
    }

    /**
     * Pair of integer limits keyed normal and vip, each of which is 0 when its key is missing from
     * the JSON.
     */
    public class MonitorLimit implements Serializable {
        @SerializedName("normal")
        private int normalCount;
        @SerializedName("vip")
        private int vipCount;

        public int getNormalCount() {
            return normalCount;
        }

        public int getVipCount() {
            return vipCount;
        }

        @Override
        public String toString() {
            return "MonitorLimit{" +
                    "normalCount=" + normalCount +
                    ", vipCount=" + vipCount +
                    '}';
        }
    }

    /**
     * Mirrors the position_useless object and is filled by Gson through the outer positionUseless
     * field.
     */
    public class PostionUseConfig implements Serializable {
        @SerializedName("data")
        private List<String> data;
        @SerializedName("doc")
        private String doc;
        @SerializedName("type")
        private String type;
        @SerializedName("monitor_limit")
        private MonitorLimit monitorLimit;
        /**
         * The keys ending in 1 and 2 become the guide title and the guide content respectively.
         */
        @SerializedName("register_guide_complete_info1")
        private String registerGuideCompleteInfoTitle;
        @SerializedName("register_guide_complete_info2")
        private String registerGuideCompleteInfoContent;
        /**
         * Nested red_packet_limit object, which becomes null when the key is absent.
         */
        @SerializedName("red_packet_limit")
        private RedPacketLimit redPacketLimit;

        public List<String> getData() {
            return data;
        }

        public String getDoc() {
            return doc;
        }

        public MonitorLimit getMonitorLimit() {
            return monitorLimit;
        }

        public RedPacketLimit getRedPacketLimit() {
            return redPacketLimit;
        }

        public String getRegisterGuideCompleteInfoContent() {
            return registerGuideCompleteInfoContent;
        }

        public String getRegisterGuideCompleteInfoTitle() {
            return registerGuideCompleteInfoTitle;
        }

        public String getType() {
            return type;
        }

        @Override
        public String toString() {
            // Prints data, doc, type and monitorLimit, the last through MonitorLimit.toString, and
            // leaves out the guide texts and redPacketLimit.
            return "PostionUseConfig{" +
                    "data=" + data +
                    ", doc='" + doc + '\'' +
                    ", type='" + type + '\'' +
                    ", monitorLimit=" + monitorLimit +
                    '}';
        }
    }

    /**
     * Declared static, unlike the other nested classes, so it holds no outer reference. The amount
     * and percent stay as the raw strings received, so any number must be parsed by the reader.
     */
    public static class RedPacketLimit implements Serializable {
        @SerializedName("group_packet_min_amount")
        private String groupRedPacketMinAmount;
        @SerializedName("group_packet_min_percent")
        private String groupRedPacketMinPercent;

        public String getGroupRedPacketMinAmount() {
            return groupRedPacketMinAmount;
        }

        public String getGroupRedPacketMinPercent() {
            return groupRedPacketMinPercent;
        }
    }
}
