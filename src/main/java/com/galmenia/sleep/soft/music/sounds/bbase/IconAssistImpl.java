/*
 * Tells the SDK's icon feature which components and metadata to use. These are a launcher alias
 * named by string, and a shortcut aimed at SplashActivity with the app name as its label and the
 * launcher icon. The shortcut also has a fixed id.
 */
package com.galmenia.sleep.soft.music.sounds.bbase;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.utils.hades.sdk.IconAssist;
import com.galmenia.sleep.soft.music.sounds.R;
import com.galmenia.sleep.soft.music.sounds.activity.SplashActivity;

public class IconAssistImpl implements IconAssist {
    @Override
    public ComponentName getAliasComponent(Context context) {
        // The alias is given as a class-name string, so it resolves only if the manifest declares
        // an activity-alias with exactly this name.
        return new ComponentName(context, "com.galmenia.sleep.soft.music.sounds.SplashActivityAlias");
    }

    @Override
    public ComponentName getShortcutComponent(Context context) {
        return new ComponentName(context, SplashActivity.class);
    }

    @Override
    public String getShortcutLabel(Context context) {
        return context.getString(R.string.app_name);
    }

    @Override
    public Intent getShortcutActionIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN, Uri.parse("relaxmusic://welcome"));
        // FLAG_ACTIVITY_NEW_TASK lets this intent start an activity when it is fired from a
        // Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public int getShortcutIconResId() {
        return R.mipmap.ic_launcher;
    }

    @Override
    public String getShortcutId() {
        return "shortcut_relaxmusic";
    }

    @Override
    public boolean isShortcutCreated(Context context) {
        return false;
    }
}
