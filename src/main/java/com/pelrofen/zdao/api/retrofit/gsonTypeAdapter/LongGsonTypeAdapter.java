package com.pelrofen.zdao.api.retrofit.gsonTypeAdapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Long version of the lenient adapter. An empty string, the text "null" or an unparsable number
 * becomes 0.
 */
public class LongGsonTypeAdapter implements JsonSerializer<Long>, JsonDeserializer<Long> {

    @Override
    public Long deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            if (json.getAsString().equals("") || json.getAsString().equals("null")) {
                return (long) 0;
            }
        } catch (Exception ignore) {
        }
        // Values beyond the long range or containing decimals throw NumberFormatException and fall
        // back to 0.
        try {
            return Long.parseLong(json.getAsString());
        } catch (NumberFormatException e) {
            return (long) 0;
        }
    }

    @Override
    public JsonElement serialize(Long src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src);
    }
}
