/*
 * Hands out the Gson from GsonUtil.getGson(), so JSON parsed through this class uses the same
 * adapters as the API clients.
 */
package com.pelrofen.zdao.api.retrofit.converter;

import com.google.gson.Gson;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;

/**
 * The JSON converter of the API layer: the one shared Gson of {@link GsonUtil}, with its lenient
 * number, string and list adapters, so data read here is read as the clients read it.
 */
public class JsonConverter {

    public static Gson getInstance() {
        return GsonUtil.getGson();
    }
}
