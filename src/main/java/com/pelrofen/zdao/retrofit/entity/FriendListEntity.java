/*
 * Holds a list of relationship people that Gson parses, plus one count that Gson fills from
 * whichever of several JSON keys the response carries; getTotalNum and getmTotalNum both return
 * that same count.
 */
package com.pelrofen.zdao.retrofit.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.api.retrofit.entity.RelationshipPerson;

import java.io.Serializable;
import java.util.List;

public class FriendListEntity implements Serializable {
    /**
     * Gson accepts either "list" or "data_list" for this array, and the field stays null when
     * neither key is present.
     */
    @SerializedName(value = "list", alternate = "data_list")
    private List<RelationshipPerson> friendList;
    /**
     * Four different keys map to this one int, so what it counts depends on which key the endpoint
     * sends; it stays 0 when none of them appear.
     */
    @SerializedName(value = "non_register", alternate = {"total_num", "friends", "zdao_users"})
    private int mTotalNum;

    public List<RelationshipPerson> getFriendList() {
        return friendList;
    }

    public void setFriendList(List<RelationshipPerson> friendList) {
        this.friendList = friendList;
    }

    public int getTotalNum() {
        return mTotalNum;
    }

    public void setTotalNum(int totalNum) {
        this.mTotalNum = totalNum;
    }

    public int getmTotalNum() {
        return mTotalNum;
    }

    @Override
    public String toString() {
        return "FriendListEntity{" +
                "friendList=" + friendList +
                ", mTotalNum=" + mTotalNum +
                '}';
    }
}
