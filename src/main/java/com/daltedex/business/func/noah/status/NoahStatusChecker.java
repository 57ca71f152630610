package com.daltedex.business.func.noah.status;

import android.content.Context;

import com.daltedex.business.func.noah.activation.ActivationGate;

/**
 * Whether the install is ready for the SDK's server work, i.e. activated.
 */
public final class NoahStatusChecker {
    private NoahStatusChecker() {
    }

    public static boolean isReady(Context context) {
        return ActivationGate.isActivated(context);
    }
}
