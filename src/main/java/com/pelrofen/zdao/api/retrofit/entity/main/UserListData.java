/*
 * Serializable Gson model of one titled, typed group of users, with a server-side total and a
 * refresh flag. data_list fills an array of UserData, and RecommendUsersData nests arrays of these
 * groups. equals compares every mapped field, including the users element by element.
 */
package com.pelrofen.zdao.api.retrofit.entity.main;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class UserListData implements Serializable {
    @SerializedName("title")
    private String title;
    @SerializedName("refresh_able")
    private int refresh_able;
    @SerializedName("total")
    private int total;
    @SerializedName("type")
    private int type;
    @SerializedName("data_list")
    private UserData[] users;

    public String getTitle() {
        return title;
    }

    public int getTotal() {
        return total;
    }

    public int getType() {
        return type;
    }

    public UserData[] getUsers() {
        return users;
    }

    /**
     * Any nonzero refresh_able counts as refreshable, so 2 gives true, while a missing key leaves
     * 0 and gives false.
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

    public void setUsers(UserData[] users) {
        this.users = users;
    }

    @Override
    public String toString() {
        // Arrays.toString prints each UserData with the default Object.toString, since UserData
        // does not override it.
        return "UserListData{" +
                "title='" + title + '\'' +
                ", refresh_able=" + refresh_able +
                ", type=" + type +
                ", users=" + Arrays.toString(users) +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        // Equal when refresh_able, type, total, title and users all match. Title may be null on
        // both sides and still match.
        if (this == o) return true;
        if (!(o instanceof UserListData)) return false;

        UserListData that = (UserListData) o;

        if (refresh_able != that.refresh_able) return false;
        if (type != that.type) return false;
        if (total != that.total) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;

        // Arrays.equals pairs elements in order using UserData.equals, which UserData does not
        // override. Two users therefore match only when they are the same instance, while two null
        // arrays count as equal.
        if (!Arrays.equals(users, that.users)) return false;
        return true;
    }
}
