/*
 * Carries the private value as privateType and the specify_arr object as four int fields in
 * SpecifyArr. objectToJson serializes it with Gson and reparses the text into a JSONObject for the
 * bridge, so the JSON keys follow the SerializedName annotations.
 */
package com.pelrofen.zdao.jsbridge.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;

import app.jsbridge.JsSerializable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneVisibilityData implements JsSerializable, Serializable {

    @SerializedName("private")
    private int privateType;
    @SerializedName("specify_arr")
    private SpecifyArr mSpecifyArr;

    public int getPrivateType() {
        return privateType;
    }

    public void setPrivateType(int privateType) {
        this.privateType = privateType;
    }

    public SpecifyArr getSpecifyArr() {
        return mSpecifyArr;
    }

    public void setSpecifyArr(SpecifyArr specifyArr) {
        mSpecifyArr = specifyArr;
    }

    /**
     * Returns null after printing the stack trace if Gson's output cannot be parsed.
     */
    @Override
    public Object objectToJson() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(GsonUtil.getGson().toJson(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Has no accessors; its four int fields are filled by Gson and written back out through
     * objectToJson.
     */
    private static class SpecifyArr {
        @SerializedName("mutual_follow")
        private int mutualFollow;
        @SerializedName("follow")
        private int follow;
        @SerializedName("follow_me")
        private int followMe;
        @SerializedName("verify")
        private int verify;
    }
}
