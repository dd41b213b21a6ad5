/*
 * Gson-mapped page of school fellows, whose people come from the JSON key "list" into fellows.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.api.retrofit.entity.main.UserData;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a company's employees who went to the user's school: the people on the page and how
 * many there are in all.
 */
public class SchoolFellowData implements Serializable {
    @SerializedName("total")
    private int total;
    @SerializedName("list")
    private List<UserData> fellows;

    /**
     * The count across all pages, so it can exceed the size of fellows.
     */
    public int getTotal() {
        return total;
    }

    public List<UserData> getFellows() {
        return fellows;
    }
}
