/*
 * Mutable set of int playback values (progress, volume, duration, position) plus a looping flag.
 * All of them are supplied through one constructor and can be changed afterward by setters.
 */
package com.galmenia.sleep.soft.music.sounds.bean;

public class PlaybackSetting {
    private int progress;
    private int volume;
    private int duration;
    private boolean looping;
    private int position;

    /**
     * Arguments run volume, duration, progress, looping, position, which differs from the field
     * order, so callers passing ints positionally must follow this order. For example, (50, 3000,
     * 0, true, 2) sets volume 50 and duration 3000.
     */
    public PlaybackSetting(int volume, int duration, int progress, boolean looping, int position) {
        this.volume = volume;
        this.progress = progress;
        this.duration = duration;
        this.looping = looping;
        this.position = position;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isLooping() {
        return looping;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
