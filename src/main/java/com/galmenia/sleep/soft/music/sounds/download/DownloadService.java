package com.galmenia.sleep.soft.music.sounds.download;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

/**
 * Each intent runs on the single IntentService worker thread, one at a time. The download itself
 * only starts here and finishes asynchronously.
 */
public class DownloadService extends IntentService {
    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i("DownloadService", "onHandleIntent: " + Thread.currentThread().getId());
        Log.i("DownloadService", "onHandleIntent: ");

        if (intent != null) {
            final String action_name = intent.getAction();

            // Both branches read the URL from the "action_name" extra and save under its last path
            // part. Only the type passed on differs: 1 for this action, 0 otherwise. A missing or
            // empty URL is ignored.
            if ("DOWNLOAD_MUSIC_ACTION".equals(action_name)){
                String action_value = intent.getStringExtra("action_name");

                if (!TextUtils.isEmpty(action_value)) {
                    DownloadManager.getInstance().download(action_value, action_value.substring(action_value.lastIndexOf('/') + 1), null, 1);
                }
            } else {
                String action_value = intent.getStringExtra("action_name");
                Log.i("DownloadService", "onHandleIntent: " + action_value);

                if (!TextUtils.isEmpty(action_value)) {
                    DownloadManager.getInstance().download(action_value, action_value.substring(action_value.lastIndexOf('/') + 1), null, 0);
                }
            }
        }
    }
}
