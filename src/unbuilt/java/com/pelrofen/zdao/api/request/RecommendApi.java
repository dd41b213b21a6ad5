package com.pelrofen.zdao.api.request;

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
    private static final RecommendApi INSTANCE = new RecommendApi();

    private RecommendApi() {
    }

    public static RecommendApi getInstance() {
        return INSTANCE;
    }

    /** Recommendations of one kind ("recmd_person", "recmd_job", "recmd_product"), from a search index. */
    public void getRecommend(String recmdType, String searchIndex, ResponseCallback<RecommendEntity> callback) {
        YemaiApiClient.getInstance().getHomepageRecommend(recmdType, searchIndex, callback);
    }

    public void requestRecommend(String recmdType, String searchIndex, ResponseCallback<RecommendEntity> callback) {
        getRecommend(recmdType, searchIndex, callback);
    }

    public void getRecommendData(String recmdType, String searchIndex, ResponseCallback<RecommendEntity> callback) {
        getRecommend(recmdType, searchIndex, callback);
    }

    public void getRadarOverview(JsonObject params, ResponseCallback<RadarOverViewEntity> callback) {
        YemaiApiClient.getInstance().getRadarOverview(params, callback);
    }

    public void queryRadarOverview(JsonObject params, ResponseCallback<RadarOverViewEntity> callback) {
        getRadarOverview(params, callback);
    }

    /** Companies under an address-book tag, one page. */
    public void getTagCompanies(String tagId, String sessionKey, int page, int length,
                                ResponseCallback<JsonObject> callback) {
        YemaiApiClient.getInstance().getTagCompany(tagId, sessionKey, page, length, callback);
    }

    /** Phone numbers of the address book under one tag, one page. */
    public void getTagFilterPhoneList(String tagGroup, String tagName, int page, int length,
                                      ResponseCallback<GetTagFilterPhoneList> callback) {
        YemaiApiClient.getInstance().getAddressbookTagPhoneList(tagGroup, tagName, page, length, callback);
    }

    /** Deletes documents of a folder. */
    public void deleteDocuments(String folderId, String[] ids, ResponseCallback<DeleteDocumentData> callback) {
        YemaiApiClient.getInstance().deleteDocument(folderId, ids, callback);
    }
}
