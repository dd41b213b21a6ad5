package com.pelrofen.zdao.im.group.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

import java.util.List;

public class GetGroupListData extends BaseResult {
    @SerializedName("data")
    public GroupListPage data;

    /**
     * Instantiates a new Base result.
     *
     * @param code    the code
     * @param message the message
     */
    public GetGroupListData(int code, String message) {
        super(code, message);
    }

    /**
     * One page of group list items; nextPull is the cursor read from the "nex_pull" key for
     * fetching the following page.
     */
    public static class GroupListPage {
        @SerializedName("list")
        public List<Object> items;
        @SerializedName("nex_pull")
        public String nextPull;
    }
}
