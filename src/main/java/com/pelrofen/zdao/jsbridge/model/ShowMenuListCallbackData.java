/*
 * Pairs an id and a title that are fixed at construction, and converts them for the JS bridge.
 * objectToJson serializes them with the shared Gson instance and parses the text into a JSONObject
 * with the keys "id" and "title". If parsing fails, it prints the stack trace and returns null.
 */
package com.pelrofen.zdao.jsbridge.model;

import app.jsbridge.JsSerializable;
import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowMenuListCallbackData implements JsSerializable {

    @SerializedName("id")
    private String mId;

    @SerializedName("title")
    private String mTitle;

    public ShowMenuListCallbackData(String id, String title) {
        mId = id;
        mTitle = title;
    }

    @Override
    public Object objectToJson() {
        try {
            return new JSONObject(GsonUtil.getGson().toJson(this));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String toString() {
        return "ShowMenuListCallbackData{" +
                "mId='" + mId + '\'' +
                ", mTitle='" + mTitle + '\'' +
                '}';
    }
}
