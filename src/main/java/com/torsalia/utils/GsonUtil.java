package com.torsalia.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class GsonUtil {
    private static final Gson _gson = new Gson();

    /**
     * Returns null for text that is not JSON of the given shape.
     */
    public static <T> T Json2Bean(String json, Class<T> cls) {
        try {
            return _gson.fromJson(json, cls);
        } catch (JsonParseException e) {
            XLog.e("GsonUtil", e.getMessage());
            return null;
        }
    }

    public static String Bean2Json(Object bean) {
        return _gson.toJson(bean);
    }
}
