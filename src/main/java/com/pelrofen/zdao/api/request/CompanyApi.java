/*
 * Offers company and search requests through one eagerly created instance; each method forwards
 * its arguments to the matching SearchApiImpl call, with no checks or changes of its own. Several
 * methods are aliases of one another, such as postRequest, searchPatent, searchInvestmentAgencies
 * and the short searchJobs. The request sent therefore depends on the arguments, not on which
 * alias a screen calls. Callbacks are passed on as given, so success and errors arrive as
 * SearchApiImpl delivers them.
 */
package com.pelrofen.zdao.api.request;

import java.util.List;
import com.pelrofen.zdao.api.retrofit.entity.SearchUser;
import com.pelrofen.zdao.api.retrofit.entity.SearchJob;
import com.pelrofen.zdao.enterprise.company.entity.CompanySummary;
import com.pelrofen.zdao.api.retrofit.entity.BootTipEntity;
import com.google.gson.JsonObject;
import com.pelrofen.zdao.api.retrofit.entity.SearchCompany;
import com.pelrofen.zdao.api.retrofit.entity.SearchProduct;
import com.pelrofen.zdao.enterprise.company.entity.CompanyNameEntity;
import com.pelrofen.zdao.enterprise.company.entity.InterestData;
import com.pelrofen.zdao.enterprise.company.entity.MonitorDetailEntity;
import com.pelrofen.zdao.me.digital.entities.FilterFollowingCompanyEntity;
import com.pelrofen.zdao.net.ResponseCallback;
import com.pelrofen.zdao.search.entity.MultiSearchEntity;

/**
 * The company and search requests under the names older screens use. Every request is sent by
 * {@link SearchApiImpl}, the search client, so both name the same endpoints and parse the same way.
 */
public class CompanyApi {
    /**
     * Created when the class loads; the private constructor keeps this the only instance.
     */
    private static final CompanyApi INSTANCE = new CompanyApi();

    private CompanyApi() {
    }

    public static CompanyApi getInstance() {
        return INSTANCE;
    }

    /** One page of a company module list (type e.g. "ListHuanBao"), see SearchApiImpl.postMonitorCompany. */
    public void getCompanyList(String type, String companyName, String companyId, String postContent, int offset,
                               int length, String sourceId, ResponseCallback<JsonObject> callback) {
        // The arguments go on unchanged and in the same order.
        SearchApiImpl.getInstance().postMonitorCompany(type, companyName, companyId, postContent, offset, length,
                sourceId, callback);
    }

    /**
     * Sends the same request as getCompanyList under another name.
     */
    public void postRequest(String type, String companyName, String companyId, String postContent, int offset,
                            int length, String sourceId, ResponseCallback<JsonObject> callback) {
        getCompanyList(type, companyName, companyId, postContent, offset, length, sourceId, callback);
    }

    /** One information module of a company (source e.g. "ModuleInfo"). */
    public void getCompanyInfo(String companyId, String source, ResponseCallback<JsonObject> callback) {
        // Goes to fetchContactDetail, where the source string chooses which module comes back.
        SearchApiImpl.getInstance().fetchContactDetail(companyId, source, callback);
    }

    /** Adds, deletes or lists monitored companies (op e.g. "add_monitor", "del_monitor"). */
    public void requestMonitor(String postContent, String op, String companyId, String companyName, int offset,
                               int length, long startTime, long endTime, ResponseCallback<MonitorDetailEntity> callback) {
        // startTime and endTime are passed as given; nothing here checks that the start comes
        // before the end.
        SearchApiImpl.getInstance().fetchMonitorDetail(postContent, op, companyId, companyName, offset, length,
                startTime, endTime, callback);
    }

    /**
     * Only an offset is passed; the page size is not chosen here.
     */
    public void getInterestCompanies(int offset, ResponseCallback<InterestData> callback) {
        SearchApiImpl.getInstance().fetchInterestData(offset, callback);
    }

    /**
     * Looks up a company's name by its id through fetchCompanyName.
     */
    public void fetchCompanyName(String companyId, ResponseCallback<CompanyNameEntity> callback) {
        SearchApiImpl.getInstance().fetchCompanyName(companyId, callback);
    }

    /**
     * Lists the following companies under one tag, paged by offset, through
     * fetchFollowingCompaniesByTag.
     */
    public void getFollowingCompanies(String tag, int offset, ResponseCallback<FilterFollowingCompanyEntity> callback) {
        SearchApiImpl.getInstance().fetchFollowingCompaniesByTag(tag, offset, callback);
    }

    /**
     * Goes to searchCompanyByLocation with the filter first and the keyword second, the same order
     * as here.
     */
    public void searchCompanies(JsonObject filter, String keyword, int offset, String projectName, String sort,
                                ResponseCallback<SearchCompany> callback) {
        SearchApiImpl.getInstance().searchCompanyByLocation(filter, keyword, offset, projectName, sort, callback);
    }

    /**
     * Passes the query alone to searchSuggestCompanyMulti.
     */
    public void multiSearch(String query, ResponseCallback<MultiSearchEntity> callback) {
        SearchApiImpl.getInstance().searchSuggestCompanyMulti(query, callback);
    }

    /** A keyword search in one module (keyModule e.g. "erp_law", "trademark", "patent", "erp_invest"). */
    public void search(String keyword, int offset, int startTime, String keyModule, String queryId, String exportEmail,
                       String exportCode, JsonObject filter, ResponseCallback<JsonObject> callback) {
        // All three keyword-search methods end here with identical arguments, so the only
        // difference between them is the keyModule the caller passes.
        SearchApiImpl.getInstance().searchWithFilter(keyword, offset, startTime, keyModule, queryId, exportEmail,
                exportCode, filter, callback);
    }

    /**
     * Alias of search: the caller must pass the patent keyModule, because the method name sets
     * nothing.
     */
    public void searchPatent(String keyword, int offset, int startTime, String keyModule, String queryId,
                             String exportEmail, String exportCode, JsonObject filter, ResponseCallback<JsonObject> callback) {
        search(keyword, offset, startTime, keyModule, queryId, exportEmail, exportCode, filter, callback);
    }

    /**
     * Alias of search: the module searched is whatever keyModule says, not what the method name
     * says.
     */
    public void searchInvestmentAgencies(String keyword, int offset, int startTime, String keyModule, String queryId,
                                         String exportEmail, String exportCode, JsonObject filter,
                                         ResponseCallback<JsonObject> callback) {
        search(keyword, offset, startTime, keyModule, queryId, exportEmail, exportCode, filter, callback);
    }

    /**
     * Goes to searchProducts with every argument unchanged and in the same order.
     */
    public void searchProduct(String keyword, int offset, int length, JsonObject filter, String sort, String channel,
                              int endTime, String projectName, ResponseCallback<SearchProduct> callback) {
        SearchApiImpl.getInstance().searchProducts(keyword, offset, length, filter, sort, channel, endTime, projectName,
                callback);
    }

    /**
     * Asks fetchBootTip for the tip of the page named by the page string.
     */
    public void getBootTip(String page, ResponseCallback<BootTipEntity> callback) {
        SearchApiImpl.getInstance().fetchBootTip(page, callback);
    }

    /**
     * Goes to fetchCompanySummary with the id and source unchanged.
     */
    public void getCompanySummary(String companyId, String source, ResponseCallback<CompanySummary> callback) {
        SearchApiImpl.getInstance().fetchCompanySummary(companyId, source, callback);
    }

    /**
     * Forwards the type to fetchExportLimit; the answer comes back as a raw JsonObject for the
     * caller to read.
     */
    public void getExportLimit(String type, ResponseCallback<JsonObject> callback) {
        SearchApiImpl.getInstance().fetchExportLimit(type, callback);
    }

    /** Stops following the companies: one del_monitor request with the ids. */
    public void unfollowCompanies(List<String> companyIds, ResponseCallback<JsonObject> callback) {
        // Goes to submitTags with the id list as given.
        SearchApiImpl.getInstance().submitTags(companyIds, callback);
    }

    /** Job search; a non-empty exportTaskId makes it an export of the results. */
    public void searchJobs(String keyword, int offset, int length, JsonObject filter, String exportTaskId,
                           String requestId, int contactPermission, String exportRecord,
                           ResponseCallback<SearchJob> callback) {
        // contactPermission and exportRecord are passed through unchanged.
        SearchApiImpl.getInstance().searchJobs(keyword, offset, length, filter, exportTaskId, requestId,
                contactPermission, exportRecord, callback);
    }

    /**
     * A shorter form that always sends a contactPermission of 0.
     */
    public void searchJobs(String keyword, int offset, int length, JsonObject filter, String exportTaskId,
                           String requestId, String exportRecord, ResponseCallback<SearchJob> callback) {
        searchJobs(keyword, offset, length, filter, exportTaskId, requestId, 0, exportRecord, callback);
    }

    /** People search with filters; a non-empty exportTaskId makes it an export of the results. */
    public void searchPeople(JsonObject filter, String keyword, String cursor, int offset, int length,
                             String exportTaskId, String searchId, int contactPermission, String exportRecord,
                             String source, ResponseCallback<SearchUser> callback) {
        // Every argument goes on unchanged and in the same order.
        SearchApiImpl.getInstance().searchPerson(filter, keyword, cursor, offset, length, exportTaskId, searchId,
                contactPermission, exportRecord, source, callback);
    }

    /**
     * People related to the user in one way (source e.g. "same_town", "same_school"), filtered by
     * the given parameters.
     */
    public void searchPeople(String keyword, int offset, String schoolName, String sessionId, String productName,
                             JsonObject filter, String source, ResponseCallback<JsonObject> callback) {
        // The order changes here: this method takes filter before source while searchPeopleFilter
        // takes source before filter, so the two are swapped on the way.
        SearchApiImpl.getInstance().searchPeopleFilter(keyword, offset, schoolName, sessionId, productName, source,
                filter, callback);
    }
}
