/*
 * Decodes the payload of a searched_company_recmd system message into three private strings:
 * content, tip and body.
 */
package com.pelrofen.zdao.im.group.entity.system;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.im.group.entity.SystemMessageContentData;
import com.pelrofen.zdao.util.CommonUtil;

public class SearchedCompanyRecmd {
    @SerializedName("content")
    private String content;
    @SerializedName("tip")
    private String tip;
    @SerializedName("body")
    private String body;

    public static SearchedCompanyRecmd parse(SystemMessageContentData messageContent) {
        if (messageContent == null) {
            return null;
        }
        if (CommonUtil.isEmpty(messageContent.extra)) {
            return null;
        }
        // Uses the same checks as the other payload classes: a null envelope, an empty extra or
        // another tag gives null; otherwise escaped quotes are restored and Gson parses the
        // result.
        if (CommonUtil.isEqual(messageContent.msgType, SystemMessageContentData.MSG_TYPE_SEARCH_COMPANY_RECMD)) {
            String json = messageContent.extra.replace("\\\"", "\"");
            return GsonUtil.getGson().fromJson(json, SearchedCompanyRecmd.class);
        }
        return null;
    }
}
