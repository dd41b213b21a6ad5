/*
 * Reads any JSON value into a String: objects become their JSON text, null and arrays become null,
 * and other primitives become their string form, so 12 gives "12" and true gives "true".
 */
package com.pelrofen.zdao.api.retrofit.gsonTypeAdapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class StringGsonDeserializer implements JsonDeserializer<String> {

    @Override
    public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        //获取Json的类型
        if (json.isJsonObject()) {
            return json.toString();
        } else if (json.isJsonNull()) {
            return null;
        } else if (json.isJsonArray()) {
            return null;
        } else {
            return json.getAsString();
        }
    }
}
