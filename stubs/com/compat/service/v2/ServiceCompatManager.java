// Stands in for the service-compat library's ServiceCompatManager (com.compat.service.v2), which
// Maven Central does not serve: starts and stops the app's services through the Context.
package com.compat.service.v2;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

public final class ServiceCompatManager {

    private static final ServiceCompatManager INSTANCE = new ServiceCompatManager();

    private ServiceCompatManager() {
    }

    public static ServiceCompatManager getInstance() {
        return INSTANCE;
    }

    /** Delivers the intent to the service, creating the service first if it is not running. */
    public void startService(Context context, Class<? extends Service> service, Intent intent) {
        context.startService(intent == null ? new Intent(context, service) : intent.setClass(context, service));
    }

    public void stopService(Context context, Class<? extends Service> service) {
        context.stopService(new Intent(context, service));
    }
}
