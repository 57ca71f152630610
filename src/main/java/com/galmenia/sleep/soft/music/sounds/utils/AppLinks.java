package com.galmenia.sleep.soft.music.sounds.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.daltedex.business.utils.StoreLauncher;
import com.galmenia.sleep.soft.music.sounds.R;

/**
 * Links the settings page opens outside the app.
 */
public class AppLinks {

    /**
     * Opens this app's page in the store app. Nothing happens when no store app is installed.
     */
    public static void likeUs(Activity activity) {
        try {
            StoreLauncher.openInStore(activity, activity.getPackageName());
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a mail draft whose subject names the app; the user picks the mail app and recipient.
     */
    public static void feedback(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " " + activity.getString(R.string.feedback));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
