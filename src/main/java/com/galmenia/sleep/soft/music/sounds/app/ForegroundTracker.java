/*
 * Counts started activities to tell when the app as a whole moves between foreground and
 * background, and reports each switch to one optional listener. It only works once registered as
 * an Application's lifecycle callbacks, and only the started and stopped callbacks act.
 */
package com.galmenia.sleep.soft.music.sounds.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ForegroundTracker implements
        Application.ActivityLifecycleCallbacks {

    private static final ForegroundTracker INSTANCE = new ForegroundTracker();
    /**
     * Starts false, so the first activity start after launch does not fire onForeground; only a
     * start after the count reached zero does.
     */
    private boolean inBackground;
    private int startedCount;

    private ForegroundListener listener;

    public static ForegroundTracker getInstance() {
        return INSTANCE;
    }

    private ForegroundTracker() {

    }

    @Override
    public void onActivityCreated(Activity activity,
                                  Bundle savedInstanceState) {
        // Ignored.
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Ignored.
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Ignored.
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Ignored.
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity,
                                            Bundle outState) {
        // Ignored.
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        if (inBackground) {
            inBackground = false;
            if (listener != null) {
                listener.onForeground(activity);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        // During a move from one activity to the next, the new one starts before the old one
        // stops, so the count goes 1, 2, 1 and no background is reported.
        if (startedCount == 0) {
            inBackground = true;
            if (listener != null) {
                listener.onBackground(activity);
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setListener(ForegroundListener listener) {
        this.listener = listener;
    }

    public interface ForegroundListener {
        void onForeground(Activity activity);
        void onBackground(Activity activity);
    }

}
