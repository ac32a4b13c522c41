/*
 * Converts between Java objects and JSON strings through one shared Gson instance, so every method
 * here applies the same integer handling and field exclusion. Integers go through a custom adapter
 * that accepts quoted and bare numbers alike, and JSON arrays are decoded one element at a time
 * into typed lists.
 */
package com.fenlano.android.hayyloapp.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JsonUtil {
    private JsonUtil () {}

    /**
     * Built once when the class loads. Registering the adapter for both int and Integer makes
     * primitive and boxed fields decode the same way, and the exclusion strategy is applied on
     * both serialization and deserialization.
     */
    private static Gson gson = new GsonBuilder()
            .registerTypeAdapter(int.class, new IntegerTypeAdapter())
            .registerTypeAdapter(Integer.class, new IntegerTypeAdapter())
            .setExclusionStrategies(new ImageUrlUuidExclusionStrategy()).create();

    // Object 를 json String 으로 변환
    public static <T> String toJsonObj(T type) {
        return gson.toJson(type);
    }

    // List Object 를 json String 으로 변환
    public static <T> String toJsonList(List<T> dataList) {
        Type type = new TypeToken<List<T>>() {
        }.getType();
        return gson.toJson(dataList, type);
    }

    // json String 을 object 로
    public static <T> T fromJsonToObj(String jsonString, Class<T> clazz) {
        return gson.fromJson(jsonString, clazz);
    }

    public static <T> T fromJsonToObj(JsonObject jsonObject, Class<T> clazz) {
        return gson.fromJson(jsonObject, clazz);
    }

    public static <T> List<T> fromJsonToArray(JsonArray jarray, Class<T> clazz) {

        List<T> arrayList = new ArrayList<>();
        // Every element must be a JSON object, because getAsJsonObject throws for a primitive or
        // null element; an empty array yields an empty list.
        for (int i=0; i<jarray.size(); i++) {
            arrayList.add(JsonUtil.fromJsonToObj(jarray.get(i).getAsJsonObject(), clazz));
        }
        return arrayList;
    }

    public static <T> List<T> fromJsonToList(String jsonString, Type type) {

        return gson.fromJson(jsonString, type);

    }

    public static <T> HashMap<String, T> fromJsonToMap(String jsonString) {
        return gson.fromJson(jsonString, new TypeToken<HashMap<String, Object>>(){}.getType());
    }

    private static class IntegerTypeAdapter extends TypeAdapter<Number> {
        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            if (value == null) {
                out.nullValue();
                return;
            }

            out.value(value);
        }

        @Override
        public Number read(JsonReader in) throws IOException {

            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }

            try {
                // nextString also accepts a bare number token, so both 12 and "12" are read as 12.
                String result = in.nextString();
                // An empty string maps to -1 instead of failing, while a value such as "12.5" or
                // "abc" makes parseInt throw, and that surfaces as a JsonSyntaxException.
                if ("".equals(result)) {

                    return -1;
                }
                return Integer.parseInt(result);
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
        }
    }
}
