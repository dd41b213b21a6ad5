/*
 * Gson model for a page of comments: the data key holds a CommentPage whose comment_detail list is
 * made of CommentDetail entries, each of which may carry a DynamicInfo with text, pictures and a
 * dynamic_status. Integer flags from the JSON become booleans through nonzero tests, and
 * getUserInfo builds a CircleUser from a comment's name and avatar.
 */
package com.pelrofen.zdao.socket.channel.entity.circle;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.discover.circle.entity.CircleUser;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

import java.util.List;

public class CommentResultList extends BaseResult {

    public CommentResultList(int ret, String err) {
        super(ret, err);
    }

    @SerializedName(value = "data")
    public CommentPage data;

    public CommentPage getData() {
        return data;
    }

    /**
     * getComments returns the list as parsed, which is null when comment_detail is missing.
     */
    public static class CommentPage {
        @SerializedName(value = "comment_detail")
        public List<CommentDetail> commentDetails;

        @SerializedName(value = "request_time")
        public long requestTime;

        @SerializedName(value = "success_flag")
        public int successFlag;

        public long getRequestTime() {
            return requestTime;
        }

        public List<CommentDetail> getComments() {
            return commentDetails;
        }
    }

    public static class CommentDetail {
        @SerializedName(value = "comment_id")
        public String commentId;

        @SerializedName(value = "dynamic_id")
        public String dynamicId;

        @SerializedName(value = "cp_id")
        public String cpId;

        @SerializedName(value = "be_reply_uid")
        public String beReplyUid;

        @SerializedName(value = "avatar")
        public String avatar;

        @SerializedName(value = "name")
        public String name;

        /**
         * Private, so it is read only through isAnonymous.
         */
        @SerializedName(value = "anonymous_flag")
        private int anonymousFlag;

        @SerializedName(value = "dynamic_info")
        public DynamicInfo dynamicInfo;

        @SerializedName(value = "type")
        public int type;

        @SerializedName(value = "content")
        public String content;

        @SerializedName(value = "status")
        public int status;

        @SerializedName(value = "update_time")
        public long updateTime;

        public DynamicInfo getDynamicInfo() {
            return dynamicInfo;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getCommentId() {
            return commentId;
        }

        public String getContent() {
            return content;
        }

        public String getCpId() {
            return cpId;
        }

        public String getDynamicId() {
            return dynamicId;
        }

        public String getName() {
            return name;
        }

        /**
         * The commenter as a profile built from this comment's name and avatar; null when the
         * comment names no commenter (no cp_id, name or avatar).
         */
        public CircleUser getUserInfo() {
            if (isBlank(cpId) && isBlank(name) && isBlank(avatar)) {
                return null;
            }
            // Reached when any of the three is non-empty; with only cp_id set, for example "7", a
            // user is still built, and its name and avatar stay null because cpId is not copied.
            CircleUser user = new CircleUser();
            user.setName(name);
            user.setAvatar(avatar);
            return user;
        }

        /**
         * Only null or zero length counts as blank, so a lone space " " is not blank and by itself
         * makes getUserInfo return a user.
         */
        private static boolean isBlank(String text) {
            return text == null || text.isEmpty();
        }

        public int getType() {
            return type;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        /**
         * Any nonzero anonymous_flag gives true, 1 and -1 alike; a missing key leaves 0.
         */
        public boolean isAnonymous() {
            return anonymousFlag != 0;
        }

        public boolean isStatus() {
            return status != 0;
        }

        /**
         * Gives false when dynamic_info was absent, otherwise true for any nonzero dynamic_status.
         */
        public boolean hasDynamicStatus() {
            return dynamicInfo != null && dynamicInfo.dynamicStatus != 0;
        }
    }

    /**
     * 动态信息。
     */
    public class DynamicInfo {
        @SerializedName(value = "text")
        public String text;

        /**
         * Arrives as a JSON array of strings under pic; null if absent.
         */
        @SerializedName(value = "pic")
        public String[] pictures;

        @SerializedName(value = "anonymous_flag")
        private int anonymousFlag;

        @SerializedName(value = "dynamic_status")
        public int dynamicStatus;

        public String[] getPictures() {
            return pictures;
        }

        public String getText() {
            return text;
        }
    }
}
