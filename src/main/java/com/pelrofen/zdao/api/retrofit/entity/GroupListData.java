/*
 * Gson wrapper that maps the group_list JSON array onto a public list of
 * PersonDataPartOne.GroupDisplayInfo entries.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.persondetails.entity.PersonDataPartOne;

import java.util.List;

public class GroupListData {

    @SerializedName("group_list")
    public List<PersonDataPartOne.GroupDisplayInfo> groupList;
}
