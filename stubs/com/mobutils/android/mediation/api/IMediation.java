// Stands in for the ad mediation SDK (com.mobutils.android.mediation), which is not served here.
// Nothing is ever filled: loads report failure, fetches find no material.
package com.mobutils.android.mediation.api;

import android.os.Bundle;
import android.view.View;

public interface IMediation {
    IMediationManager getMediationManager();

    /**
     * Ties the material to the host layout and returns the view to attach.
     */
    View registerCustomMaterialView(ICustomMaterialView view, IEmbeddedMaterial material);

    View registerCustomMaterialView(ICustomMaterialView view, IEmbeddedMaterial material, Bundle config);

    IMaterialMediaView createMaterialMediaView();
}
