/*
 * Holds one entry of a mixed list that Gson fills from JSON, where one entry may describe a
 * person, a company, a job or a product, and itemType carries the server's label for it. Most
 * members are plain accessors. Four builders copy a subset of the fields into the types other
 * screens use: getUserData, getCompanyInfo, getJosbInfo and getProductInfo. The builders read
 * through the getters, so getCompany's fallback from company to companyName reaches UserData and
 * ProductInfo. Each builder copies whatever is set, so fields absent from the JSON arrive as null
 * or 0.
 */
package com.pelrofen.zdao.home.main.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.api.retrofit.entity.CompanyInfo;
import com.pelrofen.zdao.api.retrofit.entity.ConnectRenmaiInfo;
import com.pelrofen.zdao.api.retrofit.entity.SearchJob;
import com.pelrofen.zdao.api.retrofit.entity.SearchProduct;
import com.pelrofen.zdao.api.retrofit.entity.main.UserData;
import com.pelrofen.zdao.util.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MixedListItem implements Serializable {
    /**
     * Gson reads either "company" or "cname" into this field. If both keys appear in one object,
     * the one parsed last wins.
     */
    @SerializedName(value = "company", alternate = {"cname"})
    private String company;
    @SerializedName("name")
    private String name;
    /**
     * Accepts both "cpid" and "cp_id", so responses using either spelling fill cpId, which
     * getUserData passes on as UserData's cp_id.
     */
    @SerializedName(value = "cpid", alternate = {"cp_id"})
    private String cpId;
    @SerializedName("last_active")
    private long lastActive;
    @SerializedName("vip_flag")
    private int vipFlag;
    @SerializedName("position")
    private String position;
    @SerializedName("auth_flag")
    private int authFlag;
    @SerializedName("business")
    private List<String> business;
    @SerializedName("connection_person_count")
    private int connectionPersonCount;
    @SerializedName("tags")
    private List<String> tags;
    @SerializedName("follow_status")
    private int followStatus;
    @SerializedName("connection_renmai_info")
    private ConnectRenmaiInfo renmaiInfo;
    @SerializedName("logo")
    private String logo;
    @SerializedName("connection_note")
    private String connectionNote;
    @SerializedName("reg_capi")
    private String regCapi;
    @SerializedName("start_date")
    private String startDate;
    @SerializedName("oper_name")
    private String operName;
    /**
     * getCompanyInfo uses id as the company id, while getUserData takes cpId, not id, for the
     * person.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("is_collect")
    private int isCollect;
    @SerializedName("is_contact")
    private int isContacted;
    @SerializedName("relation_status")
    private int relationStatus;
    @SerializedName("company_logo")
    private String companyLogo;
    @SerializedName("company_id")
    private String companyId;
    @SerializedName("salary")
    private String salary;
    @SerializedName("work_years")
    private String workYears;
    @SerializedName("city")
    private String city;
    @SerializedName("degree")
    private String degree;
    @SerializedName("job_id")
    private String jobId;
    @SerializedName("company_name")
    private String companyName;
    @SerializedName("finance_round_curr")
    private String financeRoundCurr;
    @SerializedName("title")
    private String title;
    @SerializedName("last_active_text")
    private String lastActiveText;
    @SerializedName("item_type")
    private String itemType;
    @SerializedName("pid")
    private String pid;
    @SerializedName("pname")
    private String pname;
    @SerializedName("cid")
    private String cid;
    @SerializedName("purl")
    private String pUrl;
    @SerializedName("price")
    private String price;
    @SerializedName("avatar")
    private String avatar;
    /**
     * Together with recmdCompanyInfo, this feeds the merged relations list built in getUserData,
     * and it is not read anywhere else in this class.
     */
    @SerializedName("recmd_title")
    private List<String> recmdTitle;
    @SerializedName("recmd_company_info")
    private List<String> recmdCompanyInfo;

    public int getAuthFlag() {
        return authFlag;
    }

    public String getAvatar() {
        return avatar;
    }

    public List<String> getBusiness() {
        return business;
    }

    public String getCid() {
        return cid;
    }

    public String getCity() {
        return city;
    }

    /**
     * Prefers company (JSON "company" or "cname") and falls back to companyName (JSON
     * "company_name") when CommonUtils.isEmpty reports company empty. For example, company null
     * and companyName "X" returns "X". If both are empty, companyName is returned as it is.
     */
    public String getCompany() {
        return !CommonUtils.isEmpty(company) ? company : companyName;
    }

    public String getCompanyId() {
        return companyId;
    }

    /**
     * Builds a new CompanyInfo from this entry's id, logo, business list, counts and registration
     * fields. It uses getName, not getCompany, for the CompanyInfo name.
     */
    public CompanyInfo getCompanyInfo() {
        CompanyInfo info = new CompanyInfo();
        info.setId(getId());
        info.setName(getName());
        info.setBusiness(getBusiness());
        info.setLogo(getLogo());
        // connectionPersonCount is the source for CompanyInfo's contact count, since this class
        // has no separate contact-count field.
        info.setContactCount(getConnectionPersonCount());
        info.setRenmaiInfo(getRenmaiInfo());
        info.setStartDate(getStartDate());
        info.setRegCapi(getRegCapi());
        info.setOperName(getOperName());
        info.setIsCollect(getIsCollect());
        return info;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getConnectionNote() {
        return connectionNote;
    }

    public int getConnectionPersonCount() {
        return connectionPersonCount;
    }

    public String getCpId() {
        return cpId;
    }

    public String getDegree() {
        return degree;
    }

    public String getFinanceRoundCurr() {
        return financeRoundCurr;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public String getId() {
        return id;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public int getIsContacted() {
        return isContacted;
    }

    public String getItemType() {
        return itemType;
    }

    public String getJobId() {
        return jobId;
    }

    /**
     * Builds a SearchJob.JobInfo for a job entry. Unlike getProductInfo, it passes getCompanyName
     * directly instead of getCompany's fallback. A job whose JSON has only "company" or "cname"
     * therefore gets a null company name here.
     */
    public SearchJob.JobInfo getJosbInfo() {
        SearchJob.JobInfo jobInfo = new SearchJob.JobInfo();
        jobInfo.setJobId(getJobId());
        jobInfo.setTitle(getTitle());
        jobInfo.setWorkYears(getWorkYears());
        jobInfo.setCity(getCity());
        jobInfo.setDegree(getDegree());
        jobInfo.setSalary(getSalary());
        jobInfo.setCompanyId(getCompanyId());
        jobInfo.setCompanyName(getCompanyName());
        jobInfo.setFinanceRoundCurr(getFinanceRoundCurr());
        jobInfo.setConnectionPersonCount(getConnectionPersonCount());
        jobInfo.setConnectionNote(getConnectionNote());
        jobInfo.setCompanyLogo(getCompanyLogo());
        jobInfo.setRenmaiInfo(getRenmaiInfo());
        return jobInfo;
    }

    public long getLastActive() {
        return lastActive;
    }

    public String getLastActiveText() {
        return lastActiveText;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getOperName() {
        return operName;
    }

    public String getPid() {
        return pid;
    }

    public String getPname() {
        return pname;
    }

    public String getPosition() {
        return position;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Builds a SearchProduct.ProductInfo. Its cname comes from getCompany, so either company or
     * companyName fills it, and the business list is passed in as the product keys.
     */
    public SearchProduct.ProductInfo getProductInfo() {
        SearchProduct.ProductInfo info = new SearchProduct.ProductInfo();
        info.setCname(getCompany());
        info.setCid(getCid());
        info.setPid(getPid());
        info.setPname(getPname());
        info.setPurl(getpUrl());
        info.setPrice(getPrice());
        info.setProductKeys(getBusiness());
        info.setOperName(getOperName());
        info.setRegCapi(getRegCapi());
        info.setStartDate(getStartDate());
        info.setConnectionNote(getConnectionNote());
        info.setConnectionPersonCount(getConnectionPersonCount());
        info.setRenmaiInfo(getRenmaiInfo());
        info.setLogo(getLogo());
        return info;
    }

    public List<String> getRecmdCompanyInfo() {
        return recmdCompanyInfo;
    }

    public List<String> getRecmdTitle() {
        return recmdTitle;
    }

    public String getRegCapi() {
        return regCapi;
    }

    public int getRelationStatus() {
        return relationStatus;
    }

    public ConnectRenmaiInfo getRenmaiInfo() {
        return renmaiInfo;
    }

    public String getSalary() {
        return salary;
    }

    public String getStartDate() {
        return startDate;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Builds a UserData for a person entry. Relations is a new ArrayList holding the recmdTitle
     * entries followed by the recmdCompanyInfo entries, and either is skipped when
     * CommonUtils.isEmptyList reports it empty. For recmdTitle ["a"], recmdCompanyInfo ["b"] and
     * tags null, both relations and tags become ["a", "b"]. With tags ["x"], tags become ["x"]
     * while relations stay ["a", "b"].
     */
    public UserData getUserData() {
        UserData userData = new UserData();
        userData.setHead_icon(getAvatar());
        userData.setName(getName());
        userData.setCp_id(getCpId());
        // Uses getCompany, so a person entry that has only "company_name" still gets a company
        // name in UserData.
        userData.setCname(getCompany());
        userData.setPost(getPosition());
        userData.setAuth_flag(getAuthFlag());
        userData.setVipFlag(getVipFlag());
        userData.setIsContact(getIsContacted());
        List<String> relations = new ArrayList<>();
        if (!CommonUtils.isEmptyList(getRecmdTitle()))
            relations.addAll(getRecmdTitle());
        if (!CommonUtils.isEmptyList(getRecmdCompanyInfo()))
            relations.addAll(getRecmdCompanyInfo());
        userData.setRelations(relations);
        // Set before the tags check so that the merged list is the fallback. Moving this line
        // after the check would overwrite the real tags with the relations.
        userData.setTags(relations);
        if (!CommonUtils.isEmptyList(getTags()))
            userData.setTags(getTags());
        // The connection and activity values below are copied as they are, and lastActive stays 0
        // when its key is absent.
        userData.setRelationStatus(getRelationStatus());
        userData.setConnectionPersonCount(getConnectionPersonCount());
        userData.setConnectionNote(getConnectionNote());
        userData.setRenmaiInfo(getRenmaiInfo());
        userData.setLastActiveText(getLastActiveText());
        userData.setLastActivie(getLastActive());
        return userData;
    }

    public int getVipFlag() {
        return vipFlag;
    }

    public String getWorkYears() {
        return workYears;
    }

    public String getpUrl() {
        return pUrl;
    }

    public void setAuthFlag(int authFlag) {
        this.authFlag = authFlag;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBusiness(List<String> business) {
        this.business = business;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setConnectionNote(String connectionNote) {
        this.connectionNote = connectionNote;
    }

    public void setConnectionPersonCount(int connectionPersonCount) {
        this.connectionPersonCount = connectionPersonCount;
    }

    public void setCpId(String cpId) {
        this.cpId = cpId;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public void setFinanceRoundCurr(String financeRoundCurr) {
        this.financeRoundCurr = financeRoundCurr;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public void setIsContacted(int isContacted) {
        this.isContacted = isContacted;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRecmdCompanyInfo(List<String> recmdCompanyInfo) {
        this.recmdCompanyInfo = recmdCompanyInfo;
    }

    public void setRecmdTitle(List<String> recmdTitle) {
        this.recmdTitle = recmdTitle;
    }

    public void setRelationStatus(int relationStatus) {
        this.relationStatus = relationStatus;
    }

    public void setRenmaiInfo(ConnectRenmaiInfo renmaiInfo) {
        this.renmaiInfo = renmaiInfo;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVipFlag(int vipFlag) {
        this.vipFlag = vipFlag;
    }

    public void setWorkYears(String workYears) {
        this.workYears = workYears;
    }

    public void setpUrl(String pUrl) {
        this.pUrl = pUrl;
    }
}
