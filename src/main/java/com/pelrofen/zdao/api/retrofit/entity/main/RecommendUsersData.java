/*
 * Serializable Gson model of one titled, typed section whose data_list holds an array of
 * UserListData groups. Each of those groups in turn holds UserData entries, giving a three-level
 * nesting from section to group to user. The setters let code build or adjust a section after it
 * is parsed.
 */
package com.pelrofen.zdao.api.retrofit.entity.main;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class RecommendUsersData implements Serializable {
    @SerializedName("title")
    private String title;
    /**
     * Integer flag read by isRefreshable, and it stays 0 when the key is absent.
     */
    @SerializedName("refresh_able")
    private int refresh_able;
    @SerializedName("type")
    private int type;
    @SerializedName("data_list")
    private UserListData[] usersList;

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public UserListData[] getUsersList() {
        return usersList;
    }

    /**
     * Any nonzero value counts as refreshable: 1 or 2 give true, while 0 or a missing key give
     * false.
     */
    public boolean isRefreshable() {
        return refresh_able != 0;
    }

    public void setRefresh_able(int refresh_able) {
        this.refresh_able = refresh_able;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUsersList(UserListData[] usersList) {
        this.usersList = usersList;
    }

    @Override
    public String toString() {
        // Arrays.toString prints each UserListData through its own toString, and a null array
        // prints as null.
        return "RecommendUsersData{" +
                "title='" + title + '\'' +
                ", refresh_able=" + refresh_able +
                ", type=" + type +
                ", usersList=" + Arrays.toString(usersList) +
                '}';
    }
}
