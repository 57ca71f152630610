/*
 * Runs work on the main thread. It runs inline when already there, finishing before
 * runOnMainThread returns, and is otherwise posted to a main-looper Handler to run later.
 */
package com.daltedex.billing.util;

import android.os.Handler;
import android.os.Looper;

public class MainThreadRunner {
    private Handler mainHandler;

    public MainThreadRunner() {
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public static MainThreadRunner getInstance() {
        return MainThreadRunnerHolder.INSTANCE;
    }

    public final void runOnMainThread(final Runnable runnable) {
        boolean isMainThread = Looper.getMainLooper() == Looper.myLooper();
        if (isMainThread) {
            runnable.run();
        } else {
            this.mainHandler.post(runnable);
        }

    }
}
