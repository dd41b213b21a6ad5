/*
 * Serializes CircleTagEntity to JSON and parses it back with the same shared Gson instance the
 * other converters use.
 */
package com.pelrofen.zdao.discover.circle.entity;

import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;

/**
 * tag entity 解析和序列化器
 *
 */
public class TagJsonConverter {

    public TagJsonConverter() {
    }

    public String toJson(CircleTagEntity entity) {
        return GsonUtil.getGson().toJson(entity);
    }

    public CircleTagEntity fromJson(String databaseValue) {
        return GsonUtil.getGson().fromJson(databaseValue, CircleTagEntity.class);
    }
}
