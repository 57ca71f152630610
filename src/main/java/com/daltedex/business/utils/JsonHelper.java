package com.daltedex.business.utils;

import com.google.gson.Gson;

/**
 * The shared Gson instance.
 */
public final class JsonHelper {
    public static final Gson gson = new Gson();

    private JsonHelper() {
    }

    /**
     * Null when the text is not JSON of that shape.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
