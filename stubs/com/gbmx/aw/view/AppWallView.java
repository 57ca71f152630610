// Stands in for the app-wall ad view (com.gbmx.aw.view), which can't be had here: a plain stand-in
// like the other ad stand-ins, an empty view whose wall never fills.
package com.gbmx.aw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AppWallView extends FrameLayout {

    public AppWallView(Context context) {
        super(context);
    }

    public AppWallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
