/*
 * Gson-decoded page of friend requests: the total_num and new_apply_num counts plus the data_list
 * of RelationshipPerson entries. Only newApplyNum has a setter; the other fields are filled by
 * decoding, and persons stays null when data_list is absent.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RequestFriendEntity implements Serializable {
    @SerializedName("total_num")
    private int totalNum;

    @SerializedName("new_apply_num")
    private int newApplyNum;

    @SerializedName("data_list")
    private List<RelationshipPerson> persons;

    public int getTotalNum() {
        return totalNum;
    }

    public int getNewApplyNum() {
        return newApplyNum;
    }

    public void setNewApplyNum(int newApplyNum) {
        this.newApplyNum = newApplyNum;
    }

    public List<RelationshipPerson> getPersons() {
        return persons;
    }

}
