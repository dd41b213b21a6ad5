/*
 * Gson model for a timeline response: data holds a DynamicData with the CircleMoment list, a
 * url_route, a CommentDynamicInfo summary and three integer index fields.
 */
package com.pelrofen.zdao.socket.channel.entity.circle;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.db.entity.CircleMoment;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

import java.util.List;

public class GetDynamicData extends BaseResult {
    public GetDynamicData(int ret, String err) {
        super(ret, err);
    }

    /**
     * Builds a successful result around data already in hand: ret is 0 and err is empty, so
     * isRetOk reports true.
     */
    public GetDynamicData(DynamicData data) {
        super(0, "");
        this.data = data;
    }

    @SerializedName(value = "data")
    public DynamicData data;

    public static class DynamicData {
        @SerializedName(value = "url_route")
        public String urlRoute;

        @SerializedName(value = "comment_dynamic")
        public CommentDynamicInfo commentDynamic;

        @SerializedName(value = "dynamic_list")
        public List<CircleMoment> dynamicList;

        @SerializedName(value = "influencer_index")
        public int influencerIndex;

        @SerializedName(value = "timeline_index")
        public int timelineIndex;

        @SerializedName(value = "platform_index")
        public int platformIndex;

        public List<CircleMoment> getDynamicList() {
            return dynamicList;
        }
    }

    public static class CommentDynamicInfo {
        @SerializedName(value = "avatar")
        public String avatar;

        @SerializedName(value = "name")
        public String name;

        @SerializedName(value = "count")
        public int count;

        @SerializedName(value = "anonymous_flag")
        private int anonymousFlag;

        /**
         * Any nonzero anonymous_flag means anonymous; the flag is private and is read only here.
         */
        public boolean isAnonymous() {
            return anonymousFlag != 0;
        }
    }
}
