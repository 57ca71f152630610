package com.galmenia.sleep.soft.music.sounds.utils.constants;

import com.galmenia.sleep.soft.music.sounds.http.BaseHttpClient;

/**
 * Constants and process-wide flags shared by several screens.
 */
public class AppConstants {

    /**
     * Image paths of in-app messages are relative to the content server.
     */
    public static final String IMAGE_BASE_URL = BaseHttpClient.getBaseUrl() + "/";

    /**
     * Sound mix source: the mix was saved on this device and is read from the database.
     */
    public static final int RETRY_SUCCESS = 1;

    /**
     * Set when a purchase is launched from the music tab, which then handles its result.
     */
    public static boolean debugEnabled = false;

    public static boolean premiumPopupFlag = true;

    public static boolean pushOptionOpen = true;
}
