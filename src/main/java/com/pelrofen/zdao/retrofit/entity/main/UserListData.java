/*
 * Gson-mapped group inside a RecommendUsersData section, with its own title, refresh flag and
 * type, and whose "data_list" key holds an array of UserData. The same JSON key name therefore
 * yields a different element type at each nesting level.
 */
package com.pelrofen.zdao.retrofit.entity.main;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class UserListData implements Serializable {
    @SerializedName("title")
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @SerializedName("refresh_able")
    private int refresh_able;

    /**
     * Non-zero means refreshable; an absent key deserializes to 0 and reads false.
     */
    public boolean isRefreshable() {
        return refresh_able != 0;
    }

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
    private UserData[] users;


    public UserData[] getUsers() {
        return users;
    }

    public void setUsers(UserData[] users) {
        this.users = users;
    }

    @Override
    public String toString() {
        return "UserListData{" +
                "title='" + title + '\'' +
                ", refresh_able=" + refresh_able +
                ", type=" + type +
                ", users=" + Arrays.toString(users) +
                '}';
    }
}
