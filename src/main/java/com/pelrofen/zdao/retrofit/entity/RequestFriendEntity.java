/*
 * Carries a summary of received connection requests: a new-request count and a total count, both
 * kept as strings exactly as sent, plus the list of people who sent them.
 */
package com.pelrofen.zdao.retrofit.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.api.retrofit.entity.RelationshipPerson;

import java.io.Serializable;
import java.util.List;

/**
 * 收到的人脉请求数量entity
 */

public class RequestFriendEntity implements Serializable {
    @SerializedName(value = "new_apply_num")
    private String newInviteNum;

    @SerializedName(value = "total_num")
    private String totalNum;

    @SerializedName(value = "data_list")
    private List<RelationshipPerson> persons;

    public String getNewInviteNum() {
        return newInviteNum;
    }

    /**
     * The only setter here; the total and the list are set only by Gson, from total_num and
     * data_list.
     */
    public void setNewInviteNum(String newInviteNum) {
        this.newInviteNum = newInviteNum;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public List<RelationshipPerson> getPersons() {
        return persons;
    }
}
