/*
 * Converts a JSON value to an Integer for Gson, logging the raw JSON and returning 0 for anything
 * that does not parse, and writes an Integer back as a JSON number.
 */
package com.pelrofen.zdao.api.retrofit.gsonTypeAdapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.pelrofen.zdao.util.LogUtil;

import java.lang.reflect.Type;

public class IntegerGsonTypeAdapter implements JsonSerializer<Integer>, JsonDeserializer<Integer> {

    @Override
    public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            // Every Exception is caught here, so "12" gives 12, while "", "3.5", "null" and values
            // with no string form all give 0.
            return Integer.parseInt(json.getAsString());
        } catch (Exception e) {
            LogUtil.info( "Exception", "deserialize: " + json.toString());
            return 0;
        }
    }

    @Override
    public JsonElement serialize(Integer src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src);
    }
}
