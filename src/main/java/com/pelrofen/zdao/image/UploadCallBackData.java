/*
 * Carries uploaded image urls back to JavaScript as one url plus a list of urls, serialized
 * through Gson into a JSONObject.
 */
package com.pelrofen.zdao.image;

import app.jsbridge.JsSerializable;
import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadCallBackData implements JsSerializable {

	@SerializedName("url")
	private String url;

	@SerializedName("urls")
	private ArrayList urls = new ArrayList<>();

	public void setUrl(String url) {
		this.url = url;
	}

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

	@Override
	public String toString() {
		return "UploadCallBackData{" +
				"urls=" + urls +
				", url='" + url + '\'' +
				'}';
	}
}
