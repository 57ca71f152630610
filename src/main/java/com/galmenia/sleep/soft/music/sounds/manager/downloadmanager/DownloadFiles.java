/*
 * Builds file paths under DownloadHelper's save directory and checks what a MusicsBean offers: a
 * local mp3 or mp4 found by title, or a non-empty remote music or video URL. The directory string
 * ends in '/', so names are appended directly, e.g. title rain becomes <dir>rain.mp3.
 */
package com.galmenia.sleep.soft.music.sounds.manager.downloadmanager;

import android.text.TextUtils;

import com.galmenia.sleep.soft.music.sounds.bean.MusicsBean;

import java.io.File;

public class DownloadFiles {

    public static String getFilePath(String title) {
        return new File(DownloadHelper.getInstance().getSaveDir() + title).getPath();
    }

    public static String getFilePath(String title, String suffix) {
        return new File(DownloadHelper.getInstance().getSaveDir() + title + suffix).getPath();
    }

    public static File getMp4File(String title) {
        return new File(getFilePath(title, ".mp4"));
    }

    public static File getMp3File(String title) {
        return new File(getFilePath(title, ".mp3"));
    }

    /**
     * exists() only sees finished files, because DownloadHelper writes to name plus ".download"
     * and renames at the end; this holds when the file was saved as title plus ".mp3".
     */
    public static boolean hasMp3(MusicsBean content) {
        return getMp3File(content.getTitle()).exists();
    }

    public static boolean hasMp4(MusicsBean content) {
        return getMp4File(content.getTitle()).exists();
    }


    public static boolean hasMusicUrl(MusicsBean content) {
        return !TextUtils.isEmpty(content.getMusic_url());
    }

    public static boolean hasVideoUrl(MusicsBean content) {
        return !TextUtils.isEmpty(content.getVideo_url());
    }
}
