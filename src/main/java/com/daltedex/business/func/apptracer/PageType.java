package com.daltedex.business.func.apptracer;

import java.util.HashMap;
import java.util.Map;

/**
 * Kinds of traced pages. A page's kind is known once the page tracer has ended it.
 */
public enum PageType {
    activity, others, hades;

    private static final Map<String, PageType> typeByPage = new HashMap<>();

    static synchronized void register(String pageName, PageType type) {
        typeByPage.put(pageName, type);
    }

    /**
     * The kind's name for the page, or defaultType's name for a page not yet ended.
     */
    public static synchronized String getPageType(String pageName, PageType defaultType) {
        PageType type = typeByPage.get(pageName);
        return (type != null ? type : defaultType).name();
    }
}
