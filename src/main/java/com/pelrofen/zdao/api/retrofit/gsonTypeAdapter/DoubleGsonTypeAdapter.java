/*
 * Converts a JSON value to a Double for Gson, giving 0 for blank or unparsable text instead of
 * failing, and writes a Double back as a plain JSON number. deserialize first screens the string
 * form for "" and "null", then parses what is left.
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

public class DoubleGsonTypeAdapter implements JsonSerializer<Double>, JsonDeserializer<Double> {

    @Override
    public Double deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            // getAsString throws for values that have no string form; that exception is swallowed
            // here so the parse below still gets a try.
            if (json.getAsString().equals("") || json.getAsString().equals("null")) {// 定义为double类型,如果后台返回""或者null,则直接返回0
                return (double) 0;
            }
        } catch (Exception ignore) {
        }
        try {
            // "3.5" gives 3.5 and "abc" gives 0.0; only NumberFormatException becomes 0, so any
            // other exception from getAsString reaches the caller.
            return Double.parseDouble(json.getAsString());
        } catch (NumberFormatException e) {
            return (double) 0;
        }
    }

    @Override
    public JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src);
    }
}
