// Stands in for the lucky-windmill ad SDK's missing parts (com.daltedex.tark.windmill).
package com.daltedex.tark.windmill;

import com.mobutils.android.mediation.api.IMediation;

/**
 * Gives the windmill the mediation it requests material from.
 */
public interface MediationProvider {
    IMediation getMediation();
}
