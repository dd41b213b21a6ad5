/*
 * Carries a page of recommended groups: Gson reads the "data" object and its "list" array into
 * RecommendGroupEntity items, and getRecommendGroupList is the accessor that guards against a
 * missing page.
 */
package com.pelrofen.zdao.im.group.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.db.entity.RecommendGroupEntity;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class GetRecommendGroupListData extends BaseResult {
    @SerializedName("data")
    public RecommendPage data;

    /**
     * Instantiates a new Base result.
     *
     * @param code    the code
     * @param message the message
     */
    public GetRecommendGroupListData(int code, String message) {
        super(code, message);
    }

    /**
     * Returns a new empty list when no page was parsed, but returns groupList itself, which can be
     * null, when the page exists without a "list" key.
     */
    public List<RecommendGroupEntity> getRecommendGroupList() {
        return data != null ? data.groupList : new ArrayList<RecommendGroupEntity>();
    }

    public static class RecommendPage {
        @SerializedName("list")
        public List<RecommendGroupEntity> groupList;
    }

    public static class NamePair {
        public String first;
        public String second;
    }
}
