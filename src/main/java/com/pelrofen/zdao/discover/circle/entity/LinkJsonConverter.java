/*
 * Serializes ShareDynamicInfo to JSON and parses it back through the shared Gson instance, so both
 * directions use one configuration.
 */
package com.pelrofen.zdao.discover.circle.entity;

import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;

/**
 * 分享 schema
 *
 */

public class LinkJsonConverter {

    public String toJson(ShareDynamicInfo shareDynamicInfo) {
        return GsonUtil.getGson()
                .toJson(shareDynamicInfo);
    }

    public ShareDynamicInfo fromJson(String databaseValue) {
        return GsonUtil.getGson()
                .fromJson(databaseValue, ShareDynamicInfo.class);
    }
}
