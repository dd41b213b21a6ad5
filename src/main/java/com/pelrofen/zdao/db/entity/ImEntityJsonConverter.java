/*
 * Converts a TagObject to and from a JSON string using the shared Gson from GsonUtil, so a tag
 * object can be kept as text.
 */
package com.pelrofen.zdao.db.entity;

import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.im.entity.TagObject;

public class ImEntityJsonConverter {
    public String toJson(TagObject tagObject) {
        return GsonUtil.getGson().toJson(tagObject);
    }

    public TagObject fromJson(String json) {
        return GsonUtil.getGson().fromJson(json, TagObject.class);
    }
}
