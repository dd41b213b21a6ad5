/*
 * Response wrapper whose data holds an array of CompanyContact items, a contact count and an array
 * of logo strings.
 */
package com.pelrofen.zdao.enterprise.company.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.api.retrofit.entity.CompanyContact;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

import java.io.Serializable;

public class CompanyContactInfoEntity extends BaseResult {
    @SerializedName("data")
    private CompanyContactInfo data;

    public CompanyContactInfoEntity(int ret, String msg) {
        super(ret, msg);
    }

    public CompanyContactInfo getData() {
        return data;
    }

    @Override
    public String toString() {
        return "CompanyContactInfoEntity{" +
                "data=" + data +
                "}";
    }

    public static class CompanyContactInfo implements Serializable {
        @SerializedName("item")
        private CompanyContact[] companyContact;

        /**
         * A count sent by the response, not the length of the item array.
         */
        @SerializedName("contact_list_count")
        private int contactListCount;

        @SerializedName("contact_logos")
        private String[] contactLogos;

        /**
         * Returns the array itself, so a change a caller makes to it is seen by every other holder
         * of this entity.
         */
        public CompanyContact[] getCompanyContact() {
            return companyContact;
        }

        public int getContactListCount() {
            return contactListCount;
        }

        public String[] getContactLogos() {
            return contactLogos;
        }
    }
}
