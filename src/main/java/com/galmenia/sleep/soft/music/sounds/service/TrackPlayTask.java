/*
 * Loads one mix track into a MediaPlayer supplied by the service and starts it looping once it is
 * prepared. The service hands the task to PlayerController to run, then finds it by track id to
 * change volume, pause or resume, and reads its player to free the slot.
 */
package com.galmenia.sleep.soft.music.sounds.service;

import android.media.MediaPlayer;

import com.galmenia.sleep.soft.music.sounds.bean.MusicPlayState;
import com.galmenia.sleep.soft.music.sounds.manager.downloadmanager.DownloadFiles;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class TrackPlayTask implements Runnable {

    /**
     * Owned by the service, which resets and releases it; run creates a fresh player only when
     * this is null.
     */
    private MediaPlayer player;
    private MusicPlayState mixTrack;
    private int trackId;

    public TrackPlayTask(MusicPlayState mixCourseItem, MediaPlayer player, int trackId) {
        this.mixTrack = mixCourseItem;
        this.player = player;
        this.trackId = trackId;
    }

    /**
     * Any exception from reset, data source or prepare is printed and swallowed, so a failing
     * track stays silent without stopping the others.
     */
    @Override
    public void run() {
        try {
            if (player == null) {
                player = new MediaPlayer();
            } else {
                try {
                    player.reset();
                } catch (IllegalStateException e) {
                    ThrowableExtension.printStackTrace(e);
                } catch (Exception e1) {
                    ThrowableExtension.printStackTrace(e1);
                }
            }
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // If the track state reports playing, the prepared player is not started.
                    if (mixTrack.isPlaying()) {
                        return;
                    }
                    mp.start();
                    mp.setVolume(mixTrack.getVolume(), mixTrack.getVolume());
                }
            });
            // Uses the downloaded mp3 when one exists, otherwise streams from the track's URL.
            if (DownloadFiles.hasMp3(mixTrack.getMusic())) {
                player.setDataSource(DownloadFiles.getFilePath(mixTrack.getMusic().getTitle(), ".mp3"));
            } else {
                player.setDataSource(mixTrack.getMusic().getMusic_url());
            }
            player.prepareAsync();
            // Looping is set while the player is preparing, which MediaPlayer allows.
            player.setLooping(true);
        } catch (IllegalStateException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (Exception e1) {
            ThrowableExtension.printStackTrace(e1);
        }
    }

    public void setVolume(float volume) {
        if (player != null) {
            player.setVolume(volume, volume);
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * Reapplies the track's stored volume each time playback resumes.
     */
    public void play() {
        if (player != null) {
            player.start();
            player.setVolume(mixTrack.getVolume(), mixTrack.getVolume());
        }
    }

    public int getTrackId() {
        return trackId;
    }

    public MediaPlayer getPlayer() {
        return player;
    }
}
