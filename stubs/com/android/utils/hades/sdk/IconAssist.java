// Stands in for the Hades ad SDK (com.android.utils.hades), which is not served here.
package com.android.utils.hades.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * The app's launcher icon and shortcut, as the SDK needs them.
 */
public interface IconAssist {
    ComponentName getAliasComponent(Context context);

    ComponentName getShortcutComponent(Context context);

    String getShortcutLabel(Context context);

    Intent getShortcutActionIntent(Context context);

    int getShortcutIconResId();

    String getShortcutId();

    boolean isShortcutCreated(Context context);
}
