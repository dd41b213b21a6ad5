/*
 * Gson-mapped holder for the "remind_status" value, kept as a string and exposed read-only through
 * its getter.
 */
package com.pelrofen.zdao.persondetails.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * //Description 通知是否开启状态
 */
public class PersonOnlineNotifyStatus implements Serializable {
    @SerializedName("remind_status")
    private String remindStatus;


    public String getRemindStatus() {
        return remindStatus;
    }
}
