/*
 * Holds two counts parsed by Gson from "follow_company_count" and "follow_keyword_count"; each
 * stays 0 when the JSON omits it.
 */
package com.pelrofen.zdao.enterprise.company.entity;

import com.google.gson.annotations.SerializedName;

public class FollowJudgeEntity {
    @SerializedName("follow_company_count")
    int followCompanyCount = 0;
    @SerializedName("follow_keyword_count")
    int followKeywordCount = 0;

    public int getFollowCompanyCount() {
        return this.followCompanyCount;
    }

    public int getFollowKeywordCount() {
        return this.followKeywordCount;
    }
}
