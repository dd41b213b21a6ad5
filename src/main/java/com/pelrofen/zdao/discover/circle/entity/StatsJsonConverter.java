/*
 * Turns MomentStats into a JSON string and back with the shared Gson instance, so the counts and
 * comment lists travel as one value.
 */
package com.pelrofen.zdao.discover.circle.entity;

import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;

/**
 * Moment stats 转换类
 *
 */
public class StatsJsonConverter {
    
    public StatsJsonConverter() {
    }
    
    public String toJson(MomentStats entity) {
        return GsonUtil.getGson()
                       .toJson(entity);
    }
    
    public MomentStats fromJson(String databaseValue) {
        return GsonUtil.getGson()
                       .fromJson(databaseValue, MomentStats.class);
    }
}
