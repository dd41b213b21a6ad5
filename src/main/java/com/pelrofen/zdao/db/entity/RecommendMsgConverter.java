/*
 * Converts a recommendation's NamePair message to JSON text and back with GsonUtil's shared Gson.
 * In both directions a null input returns null without calling Gson, and any other input goes
 * straight to toJson or fromJson.
 */
package com.pelrofen.zdao.db.entity;

import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.im.group.entity.GetRecommendGroupListData;

public class RecommendMsgConverter {

    public String serializeMsg(GetRecommendGroupListData.NamePair msg) {
        String result = null;
        if (msg == null) {
            return result;
        }
        result = GsonUtil.getGson().toJson(msg);
        return result;
    }

    public GetRecommendGroupListData.NamePair deserializeMsg(String msgStr) {
        GetRecommendGroupListData.NamePair result = null;
        if (msgStr == null) {
            return result;
        }
        result = GsonUtil.getGson().fromJson(msgStr, GetRecommendGroupListData.NamePair.class);
        return result;
    }
}
