// Stands in for the GbPermission runtime-permission library (com.gz.gb.gbpermisson), which Maven
// Central does not serve: the entry point of a permission request.
package com.gz.gb.gbpermisson;

import android.content.Context;

public final class GbPermission {

    private GbPermission() {
    }

    /** Starts building a request; the context must be an Activity (or wrap one) to ask the user. */
    public static PermissionRequest with(Context context) {
        return new PermissionRequest(context);
    }
}
