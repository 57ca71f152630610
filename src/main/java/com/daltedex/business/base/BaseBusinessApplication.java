package com.daltedex.business.base;

import android.app.Application;

import com.daltedex.lamech.common.ContextHolder;

/**
 * Application base of the business SDK: makes the application context reachable before the
 * subclass sets the SDK up.
 */
public abstract class BaseBusinessApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ContextHolder.setContext(this);
    }

    public abstract String getAppPackageName();
}
