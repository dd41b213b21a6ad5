/*
 * Carries per-module record counts for one company, as Gson reads them from a single JSON object,
 * plus the list of related companies. Each count is a plain int with only a getter, so the object
 * is read-only after parsing. A key missing from the JSON leaves its field at 0, so a getter
 * cannot tell an absent key from a real zero. Several keys come in pairs that differ only by a
 * _count suffix or a plural, and each key fills its own field. Every field with an H in its name
 * reads a key that lacks the _count suffix.
 */
package com.pelrofen.zdao.enterprise.company.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 功能：企业模块个数实体
 *
 */

public class CompanyModuleInfo implements Serializable {
    /**
     * related_count is read on its own and is not derived from relatedCompany, so it need not
     * equal that list's size; the list stays null when its key is absent.
     */
    @SerializedName("related_count")
    private int relatedCount;                //族谱个数

    @SerializedName("related_company")
    private List<RelatedCompanyEntity> relatedCompany;  //关联公司列表

    @SerializedName("partners_count")
    private int partnersCount;                //股东

    @SerializedName("change_count")
    private int changeCount;                //企业变更

    /**
     * finance_count is distinct from finance_analysis_count, which is read into
     * financeAnalysisCount.
     */
    @SerializedName("finance_count")
    private int financeCount;                //财务分析

    /**
     * patents_count and lawspatent_count fill different fields, and so do trademarks_count and
     * lawstrademark_count.
     */
    @SerializedName("patents_count")
    private int patentsCount;                //知识产权

    @SerializedName("trademarks_count")
    private int trademarksCount;                //商标

    /**
     * lawsuits_count pairs with the lawsuit key; executions_count, auctions_count and
     * abnormals_count pair in the same way with execution, auction and abnormal, and each of those
     * fills its own H field.
     */
    @SerializedName("lawsuits_count")
    private int lawsuitsCount;                //法律诉讼

    @SerializedName("executions_count")
    private int executionsCount;                //被执行

    @SerializedName("auctions_count")
    private int auctionsCount;                //司法拍卖


    @SerializedName("abnormals_count")
    private int abnormalsCount;                //经营异常

    /**
     * administrative_sanction_count and administrative_punishment are different keys that fill
     * different fields.
     */
    @SerializedName("administrative_sanction_count")
    private int administrativeSanctionCount;                //行政处罚

    @SerializedName("salary_count")
    private int salaryCount;

    /**
     * news_count, bigNews_count and news_bulletin_count are three independent keys.
     */
    @SerializedName("news_count")
    private int newsCount;

    @SerializedName("original_count")
    private int originalCount;

    /**
     * Gson matches names case-sensitively, so admLicense_count and the admlicense key further down
     * are different keys; for example, a reply holding only "admlicense": 3 leaves this field at 0
     * and sets admlicenseHCount to 3.
     */
    @SerializedName("admLicense_count")
    private int admLicenseCount;                //行政许可

    @SerializedName("soft_count")
    private int softCount;

    /**
     * tax_quality_count, taxinfo_count and tax_info are three separate keys; tax_info feeds
     * taxInfoHCount.
     */
    @SerializedName("tax_quality_count")
    private int taxQualityCount;                //税务信息

    @SerializedName("domains_count")
    private int domainsCount;                //网站备案

    /**
     * This key has an upper-case letter inside it, so a key in the JSON that is spelled all in
     * lower case would not match it.
     */
    @SerializedName("bigNews_count")
    private int bigNewsCount;                //事件

    @SerializedName("paytax_count")
    private int payTaxCount;                //纳税情况

    @SerializedName("reports_count")
    private int reportsCount;

    /**
     * The field keeps the underscore of its key, and its getter is getTender_count.
     */
    @SerializedName("tender_count")
    private int tender_count;
    @SerializedName("lawspatent_count")
    private int lawspatentCount; //知识产权
    @SerializedName("lawstrademark_count")
    private int lawstrademarkCount;  //商标
    @SerializedName("lawsuit")
    private int lawsuitHCount;           //法律诉讼
    /**
     * executedpersons_count and executed_person differ by more than the suffix and fill two
     * fields, read through getExecutedpersonsCount and getExecutedPersonHCount.
     */
    @SerializedName("executedpersons_count")
    private int executedpersonsCount;
    @SerializedName("executed_person")
    private int executedPersonHCount;
    @SerializedName("execution")
    private int executionHCount;           //被执行人
    @SerializedName("auction")
    private int auctionHCount;           //司法拍卖
    @SerializedName("nearby_count")
    private int nearByCount;
    @SerializedName("taxinfo_count")
    private int taxinfoCount;
    @SerializedName("shebao_count")
    private int shebaoCount;  //社保信息
    @SerializedName("administrative_punishment")
    private int administrativePunishmentHCount;            //行政处罚
    /**
     * The notice key goes here, while notice_count and courtnotice_count fill noticeCount and
     * courtnoticeCount.
     */
    @SerializedName("notice")
    private int noticeHCount;            //法院公告
    @SerializedName("abnormal")
    private int abnormalHCount;           //经营异常
    /**
     * equity_freeze feeds this field; equity_freeze_count feeds equityFreezeCount.
     */
    @SerializedName("equity_freeze")
    private int equityFreezeHCount;      //股权冻结
    @SerializedName("admlicense")
    private int admlicenseHCount;        //行政许可
    /**
     * mortgage_count and the plural mortgages key fill mortgageCount and mortgagesHCount
     * respectively.
     */
    @SerializedName("mortgage_count")
    private int mortgageCount;         //动产抵押
    @SerializedName("equity_pledge")
    private int equityPledgeHCount;       //股权出质
    @SerializedName("check_count")
    private int checkCount;            //抽查检查
    @SerializedName("goudi_count")
    private int goudiCount;              //购地
    @SerializedName("mortgages")
    private int mortgagesHCount;
    @SerializedName("equity_qualitie_count")
    private int equityQualitieCount;      //经营资质
    @SerializedName("change_record")
    private int changeRecordHCount;       //变更记录
    @SerializedName("kaiting_gonggao")
    private int openCourtHCount;//开庭公告
    @SerializedName("yisi_count")
    private int yisiCount;
    @SerializedName("manager_count")
    private int managerCount;     //管理层信息

    @SerializedName("wechat_count")
    private int wechatCount;
    @SerializedName("zhiquanren_count")
    private int zhiquanrenCount;
    @SerializedName("notice_count")
    private int noticeCount;
    @SerializedName("courtnotice_count")
    private int courtnoticeCount;
    @SerializedName("copyrights_count")
    private int copyrightsCount;
    @SerializedName("equity_freeze_count")
    private int equityFreezeCount;
    @SerializedName("tax_info")
    private int taxInfoHCount;
    @SerializedName("certificate_count")
    private int certificateCount;
    @SerializedName("lawscase_count")
    private int lawscaseCount;
    @SerializedName("lawscustomer_count")
    private int lawscustomerCount;
    /**
     * The related key is separate from related_count; both are plain ints read as the server sends
     * them.
     */
    @SerializedName("related")
    private int relatedHCount;
    @SerializedName("shouyi_count")
    private int shouyiCount;
    @SerializedName("job_count")
    private int jobCount;
    /**
     * The partner key fills parterHCount, which is read through getParterHCount; partners_count
     * fills partnersCount.
     */
    @SerializedName("partner")
    private int parterHCount;
    @SerializedName("overduetax_count")
    private int overduetaxCount;
    @SerializedName("customs_count")
    private int customsCount;
    @SerializedName("equity_change_count")
    private int equityChangeCount;
    @SerializedName("news_bulletin_count")
    private int newsBulletinCount;
    @SerializedName("finance_analysis_count")
    private int financeAnalysisCount;
    @SerializedName("lian_count")
    private int lianCount;


    /**
     * Getters return the parsed values unchanged; with no setters, these numbers change only when
     * a new object is parsed.
     */
    public int getRelatedCount() {
        return relatedCount;
    }

    /**
     * Returns the same list object that the field holds, so changes made through it alter this
     * entity.
     */
    public List<RelatedCompanyEntity> getRelatedCompany() {
        return relatedCompany;
    }

    public int getPartnersCount() {
        return partnersCount;
    }

    public int getChangeCount() {
        return changeCount;
    }

    public int getFinanceCount() {
        return financeCount;
    }

    public int getPatentsCount() {
        return patentsCount;
    }

    public int getTrademarksCount() {
        return trademarksCount;
    }

    public int getLawsuitsCount() {
        return lawsuitsCount;
    }

    public int getExecutionsCount() {
        return executionsCount;
    }

    public int getAuctionsCount() {
        return auctionsCount;
    }

    public int getAbnormalsCount() {
        return abnormalsCount;
    }

    public int getAdministrativeSanctionCount() {
        return administrativeSanctionCount;
    }

    public int getSalaryCount() {
        return salaryCount;
    }

    public int getNewsCount() {
        return newsCount;
    }

    public int getOriginalCount() {
        return originalCount;
    }

    public int getAdmLicenseCount() {
        return admLicenseCount;
    }

    public int getSoftCount() {
        return softCount;
    }

    public int getTaxQualityCount() {
        return taxQualityCount;
    }

    public int getDomainsCount() {
        return domainsCount;
    }

    public int getBigNewsCount() {
        return bigNewsCount;
    }

    public int getPayTaxCount() {
        return payTaxCount;
    }

    public int getReportsCount() {
        return reportsCount;
    }

    public int getTender_count() {
        return tender_count;
    }

    public int getExecutedpersonsCount() {
        return executedpersonsCount;
    }

    public int getExecutedPersonHCount() {
        return executedPersonHCount;
    }

    public int getNearByCount() {
        return nearByCount;
    }

    public int getTaxinfoCount() {
        return taxinfoCount;
    }

    public int getShebaoCount() {
        return shebaoCount;
    }

    public int getAdministrativePunishmentHCount() {
        return administrativePunishmentHCount;
    }

    public int getNoticeHCount() {
        return noticeHCount;
    }

    public int getAbnormalHCount() {
        return abnormalHCount;
    }

    public int getEquityFreezeHCount() {
        return equityFreezeHCount;
    }

    public int getAdmlicenseHCount() {
        return admlicenseHCount;
    }

    public int getMortgageCount() {
        return mortgageCount;
    }

    public int getEquityPledgeHCount() {
        return equityPledgeHCount;
    }

    public int getCheckCount() {
        return checkCount;
    }

    public int getGoudiCount() {
        return goudiCount;
    }

    public int getMortgagesHCount() {
        return mortgagesHCount;
    }

    public int getEquityQualitieCount() {
        return equityQualitieCount;
    }

    public int getChangeRecordHCount() {
        return changeRecordHCount;
    }

    public int getOpenCourtHCount() {
        return openCourtHCount;
    }

    public int getYisiCount() {
        return yisiCount;
    }

    public int getManagerCount() {
        return managerCount;
    }

    public int getLawspatentCount() {
        return lawspatentCount;
    }

    public int getLawstrademarkCount() {
        return lawstrademarkCount;
    }

    public int getLawsuitHCount() {
        return lawsuitHCount;
    }

    public int getExecutionHCount() {
        return executionHCount;
    }

    public int getAuctionHCount() {
        return auctionHCount;
    }

    public int getZhiquanrenCount() {
        return zhiquanrenCount;
    }

    public int getLianCount() {
        return lianCount;
    }

    public int getNewsBulletinCount() {
        return newsBulletinCount;
    }

    public int getJobCount() {
        return jobCount;
    }

    public int getShouyiCount() {
        return shouyiCount;
    }

    public int getRelatedHCount() {
        return relatedHCount;
    }

    public int getFinanceAnalysisCount() {
        return financeAnalysisCount;
    }

    public int getWechatCount() {
        return wechatCount;
    }

    public int getNoticeCount() {
        return noticeCount;
    }

    public int getCourtnoticeCount() {
        return courtnoticeCount;
    }

    public int getCopyrightsCount() {
        return copyrightsCount;
    }

    public int getEquityFreezeCount() {
        return equityFreezeCount;
    }

    public int getTaxInfoHCount() {
        return taxInfoHCount;
    }

    public int getCertificateCount() {
        return certificateCount;
    }

    public int getLawscaseCount() {
        return lawscaseCount;
    }

    public int getLawscustomerCount() {
        return lawscustomerCount;
    }

    public int getParterHCount() {
        return parterHCount;
    }

    public int getOverduetaxCount() {
        return overduetaxCount;
    }

    public int getCustomsCount() {
        return customsCount;
    }

    public int getEquityChangeCount() {
        return equityChangeCount;
    }
}
