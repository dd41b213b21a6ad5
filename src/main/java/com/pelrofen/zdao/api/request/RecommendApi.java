/*
 * Offers recommendation, radar, tag, document and contact requests through one eagerly created
 * instance. Each method hands its arguments straight to a client call, without checks or changes.
 * Most go to YemaiApiClient, but the CC contact list goes to UserApiClient. requestRecommend,
 * getRecommendData and queryRadarOverview are plain aliases, so changing the method they call
 * changes every alias too.
 */
package com.pelrofen.zdao.api.request;

import com.pelrofen.zdao.me.digital.entities.KnowsCompanyEntity;
import com.pelrofen.zdao.me.digital.entities.DocumentsEntity;
import com.pelrofen.zdao.home.main.entity.DayRecmdCompanyEntity;
import com.pelrofen.zdao.home.main.entity.DayRecmdPeopleEntity;
import com.pelrofen.zdao.home.main.entity.OnlinePeopleEntity;
import com.pelrofen.zdao.uploadcontact.entity.ContactPageEntity;
import com.pelrofen.zdao.uploadcontact.entity.ServerSuperContactData;
import com.google.gson.JsonObject;
import com.pelrofen.zdao.api.retrofit.entity.DeleteDocumentData;
import com.pelrofen.zdao.eventbus.RadarOverViewEntity;
import com.pelrofen.zdao.home.main.entity.RecommendEntity;
import com.pelrofen.zdao.home.supercontact.entity.GetTagFilterPhoneList;
import com.pelrofen.zdao.net.ResponseCallback;

/**
 * The recommendation, radar, tag and document requests under the names older screens use. Every
 * request is sent by {@link YemaiApiClient}, so both name the same endpoints and parse the same way.
 */
public class RecommendApi {
    /**
     * Created when the class loads; the private constructor keeps it the only instance.
     */
    private static final RecommendApi INSTANCE = new RecommendApi();

    private RecommendApi() {
    }

    public static RecommendApi getInstance() {
        return INSTANCE;
    }

    /** Recommendations of one kind ("recmd_person", "recmd_job", "recmd_product"), from a search index. */
    public void getRecommend(String recmdType, String searchIndex, ResponseCallback<RecommendEntity> callback) {
        // Goes to getHomepageRecommend with recmdType and searchIndex unchanged; the two aliases
        // below end here.
        YemaiApiClient.getInstance().getHomepageRecommend(recmdType, searchIndex, callback);
    }

    /**
     * Alias of getRecommend.
     */
    public void requestRecommend(String recmdType, String searchIndex, ResponseCallback<RecommendEntity> callback) {
        getRecommend(recmdType, searchIndex, callback);
    }

    /**
     * Another alias of getRecommend.
     */
    public void getRecommendData(String recmdType, String searchIndex, ResponseCallback<RecommendEntity> callback) {
        getRecommend(recmdType, searchIndex, callback);
    }

    public void getRadarOverview(JsonObject params, ResponseCallback<RadarOverViewEntity> callback) {
        // params is passed on as the caller built it; nothing here adds or checks keys.
        YemaiApiClient.getInstance().getRadarOverview(params, callback);
    }

    /**
     * Alias of getRadarOverview.
     */
    public void queryRadarOverview(JsonObject params, ResponseCallback<RadarOverViewEntity> callback) {
        getRadarOverview(params, callback);
    }

    /** Companies under an address-book tag, one page. */
    public void getTagCompanies(String tagId, String sessionKey, int page, int length,
                                ResponseCallback<JsonObject> callback) {
        // Goes to getTagCompany with the session key and the paging unchanged.
        YemaiApiClient.getInstance().getTagCompany(tagId, sessionKey, page, length, callback);
    }

    /** Phone numbers of the address book under one tag, one page. */
    public void getTagFilterPhoneList(String tagGroup, String tagName, int page, int length,
                                      ResponseCallback<GetTagFilterPhoneList> callback) {
        // The tag is named by group and name here, not by an id as in getTagCompanies.
        YemaiApiClient.getInstance().getAddressbookTagPhoneList(tagGroup, tagName, page, length, callback);
    }

    /** Deletes documents of a folder. */
    public void deleteDocuments(String folderId, String[] ids, ResponseCallback<DeleteDocumentData> callback) {
        // Passes the folder id and the array of document ids to deleteDocument unchanged.
        YemaiApiClient.getInstance().deleteDocument(folderId, ids, callback);
    }

    /** Documents of one type, from a page cursor, optionally filtered by keyword. */
    public void getDocuments(String type, String pageToken, String keyword, ResponseCallback<DocumentsEntity> callback) {
        // Goes to getDocuments with the type, cursor and keyword in the same order.
        YemaiApiClient.getInstance().getDocuments(type, pageToken, keyword, callback);
    }

    public void getKnowsCompanies(String start, String timestamp, ResponseCallback<KnowsCompanyEntity> callback) {
        // Goes to getReachableCompany; start and timestamp stay strings and are not parsed here.
        YemaiApiClient.getInstance().getReachableCompany(start, timestamp, callback);
    }

    /** The invite link: type 1 invite, 2 card-holder invite. */
    public void getInviteInfo(int type, String id, ResponseCallback<JsonObject> callback) {
        // Goes to generateShareUrl, so the answer is a raw JsonObject from which the caller reads
        // the link.
        YemaiApiClient.getInstance().generateShareUrl(type, id, callback);
    }

    /** People or companies like the given person and company (recmdType e.g. "similar_person"). */
    public void getSimilarRecommend(String recmdType, String personId, String companyId,
                                    ResponseCallback<RecommendEntity> callback) {
        // createTollGroupOrder sends the homepage-recommend request with its second and third
        // arguments as cp_id and cid.
        YemaiApiClient.getInstance().createTollGroupOrder(recmdType, personId, companyId, callback);
    }

    public void requestDayRecmdPeople(String type, boolean refresh, ResponseCallback<DayRecmdPeopleEntity> callback) {
        // Goes to getDayRecmdPeople with the type and the refresh flag unchanged.
        YemaiApiClient.getInstance().getDayRecmdPeople(type, refresh, callback);
    }

    public void requestDayRecmdCompany(String type, boolean refresh, String page,
                                       ResponseCallback<DayRecmdCompanyEntity> callback) {
        // Takes the same arguments as the people request plus a page string, and goes to
        // getDayRecmdCompany.
        YemaiApiClient.getInstance().getDayRecmdCompany(type, refresh, page, callback);
    }

    /** The contacts of the user's CC card holder, one page of limit from offset. */
    public void getCcContactList(int offset, int limit, ResponseCallback<ContactPageEntity> callback) {
        // The one request in this class that goes through UserApiClient instead of YemaiApiClient.
        UserApiClient.getInstance().getCcContactList(offset, limit, callback);
    }

    /** Focus-area people online now, one page; params is the JSON body ("last_idx", "recmd_word"). */
    public void getOnlinePeople(String params, ResponseCallback<OnlinePeopleEntity> callback) {
        // The string is sent on as the caller built it; nothing here encodes or checks it.
        YemaiApiClient.getInstance().getOnlinePeople(params, callback);
    }

    /** The super address book changed since the two last-update times (address book, labels). */
    public void getSuperContactData(long addressLastTime, long labelLastTime,
                                    ResponseCallback<ServerSuperContactData.SuperContactData> callback) {
        // Goes to getAddressbook with the address-book time first and the label time second.
        YemaiApiClient.getInstance().getAddressbook(addressLastTime, labelLastTime, callback);
    }
}
