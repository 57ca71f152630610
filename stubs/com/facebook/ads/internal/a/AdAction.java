// Stands in for the Facebook Audience Network SDK (com.facebook.ads), which is not served here.
package com.facebook.ads.internal.a;

import android.content.Context;

import com.facebook.ads.internal.util.ActionType;

import java.util.Map;

/**
 * An action an ad runs when it is clicked.
 */
public abstract class AdAction {

    public abstract ActionType getActionType();

    public abstract void execute();

    /**
     * Would report the action to the ad server; the stand-in sends no reports.
     */
    protected void logAction(Context context, String token, Map<String, String> data) {
    }
}
