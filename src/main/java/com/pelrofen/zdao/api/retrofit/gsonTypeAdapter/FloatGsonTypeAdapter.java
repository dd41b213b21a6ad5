/*
 * Converts a JSON value to a Float for Gson, giving 0 for blank or unparsable text instead of
 * failing, and writes a Float back as a plain JSON number. deserialize screens the string form for
 * "" and "null" before parsing.
 */
package com.pelrofen.zdao.api.retrofit.gsonTypeAdapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class FloatGsonTypeAdapter implements JsonSerializer<Float>, JsonDeserializer<Float> {

    @Override
    public Float deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            // getAsString throws for values with no string form; that exception is swallowed so
            // the parse below still runs.
            if (json.getAsString().equals("") || json.getAsString().equals("null")) {// 定义为float类型,如果后台返回""或者null,则直接返回0
                return 0f;
            }
        } catch (Exception ignore) {
        }
        try {
            // "1.25" gives 1.25f and "x" gives 0f; only NumberFormatException is turned into 0, so
            // other exceptions from getAsString propagate.
            return Float.parseFloat(json.getAsString());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    @Override
    public JsonElement serialize(Float src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src);
    }
}
