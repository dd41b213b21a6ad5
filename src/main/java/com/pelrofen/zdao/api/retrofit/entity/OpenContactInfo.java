/*
 * Holds the avatar and name read for one contact; both are read-only after deserialization, and
 * toString prints them name first for logging.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 打开第一个名片第一个联系人信息
 */
public class OpenContactInfo implements Serializable {
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("name")
    private String name;

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "OpenContactInfo{" +
                "name='" + name + '\'' +
                ", avatar='" + avatar + '\'' +
                '}';
    }
}
