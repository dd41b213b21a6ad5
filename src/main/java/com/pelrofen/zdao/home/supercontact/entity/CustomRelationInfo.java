/*
 * Gson model for custom phone tags: the JSON "update" array becomes a list of PhoneTag, and each
 * PhoneTag pairs one phone number with the tag names listed under "tag".
 */
package com.pelrofen.zdao.home.supercontact.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CustomRelationInfo implements Serializable{

    @SerializedName("update")
    private List<PhoneTag> customPhoneTag;

    public List<PhoneTag> getCustomPhoneTag() {
        return customPhoneTag;
    }

    public void setCustomPhoneTag(List<PhoneTag> customPhoneTag) {
        this.customPhoneTag = customPhoneTag;
    }

    public class PhoneTag implements Serializable{
        @SerializedName("phone")
        private String phone;
        @SerializedName("tag")
        private List<String> tags;

        public String getPhone() {
            return phone;
        }

        public List<String> getTags() {
            return tags;
        }
    }
}
