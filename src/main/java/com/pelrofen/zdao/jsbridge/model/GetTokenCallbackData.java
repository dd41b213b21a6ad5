/*
 * Wraps a token and a client id so they can be returned to a JS bridge caller. objectToJson,
 * required by JsSerializable, serializes the object with the shared Gson instance under the keys
 * "token" and "clientid". It then parses that text into an org.json JSONObject.
 */
package com.pelrofen.zdao.jsbridge.model;

import app.jsbridge.JsSerializable;
import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTokenCallbackData implements JsSerializable {
    /**
     * token callback data model
     */

    @SerializedName("token")
    private String mToken;

    @SerializedName("clientid")
    private String mClientId;

    public GetTokenCallbackData(String token, String clientId) {
        this.mToken = token;
        this.mClientId = clientId;
    }

    @Override
    public Object objectToJson() {
        try {
            return new JSONObject(GsonUtil.getGson().toJson(this));
        } catch (JSONException e) {
            // If parsing fails, the stack trace is printed and the caller receives null instead of
            // an exception.
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String toString() {
        return "GetTokenCallBackData{" +
                "mToken='" + mToken + '\'' +
                ", mClientID='" + mClientId + '\'' +
                '}';
    }
}
