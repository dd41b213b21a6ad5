/*
 * Holds a friend-list response that Gson fills from JSON. It carries a count, the list of
 * RelationshipPerson entries, two extension totals, and a comment set with its entry value. The
 * count, list and comments have setters, while the extension totals are only read. A key missing
 * from the JSON leaves its int at 0 and its list at null.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 好友列表实体
 */
public class FriendListEntity implements Serializable
{
    /**
     * Gson accepts any of these four keys for the count. If several appear in one object, the last
     * one read wins.
     */
    @SerializedName(value = "non_register", alternate = {"total_num", "friends", "zdao_users"})
    private int mTotalNum;
    /**
     * The list may arrive under any of three keys and stays null when none is present.
     */
    @SerializedName(value = "list", alternate = {"data_list", "items"})
    private List<RelationshipPerson> friendList;
    @SerializedName("total_extend_renmai")
    private int total_extend_renmai;
    @SerializedName("total_extend_phone")
    private int total_extend_phone;

    @SerializedName("comment_set")
    private ArrayList<String> comment_set;
    @SerializedName("comment_entry")
    private int comment_entry;

    public int getComment_entry() {
        return comment_entry;
    }

    public ArrayList<String> getComments() {
        return comment_set;
    }

    public List<RelationshipPerson> getFriendList() {
        return friendList;
    }

    /**
     * Reads the same field as getTotalNum, so both getters always agree.
     */
    public int getmTotalNum() {
        return mTotalNum;
    }

    public int getTotalExtendRenmai() {
        return total_extend_renmai;
    }

    public void setComment_entry(int comment_entry) {
        this.comment_entry = comment_entry;
    }

    public void setComments(ArrayList<String> comment_set) {
        this.comment_set = comment_set;
    }

    public int getTotalExtendPhone()
    {
        return total_extend_phone;
    }

    public int getTotalNum()
    {
        return mTotalNum;
    }


    public void setFriendList(List<RelationshipPerson> friendList)
    {
        this.friendList = friendList;
    }

    public void setTotalNum(int totalNum)
    {
        mTotalNum = totalNum;
    }

    /**
     * Only the list and the count are printed; the totals and comment fields are left out.
     */
    @Override
    public String toString()
    {
        return "FriendListEntity{" +
                "friendList=" + friendList +
                ", mTotalNum=" + mTotalNum +
                '}';
    }
}
