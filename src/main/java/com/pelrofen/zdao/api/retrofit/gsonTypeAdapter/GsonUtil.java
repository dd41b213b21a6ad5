/*
 * Builds one shared Gson that applies this package's lenient number, String and List
 * deserializers, and uses it to parse JSON array text into a typed list. getGson creates the
 * instance on first use and returns that same instance afterward; parseList sends every element
 * through it, so the same lenient rules apply to list items.
 */
package com.pelrofen.zdao.api.retrofit.gsonTypeAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class GsonUtil {
    private static Gson gson;

    /**
     * Synchronized on the class, so two threads calling at the same time cannot build two
     * instances.
     */
    public synchronized static Gson getGson() {
        if (gson == null) {
            final GsonBuilder builder = new GsonBuilder();
            // Each number type is registered for both its boxed and its primitive form because
            // Gson matches the exact type; without the primitive entry an int field would not use
            // this adapter.
            builder.registerTypeAdapter(Integer.class, new IntegerGsonTypeAdapter());
            builder.registerTypeAdapter(int.class, new IntegerGsonTypeAdapter());
            builder.registerTypeAdapter(Double.class, new DoubleGsonTypeAdapter());
            builder.registerTypeAdapter(double.class, new DoubleGsonTypeAdapter());
            builder.registerTypeAdapter(Long.class, new LongGsonTypeAdapter());
            builder.registerTypeAdapter(long.class, new LongGsonTypeAdapter());
            builder.registerTypeAdapter(Float.class, new FloatGsonTypeAdapter());
            builder.registerTypeAdapter(float.class, new FloatGsonTypeAdapter());
            builder.registerTypeAdapter(String.class, new StringGsonDeserializer());
            // The hierarchy registration makes ListJsonDeserializer handle every List subtype, not
            // only List itself.
            builder.registerTypeHierarchyAdapter(List.class, new ListJsonDeserializer());
            builder.disableHtmlEscaping();
            gson = builder.create();
        }
        return gson;
    }

    public static <T> List<T> parseList(String content, Class<T> cls) {
        final List<T> list = new ArrayList<>();
        // Content whose top level is not an array yields an empty list; a parse error from
        // JsonParser is not caught here.
        JsonElement jsonArray = new JsonParser().parse(content);
        if (jsonArray.isJsonArray()) {
            for (JsonElement elem : jsonArray.getAsJsonArray()) {
                list.add(getGson().fromJson(elem, cls));
            }
        }
        return list;
    }
}
