/*
 * Reports a payment dialog result and an order number back through the JS bridge. The fields start
 * as false and null and are filled through the setters. objectToJson then turns Gson's output into
 * a JSONObject with the keys "result" and "orderNum".
 */
package com.pelrofen.zdao.jsbridge.model;

import app.jsbridge.JsSerializable;
import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PayAlertResultData implements JsSerializable{

    @SerializedName("result")
    private boolean mResult;

    @SerializedName("orderNum")
    private String mOrderNum;

    public void setOrderNum(String orderNum) {
        mOrderNum = orderNum;
    }

    public void setResult(boolean result) {
        mResult = result;
    }

    @Override
    public Object objectToJson() {
        try {
            return new JSONObject(GsonUtil.getGson().toJson(this));
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSONException the stack trace is printed and null is returned, so callers must
            // handle a missing result.
            return null;
        }

    }

    @Override
    public String toString() {
        return "PayAlertResultData{" +
                "result=" + mResult +
                ", orderNum=" + mOrderNum +
                '}';
    }

}
