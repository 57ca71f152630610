package com.daltedex.business.func.noah.activation;

import android.content.Context;

/**
 * Replaces ActivationGate's own token store when installed with ActivationGate.setProvider.
 */
public interface ActivationProvider {
    String getActivateToken(Context context);

    boolean isActivated(Context context);
}
