// Stands in for the ad mediation SDK (com.mobutils.android.mediation), which is not served here.
// Nothing is ever filled: loads report failure, fetches find no material.
package com.mobutils.android.mediation.api;

import android.view.View;
import android.widget.ImageView;

/**
 * A host layout the mediation fills with a material: each getter gives the view for one slot, or
 * null when the layout has none.
 */
public interface ICustomMaterialView {
    View getRootView();

    float widthHeightRatio();

    View getTitleView();

    View getIconView();

    View getBannerView();

    View getDescriptionView();

    View getCTAView();

    View getAdChoiceView();

    View getAdTagView();

    ImageView getOptOutView();

    ImageView getFlurryBrandLogo();
}
