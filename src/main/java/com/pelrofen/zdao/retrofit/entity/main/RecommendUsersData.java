/*
 * Gson-mapped, serializable recommendation section holding a title, a refresh flag, a numeric type
 * and an array of UserListData groups read from "data_list", each group in turn carrying UserData
 * entries. Apart from isRefreshable, the accessors only get and set fields.
 */
package com.pelrofen.zdao.retrofit.entity.main;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class RecommendUsersData implements Serializable {
    @SerializedName("title")
    private String title;

    @SerializedName("refresh_able")
    private int refresh_able;

    public void setRefresh_able(int refresh_able) {
        this.refresh_able = refresh_able;
    }

    @SerializedName("type")
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @SerializedName("data_list")
    private UserListData[] usersList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Any non-zero value counts as refreshable, so 1 and -1 both give true; a missing key leaves
     * the int at 0 and gives false.
     */
    public boolean isRefreshable() {
        return refresh_able != 0;
    }

    public UserListData[] getUsersList() {
        return usersList;
    }

    public void setUsersList(UserListData[] usersList) {
        this.usersList = usersList;
    }

    @Override
    public String toString() {
        return "RecommendUsersData{" +
                "title='" + title + '\'' +
                ", refresh_able=" + refresh_able +
                ", type=" + type +
                ", usersList=" + Arrays.toString(usersList) +
                '}';
    }
}
