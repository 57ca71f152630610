// Stands in for the ad mediation SDK (com.mobutils.android.mediation), which is not served here.
// Nothing is ever filled: loads report failure, fetches find no material.
package com.mobutils.android.mediation.api;

import android.widget.ImageView;

public interface IEmbeddedMaterial extends IMaterial {
    String getTitle();

    String getDescription();

    String getActionTitle();

    boolean hasIcon();

    void loadIcon(ImageView imageView);
}
