/*
 * Starts downloads from intents. This IntentService reads the URL from the "action_name" extra and
 * passes it to DownloadHelper with a null callback, so only registered DownloadListeners learn the
 * result. Each intent is done once the request is enqueued, so later intents do not wait for
 * earlier transfers to finish.
 */
package com.galmenia.sleep.soft.music.sounds.manager.downloadmanager;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

public class DownloadService extends IntentService {

    public static final String ACTION_DOWNLOAD_VIDEO = "DOWNLOAD_VIDEO_ACTION";
    public static final String ACTION_DOWNLOAD_MUSIC = "DOWNLOAD_MUSIC_ACTION";

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        Log.i("DownloadService", "onHandleIntent: " + Thread.currentThread().getId());

        Log.i("DownloadService", "onHandleIntent: ");
        if (intent != null) {
            if (ACTION_DOWNLOAD_MUSIC.equals(intent.getAction())) {
                // The "action_name" extra is the URL handed to download, saved under the URL's last
                // path part; a missing or empty extra does nothing.
                final String action_name = intent.getStringExtra("action_name");
                if (!TextUtils.isEmpty(action_name)) {
                    DownloadHelper.getInstance().download(action_name, action_name.substring(action_name.lastIndexOf('/') + 1), null, DownloadHelper.TYPE_MUSIC);
                }
            } else {
                // Any action other than the music one, including no action, is treated as video.
                // An extra ending in /media/rain.mp4 is saved as rain.mp4, and one with no '/' is
                // used whole, because lastIndexOf gives -1.
                final String action_name = intent.getStringExtra("action_name");
                Log.i("DownloadService", "onHandleIntent: " + action_name);
                if (!TextUtils.isEmpty(action_name)) {
                    DownloadHelper.getInstance().download(action_name, action_name.substring(action_name.lastIndexOf('/') + 1), null, DownloadHelper.TYPE_VIDEO);
                }
            }


        }
    }

}
