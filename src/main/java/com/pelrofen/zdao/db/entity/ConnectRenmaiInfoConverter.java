/*
 * Converts a ConnectRenmaiInfo to a JSON string and back, using the Gson instance that
 * GsonUtil.getGson() returns on each call.
 */
package com.pelrofen.zdao.db.entity;

import com.pelrofen.zdao.api.retrofit.entity.ConnectRenmaiInfo;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;

public class ConnectRenmaiInfoConverter {
    public String toJson(ConnectRenmaiInfo info) {
        return GsonUtil.getGson().toJson(info);
    }

    public ConnectRenmaiInfo fromJson(String data) {
        return GsonUtil.getGson().fromJson(data, ConnectRenmaiInfo.class);
    }
}
