// Stands in for the service-compat library's CompatServiceV2 (com.compat.service.v2), which Maven
// Central does not serve: a Service that hands each start request's intent to onGetIntent and
// returns the start mode that onGetStartMode chooses; it can't be bound unless a service says so.
package com.compat.service.v2;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class CompatServiceV2 extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onGetIntent(intent);
        return onGetStartMode(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** The start request's intent; null when the system restarts a sticky service. */
    public void onGetIntent(Intent intent) {
    }

    /** Not restarted after the system kills it, unless a service says otherwise. */
    public int onGetStartMode(Intent intent) {
        return START_NOT_STICKY;
    }
}
