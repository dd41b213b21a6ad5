/*
 * Gson model of a person profile: each public field is filled from the JSON key named in its
 * SerializedName, and the nested static classes model the nested objects and arrays. Business
 * associates and company beneficiaries arrive as wrapper objects that carry a total next to their
 * list, while groups and related companies arrive as bare arrays. Nothing here computes anything;
 * callers read the fields after deserialization.
 */
package com.pelrofen.zdao.enterprise.boss;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BossInfo {
    @SerializedName("pid")
    public String personId;
    @SerializedName("person_name")
    public String personName;
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("brief")
    public String brief;
    @SerializedName("label")
    public List<String> labels;
    /**
     * Kept as the raw integer read from is_mosaic, with no conversion to a boolean here, so
     * callers compare the number themselves.
     */
    @SerializedName("is_mosaic")
    public int mosaic;

    /**
     * In these wrapper sections, total is read from its own key and is not counted from the list,
     * so nothing here keeps it equal to the list size the server sends.
     */
    @SerializedName("business_associate_list")
    public BusinessAssociateList businessAssociates;
    @SerializedName("company_beneficiary_list")
    public CompanyBeneficiaryList companyBeneficiaries;
    @SerializedName("group_list")
    public List<GroupInfo> groups;
    @SerializedName("related_company")
    public List<RelatedCompany> relatedCompanies;
    @SerializedName("history_data_count")
    public HistoryDataCount historyDataCount;

    /**
     * Minimal id and name pair, used as the entries of a related-company list.
     */
    public static class IdName {
        @SerializedName("id")
        public String id;
        @SerializedName("name")
        public String name;
    }

    /**
     * One related-company section: key and name label the section, total is the count the server
     * sends, and items holds the entries.
     */
    public static class RelatedCompany {
        @SerializedName("total")
        public int total;
        @SerializedName("name")
        public String name;
        @SerializedName("key")
        public String key;
        @SerializedName("list")
        public List<IdName> items;
    }

    public static class GroupInfo {
        @SerializedName("group_logo")
        public String groupLogo;
        @SerializedName("group_eid")
        public String groupEid;
        @SerializedName("group_name")
        public String groupName;
        @SerializedName("chief_company_name")
        public String chiefCompanyName;
        @SerializedName("member_num")
        public int memberNum;
        @SerializedName("investment_num")
        public int investmentNum;
    }

    public static class CompanyBeneficiary {
        @SerializedName("pid")
        public String personId;
        @SerializedName("avatar")
        public String avatar;
        @SerializedName("beneficiary")// 实际控制人名称
        public String beneficiary;
        @SerializedName("beneficiary_company_name")// 受益人所在公司名称
        public String beneficiaryCompanyName;
        @SerializedName("belong_eid") // 所属公司id
        public String belongEid;
        @SerializedName("belong_e_name") // 所属公司名称
        public String belongEName;
    }

    public static class CompanyBeneficiaryList {
        @SerializedName("total")
        public int total;
        @SerializedName("company_beneficiary")
        public List<CompanyBeneficiary> beneficiaries;
    }

    public static class BusinessAssociateItem {
        @SerializedName("pid")
        public String personId;
        @SerializedName("business_associate_name")// 商务关系熟人姓名
        public String businessAssociateName;
        @SerializedName("avatar")
        public String avatar;
        @SerializedName("common_company_num")// 共同投资公司个数
        public int commonCompanyNum;
        @SerializedName("company_name")// 商务关系熟人所在公司名称
        public String companyName;
    }

    public static class BusinessAssociateList {
        @SerializedName("total")
        public int total;
        @SerializedName("business_associate")
        public List<BusinessAssociateItem> businessAssociates;
    }

    /**
     * A key absent from the JSON leaves its count at zero, both from the initializer and from the
     * int default.
     */
    public static class HistoryDataCount {
        @SerializedName("old_legalp_enter")
        public int oldLegalPersonEnter = 0; // 历史法人企业个数
        @SerializedName("old_senior_exe_enter")
        public int oldSeniorExecutiveEnter = 0; // 历史高管任职个数
        @SerializedName("old_work_enter")
        public int oldWorkEnter = 0; // 历史工作企业个数
        @SerializedName("old_invest_enter")
        public int oldInvestEnter = 0; // 历史投资企业个数
        @SerializedName("old_business_associate")
        public int oldBusinessAssociate = 0; // 历史商务关系个数
    }
}
