/*
 * Gson target for the string array under the JSON key field; an absent key leaves the field null.
 */
package com.pelrofen.zdao.api.retrofit.entity.main.search;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @Description: 匹配内容列表
 */
public class FieldListResult {

    @SerializedName("field")
    public List<String> field;
}
