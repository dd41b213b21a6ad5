/*
 * Builds the request for command 8301: it picks which id key to send from the business type and
 * returns an ApiExecutor that parses the reply into RenmaiRadioEntity.
 */
package com.pelrofen.zdao.socket.channel.request;

import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.uploadcontact.entity.RenmaiRadioEntity;
import com.pelrofen.zdao.util.CommonUtil;

import org.json.JSONObject;

public class RenmaiRadioRequests {

    public static ApiExecutor<RenmaiRadioEntity> queryRenmaiRadio(String request_id, String cp_id, String businessType, String type) {
        // cp_id goes under company_id unless businessType is "person"; for example ("person",
        // "42") sends to_cp_id 42.
        String id_key = "company_id";
        if (CommonUtil.isEqual("person", businessType)) id_key = "to_cp_id";
        // An empty type falls back to "get"; user_id is the session key read from AccountManager2
        // at call time.
        if (CommonUtil.isEmpty(type)) type = "get";
        JSONObject jsonObject = CommonUtil.newJsonBuilder().add("req_id", request_id).add("user_id", AccountManager2.getInstance().getSessionKey())
                .add(id_key, cp_id).add("type", type)
                .add("app_version", CommonUtil.getAppVersion())
                .add("business_type", businessType)
                .get();
        return new ApiExecutor<>(new ApiExecutor.ApiTask<>(8301, jsonObject, RenmaiRadioEntity.class));
    }

}
