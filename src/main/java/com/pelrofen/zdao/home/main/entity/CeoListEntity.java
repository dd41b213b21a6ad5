/*
 * Gson model holding one list under the "CEO_list" key, parsed as untyped objects.
 */
package com.pelrofen.zdao.home.main.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CeoListEntity {
    @SerializedName("CEO_list")
    private List<Object> ceoList;
}
