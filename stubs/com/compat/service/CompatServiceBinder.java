// Stands in for the service-compat library's CompatServiceBinder (com.compat.service), which Maven
// Central does not serve: binds a connection to one of the app's services through the Context.
package com.compat.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

public final class CompatServiceBinder {

    private static final CompatServiceBinder INSTANCE = new CompatServiceBinder();

    private CompatServiceBinder() {
    }

    public static CompatServiceBinder getInstance() {
        return INSTANCE;
    }

    /** Returns whether the system accepted the binding; flags as for Context.bindService. */
    public boolean bindService(Context context, Class<? extends Service> service, ServiceConnection connection, int flags) {
        return context.bindService(new Intent(context, service), connection, flags);
    }
}
