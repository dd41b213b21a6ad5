/*
 * Round-trips an Address through JSON with the shared Gson instance; Gson returns null when
 * fromJson is given a null string.
 */
package com.pelrofen.zdao.discover.circle.entity;

import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;

/**
 * Address 与 json 的转换类
 *
 */
public class ShareJsonConverter {

    public ShareJsonConverter() {
    }

    public String toJson(Address entity) {
        return GsonUtil.getGson().toJson(entity);
    }

    public Address fromJson(String databaseValue) {
        return GsonUtil.getGson().fromJson(databaseValue, Address.class);
    }
}
