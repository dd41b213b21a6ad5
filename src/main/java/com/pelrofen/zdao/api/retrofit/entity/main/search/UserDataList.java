/*
 * Gson holder for a list of UserData entries together with request_time, which is read as a long.
 */
package com.pelrofen.zdao.api.retrofit.entity.main.search;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.api.retrofit.entity.main.UserData;

import java.util.List;

public class UserDataList {

    @SerializedName("request_time")
    public long requestTime;
    @SerializedName("list")
    public List<UserData> list;
}
