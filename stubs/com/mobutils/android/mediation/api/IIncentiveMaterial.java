// Stands in for the ad mediation SDK (com.mobutils.android.mediation), which is not served here.
// Nothing is ever filled: loads report failure, fetches find no material.
package com.mobutils.android.mediation.api;

import android.content.Context;

public interface IIncentiveMaterial extends IMaterial {
    /**
     * Returns whether the video started.
     */
    boolean show(Context context);

    void setIncentiveMaterialListener(IIncentiveMaterialListener listener);
}
