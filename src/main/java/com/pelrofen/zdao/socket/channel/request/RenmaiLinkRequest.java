/*
 * Builds the single request for link data about a person or a company, choosing the id key and the
 * action type from its arguments.
 */
package com.pelrofen.zdao.socket.channel.request;

import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.uploadcontact.entity.RenmaiLinkData;
import com.pelrofen.zdao.util.CommonUtil;

import org.json.JSONObject;

public class RenmaiLinkRequest {

    /**
     * 获取人脉链接数据，businessId 为空时按 get 请求
     */
    public static ApiExecutor<RenmaiLinkData> getRenmaiLinkData(String businessId, String businessType, String accountId, int requestCount) {
        // Only businessType "person" selects cp_id; any other value selects company_id.
        String key = CommonUtil.isEqual("person", businessType) ? "cp_id" : "company_id";
        // A non-empty businessId is itself sent as type. For example, businessId "", businessType
        // "person" and accountId "42" give cp_id "42" and type "get".
        String action_type = CommonUtil.isEmpty(businessId) ? "get" : businessId;

        // app_version here comes from CommonUtil.getAppVersion() rather than the fixed string used
        // by the other request classes.
        JSONObject object = CommonUtil.jsonBuilder().add("user_id", AccountManager2.getInstance().getSessionKey())
                .add(key, accountId)
                .add("type", action_type)
                .add("index", requestCount)
                .add("app_version", CommonUtil.getAppVersion())
                .add("business_type", businessType)
                .get();
        ApiExecutor.ApiTask task = new ApiExecutor.ApiTask(8302, object, RenmaiLinkData.class);
        return new ApiExecutor(task);
    }
}
