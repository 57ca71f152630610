/*
 * Mutable snapshot that pairs a MusicsBean with whether it is playing and its float volume. A new
 * instance starts with null music, not playing, and volume 0.
 */
package com.galmenia.sleep.soft.music.sounds.bean;

public class MusicPlayState {
    private MusicsBean music;
    private boolean playing;
    private float volume;

    public MusicsBean getMusic() {
        return music;
    }

    public void setMusic(MusicsBean music) {
        this.music = music;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }
}
