/*
 * Deserializes a JSON array into an ArrayList whose items are built by the Gson context from the
 * list's declared element type. It returns an empty list, never null, when the value is not an
 * array or when any item fails.
 */
package com.pelrofen.zdao.api.retrofit.gsonTypeAdapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.pelrofen.zdao.util.BuglyHelper;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ListJsonDeserializer implements JsonDeserializer<List<?>> {

    @Override
    public List<?> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json.isJsonArray()) {
            try {
                JsonArray array = json.getAsJsonArray();
                // typeOfT must be parameterized, e.g. List<String>; a raw List fails this cast,
                // which lands in the catch below and returns an empty list.
                Type itemType = ((ParameterizedType) typeOfT).getActualTypeArguments()[0];
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    // Going through the context keeps the registered adapters in force for
                    // elements, so a List<Integer> read from [1,"",2] becomes [1,0,2].
                    Object item = context.deserialize(array.get(i), itemType);
                    list.add(item);
                }
                return list;
            } catch (Exception e) {
                e.printStackTrace();
                // One bad item discards the whole list: the error is printed and reported, and an
                // empty list is returned.
                BuglyHelper.reportException(e);
                return new ArrayList<>();
            }
        } else {
            return new ArrayList<>();
        }
    }
}
