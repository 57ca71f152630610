/*
 * Builds paths inside DownloadManager's save directory and answers whether a track has been saved
 * or has music and video URLs. Saved files are named by title plus .mp3 or .mp4, so two tracks
 * with equal titles map to one file.
 */
package com.galmenia.sleep.soft.music.sounds.download;

import android.text.TextUtils;

import com.galmenia.sleep.soft.music.sounds.bean.PlayerListBean;

import java.io.File;

public class DownloadFiles {

    public static String getDownloadPath(String name) {
        return new File(DownloadManager.getInstance().getSaveDir() + name).getPath();
    }

    public static String getDownloadPathWithSuffix(String name, String suffix) {
        return new File(DownloadManager.getInstance().getSaveDir() + name + suffix).getPath();
    }

    public static File getVideoFile(String name) {
        return new File(getDownloadPathWithSuffix(name, ".mp4"));
    }

    public static File getMusicFile(String name) {
        return new File(getDownloadPathWithSuffix(name, ".mp3"));
    }

    public static boolean isMusicDownloaded(PlayerListBean.MusicsBean musicsBean) {
        return getMusicFile(musicsBean.getTitle()).exists();
    }

    public static boolean isVideoDownloaded(PlayerListBean.MusicsBean musicsBean) {
        return getVideoFile(musicsBean.getTitle()).exists();
    }

    public static boolean hasMusicUrl(PlayerListBean.MusicsBean musicsBean) {
        // TextUtils.isEmpty treats null and "" alike, so a missing URL gives false.
        return !TextUtils.isEmpty(musicsBean.getMusic_url());
    }

    public static boolean hasVideoUrl(PlayerListBean.MusicsBean musicsBean) {
        return !TextUtils.isEmpty(musicsBean.getVideo_url());
    }

}
