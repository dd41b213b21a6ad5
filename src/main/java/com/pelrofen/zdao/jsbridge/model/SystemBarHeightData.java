/*
 * Packs a navigation bar height and a status bar height, both given in the constructor, for the JS
 * bridge. objectToJson builds a JSONObject with the keys "navigationBarHeight" and
 * "statusBarHeight" from Gson's output. It returns null after printing the stack trace if a
 * JSONException occurs.
 */
package com.pelrofen.zdao.jsbridge.model;

import app.jsbridge.JsSerializable;
import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemBarHeightData implements JsSerializable{

    @SerializedName("navigationBarHeight")
    private int navigationBarHeight;

    @SerializedName("statusBarHeight")
    private int statusBarHeight;

    public SystemBarHeightData(int navigationBarHeight, int statusBarHeight) {
        this.navigationBarHeight = navigationBarHeight;
        this.statusBarHeight = statusBarHeight;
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
}
