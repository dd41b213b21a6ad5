/*
 * Converts ForwardInfo to and from a JSON string with the shared Gson instance, so the object can
 * be kept as one text value and rebuilt from it.
 */
package com.pelrofen.zdao.discover.circle.entity;

import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;

/**
 * Moment 转发Item
 *
 */
public class ItemJsonConverter {
    
    public ItemJsonConverter() {
    }
    
    public String toJson(ForwardInfo entity) {
        return GsonUtil.getGson()
                       .toJson(entity);
    }
    
    public ForwardInfo fromJson(String databaseValue) {
        return GsonUtil.getGson()
                       .fromJson(databaseValue, ForwardInfo.class);
    }
}
