/*
 * Parses a page of group members and turns each one into the app's UserInfo2 model. Gson fills the
 * "data" page with the member list and a last_time value. getMembers and getLastTime read them,
 * with fallbacks when the page is missing. toIMEntity on each GroupMember merges the raw fields
 * into a user object looked up by cpId.
 */
package com.pelrofen.zdao.im.group.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.im.entity.TagObject;
import com.pelrofen.zdao.im.entity.UserInfo2;
import com.pelrofen.zdao.im.group.manager.BaseUserInfoManager;
import com.pelrofen.zdao.search.filter.IndustryFilterHelper;
import com.pelrofen.zdao.search.filter.RegionFilter;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;
import com.pelrofen.zdao.util.CommonUtil;

import java.util.List;

public class GroupMemberListData extends BaseResult {
    @SerializedName("data")
    public MemberListPage data;

    /**
     * Instantiates a new Base result.
     *
     * @param code    the code
     * @param message the message
     */
    public GroupMemberListData(int code, String message) {
        super(code, message);
    }

    /**
     * Returns null, not an empty list, when no page was parsed, so callers must check before
     * iterating.
     */
    public List<GroupMember> getMembers() {
        if (data != null) {
            return data.members;
        }
        return null;
    }

    /**
     * Returns 0 when the page is missing, the same value a page with no last_time key gives.
     */
    public long getLastTime() {
        if (data != null) {
            return data.lastTime;
        }
        return 0;
    }

    public static class MemberListPage {
        @SerializedName("list")
        public List<GroupMember> members;

        @SerializedName("last_time")
        public long lastTime;
    }

    public static class GroupMember {
        @SerializedName("accid")
        public String accId;
        @SerializedName("cp_id")
        public String cpId;
        @SerializedName("name")
        public String name;
        @SerializedName("position")
        public String position;
        @SerializedName("company_name")
        public String companyName;
        @SerializedName("avatar")
        public String avatar;
        @SerializedName("tags")
        public TagObject tags;
        @SerializedName("town_city")
        public String townCity;
        @SerializedName("town_province")
        public String townProvince;
        @SerializedName("ttype")
        public int ttype;
        @SerializedName("sex")
        public int sex;
        @SerializedName("industry_id")
        public String industryId;

        public UserInfo2 toIMEntity() {
            // When the lookup finds a user for this cpId, that same object is updated in place and
            // returned; otherwise a new one is built and filled.
            UserInfo2 userInfo2 = BaseUserInfoManager.getInstance().findByCpId(cpId);
            if (userInfo2 == null) {
                userInfo2 = new UserInfo2();
            }
            userInfo2.setName(name);
            userInfo2.setCpId(cpId);
            userInfo2.setCompanyName(companyName);
            userInfo2.setPosition(position);
            userInfo2.setAvatar(avatar);
            userInfo2.setAccid(accId);
            // An empty id maps to null instead of going to the lookup; a non-empty one is turned
            // into a display name by IndustryFilterHelper.
            userInfo2.setIndustry(CommonUtil.isEmpty(industryId)?null: IndustryFilterHelper.getDisplayName(industryId, true));
            userInfo2.setSex(sex);
            // Town city and province follow the same rule, and each is converted by RegionFilter
            // only when non-empty.
            userInfo2.setTownCity(CommonUtil.isEmpty(townCity) ? null : RegionFilter.getRegionName(townCity));
            userInfo2.setTownProvince(CommonUtil.isEmpty(townProvince) ? null : RegionFilter.getRegionName(townProvince));
            userInfo2.setTags(tags);
            return userInfo2;
        }
    }
}
