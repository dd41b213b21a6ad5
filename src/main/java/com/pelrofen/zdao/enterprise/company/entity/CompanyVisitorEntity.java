/*
 * Gson-mapped result of a company visitor list: an auth flag plus the visitor items, each carrying
 * avatar, name, position, company name and cp_id.
 */
package com.pelrofen.zdao.enterprise.company.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CompanyVisitorEntity implements Serializable {

    /**
     * Raw int from auth_flag. A missing key leaves it at 0, and no meaning is given to it here.
     */
    @SerializedName("auth_flag")
    private int authFlag;

    @SerializedName("items")
    private List<CompanyVisitor> items;

    public int getAuthFlag() {
        return authFlag;
    }

    public List<CompanyVisitor> getItems() {
        return items;
    }

    public class CompanyVisitor implements Serializable {

        @SerializedName("avatar")
        private String avatar;

        @SerializedName("company_name")
        private String companyName;

        /**
         * The JSON key "cp_id" is stored in the field cpid and is read through getCpid.
         */
        @SerializedName("cp_id")
        private String cpid;

        @SerializedName("name")
        private String name;

        @SerializedName("position")
        private String position;

        public String getAvatar() {
            return avatar;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getCpid() {
            return cpid;
        }

        public String getName() {
            return name;
        }

        public String getPosition() {
            return position;
        }
    }
}
