/*
 * Carries the list of id strings read from the JSON key "ids". The list stays null when that key
 * is absent.
 */
package com.pelrofen.zdao.jsbridge.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ZDaoGetContactNameData implements Serializable {

    @SerializedName("ids")
    private List<String> cpIdList;

    public List<String> getCpIdList() {
        return cpIdList;
    }
}
