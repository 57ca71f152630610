// Stands in for the ad mediation SDK (com.mobutils.android.mediation), which is not served here.
// Nothing is ever filled: loads report failure, fetches find no material.
package com.mobutils.android.mediation.api;

import android.view.View;

public interface IMaterialMediaView {
    void setMediaStyle(int mediaStyle);

    void setFitType(int fitType);

    void setEmbeddedMaterial(IEmbeddedMaterial material);

    View getView();
}
