/*
 * Shared Gson helpers: toJson throws an IOException for null input instead of producing "null",
 * and fromJson returns null for a null or empty string without calling Gson.
 */
package com.daltedex.billing.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;

public class JsonUtil {
    private static Gson gson = new GsonBuilder().create();

    public static String toJson(Object src) throws IOException {
        if (src == null) {
            throw new IOException("输入为null");
        }

        return gson.toJson(src);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null || "".equals(json)) {
            return null;
        } else {
            return gson.fromJson(json, clazz);
        }
    }
}
