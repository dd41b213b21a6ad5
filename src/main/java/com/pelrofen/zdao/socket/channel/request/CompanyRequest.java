/*
 * Builds payloads for company pages and for the first part of a person's profile. Each factory
 * assembles a JSONObject and returns an ApiExecutor around an ApiTask with its own code. The
 * basic, module and contact info requests send only the company id under id, while the main info
 * request also adds two account values from AccountManager2. Both contact-list variants use code
 * 8208 and differ in their paging fields and reply class. getPersonDataPartOne also reads the
 * contact permission through PermissionUtils when the request is built.
 */
package com.pelrofen.zdao.socket.channel.request;

import com.pelrofen.logagent.JsonBuilder;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.enterprise.company.entity.CompanyBasicInfoEntity;
import com.pelrofen.zdao.enterprise.company.entity.CompanyContactDetailEntity;
import com.pelrofen.zdao.enterprise.company.entity.CompanyContactDetailPageEntity;
import com.pelrofen.zdao.enterprise.company.entity.CompanyContactInfoEntity;
import com.pelrofen.zdao.enterprise.company.entity.CompanyMainInfoEntity;
import com.pelrofen.zdao.enterprise.company.entity.CompanyModuleInfoEntity;
import com.pelrofen.zdao.persondetails.entity.PersonDataPartOne;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.util.PermissionUtils;

import org.json.JSONObject;

public class CompanyRequest {

    /**
     * 请求公司详情
     */
    public static ApiExecutor<CompanyMainInfoEntity> getCompanyMainInfo(String cpId) {
        // The id key carries cpId; user_id holds the session key and token holds
        // AccountManager2.getUserId().
        JSONObject json = CommonUtil.jsonBuilder()
                .add("id", cpId)
                .add("user_id", AccountManager2.getInstance().getSessionKey())
                .add("token", AccountManager2.getInstance().getUserId())
                .get();
        ApiExecutor.ApiTask task = new ApiExecutor.ApiTask(8204, json, CompanyMainInfoEntity.class);
        return new ApiExecutor(task);
    }

    /**
     * 请求公司基本信息
     */
    public static ApiExecutor<CompanyBasicInfoEntity> getCompanyBasicInfo(String companyId) {
        JSONObject json = CommonUtil.jsonBuilder()
                .add("id", companyId)
                .get();
        ApiExecutor.ApiTask task = new ApiExecutor.ApiTask(8203, json, CompanyBasicInfoEntity.class);
        return new ApiExecutor(task);
    }

    /**
     * 请求公司微模块信息
     */
    public static ApiExecutor<CompanyModuleInfoEntity> getCompanyModuleInfo(String companyId) {
        JSONObject json = CommonUtil.jsonBuilder()
                .add("id", companyId)
                .get();
        ApiExecutor.ApiTask task = new ApiExecutor.ApiTask(8207, json, CompanyModuleInfoEntity.class);
        return new ApiExecutor(task);
    }

    /**
     * 请求公司通讯信息
     */
    public static ApiExecutor<CompanyContactInfoEntity> getCompanyContactInfo(String companyId) {
        JSONObject json = CommonUtil.jsonBuilder()
                .add("id", companyId)
                .get();
        ApiExecutor.ApiTask task = new ApiExecutor.ApiTask(8206, json, CompanyContactInfoEntity.class);
        return new ApiExecutor(task);
    }

    /**
     * 请求公司通讯录列表
     */
    public static ApiExecutor<CompanyContactDetailEntity> getCompanyContactDetail(int account, String companyId) {
        // account is sent as type, with no paging fields, unlike getCompanyContactDetailPage,
        // which uses the same code.
        JSONObject jsonObject = CommonUtil.jsonBuilder().add("company_id", companyId)
                .add("type", account).get();

        ApiExecutor.ApiTask apiTask = new ApiExecutor.ApiTask(8208, jsonObject, CompanyContactDetailEntity.class);
        return new ApiExecutor(apiTask);
    }

    /**
     * 请求公司通讯录分页列表
     */
    public static ApiExecutor<CompanyContactDetailPageEntity> getCompanyContactDetailPage(int account, String companyId,
                                                                                          Integer start, Integer backup_start, Integer limit) {
        // num starts at 20. start and backup_start are sent only when they are non-null, and num
        // is added again with limit's value when limit is non-null. For example, start 40,
        // backup_start null and limit 10 give start 40, no backup_start key, and num added as 10
        // after the 20.
        JsonBuilder builder = CommonUtil.jsonBuilder()
                .add("company_id", companyId)
                .add("num", 20)
                .add("type", account);
        if (start != null) {
            builder.add("start", start.intValue());
        }
        if (backup_start != null) {
            builder.add("backup_start", backup_start.intValue());
        }
        if (limit != null) {
            builder.add("num", limit.intValue());
        }
        JSONObject jsonObject = builder.get();

        ApiExecutor.ApiTask apiTask = new ApiExecutor.ApiTask(8208, jsonObject, CompanyContactDetailPageEntity.class);
        return new ApiExecutor(apiTask);
    }

    /**
     * 第一部分人脉详情
     */
    public static ApiExecutor<PersonDataPartOne> getPersonDataPartOne(String cpId, int type, boolean isAddr) {
        // When isAddr is true, forbidden is sent as 2; otherwise it is sent as 0.
        int forbidden = isAddr ? 2 : 0;
        // The permission is checked each time the request is built, so a later grant changes
        // addressbook_flag on the next request.
        int has_address_book = PermissionUtils.canSyncContacts() ? 1 : 0;//是否拥有查看手机通讯录详情权限
        JSONObject jsonObject = CommonUtil.jsonBuilder().add("cp_id", cpId)
                .add("forbidden", forbidden)
                .add("utype", type)
                .add("addressbook_flag", has_address_book).get();
        ApiExecutor.ApiTask apiTask = new ApiExecutor.ApiTask(8305, jsonObject, PersonDataPartOne.class);
        return new ApiExecutor(apiTask);
    }

}
