package com.daltedex.business.func.apptracer;

import com.daltedex.business.bbase;

import java.util.HashMap;
import java.util.Map;

/**
 * Traces page visits: a start counts the user as active, an end records how long the page was
 * shown. autoTraced tells the base classes' own traces from the ones a page makes by hand.
 */
public final class PageTracer {
    private static final PageTracer instance = new PageTracer();
    private final Map<String, Long> startTimes = new HashMap<>();

    private PageTracer() {
    }

    public static PageTracer getInstance() {
        return instance;
    }

    public void onPageStart(String pageName) {
        synchronized (startTimes) {
            startTimes.put(pageName, System.currentTimeMillis());
        }
        bbase.usage().recordActive();
        bbase.usage().recordPageActive(pageName);
    }

    /**
     * A page ended without a start records no duration.
     */
    public void onPageEnd(String pageName, boolean autoTraced, PageType type) {
        PageType.register(pageName, type);
        Long start;
        synchronized (startTimes) {
            start = startTimes.remove(pageName);
        }
        if (start == null) {
            return;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("page", pageName);
        data.put("type", type.name());
        data.put("auto", autoTraced);
        data.put("duration", System.currentTimeMillis() - start);
        bbase.usage().record("/B/PAGE_DURATION", data);
    }
}
